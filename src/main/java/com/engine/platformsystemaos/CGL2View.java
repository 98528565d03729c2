/*
 * Provides a GLSurfaceView with an OpenGL ES 2 context whose renderer passes surface creation,
 * size changes and each frame to EngineBridge's native entry points on the GL thread. Touches are
 * passed per pointer from the UI thread. The constructor sets the context version and EGL config
 * before setRenderer, because GLSurfaceView rejects those calls once a renderer is set.
 */
package com.engine.platformsystemaos;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's GL view (OpenGL ES 2): its renderer hands surface creation, size changes and frames
 * to the engine, and touches go to the engine straight from the UI thread.
 */
public class CGL2View extends GLSurfaceView
{
	final Renderer m_Renderer = new Renderer() {
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			EngineBridge.OnSurfaceCreated();
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			EngineBridge.OnSurfaceChanged(width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			EngineBridge.OnDrawFrame();
		}
	};

	public CGL2View(Context context, boolean translucent, int depth, int stencil)
	{
		super(context);
		setEGLContextClientVersion(2);
		// Translucent surfaces get an 8-bit alpha channel and a translucent holder format; opaque
		// ones use RGB565 with no alpha, and both keep the requested depth and stencil bits.
		if (translucent)
		{
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
			setEGLConfigChooser(8, 8, 8, 8, depth, stencil);
		}
		else
		{
			setEGLConfigChooser(5, 6, 5, 0, depth, stencil);
		}
		setRenderer(m_Renderer);
		setFocusableInTouchMode(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int action = event.getActionMasked();
		// On a secondary pointer going down or up, only the pointer at the action index changed,
		// so just that one is reported; any other action reports every pointer with the same
		// action code.
		if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP)
		{
			int index = event.getActionIndex();
			EngineBridge.OnTouch(action, event.getPointerId(index), event.getX(index), event.getY(index));
			return true;
		}
		for (int i = 0; i < event.getPointerCount(); i++)
		{
			EngineBridge.OnTouch(action, event.getPointerId(i), event.getX(i), event.getY(i));
		}
		return true;
	}
}
