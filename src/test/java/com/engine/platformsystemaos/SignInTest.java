/*
 * Drives the engine's Google, Facebook and Apple sign-in helpers and the Google achievement and
 * leaderboard helpers inside a Robolectric activity, and checks the events they send to the
 * engine. Each test starts MainActivity first, because started() and answer() reach the screens
 * through MainActivity.GetThis() and hand results back through that activity's shadow. A test
 * takes an EngineLog mark, makes calls, and then reads the events sent since the mark through
 * got(), which runs the main looper first so that posted work has finished. The helpers are used
 * through static calls, so their sign-in state carries from one call to the next within a test.
 */
package com.engine.platformsystemaos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest
{
	/**
	 * Takes the activity through create, start and resume (setup) and returns it, so later steps
	 * have a current activity to start screens from.
	 */
	private static MainActivity start()
	{
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void idle()
	{
		// Runs every task queued on the paused main looper; Robolectric holds posted work until
		// then, so posted callbacks and screen starts are not seen before this call.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The events since mark but the engine's onActivityResult, one "event ret msg" line each (msg_local added when sent). */
	private static String got(long mark) throws Exception
	{
		// Runs queued work first so callbacks posted by the last call are logged before reading.
		idle();
		List<String> lines = new ArrayList<>();
		for (String json : EngineLog.events(mark)) {
			JSONObject o = new JSONObject(json);
			// Uses "ret" when present, else "result". An empty msg still adds its space, so
			// {"event":"OnAuthLoginGoogle","ret":1,"msg":""} gives "OnAuthLoginGoogle 1 " with a
			// trailing space, while an event with no msg gives "onAchievementLoaded 1".
			if (!o.getString("event").equals("onActivityResult")) lines.add(o.getString("event") + " " + (o.has("ret") ? o.get("ret") : o.get("result"))
					+ (o.has("msg") ? " " + o.getString("msg") : "") + (o.has("msg_local") ? " | " + o.getString("msg_local") : ""));
		}
		return String.join("\n", lines);
	}

	private static IntentForResult started()
	{
		// Takes the next activity started for a result from the shadow's queue, or null when none
		// was started; taking it removes it, so each screen is seen once.
		return shadowOf(MainActivity.GetThis()).getNextStartedActivityForResult();
	}

	/** The engine's Init on a fresh process (the helper binds to the activity it starts with). */
	private static void googleInit()
	{
		CAuthGoogle.initialized = false;
		// Asks for the id and the email with snapshots off; the login test then expects three
		// scopes with email and openid among them.
		CAuthGoogle.Init("{\"id\":1,\"email\":1,\"snapshot\":0}");
	}

	private static IntentForResult googleLogin()
	{
		// false asks for the interactive sign-in, which starts the sign-in screen; Login(true)
		// elsewhere signs in silently and starts no screen.
		CAuthGoogle.Login(false);
		idle();
		return started();
	}

	/** Plays the sign-in screen: hands the activity its result. */
	private static void answer(IntentForResult screen, int resultCode, Intent data)
	{
		// Delivers resultCode and data to the activity as the result for the screen's intent, then
		// runs the queue so any work the helper posts reaches the engine.
		shadowOf(MainActivity.GetThis()).receiveResult(screen.intent, resultCode, data);
		idle();
	}

	private static void googleSignIn(String id)
	{
		googleInit();
		answer(googleLogin(), Activity.RESULT_OK, new Intent().putExtra("id", id).putExtra("email", id + "@example.com"));
	}

	@Test
	public void googleInitLoginAndLogout() throws Exception
	{
		start();
		long m = EngineLog.mark();
		googleInit();
		// Logs out right after Init so the test starts signed out, and the logout still reports 1.
		CAuthGoogle.Logout();
		assertEquals("onGoogleInitialized 1\nOnAuthLogoutGoogle 1 ", got(m));

		m = EngineLog.mark();
		IntentForResult screen = googleLogin();
		assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", screen.intent.getAction());
		// 9001 is the sign-in screen's request code; the achievements and leaderboard screens
		// below use 10001 and 20001.
		assertEquals(9001, screen.requestCode);
		List<String> scopes = screen.intent.getStringArrayListExtra("scopes");
		assertTrue(scopes.toString(), scopes.contains("email") && scopes.contains("openid") && scopes.size() == 3);
		answer(screen, Activity.RESULT_OK, new Intent().putExtra("id", "g1").putExtra("email", "g1@example.com"));
		assertEquals("OnAuthLoginGoogle 1 ", got(m));
		assertTrue(CAuthGoogle.IsLogin());
		assertEquals("g1", CAuthGoogle.GetId());
		assertEquals("g1@example.com", CAuthGoogle.GetEmail());

		m = EngineLog.mark();
		CAuthGoogle.Logout();
		assertEquals("OnAuthLogoutGoogle 1 ", got(m));
		assertFalse(CAuthGoogle.IsLogin());
		assertEquals("", CAuthGoogle.GetId());
	}

	@Test
	public void googleSignInOutcomes() throws Exception
	{
		start();
		googleSignIn("g2");
		long m = EngineLog.mark();
		// Already signed in, Login(true) reports success at once and starts no screen.
		CAuthGoogle.Login(true);
		assertEquals("already signed in", "OnAuthLoginGoogle 1 ", got(m));

		m = EngineLog.mark();
		// This cancel reports 2 and leaves the account from googleSignIn("g2") signed in, so the
		// next silent Login succeeds.
		answer(googleLogin(), Activity.RESULT_CANCELED, new Intent().putExtra("googleSignInStatus", 12501));
		assertEquals("OnAuthLoginGoogle 2 ", got(m));
		assertEquals("the earlier account stays", "g2", CAuthGoogle.GetId());

		m = EngineLog.mark();
		CAuthGoogle.Login(true);
		assertEquals("silent sign-in with the kept account", "OnAuthLoginGoogle 1 ", got(m));

		m = EngineLog.mark();
		// Status 7 reports 0, and the message ends in " errorCode:7".
		answer(googleLogin(), Activity.RESULT_CANCELED, new Intent().putExtra("googleSignInStatus", 7));
		String failed = got(m);
		assertTrue(failed, failed.startsWith("OnAuthLoginGoogle 0 ") && failed.endsWith(" errorCode:7"));

		m = EngineLog.mark();
		// Revoke drops the account, so the next silent Login finds none and reports 2, and a
		// second Revoke fails with 0.
		CAuthGoogle.Revoke();
		assertEquals("OnAuthRevokeGoogle 1 ", got(m));
		assertFalse(CAuthGoogle.IsLogin());

		m = EngineLog.mark();
		CAuthGoogle.Login(true);
		assertEquals("silent sign-in without an account", "OnAuthLoginGoogle 2 ", got(m));
		m = EngineLog.mark();
		CAuthGoogle.Revoke();
		assertTrue(got(m).startsWith("OnAuthRevokeGoogle 0 "));
	}

	@Test
	public void achievementsUnlockStepLoadAndShow() throws Exception
	{
		start();
		googleSignIn("p1");
		// Unlock and step calls go to the signed-in player; idle lets them finish before the load.
		CGoogleAchievement.UnlockAchievement("a1");
		CGoogleAchievement.ReportAchievement("a2", 3);
		idle();
		long m = EngineLog.mark();
		CGoogleAchievement.LoadAchievement();
		// The load reports 1 with no msg; after it, IsUnlock and GetCurStep answer from the loaded
		// data: a1 unlocked at step 0, a2 locked at step 3, and an unknown id locked.
		assertEquals("onAchievementLoaded 1", got(m));
		assertTrue(CGoogleAchievement.IsUnlock("a1"));
		assertEquals(3, CGoogleAchievement.GetCurStep("a2"));
		assertFalse(CGoogleAchievement.IsUnlock("a2"));
		assertEquals(0, CGoogleAchievement.GetCurStep("a1"));
		assertFalse(CGoogleAchievement.IsUnlock("unknown"));

		CGoogleAchievement.ShowAchievement();
		idle();
		IntentForResult screen = started();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", screen.intent.getAction());
		assertEquals(10001, screen.requestCode);
	}

	@Test
	public void achievementsSignedOutDoNothing() throws Exception
	{
		start();
		googleSignIn("p2");
		CAuthGoogle.Logout();
		idle();
		long m = EngineLog.mark();
		CGoogleAchievement.UnlockAchievement("b1");
		CGoogleAchievement.ReportAchievement("b2", 5);
		CGoogleAchievement.LoadAchievement();
		CGoogleAchievement.ShowAchievement();
		// Signed out, only the load reports anything, with 0, and no screen starts.
		assertEquals("onAchievementLoaded 0", got(m));
		assertNull(started());

		// Signing back in as p2 shows that the signed-out calls were not stored for later: b1
		// stays locked and b2 stays at step 0.
		googleSignIn("p2");
		m = EngineLog.mark();
		CGoogleAchievement.LoadAchievement();
		assertEquals("onAchievementLoaded 1", got(m));
		assertFalse(CGoogleAchievement.IsUnlock("b1"));
		assertEquals(0, CGoogleAchievement.GetCurStep("b2"));
	}

	@Test
	public void leaderboardScoresAndScreenNeedASignIn()
	{
		start();
		googleSignIn("p3");
		CGoogleLeaderboard.ReportScore("lb1", 100);
		CGoogleLeaderboard.ShowLeaderBoards("lb1");
		idle();
		IntentForResult screen = started();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", screen.intent.getAction());
		assertEquals("lb1", screen.intent.getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
		assertEquals(20001, screen.requestCode);

		CAuthGoogle.Logout();
		idle();
		CGoogleLeaderboard.ReportScore("lb1", 200);
		CGoogleLeaderboard.ShowLeaderBoards("lb1");
		idle();
		assertNull(started());
		// Each score the helper reports is logged under the tag Leaderboards as "player board
		// score"; the 200 sent after the logout is not, and ShowLeaderBoards then starts no
		// screen.
		List<String> scores = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Leaderboards")) {
			scores.add(item.msg);
		}
		assertEquals("[p3 lb1 100]", scores.toString());
	}

	private static IntentForResult facebookLogin()
	{
		CAuthFacebook.Login();
		idle();
		return started();
	}

	private static Intent facebookUser(String id)
	{
		return new Intent().putExtra("access_token", "t-" + id).putExtra("user_id", id).putExtra("email", id + "@example.com");
	}

	@Test
	public void facebookLoginGivesIdEmailAndToken() throws Exception
	{
		start();
		CAuthFacebook.Init("{\"id\":1,\"email\":1}");
		// Logout first clears any token, so Login shows the screen instead of going straight to
		// the /me request.
		CAuthFacebook.Logout();
		long m = EngineLog.mark();
		IntentForResult screen = facebookLogin();
		// Init with email:1 asks for public_profile and email, in that order; success then logs
		// "success" as both msg and msg_local.
		assertEquals("[public_profile, email]", screen.intent.getStringArrayListExtra("permissions").toString());
		answer(screen, Activity.RESULT_OK, facebookUser("f1"));
		assertEquals("OnAuthLoginFacebook 1 success | success", got(m));
		assertEquals("f1", CAuthFacebook.GetId());
		assertEquals("f1@example.com", CAuthFacebook.GetEmail());
		assertTrue(CAuthFacebook.HasToken());
	}

	@Test
	public void facebookOutcomes() throws Exception
	{
		start();
		CAuthFacebook.Init("{\"id\":1,\"email\":0}");
		CAuthFacebook.Logout();
		answer(facebookLogin(), Activity.RESULT_OK, facebookUser("f2"));
		long m = EngineLog.mark();
		// With a token kept, Login starts no screen and reports from the /me request.
		CAuthFacebook.Login();
		assertEquals("with a token: straight to /me", "OnAuthLoginFacebook 1 success | success", got(m));
		assertNull(started());

		m = EngineLog.mark();
		CAuthFacebook.Revoke();
		// Revoke succeeds, yet Login still takes the token path and fails with errorCode:190 and a
		// local message about the access token.
		CAuthFacebook.Login();
		assertEquals("OnAuthRevokeFacebook 1 success | success\nOnAuthLoginFacebook 0  errorCode:190 | Error validating access token", got(m));

		m = EngineLog.mark();
		CAuthFacebook.Logout();
		assertFalse(CAuthFacebook.HasToken());
		CAuthFacebook.Revoke();
		// Revoke with no token reported 0; a cancel with no data reports 2 "User cancel", and a
		// cancel carrying an error extra reports 0 with "login try exception" as msg and the error
		// text as msg_local.
		answer(facebookLogin(), Activity.RESULT_CANCELED, null);
		answer(facebookLogin(), Activity.RESULT_CANCELED, new Intent().putExtra("error", "net down"));
		String events = got(m);
		assertTrue(events, events.startsWith("OnAuthLogoutFacebook 1 success | success\nOnAuthRevokeFacebook 0 "));
		assertTrue(events, events.endsWith("\nOnAuthLoginFacebook 2 User cancel | User cancel\nOnAuthLoginFacebook 0 login try exception | net down"));

		// expires_in 0 makes the token expired at once, so HasToken is false even though the
		// answer was RESULT_OK.
		answer(facebookLogin(), Activity.RESULT_OK, facebookUser("f3").putExtra("expires_in", 0L));
		assertFalse("an expired token", CAuthFacebook.HasToken());
	}

	/**
	 * Client id, redirect URL and scope, which the login copies into the authorize URL's query.
	 */
	private static final String APPLE = "{\"client_id\":\"com.example.sid\",\"redirect_url\":\"https://example.com/apple\",\"scope\":\"email\"}";

	private static WebViewClient appleLogin()
	{
		CAuthApple.Init(APPLE);
		CAuthApple.Login();
		idle();
		// Robolectric's WebView loads no pages, so the test reads back the client the helper set
		// and calls onPageStarted itself with the URL the helper loaded.
		WebViewClient client = shadowOf(CAuthApple.m_view).getWebViewClient();
		client.onPageStarted(CAuthApple.m_view, shadowOf(CAuthApple.m_view).getLastLoadedUrl(), null);
		return client;
	}

	/** A request of the login page: the page itself, or one of its images or scripts. */
	private static WebResourceRequest request(final boolean mainFrame)
	{
		// Only isForMainFrame varies; both kinds of request name the authorize page.
		return new WebResourceRequest() {
			@Override public Uri getUrl() { return Uri.parse(Const.AUTH_APPLE_URL); }
			@Override public boolean isForMainFrame() { return mainFrame; }
			@Override public boolean isRedirect() { return false; }
			@Override public boolean hasGesture() { return false; }
			@Override public String getMethod() { return "GET"; }
			@Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
		};
	}

	@Test
	public void appleLoginOpensTheAuthorizePageAndTakesTheRedirect() throws Exception
	{
		start();
		long m = EngineLog.mark();
		WebViewClient client = appleLogin();
		WebView view = CAuthApple.m_view;
		// The login adds both the web view and the close button to the window.
		assertTrue(view.getParent() != null && CAuthApple.m_close.getParent() != null);
		Uri url = Uri.parse(shadowOf(view).getLastLoadedUrl());
		assertTrue(url.toString().startsWith(Const.AUTH_APPLE_URL + "?"));
		assertEquals("code", url.getQueryParameter("response_type"));
		assertEquals("com.example.sid", url.getQueryParameter("client_id"));
		assertEquals("email", url.getQueryParameter("scope"));
		assertFalse(url.getQueryParameter("state").isEmpty());
		assertEquals("https://example.com/apple", url.getQueryParameter("redirect_uri"));

		// Pages on Apple's side return false, so the WebView loads them itself; the redirect URL
		// returns true, and the helper reports the code and takes both views down.
		assertFalse(client.shouldOverrideUrlLoading(view, "https://appleid.apple.com/auth/next"));
		assertTrue(client.shouldOverrideUrlLoading(view, "https://example.com/apple?success=true&code=X"));
		assertEquals("OnAuthLoginApple 1 X", got(m));
		assertNull(view.getParent());
		assertNull(CAuthApple.m_close.getParent());
	}

	@Test
	public void appleOutcomesAndUserInfo() throws Exception
	{
		start();
		long m = EngineLog.mark();
		// A redirect without success=true fails with the same message as success=false, and it
		// still returns true.
		assertTrue(appleLogin().shouldOverrideUrlLoading(CAuthApple.m_view, "https://example.com/apple?code=X"));
		appleLogin().shouldOverrideUrlLoading(CAuthApple.m_view, "https://example.com/apple?success=false");
		WebViewClient client = appleLogin();
		WebResourceError error = new WebResourceError() {
			@Override public int getErrorCode() { return -2; }
			@Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
		};
		// An error on an image or script reports nothing; only the main-frame error reports,
		// giving the description and " errorCode:-2".
		client.onReceivedError(CAuthApple.m_view, request(false), error);
		idle();
		assertNotNull("a failed image or script leaves the page up", CAuthApple.m_view.getParent());
		client.onReceivedError(CAuthApple.m_view, request(true), error);
		appleLogin();
		// On a fresh login, lifting a touch at (1,1) on the close button cancels with 2 "User
		// cancel" and takes the page down.
		CAuthApple.m_close.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals("OnAuthLoginApple 0 apple server verify authentication failed\n"
				+ "OnAuthLoginApple 0 apple server verify authentication failed\n"
				+ "OnAuthLoginApple 0 net::ERR_NAME_NOT_RESOLVED errorCode:-2\nOnAuthLoginApple 2 User cancel", got(m));
		assertNull(CAuthApple.m_view.getParent());

		// Apple's id_token parts are base64url without padding; this payload's encoding holds a '-'.
		String payload = Base64.encodeToString("{\"sub\":\"001.a>b?\",\"email\":\"u?>@x.com\"}".getBytes(StandardCharsets.UTF_8),
				Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
		// SetUserInfo decodes the middle, dot-separated part of id_token as base64url and reads
		// sub as the id and email as the email; refresh_token comes straight from the outer JSON.
		CAuthApple.SetUserInfo("{\"refresh_token\":\"r1\",\"id_token\":\"h." + payload + ".s\"}");
		assertEquals("001.a>b?", CAuthApple.GetId());
		assertEquals("u?>@x.com", CAuthApple.GetEmail());
		assertEquals("r1", CAuthApple.GetRefreshToken());
	}
}
