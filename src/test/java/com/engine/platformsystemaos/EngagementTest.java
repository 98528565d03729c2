/*
 * Checks through Robolectric that the Tapjoy, Fyber offer-wall and Firebase Analytics bridges
 * report back to the engine as expected. Each case marks the engine log, calls static bridge
 * methods, then idles the main looper through run and compares the JSON events written after the
 * mark. Checks on what the bridges log to Android read ShadowLog instead. connect and fyberInit
 * initialise a bridge and return what a later step needs, so the Tapjoy and Fyber cases call one
 * of them before anything else. setUp builds and resumes a MainActivity before each case.
 */
package com.engine.platformsystemaos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EngagementTest
{
	/**
	 * Only tapjoyNeedsAConnectionAndEnoughBalance drives it, stopping and restarting the activity
	 * to check Tapjoy's lifecycle log lines.
	 */
	ActivityController<MainActivity> controller;

	@Before
	public void setUp()
	{
		// setup() takes the activity through create, start and resume, so it is running before any
		// bridge call.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
	}

	/**
	 * Idles the main looper first so callbacks posted to it write their events, then keeps only
	 * the SendEvent JSON texts appended after mark; without the idle, posted events would be
	 * missed.
	 */
	static List<String> run(long mark)
	{
		shadowOf(Looper.getMainLooper()).idle();
		return EngineLog.events(mark);
	}

	/**
	 * Matches on whole-message equality, not prefix, so "setUserId  " with two spaces is a
	 * different line from "setUserId u1".
	 */
	static boolean logged(String tag, String msg)
	{
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.equals(msg))
				return true;
		return false;
	}

	/**
	 * With an empty id the only event must be OnTapjoyConnected with ret 0, and -1 is returned.
	 * With any other id the first event must be a successful connect and the last a successful
	 * OnTapjoyBalance, whose balance is returned.
	 */
	static int connect(String id) throws Exception
	{
		long m = EngineLog.mark();
		CTapjoy.Init("{\"id\":\"" + id + "\",\"debug\":1,\"log\":1}");
		List<String> ev = run(m);
		if (id.isEmpty()) {
			assertEquals("[{\"event\":\"OnTapjoyConnected\",\"ret\":0}]", ev.toString());
			return -1;
		}
		assertEquals("{\"event\":\"OnTapjoyConnected\",\"ret\":1}", ev.get(0));
		// Only the last event is read, whatever comes between the connect and the balance.
		JSONObject balance = new JSONObject(ev.get(ev.size() - 1));
		assertEquals("OnTapjoyBalance", balance.getString("event"));
		assertEquals(1, balance.getInt("ret"));
		return balance.getInt("balance");
	}

	@Test
	public void tapjoyConnectsShowsAPlacementAndKeepsTheLedger() throws Exception
	{
		// b is the balance expected once the placement's 40 earned coins are added, e.g. a
		// starting balance of 100 gives 140.
		int b = connect("app") + 40;
		long m = EngineLog.mark();
		CTapjoy.ShowPlacement("offers", "coins", b);
		assertEquals("[{\"event\":\"OnTapjoyReady\",\"tag\":\"offers\",\"ret\":1,\"error\":\"\"}, "
				+ "{\"event\":\"OnTapjoyShow\",\"tag\":\"offers\",\"ret\":1,\"error\":\"\"}, "
				+ "{\"event\":\"OnTapjoyClose\",\"tag\":\"offers\",\"ret\":1,\"error\":\"\"}, "
				+ "{\"event\":\"OnTapjoyEarned\",\"amount\":40}, "
				+ "{\"event\":\"OnTapjoyBalance\",\"ret\":1,\"balance\":" + b + ",\"error\":\"\"}]", run(m).toString());
		// Award and Spend each report the running balance: with b = 140, awarding 10 gives 150 and
		// spending 25 gives 125, which is b - 15.
		m = EngineLog.mark();
		CTapjoy.Award(10);
		CTapjoy.Spend(25);
		assertEquals("[{\"event\":\"OnTapjoyAward\",\"ret\":1,\"balance\":" + (b + 10) + ",\"error\":\"\"}, "
				+ "{\"event\":\"OnTapjoySpend\",\"ret\":1,\"balance\":" + (b - 15) + ",\"error\":\"\"}]", run(m).toString());
	}

	@Test
	public void tapjoyNeedsAConnectionAndEnoughBalance() throws Exception
	{
		// Left unconnected, the three calls below are expected to give only a failed OnTapjoyShow;
		// Award and Spend emit nothing.
		connect("");
		long m = EngineLog.mark();
		CTapjoy.ShowPlacement("offers", "coins", 5);
		CTapjoy.Award(10);
		CTapjoy.Spend(1);
		assertEquals("[{\"event\":\"OnTapjoyShow\",\"tag\":\"offers\",\"ret\":0,\"error\":\"\"}]", run(m).toString());
		// Without a connection, stopping and restarting the activity must not reach Tapjoy's
		// lifecycle logging.
		controller.pause().stop().restart();
		assertFalse(logged("Tapjoy", "onActivityStop MainActivity"));
		assertFalse(logged("Tapjoy", "onActivityStart MainActivity"));

		// After a real connect, the same lifecycle steps are expected to be logged.
		int b = connect("app");
		controller.stop().restart();
		assertTrue(logged("Tapjoy", "onActivityStop MainActivity"));
		assertTrue(logged("Tapjoy", "onActivityStart MainActivity"));
		m = EngineLog.mark();
		// Spending one more than the balance fails with "Balance too low" and reports balance 0;
		// an empty placement name is refused before any show.
		CTapjoy.Spend(b + 1);
		CTapjoy.ShowPlacement("", "coins", 5);
		assertEquals("[{\"event\":\"OnTapjoySpend\",\"ret\":0,\"balance\":0,\"error\":\"Balance too low\"}, "
				+ "{\"event\":\"OnTapjoyShow\",\"tag\":\"\",\"ret\":0,\"error\":\"Placement name is empty\"}]", run(m).toString());
	}

	/**
	 * Builds the init JSON from the four values with logging on and requests currency straight
	 * away, returning all events since the mark as one list string.
	 */
	static String fyberInit(String id, String user, String token, String currency)
	{
		long m = EngineLog.mark();
		CDtFyber.Init("{\"id\":\"" + id + "\",\"userID\":\"" + user + "\",\"clientSecurityToken\":\"" + token
				+ "\",\"currencyID\":\"" + currency + "\",\"log\":1}");
		CDtFyber.RequestCurrency();
		return run(m).toString();
	}

	@Test
	public void fyberOfferWallShowsAndRequestsCurrency()
	{
		String ev = fyberInit("app", "user1", "token", "gold");
		assertTrue(logged("OfferWall", "setUserId user1"));
		// A currency id was given, so the reply names it as both id and name and is not the
		// default.
		assertTrue(ev, ev.startsWith("[{\"event\":\"OnDtFyberCurrencySuccess\",\"deltaOfCoins\":0,"));
		assertTrue(ev, ev.endsWith("\"currencyId\":\"gold\",\"currencyName\":\"gold\",\"isDefault\":false}]"));
		long m = EngineLog.mark();
		CDtFyber.Show();
		assertEquals("[{\"event\":\"OnDtFyberOnShow\"}, {\"event\":\"OnDtFyberOnClose\"}]", run(m).toString());
	}

	@Test
	public void fyberCurrencyNeedsATokenAndConsentFollowsGdpr()
	{
		ShadowLog.clear();
		// A blank user id is expected not to reach setUserId, and an empty currency id yields an
		// empty, default currency.
		assertTrue(fyberInit("app", " ", "token", "").contains("\"currencyId\":\"\",\"currencyName\":\"\",\"isDefault\":true}"));
		assertFalse(logged("OfferWall", "setUserId  "));
		// An empty security token makes the currency request fail, naming the currency asked for.
		assertEquals("[{\"error\":\"CurrencyError\",\"errorKey\":\"INVALID_SECURITY_TOKEN\",\"currencyID\":\"gold\"}]",
				fyberInit("app", "u", "", "gold"));
		// SetGdpr(false, true) must not log GDPR consent; SetGdpr(true, false) logs it together
		// with the CCPA string shown.
		CDtFyber.SetGdpr(false, true);
		assertFalse(logged("OfferWall", "setConsent GDPR true"));
		CDtFyber.SetGdpr(true, false);
		assertTrue(logged("OfferWall", "setConsent GDPR true"));
		assertTrue(logged("OfferWall", "setConsent CCPA 1YNN"));
		// With an empty app id the SDK is not started, so Show reports SDK_NOT_STARTED.
		fyberInit("", "u", "token", "gold");
		long m = EngineLog.mark();
		CDtFyber.Show();
		assertEquals("[{\"error\":\"GeneralError\",\"errorKey\":\"SDK_NOT_STARTED\"}]", run(m).toString());
	}

	@Test
	public void analyticsGetsTypedParametersAndUserData()
	{
		// Each parameter must be logged with its Java type; 12345678901 lies beyond int range, so
		// it is expected as Long.
		CFirebaseAnalytics.LogEvent("level_up", "{\"s\":\"a\",\"i\":3,\"d\":1.5,\"l\":12345678901,\"b\":true}");
		// A parameter string that is not JSON still logs the event, with an empty bundle.
		CFirebaseAnalytics.LogEvent("open", "not json");
		CFirebaseAnalytics.SetUserProperty("tier", "gold");
		CFirebaseAnalytics.SetUserId("u1");
		String event = null;
		// If several lines match, the last one is kept.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics"))
			if (item.msg.startsWith("logEvent level_up"))
				event = item.msg;
		for (String p : new String[] {"s=a (String)", "i=3 (Integer)", "d=1.5 (Double)", "l=12345678901 (Long)", "b=true (Boolean)"})
			assertTrue(event, event.contains(" " + p));
		assertTrue(logged("FirebaseAnalytics", "logEvent open { }"));
		assertTrue(logged("FirebaseAnalytics", "setUserProperty tier=gold"));
		assertTrue(logged("FirebaseAnalytics", "setUserId u1"));
	}
}
