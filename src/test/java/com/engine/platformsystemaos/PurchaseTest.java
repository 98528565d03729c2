/*
 * Exercises CInApp's Play Billing bridge against a BillingClient whose static purchases list the
 * tests fill, with purchases signed at run time by generated RSA keys. start builds an activity
 * and initialises CInApp with the app's key. events polls the main looper and the engine log until
 * the expected number of JSON events arrive, because some replies come from other threads. The
 * cases cover setup, product info, purchase outcomes by signature and state, inventory with
 * consuming or acknowledging, Security.verifyPurchase, and calls made before Init. stopBilling
 * destroys billing and clears purchases after each case.
 */
package com.engine.platformsystemaos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.engine.iab.Security;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest
{
	/**
	 * gem_100 is consumable and no_ads non-consumable, which decides below whether a paid purchase
	 * is consumed or acknowledged.
	 */
	private static final String PRODUCTS = "[{\"pid\":\"gem_100\",\"nonconsumable\":0},{\"pid\":\"no_ads\",\"nonconsumable\":1}]";
	// Test-only keys, made at run time: the app's key and a stranger's.
	private static KeyPair s_app, s_other;

	@BeforeClass
	public static void makeKeys() throws Exception
	{
		// The keys are generated once for the class and shared by every test.
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		s_app = gen.generateKeyPair();
		s_other = gen.generateKeyPair();
	}

	/** Leaves no billing behind for other test classes' pauses and resumes. */
	@After
	public void stopBilling()
	{
		CInApp.Destroy();
		BillingClient.purchases.clear();
	}

	private static String publicKey(KeyPair keys)
	{
		// The X.509-encoded public key in standard Base64, the form passed to Init as publickey.
		return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
	}

	private static String sign(KeyPair keys, String data) throws Exception
	{
		// SHA1withRSA over the UTF-8 bytes; signatureCheckRefusesBadInput shows that
		// verifyPurchase accepts such a signature with the matching key.
		Signature sig = Signature.getInstance("SHA1withRSA");
		sig.initSign(keys.getPrivate());
		sig.update(data.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(sig.sign());
	}

	/** A purchase as Play would hand it back (purchaseState 0 paid, 4 pending), signed with keys. */
	private static Purchase bought(KeyPair keys, String sku, String token, int state) throws Exception
	{
		// The orderId is derived from the token, so each token gives a distinct order.
		String json = new JSONObject().put("orderId", "GPA." + token).put("productId", sku)
				.put("purchaseToken", token).put("purchaseState", state).put("acknowledged", false).toString();
		return new Purchase(json, sign(keys, json));
	}

	/** A fresh activity with CInApp initialised and set up as the engine starts it; the account owns nothing. */
	private static ActivityController<MainActivity> start()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Cleared before Init, so setup finds nothing owned.
		BillingClient.purchases.clear();
		CInApp.Init("{\"publickey\":\"" + publicKey(s_app) + "\",\"debuglog\":0}");
		// Idling lets setup finish and write onIabSetupFinish before the caller marks the log.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** Runs the main looper until at least n events came since mark (ReqProductInfo answers from its own thread). */
	private static List<JSONObject> events(long mark, int n) throws Exception
	{
		List<JSONObject> events = new ArrayList<>();
		// Up to 300 rounds 10 ms apart, about 3 s. The list is rebuilt each round and the loop
		// stops once n events are there. The assertion then demands exactly n, so extra events
		// fail too.
		for (int i = 0; i < 300 && events.size() < n; i++) {
			if (i > 0) Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			events.clear();
			for (String json : EngineLog.events(mark)) events.add(new JSONObject(json));
		}
		assertEquals(events.toString(), n, events.size());
		return events;
	}

	private static JSONObject one(long mark) throws Exception
	{
		// Fails unless exactly one event arrives.
		return events(mark, 1).get(0);
	}

	@Test
	public void initSetsUpBillingLater() throws Exception
	{
		Robolectric.buildActivity(MainActivity.class).setup();
		long mark = EngineLog.mark();
		CInApp.Init("{\"publickey\":\"" + publicKey(s_app) + "\",\"debuglog\":0}");
		// Init writes nothing synchronously; onIabSetupFinish appears only after the looper runs.
		assertTrue(EngineLog.events(mark).isEmpty());
		assertEquals("onIabSetupFinish", one(mark).getString("event"));
	}

	@Test
	public void productInfoListsTheProductsAskedWithPrices() throws Exception
	{
		start();
		long mark = EngineLog.mark();
		CInApp.ReqProductInfo(PRODUCTS);
		JSONObject info = one(mark);
		assertEquals("onProductInfo", info.getString("event"));
		// Products come back in the order asked, with the currency and price strings as the
		// billing client reports them; priceonly is the numeric price.
		assertEquals(2, info.getJSONArray("products").length());
		JSONObject gem = info.getJSONArray("products").getJSONObject(0);
		assertEquals("gem_100", gem.getString("sku"));
		assertEquals("no_ads", info.getJSONArray("products").getJSONObject(1).getString("sku"));
		assertEquals("USD", gem.getString("currencycode"));
		assertEquals("$0.99", gem.getString("price"));
		assertEquals(0.99, gem.getDouble("priceonly"), 1e-6);
	}

	@Test
	public void unpaidPurchaseIsCanceled() throws Exception
	{
		start();
		long mark = EngineLog.mark();
		// With no purchase queued in BillingClient.purchases, the flow is expected to end as "User
		// canceled".
		CInApp.Purchase("gem_100");
		JSONObject failed = one(mark);
		assertEquals("onPurchaseFailed", failed.getString("event"));
		assertEquals("User canceled", failed.getString("msg"));
	}

	@Test
	public void paidPurchasesAreVerifiedThenConsumedOrAcknowledged() throws Exception
	{
		start();
		long mark = EngineLog.mark();
		CInApp.ReqProductInfo(PRODUCTS);
		// Product details are fetched first; the malformed id at the end shows that an id without
		// details cannot be bought.
		one(mark);

		// consumable: verified, consumed (no longer owned), own false
		Purchase gem = bought(s_app, "gem_100", "t1", 0);
		// The queued purchase is what the billing client hands back for this flow.
		BillingClient.purchases.add(gem);
		mark = EngineLog.mark();
		CInApp.Purchase("gem_100");
		JSONObject ok = one(mark);
		assertEquals("onPurchaseSuccess", ok.getString("event"));
		assertEquals("gem_100", ok.getString("sku"));
		assertEquals("t1", ok.getString("token"));
		// The receipt reported to the engine is the purchase's signature.
		assertEquals(gem.getSignature(), ok.getString("receipt"));
		assertFalse(ok.getBoolean("own"));
		// Consuming removes the purchase from the owned list.
		assertTrue(BillingClient.purchases.isEmpty());

		// non-consumable: verified, acknowledged (still owned), own true
		Purchase noAds = bought(s_app, "no_ads", "t2", 0);
		BillingClient.purchases.add(noAds);
		mark = EngineLog.mark();
		CInApp.Purchase("no_ads");
		ok = one(mark);
		assertEquals("onPurchaseSuccess", ok.getString("event"));
		assertTrue(ok.getBoolean("own"));
		assertTrue(noAds.isAcknowledged());
		BillingClient.purchases.clear();

		// signed by another key: refused, neither consumed nor acknowledged
		BillingClient.purchases.add(bought(s_other, "gem_100", "t3", 0));
		mark = EngineLog.mark();
		CInApp.Purchase("gem_100");
		JSONObject failed = one(mark);
		assertEquals("Signature verification failed for sku gem_100", failed.getString("msg"));
		assertEquals("t3", failed.getString("token"));
		// The refused purchase is still in the list.
		assertEquals(1, BillingClient.purchases.size());
		BillingClient.purchases.clear();

		// pending: reported, not finished
		BillingClient.purchases.add(bought(s_app, "gem_100", "t4", 4));
		mark = EngineLog.mark();
		CInApp.Purchase("gem_100");
		JSONObject pending = one(mark);
		assertEquals("onPurchasePending", pending.getString("event"));
		assertEquals("t4", pending.getString("token"));
		// A pending purchase is left in the list.
		assertEquals(1, BillingClient.purchases.size());

		// a malformed product id has no details
		mark = EngineLog.mark();
		CInApp.Purchase("Bad Id!");
		assertEquals("Purchase item not exist", one(mark).getString("msg"));
	}

	@Test
	public void signatureCheckRefusesBadInput() throws Exception
	{
		String data = "{\"productId\":\"gem_100\"}";
		String key = publicKey(s_app);
		String sig = sign(s_app, data);
		// Only the exact data with the matching key and signature passes. Adding a trailing space
		// to the data, using another key, supplying an empty or non-key public key, giving empty
		// data, or giving an empty, non-Base64 or truncated signature must all fail.
		assertTrue(Security.verifyPurchase(key, data, sig));
		assertFalse(Security.verifyPurchase(key, data + " ", sig));
		assertFalse(Security.verifyPurchase(publicKey(s_other), data, sig));
		assertFalse(Security.verifyPurchase("", data, sig));
		assertFalse(Security.verifyPurchase("bm90IGEga2V5", data, sig));
		assertFalse(Security.verifyPurchase("@@@", data, sig));
		assertFalse(Security.verifyPurchase(key, "", sig));
		assertFalse(Security.verifyPurchase(key, data, ""));
		assertFalse(Security.verifyPurchase(key, data, "@@@"));
		assertFalse(Security.verifyPurchase(key, data, sig.substring(4)));
	}

	@Test
	public void inventoryListsOwnedItemsAndFinishesEach() throws Exception
	{
		ActivityController<MainActivity> controller = start();
		// t5 is paid and t6 pending.
		BillingClient.purchases.add(bought(s_app, "gem_100", "t5", 0));
		BillingClient.purchases.add(bought(s_app, "gem_100", "t6", 4));
		long mark = EngineLog.mark();
		CInApp.InvenItems();
		// Three events: the inventory listing both, then pending for t6, then success for t5 once
		// it is consumed.
		List<JSONObject> events = events(mark, 3);
		assertEquals("onInvenItems", events.get(0).getString("event"));
		assertEquals(2, events.get(0).getJSONArray("items").length());
		assertEquals("t5", events.get(0).getJSONArray("items").getJSONObject(0).getString("token"));
		// the pending one is reported at once, the paid one once consumed
		assertEquals("onPurchasePending", events.get(1).getString("event"));
		assertEquals("onPurchaseSuccess", events.get(2).getString("event"));

		// a resume after a pause queries again: only the pending one is left
		mark = EngineLog.mark();
		// Pausing and resuming queries again; t5 was consumed, so only t6 is listed.
		controller.pause().resume();
		events = events(mark, 2);
		assertEquals(1, events.get(0).getJSONArray("items").length());
		assertEquals("t6", events.get(0).getJSONArray("items").getJSONObject(0).getString("token"));
		assertEquals("onPurchasePending", events.get(1).getString("event"));

		// no inventory while a purchase is in flight
		BillingClient.purchases.clear();
		mark = EngineLog.mark();
		CInApp.Purchase("gem_100");
		CInApp.InvenItems();
		// Only the purchase's failure arrives: InvenItems during a purchase in flight emits
		// nothing.
		assertEquals("User canceled", one(mark).getString("msg"));
	}

	@Test
	public void purchaseBeforeInitOrSetupFails() throws Exception
	{
		start();
		CInApp.Destroy();
		// as in a fresh process, where no Init has made the handler yet
		Field handler = CInApp.class.getDeclaredField("m_Handler");
		handler.setAccessible(true);
		// Sets the static m_Handler to null through reflection.
		handler.set(null, null);
		long mark = EngineLog.mark();
		CInApp.Purchase("gem_100");
		JSONObject failed = one(mark);
		assertEquals("onPurchaseFailed", failed.getString("event"));
		// Before any handler exists, Purchase fails at once with "iab not initialized".
		assertEquals("iab not initialized", failed.getString("msg"));

		mark = EngineLog.mark();
		CInApp.Purchase("gem_100");
		CInApp.Init("{\"publickey\":\"" + publicKey(s_app) + "\",\"debuglog\":0}");
		// The purchase made just before Init is expected to fail with "Setup Failed", ahead of the
		// onIabSetupFinish that Init reports.
		List<JSONObject> events = events(mark, 2);
		assertEquals("Setup Failed", events.get(0).getString("msg"));
		assertEquals("onIabSetupFinish", events.get(1).getString("event"));
	}
}
