/*
 * Drives MainActivity through Robolectric and checks, by reading the engine log, that lifecycle
 * steps, system broadcasts, keys, activity results, GL renderer calls and touches reach the engine
 * in the expected order. Each check marks the log, acts, then compares the lines written since;
 * broadcast idles the main looper so receivers run before that comparison. Further cases check
 * that Exit and Shutdown call OnDestroy on every added dispatcher in order, finish the activity
 * and kill the process. The last checks that an event pushed through MainThreadEventDispatcher
 * runs only once the main looper runs.
 */
package com.engine.platformsystemaos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest
{
	/**
	 * Idles the main looper after sending so any registered receiver has run before the caller
	 * reads the log.
	 */
	private static void broadcast(MainActivity activity, String action)
	{
		activity.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void lifecycleBroadcastsKeysAndResultsReachTheEngine()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();

		long mark = EngineLog.mark();
		// Pause and stop each write one line, in that order.
		controller.pause().stop();
		assertEquals(Arrays.asList("OnPause", "OnStop"), EngineLog.since(mark));
		mark = EngineLog.mark();
		// The test expects no receiver to be registered while the activity is stopped, so this
		// broadcast writes nothing.
		broadcast(activity, Intent.ACTION_BATTERY_LOW);
		assertTrue("no receiver while paused", EngineLog.since(mark).isEmpty());
		controller.restart().resume();
		// The mark still predates the broadcast, so this list also proves the broadcast added no
		// line.
		assertEquals(Arrays.asList("OnStart", "OnResume"), EngineLog.since(mark));

		mark = EngineLog.mark();
		broadcast(activity, Intent.ACTION_BATTERY_LOW);
		broadcast(activity, Intent.ACTION_BATTERY_OKAY);
		broadcast(activity, Intent.ACTION_BATTERY_CHANGED);
		broadcast(activity, Intent.ACTION_SHUTDOWN);
		broadcast(activity, Intent.ACTION_SCREEN_OFF);
		broadcast(activity, Intent.ACTION_SCREEN_ON);
		// Battery and shutdown actions become system events; screen off and on are expected as
		// OnStop and OnStart lines instead of events.
		assertEquals(Arrays.asList(
				"SendEvent {\"event\":\"system\",\"status\":\"batteryLow\"}",
				"SendEvent {\"event\":\"system\",\"status\":\"batteryOkay\"}",
				"SendEvent {\"event\":\"system\",\"status\":\"batteryChanged\"}",
				"SendEvent {\"event\":\"system\",\"status\":\"shutDown\"}",
				"OnStop", "OnStart"), EngineLog.since(mark));

		mark = EngineLog.mark();
		// A down and up of the back key together give a single OnBack line.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(Arrays.asList("OnBack"), EngineLog.since(mark));

		mark = EngineLog.mark();
		// A power key down without FLAG_LONG_PRESS writes nothing; with the flag it writes
		// OnAppPause and dispatchKeyEvent returns false.
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POWER, 0));
		assertTrue("a short press is not a pause", EngineLog.since(mark).isEmpty());
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POWER, 1,
				0, 0, 0, KeyEvent.FLAG_LONG_PRESS)));
		assertEquals(Arrays.asList("OnAppPause"), EngineLog.since(mark));

		mark = EngineLog.mark();
		// Request code 77 and result code 5: only the result code is expected in the event.
		shadowOf(activity).callOnActivityResult(77, 5, new Intent());
		assertEquals(Arrays.asList("{\"event\":\"onActivityResult\",\"resultCode\":5}"), EngineLog.events(mark));
	}

	@Test
	public void glViewRendererAndTouchesReachTheEngine()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The GL view is taken as the first child of the content view.
		CGL2View view = (CGL2View)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);

		long mark = EngineLog.mark();
		// The renderer is called directly with null GL objects; each call writes one line, and the
		// surface size is passed through unchanged.
		view.m_Renderer.onSurfaceCreated(null, null);
		view.m_Renderer.onSurfaceChanged(null, 720, 1280);
		view.m_Renderer.onDrawFrame(null);
		assertEquals(Arrays.asList("OnSurfaceCreated", "OnSurfaceChanged 720 1280", "OnDrawFrame"), EngineLog.since(mark));

		// Two pointers, id 0 at (10, 20) and id 3 at (30, 40).
		MotionEvent.PointerProperties p0 = new MotionEvent.PointerProperties();
		MotionEvent.PointerProperties p1 = new MotionEvent.PointerProperties();
		p0.id = 0;
		p1.id = 3;
		MotionEvent.PointerCoords c0 = new MotionEvent.PointerCoords();
		MotionEvent.PointerCoords c1 = new MotionEvent.PointerCoords();
		c0.x = 10; c0.y = 20;
		c1.x = 30; c1.y = 40;
		MotionEvent.PointerProperties[] props = {p0, p1};
		MotionEvent.PointerCoords[] coords = {c0, c1};
		mark = EngineLog.mark();
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		// POINTER_DOWN with pointer index 1 packed into the index bits, i.e. the second pointer
		// goes down.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		// DOWN gives action 0 for pointer 0, POINTER_DOWN gives 5 for id 3 with its own
		// coordinates, and MOVE gives one action 2 line per pointer.
		assertEquals(Arrays.asList("OnTouch 0 0 10.0 20.0", "OnTouch 5 3 30.0 40.0",
				"OnTouch 2 0 10.0 20.0", "OnTouch 2 3 30.0 40.0"), EngineLog.since(mark));
	}

	@Test
	public void exitAndShutdownDestroyEveryDispatcherAndFinish()
	{
		// Round 0 uses Exit and round 1 Shutdown, each on a fresh activity.
		for (int i = 0; i < 2; i++)
		{
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			final List<String> destroyed = new ArrayList<>();
			for (final String name : new String[] {"a", "b"})
			{
				// Two dispatchers named a and b; the expected list also checks they are destroyed
				// in the order added.
				activity.AddActivityEventDispatcher(new ActivityEventDispatcher() {
					@Override
					public void OnDestroy() { destroyed.add(name); }
				});
			}
			// Clearing the record means wasKilled reflects only this round.
			ShadowProcess.clearKilledProcesses();
			if (i == 0)
				CJavaUtil.Exit();
			else
				CJavaUtil.Shutdown();
			assertEquals(Arrays.asList("a", "b"), destroyed);
			assertTrue(activity.isFinishing());
			assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		}
	}

	@Test
	public void pushedEventRunsAdMobInitOnTheMainLooper() throws Exception
	{
		Robolectric.buildActivity(MainActivity.class).setup();
		// nanoTime makes the JSON unique, so a value left in m_info by an earlier run cannot match
		// it by chance.
		String json = "{\"units\":{},\"mark\":" + System.nanoTime() + "}";
		MainThreadEventDispatcher.PushEvent("AdMob::Init", json);
		// The push only queues the work: before the looper runs, m_info is absent or still
		// different.
		assertTrue(CAdMob.m_info == null || !json.equals(CAdMob.m_info.toString()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(json, CAdMob.m_info.toString());
	}
}
