package com.engine.platformsystemaos;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start outside the test run: Robolectric, the Android host here, builds MainActivity as
 * the launcher would and takes it through start and resume, with the engine stand-in loaded. With
 * ENGINE_LOG unset the stand-in prints each call it receives.
 */
public class Start
{
	@RunWith(RobolectricTestRunner.class)
	public static class Launch
	{
		@Test
		public void launch()
		{
			Robolectric.buildActivity(MainActivity.class).setup();
		}
	}

	public static void main(String[] args)
	{
		Result result = JUnitCore.runClasses(Launch.class);
		for (Failure failure : result.getFailures())
		{
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
