/*
 * Sets a window's display-cutout layout mode; the field exists only from Android P, so callers
 * must check the API level first.
 */
package com.engine.platformsystemaos;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.WindowManager;

public class DisplayCutoutHelper
{
	// mode is one of WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_* (1: short edges)
	@TargetApi(Build.VERSION_CODES.P)
	public static void setCutoutMode(WindowManager.LayoutParams layoutParams, int mode)
	{
		layoutParams.layoutInDisplayCutoutMode = mode;
	}
}
