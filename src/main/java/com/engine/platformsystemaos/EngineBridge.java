package com.engine.platformsystemaos;

/**
 * The engine's JNI entry points, implemented by libplayus_engine, which MainActivity loads.
 * Every answer of the Java services reaches the engine through SendEvent as a JSON string.
 */
public class EngineBridge
{
	public static native void OnInitSystem(String apkPath, String packageName);
	public static native void OnStart();
	public static native void OnResume();
	public static native void OnPause();
	public static native void OnStop();
	public static native void OnBack();
	public static native void OnAppPause();
	public static native void SendEvent(String json);

	// CGL2View's renderer and touches
	public static native void OnSurfaceCreated();
	public static native void OnSurfaceChanged(int width, int height);
	public static native void OnDrawFrame();
	public static native void OnTouch(int action, int pointerId, float x, float y);
}
