/*
 * Checks that launching MainActivity starts the engine and hosts its view, and that the committed
 * resource ids match the packaged resources. The launch test reads the engine's log lines since a
 * mark to check what the engine was told and in what order.
 */
package com.engine.platformsystemaos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Test
	public void launcherStartsTheEngineAndHostsItsView()
	{
		long mark = EngineLog.mark();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// since gives plain log lines rather than events; OnInitSystem carries the APK path and
		// the package name, OnStart must not be the first line, and OnResume must come after it.
		List<String> lines = EngineLog.since(mark);
		String apkPath = activity.getApplicationInfo().sourceDir;
		assertTrue(lines.toString(), lines.contains("OnInitSystem " + apkPath + " com.engine.platformsystemaos"));
		assertTrue(lines.indexOf("OnStart") > 0);
		assertTrue(lines.indexOf("OnResume") > lines.indexOf("OnStart"));
		assertTrue(activity.findViewById(android.R.id.content) instanceof android.view.ViewGroup);
		// The engine's CGL2View is the content view's first child.
		assertTrue(((android.view.ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0) instanceof CGL2View);
		assertEquals(activity, MainActivity.GetThis());

		android.view.View overlay = new android.view.View(activity);
		// AddView puts the view into the attached window with the given layout size.
		activity.AddView(overlay, new android.widget.FrameLayout.LayoutParams(10, 20));
		assertTrue("an added view is in the window", overlay.isAttachedToWindow());
	}

	@Test
	public void committedIdsMatchTheResourceApk()
	{
		// Each R constant must equal the id looked up by name at run time; both library R classes'
		// app_name resolve to the app package's id, so the library resources are merged into the
		// app's.
		Resources res = RuntimeEnvironment.getApplication().getResources();
		String pkg = "com.engine.platformsystemaos";
		assertEquals(R.drawable.action_bar, res.getIdentifier("action_bar", "drawable", pkg));
		assertEquals(R.drawable.ic_launcher, res.getIdentifier("ic_launcher", "drawable", pkg));
		assertEquals(R.layout.ad_content, res.getIdentifier("ad_content", "layout", pkg));
		assertEquals(R.id.contentad_headline, res.getIdentifier("contentad_headline", "id", pkg));
		assertEquals(R.id.contentad_body, res.getIdentifier("contentad_body", "id", pkg));
		assertEquals(R.id.contentad_image, res.getIdentifier("contentad_image", "id", pkg));
		assertEquals(R.id.contentad_advertiser, res.getIdentifier("contentad_advertiser", "id", pkg));
		assertEquals(R.style.AppTheme, res.getIdentifier("AppTheme", "style", pkg));
		assertEquals(com.engine.ads.R.string.app_name, res.getIdentifier("app_name", "string", pkg));
		assertEquals(com.engine.googleplayservice.R.string.app_name, res.getIdentifier("app_name", "string", pkg));
	}
}
