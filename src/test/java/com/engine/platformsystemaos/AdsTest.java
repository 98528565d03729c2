/*
 * Exercises CAdMob, CAdmobDeviceId, CGdpr and CUmp under Robolectric against a freshly set-up
 * MainActivity, checking the JSON events they send to the engine through EngineLog. Each test
 * takes an EngineLog mark and drives the API. It then idles the main looper so that posted work
 * has run before it compares the events since that mark. setUp clears CAdMob's static ad map and
 * initialized flag and the cached device ids, because these statics outlive each test's activity.
 * tearDown restores the default locale that the consent tests change.
 */
package com.engine.platformsystemaos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
	/**
	 * Unit config as Init receives it, one entry per ad key, each with an id. Banner's adType 0
	 * gives the fixed 320x50 dp banner measured below, while leaving adType out gives a
	 * wrap-content banner.
	 */
	static final String UNITS = "{\"banner\":{\"id\":\"ca-app-pub-3940256099942544/6300978111\",\"adType\":0},"
		+ "\"full\":{\"id\":\"ca-app-pub-3940256099942544/1033173712\"},\"video\":{\"id\":\"ca-app-pub-3940256099942544/5224354917\"},"
		+ "\"native\":{\"id\":\"ca-app-pub-3940256099942544/2247696110\"}}";
	MainActivity activity;
	Locale locale = Locale.getDefault();

	@Before
	public void setUp()
	{
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A fixed ANDROID_ID makes GetIdByDeviceId predictable: deviceIds expects the upper-case
		// MD5 of exactly this string.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		CAdMob.m_mapAd.clear();
		CAdMob.m_Initialized = false;
		// The chained assignment empties all three cached ids, so each test computes them again.
		CAdmobDeviceId.m_idByDevice = CAdmobDeviceId.m_idByAAID = CAdmobDeviceId.m_idByMeta = "";
		ShadowLog.clear();
	}

	@After
	public void tearDown()
	{
		Locale.setDefault(locale);
	}

	static List<String> run(long m)
	{
		// Robolectric's paused main looper runs posted callbacks only when idled, so events the
		// ads code posts exist only after this call.
		shadowOf(Looper.getMainLooper()).idle();
		return EngineLog.events(m);
	}

	static String json(String units, int test)
	{
		// Wraps the units with empty facebook, unityads and vungle mediation entries; with test
		// set to 1 the ad inspector opens, as inspectorInTestModeOnly shows, and with 0 it does
		// not.
		return "{\"units\":" + units + ",\"mediations\":{\"facebook\":{},\"unityads\":{},\"vungle\":{}},\"test\":" + test + "}";
	}

	/** Waits for the init thread's answer to come back through the main looper. */
	static void waitInit() throws Exception
	{
		// Init answers from another thread that posts back to the main looper. Up to 500 rounds of
		// idling plus 10 ms give it about five seconds before the assertion fails.
		for (int i = 0; i < 500 && !CAdMob.m_Initialized; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(CAdMob.m_Initialized);
	}

	static void init(String units, int test) throws Exception
	{
		CAdMob.Init(json(units, test));
		waitInit();
	}

	static String ev(String event, String tag)
	{
		return "{\"event\":\"" + event + "\",\"tag\":\"" + tag + "\"}";
	}

	static boolean logged(String tag, String part)
	{
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.contains(part))
				return true;
		return false;
	}

	static String md5(String s) throws Exception
	{
		// %032X zero-pads the 128-bit digest to 32 upper-case hex digits; signum 1 keeps a set top
		// bit from making the BigInteger negative.
		return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
	}

	@Test
	public void initializedOnlyThenLoadAndShow() throws Exception
	{
		// Load and Show issued before Init has answered are not queued: only OnAdInitialized
		// arrives and nothing is loaded.
		long m = EngineLog.mark();
		CAdMob.Init(json(UNITS, 0));
		CAdMob.Load("full");
		CAdMob.Show("full");
		waitInit();
		assertEquals("[{\"event\":\"OnAdInitialized\"}]", run(m).toString());
		assertFalse(CAdMob.IsLoaded("full"));
		// Showing a full ad that is not loaded answers OnAdClosed at once, so the engine never
		// waits for an ad that will not open.
		m = EngineLog.mark();
		CAdMob.Show("full");
		assertEquals("[" + ev("OnAdClosed", "full") + "]", run(m).toString());
	}

	/** The banner the ads added to the activity's content, or null. */
	View bannerView()
	{
		ViewGroup content = activity.findViewById(android.R.id.content);
		View banner = null;
		// If more than one AdView were attached, the last one found is returned.
		for (int i = 0; i < content.getChildCount(); i++)
			if (content.getChildAt(i) instanceof AdView)
				banner = content.getChildAt(i);
		return banner;
	}

	@Test
	public void bannerLoadShowHideAndLayout() throws Exception
	{
		init(UNITS, 0);
		long m = EngineLog.mark();
		CAdMob.Load("banner");
		assertEquals("[" + ev("OnAdLoaded", "banner") + "]", run(m).toString());
		assertTrue(CAdMob.IsLoaded("banner"));
		// Positions are floats truncated toward zero: 12.9 and 40.2 become margins 12 and 40.
		CAdMob.SetPosBanner(12.9f, 40.2f);
		// A second Show must not attach another banner, and showing does not consume the loaded
		// banner.
		CAdMob.Show("banner");
		CAdMob.Show("banner");
		run(m);
		View banner = bannerView();
		assertNotNull(banner);
		assertTrue(CAdMob.IsLoaded("banner"));
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)banner.getLayoutParams();
		assertEquals(CJavaUtil.ToPixel(320), lp.width);
		assertEquals(CJavaUtil.ToPixel(50), lp.height);
		assertEquals(12, lp.leftMargin);
		assertEquals(40, lp.topMargin);
		CAdMob.Hide("banner");
		run(m);
		assertNull(banner.getParent());
	}

	@Test
	public void smartBannerWrapsItsAdAndKeepsAPositionSetBeforeInit() throws Exception
	{
		CAdMob.Init(json("{\"banner\":{\"id\":\"ca-app-pub-3940256099942544/6300978111\"}}", 0));
		// The position is set after Init is called but before it answers, and it still applies to
		// the banner shown later.
		CAdMob.SetPosBanner(5f, 7f);
		waitInit();
		long m = EngineLog.mark();
		CAdMob.Load("banner");
		CAdMob.Show("banner");
		// Load followed by Show reports only OnAdLoaded: showing a banner sends no event of its
		// own.
		assertEquals("[" + ev("OnAdLoaded", "banner") + "]", run(m).toString());
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)bannerView().getLayoutParams();
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, lp.width);
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, lp.height);
		assertEquals(5, lp.leftMargin);
		assertEquals(7, lp.topMargin);
	}

	@Test
	public void malformedUnitIdsFailAsInvalidRequest() throws Exception
	{
		// Each id breaks the publisher/unit form in another way: no unit part, no ca-app- prefix,
		// a non-numeric publisher, an empty unit.
		init("{\"banner\":{\"id\":\"ca-app-pub-3940256099942544\"},\"full\":{\"id\":\"pub-1/2\"},"
			+ "\"video\":{\"id\":\"ca-app-pub-x/1\"},\"native\":{\"id\":\"ca-app-pub-1/\"}}", 0);
		long m = EngineLog.mark();
		for (String key : new String[] {"banner", "full", "video", "native"})
			CAdMob.Load(key);
		List<String> events = run(m);
		for (String tag : new String[] {"banner", "video", "native"})
			assertTrue(events.contains("{\"event\":\"FailedToLoad\",\"tag\":\"" + tag + "\",\"code\":\"Invalid request\"}"));
		// Only three failures are reported: the full key sends no FailedToLoad, yet it is not
		// loaded either.
		assertEquals(3, events.size());
		for (String key : new String[] {"banner", "full", "video", "native"})
			assertFalse(CAdMob.IsLoaded(key));
		m = EngineLog.mark();
		CAdMob.Load("banner");
		// A key that failed can be loaded again and fails the same way, rather than being silenced
		// after its first failure.
		assertEquals("a retry", "[{\"event\":\"FailedToLoad\",\"tag\":\"banner\",\"code\":\"Invalid request\"}]", run(m).toString());
	}

	@Test
	public void fullLoadShowClose() throws Exception
	{
		init(UNITS, 0);
		long m = EngineLog.mark();
		CAdMob.Load("full");
		run(m);
		assertTrue(CAdMob.IsLoaded("full"));
		CAdMob.Show("full");
		// Showing a loaded interstitial reports open and then close, and it consumes the ad.
		assertEquals("[" + ev("OnAdOpened", "full") + ", " + ev("OnAdClosed", "full") + "]", run(m).toString());
		assertFalse(CAdMob.IsLoaded("full"));
		m = EngineLog.mark();
		CAdMob.Show("full");
		assertEquals("[" + ev("OnAdClosed", "full") + "]", run(m).toString());
	}

	@Test
	public void videoLoadShowReward() throws Exception
	{
		init(UNITS, 0);
		long m = EngineLog.mark();
		CAdMob.Load("video");
		assertEquals("[" + ev("OnAdLoaded", "video") + "]", run(m).toString());
		assertTrue(CAdMob.IsLoaded("video"));
		m = EngineLog.mark();
		CAdMob.Show("video");
		List<String> events = run(m);
		assertEquals(3, events.size());
		assertEquals(ev("OnAdOpened", "video"), events.get(0));
		// The reward type and amount come from the ad itself, so only their shape is matched: a
		// non-empty type and a positive integer amount.
		assertTrue(events.get(1).matches("\\{\"event\":\"OnAdRewarded\",\"tag\":\"video\",\"type\":\"[^\"]+\",\"amount\":[1-9]\\d*\\}"));
		assertEquals(ev("OnAdClosed", "video"), events.get(2));
		assertFalse(CAdMob.IsLoaded("video"));
		// Nothing loaded: the pool closes at once and loads again.
		m = EngineLog.mark();
		CAdMob.Show("video");
		// The close is tagged videoPool rather than video, and the reload that follows answers
		// OnAdLoaded under video.
		assertEquals("[" + ev("OnAdClosed", "videoPool") + ", " + ev("OnAdLoaded", "video") + "]", run(m).toString());
	}

	@Test
	public void nativeLoadPlaceShowHide() throws Exception
	{
		init(UNITS, 0);
		long m = EngineLog.mark();
		CAdMob.Load("native");
		assertEquals("[" + ev("OnAdLoaded", "native") + "]", run(m).toString());
		assertTrue(CAdMob.IsLoaded("native"));
		// The size is in dp and becomes pixels through ToPixel. The position is in pixels,
		// truncated like the banner's, so 10.7 becomes 10.
		CAdMob.SetSizeNative(200, 100);
		CAdMob.SetPosNative(10.7f, 20f);
		CAdMob.Show("native");
		CAdMob.Show("native");
		run(m);
		TextView headline = activity.findViewById(R.id.contentad_headline);
		assertNotNull(headline);
		assertFalse(headline.getText().toString().isEmpty());
		assertFalse(((TextView)activity.findViewById(R.id.contentad_body)).getText().toString().isEmpty());
		assertFalse(((TextView)activity.findViewById(R.id.contentad_advertiser)).getText().toString().isEmpty());
		assertNotNull(((ImageView)activity.findViewById(R.id.contentad_image)).getDrawable());
		// The asset views sit two levels below the native layout, which is added directly to the
		// content frame.
		View layout = (View)headline.getParent().getParent();
		assertSame(activity.findViewById(android.R.id.content), layout.getParent());
		assertTrue(CAdMob.IsLoaded("native"));
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)layout.getLayoutParams();
		assertEquals(CJavaUtil.ToPixel(200), lp.width);
		assertEquals(CJavaUtil.ToPixel(100), lp.height);
		assertEquals(10, lp.leftMargin);
		assertEquals(20, lp.topMargin);
		CAdMob.Hide("native");
		run(m);
		assertNull(layout.getParent());
	}

	@Test
	public void gdprNpaAndMediationPrivacy() throws Exception
	{
		// The hash stored in FBAdPrefs is what shows up as an added test device under the
		// AdSettings tag when test is 1.
		activity.getSharedPreferences("FBAdPrefs", 0).edit().putString("deviceIdHash", "meta-hash").commit();
		init(UNITS, 1);
		long m = EngineLog.mark();
		// SetGdpr(applies, consent): GDPR applying without consent makes every request
		// non-personalized (npa=1) and passes the refusal to each mediation SDK's settings.
		CAdMob.SetGdpr(true, false);
		run(m);
		for (String key : new String[] {"banner", "full", "video", "native"})
			CAdMob.Load(key);
		run(m);
		int npa = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads"))
			if (item.msg.contains("npa=1"))
				npa++;
		// One npa=1 log per key proves all four formats honor the setting.
		assertEquals(4, npa);
		assertTrue(logged("UnityAds", "{gdpr.consent=false}"));
		assertTrue(logged("Vungle", "setGDPRStatus false v1.0.0"));
		assertTrue(logged("Vungle", "setCCPAStatus false"));
		assertTrue(logged("Tapjoy", "setSubjectToGDPR TRUE"));
		assertTrue(logged("Tapjoy", "setUserConsent FALSE"));
		assertTrue(logged("AdSettings", "addTestDevice meta-hash"));
		assertTrue(logged("FacebookSdk", "setAutoLogAppEventsEnabled false"));
		assertTrue(logged("FacebookSdk", "setAdvertiserIDCollectionEnabled false"));
		// Consent given, or no GDPR: requests go out without "npa".
		for (boolean[] gdpr : new boolean[][] {{true, true}, {false, false}}) {
			// Clearing the log each pass keeps npa logs from the earlier loads out of this pass's
			// check.
			ShadowLog.clear();
			CAdMob.SetGdpr(gdpr[0], gdpr[1]);
			run(m);
			CAdMob.Load("full");
			run(m);
			assertTrue(logged("Ads", "InterstitialAd.load"));
			assertFalse(logged("Ads", "npa"));
		}
	}

	@Test
	public void inspectorInTestModeOnly() throws Exception
	{
		init(UNITS, 0);
		CAdMob.ShowInspector();
		run(EngineLog.mark());
		assertFalse(logged("Ads", "Ad inspector opened"));
		CAdMob.m_Initialized = false; // so init waits for this init's test devices
		init(UNITS, 1);
		CAdMob.ShowInspector();
		run(EngineLog.mark());
		assertTrue(logged("Ads", "Ad inspector opened"));
		// Initializing a second time with test 1 must log no error under the CAdmob tag.
		assertTrue(ShadowLog.getLogsForTag("CAdmob").stream().noneMatch(item -> item.type == android.util.Log.ERROR));
	}

	@Test
	public void deviceIds() throws Exception
	{
		// GetIdByDeviceId works on any thread, but GetIdByAAID answers empty on the main thread
		// and gives the hashed advertising id only from a background thread.
		assertEquals(md5("0123456789abcdef"), CAdmobDeviceId.GetIdByDeviceId());
		assertEquals("", CAdmobDeviceId.GetIdByAAID());
		String[] ids = new String[2];
		// The advertising id lookup blocks, so both the value under test and the expected MD5 are
		// fetched on a worker thread and compared after join.
		Thread thread = new Thread(() -> {
			ids[0] = CAdmobDeviceId.GetIdByAAID();
			try {
				ids[1] = md5(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		thread.start();
		thread.join();
		assertEquals(ids[1], ids[0]);
		// An empty meta id is not kept: once deviceIdHash is stored in FBAdPrefs, the next call
		// returns it.
		assertEquals("", CAdmobDeviceId.GetMetaId());
		activity.getSharedPreferences("FBAdPrefs", 0).edit().putString("deviceIdHash", "meta-hash").commit();
		assertEquals("meta-hash", CAdmobDeviceId.GetMetaId());
	}

	static String gdpr(String publisher, boolean debug)
	{
		long m = EngineLog.mark();
		// Returns the events from one CGdpr.Init, so each call can be compared with a gdprEvent
		// string.
		CGdpr.Init("{\"publisherId\":\"" + publisher + "\",\"privacyUrl\":\"https://example.com/privacy\",\"debug\":" + debug + "}");
		return run(m).toString();
	}

	static String gdprEvent(boolean location, boolean status)
	{
		return "[{\"event\":\"OnGdprUpdate\",\"location\":" + location + ",\"status\":" + status + "}]";
	}

	@Test
	public void gdprConsent() throws Exception
	{
		SharedPreferences stored = activity.getSharedPreferences("mobileads_consent", 0);
		// Here the EEA answer follows the default locale: GERMANY counts as inside the EEA and US
		// as outside.
		Locale.setDefault(Locale.GERMANY);
		stored.edit().putString("consent_status", "PERSONALIZED").commit();
		// A stored PERSONALIZED status answers status true without a form being shown.
		assertEquals(gdprEvent(true, true), gdpr("pub-3940256099942544", false));
		assertTrue(CGdpr.GetLocationInEEA());
		// No stored choice: the form opens and closes with the status stored (none).
		stored.edit().remove("consent_status").commit();
		assertEquals(gdprEvent(true, false), gdpr("pub-3940256099942544", false));
		assertTrue(logged("Consent form", "Form closed"));
		// A malformed privacy URL is answered once, without a form.
		long m = EngineLog.mark();
		CGdpr.Init("{\"publisherId\":\"pub-3940256099942544\",\"privacyUrl\":\"not a url\",\"debug\":false}");
		assertEquals(gdprEvent(true, false), run(m).toString());
		Locale.setDefault(Locale.US);
		// With the US locale and nothing stored, both location and status are false.
		assertEquals(gdprEvent(false, false), gdpr("pub-3940256099942544", false));
		assertFalse(CGdpr.GetLocationInEEA());
		stored.edit().putString("consent_status", "PERSONALIZED").commit();
		// Debug reports the EEA location even under the US locale, and the stored PERSONALIZED
		// status gives status true.
		assertEquals(gdprEvent(true, true), gdpr("pub-3940256099942544", true));
		// A publisher id without the pub- prefix fails the update, which answers false for both
		// and logs under INFO.
		assertEquals(gdprEvent(false, false), gdpr("3940256099942544", false));
		assertTrue(logged("INFO", "failed to update"));
	}

	static String ump(int debug)
	{
		long m = EngineLog.mark();
		CUmp.Init("{\"debug\":" + debug + "}");
		return run(m).toString();
	}

	static String umpEvent(boolean location, boolean status)
	{
		return "[{\"event\":\"OnUmpUpdate\",\"location\":" + location + ",\"status\":" + status + "}]";
	}

	@Test
	public void umpConsent() throws Exception
	{
		// The UMP status follows the stored purpose-consent string: all ones gives status true,
		// while the string with a 0 in it gives false.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		prefs.edit().putString("IABTCF_PurposeConsents", "1111111111").commit();
		Locale.setDefault(Locale.US);
		// Debug: EEA, consent reset and required, the form records it.
		assertEquals(umpEvent(true, true), ump(1));
		prefs.edit().putString("IABTCF_PurposeConsents", "1101111111").commit();
		// Without debug under the US locale, the location is outside the EEA.
		assertEquals(umpEvent(false, false), ump(0));
		Locale.setDefault(Locale.GERMANY);
		// Reset puts the UMP consent status back to UNKNOWN.
		CUmp.Reset();
		assertEquals(ConsentInformation.ConsentStatus.UNKNOWN, UserMessagingPlatform.getConsentInformation(activity).getConsentStatus());
		prefs.edit().putString("IABTCF_PurposeConsents", "1111111111").commit();
		assertEquals(umpEvent(true, true), ump(0));
		ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(ConnectivityManager.class);
		// With no active network the update still answers from the stored consent and logs a
		// message mentioning the internet under the ump tag.
		shadowOf(cm).setActiveNetworkInfo(null);
		ShadowLog.clear();
		assertEquals(umpEvent(true, true), ump(0));
		assertTrue(logged("ump", "internet"));
	}
}
