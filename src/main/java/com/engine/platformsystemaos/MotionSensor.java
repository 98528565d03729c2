/*
 * Keeps the latest gyroscope and accelerometer readings in a single static instance that the
 * engine polls. Init creates the instance, looks up both default sensors, registers at the fastest
 * rate and joins MainActivity's dispatcher list, so OnPause and OnResume stop and restart the
 * listeners. Destroy undoes these steps. The getters return 0 before Init and after Destroy.
 * Accelerometer X and Y are remapped to the display rotation; gyroscope values are stored as
 * given.
 */
package com.engine.platformsystemaos;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class MotionSensor extends ActivityEventDispatcher implements SensorEventListener
{
	private SensorManager m_sm = null;
	private Sensor m_gyroSensor;
	private Sensor m_accelSensor;
	/**
	 * Indexes 0, 1 and 2 hold X, Y and Z; written on the main thread, since registerListener is
	 * given no handler.
	 */
	private float[] m_gyroValues;
	private float[] m_accelValues;
	/**
	 * Guards against registering or unregistering twice across Init, OnPause, OnResume and
	 * Destroy.
	 */
	private boolean m_registered;

	private Display m_display;

	public MotionSensor() 
	{
		m_registered = false;
		m_gyroValues = new float[3];
		m_accelValues = new float[3];
		for (int i = 0; i < 3; ++i)
		{
			m_gyroValues[i] = 0.0f;
			m_accelValues[i] = 0.0f;
		}
	}

	@Override
	public void finalize()
	{

	}

	private static MotionSensor m_this = null;
	
	public static void Init() 
	{
		// Later calls do nothing while an instance exists.
		if (null != m_this) return;
		m_this = new MotionSensor();
		m_this.m_sm = (SensorManager)MainActivity.GetThis().getSystemService(Context.SENSOR_SERVICE);
		WindowManager windowManager = (WindowManager)MainActivity.GetThis().getSystemService(Context.WINDOW_SERVICE);
        m_this.m_display = windowManager.getDefaultDisplay();
		// Without a SensorManager, the instance keeps m_sm null, IsUsable reports false and it is
		// not added as a dispatcher.
		if (null == m_this.m_sm) return;
		m_this.m_gyroSensor = m_this.m_sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		m_this.m_accelSensor = m_this.m_sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		m_this.m_registered = true;
		m_this.m_sm.registerListener(m_this, m_this.m_gyroSensor, SensorManager.SENSOR_DELAY_FASTEST);
		m_this.m_sm.registerListener(m_this, m_this.m_accelSensor, SensorManager.SENSOR_DELAY_FASTEST);
		
		MainActivity.GetThis().AddActivityEventDispatcher(m_this);		  
	}

	public static void Destroy() 
	{
		if (null == m_this) return;
		if (true == m_this.m_registered)
		{
			m_this.m_registered = false;
			// Removes this listener from both sensors in one call.
			m_this.m_sm.unregisterListener(m_this);
		}

        MainActivity.GetThis().RemoveActivityEventDispatcher(m_this);

		m_this = null;
	}
	
	/**
	 * True once Init found a SensorManager; it does not show whether either sensor exists.
	 */
	public static boolean IsUsable()
	{
		boolean ret = true;
		if (m_this == null)
		{
			ret = false;
		}
		else if (m_this.m_sm == null)
		{
			ret = false;
		}
		return ret;
	}

	public static float GetGyroscopeX()
	{
		float ret = 0.0f;
		if (m_this != null)
			ret = m_this.m_gyroValues[0];
		return ret;
	}
	public static float GetGyroscopeY()
	{
		float ret = 0.0f;
		if (m_this != null)
			ret = m_this.m_gyroValues[1];
		return ret;
	}
	public static float GetGyroscopeZ()
	{
		float ret = 0.0f;
		if (m_this != null)
			ret = m_this.m_gyroValues[2];
		return ret;
	}
	public static float GetAccelerometerX()
	{
		float ret = 0.0f;
		if (m_this != null)
			ret = m_this.m_accelValues[0];
		return ret;
	}
	public static float GetAccelerometerY()
	{
		float ret = 0.0f;
		if (m_this != null)
			ret = m_this.m_accelValues[1];
		return ret;
	}
	public static float GetAccelerometerZ()
	{
		float ret = 0.0f;
		if (m_this != null)
			ret = m_this.m_accelValues[2];
		return ret;
	}
	// event listeners
	@Override
	public void onSensorChanged(SensorEvent event) 
	{
		Sensor sensor = event.sensor;
		if (Sensor.TYPE_GYROSCOPE == sensor.getType())
		{
			m_gyroValues[0] = event.values[0];
			m_gyroValues[1] = event.values[1];
			m_gyroValues[2] = event.values[2];
		}
		
		if (Sensor.TYPE_ACCELEROMETER == sensor.getType())
		{
			// Z does not depend on screen rotation; X and Y are remapped to screen axes, so at
			// ROTATION_90 device values (1, 2) become x = -2, y = 1.
			m_accelValues[2] = event.values[2];
			switch(m_display.getRotation())
		    {
		        case Surface.ROTATION_0:
                    m_accelValues[0] =  event.values[0];
                    m_accelValues[1] =  event.values[1];
		            break;
		            
		        case Surface.ROTATION_90:
                    m_accelValues[0] = -event.values[1];
                    m_accelValues[1] =  event.values[0];
		            break;
		            
		        case Surface.ROTATION_180:
                    m_accelValues[0] = -event.values[0];
                    m_accelValues[1] = -event.values[1];
		            break;
		            
		        case Surface.ROTATION_270:
		        	m_accelValues[0] =  event.values[1];
			        m_accelValues[1] = -event.values[0];
		        default:
		            break;
		    }
		}
	}

	// unused event listeners
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    
    // overridden ActivityEventDispatcher methods
    @Override
    public void OnResume()
    {
        // resume sensor event listeners
        if ((null != m_sm) && (false == m_registered))
        {
            // Re-registers only if Init found a SensorManager and OnPause has unregistered.
            m_registered = true;
            m_sm.registerListener(this, m_gyroSensor, SensorManager.SENSOR_DELAY_FASTEST);
            m_sm.registerListener(this, m_accelSensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
    }
    
    @Override
    public void OnPause()
    {
        if ((null != m_sm) && (true == m_registered))
        {
            m_registered = false;
            m_sm.unregisterListener(this);
        }
    }	
}
