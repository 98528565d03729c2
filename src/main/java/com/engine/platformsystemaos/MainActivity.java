/*
 * Hosts the native engine on Android: onCreate loads the native library, lays a FrameLayout
 * overlay over a GL view, passes the APK path and package name to EngineBridge, then registers a
 * fixed set of ActivityEventDispatcher objects. Each lifecycle callback fans out to those
 * dispatchers in list order. A broadcast receiver, registered in onResume and removed in onPause,
 * turns screen and battery broadcasts into lifecycle calls or JSON system events. Other classes
 * reach the running activity through the static m_This set in onCreate, so GetThis returns null
 * before that. Terminate notifies the dispatchers, finishes the activity and kills the process.
 */
package com.engine.platformsystemaos;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity
{
	/**
	 * Set in onCreate and never cleared; GetThis hands it to the rest of the package.
	 */
	private static MainActivity m_This;
	/**
	 * Constructed directly when the class loads, separate from the activity the system creates;
	 * only getInstance returns it.
	 */
	private static MainActivity _instance = new MainActivity();
	private GLSurfaceView m_View;
	/**
	 * True from onPause until the next onResume; static so it can be read without an activity
	 * reference.
	 */
	private static boolean m_AppIsBackground = false;
	/**
	 * Overlay above the GL view; AddView places engine-created views into it.
	 */
	private FrameLayout m_Layout;
	/**
	 * Every lifecycle callback below walks this list in insertion order; Terminate empties it.
	 */
	List<ActivityEventDispatcher> _activityEventDispatcher = new ArrayList<>();
	/**
	 * Built in onCreate; MainThreadEventDispatcher.PushEvent reaches its handler through m_This,
	 * so events must not be pushed before onCreate has run.
	 */
	public MainThreadEventDispatcher	m_mainThreadEventDispatcher = null;
	public static Handler mHandler;

	/**
	 * Screen on and off are mapped to onStart and onStop so the dispatchers stop while the screen
	 * is dark; battery and shutdown broadcasts go to the engine as events.
	 */
	BroadcastReceiver m_BroadcastReceiver = new BroadcastReceiver() {
		// Sends {"event":"system","status":val} to the engine; if building the JSON throws, the
		// error is only logged and nothing is sent.
		protected void SendBatteryEvent(String val)
		{
			try {
				JSONObject eventObj = new JSONObject();
				eventObj.put("event", "system");
				eventObj.put("status", val);
				EngineBridge.SendEvent(eventObj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Calls onStart and onStop directly rather than through the system, so the dispatchers
			// see OnStart and OnStop without a real lifecycle change.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				Log.d("PlatformAOS","ScreenOn onResume");
				MainActivity.this.onStart();
			}
			else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				Log.d("PlatformAOS","ScreenOn onPause");
				MainActivity.this.onStop();
			}
			else if (intent.getAction().equals(Intent.ACTION_BATTERY_LOW)) {
				Log.d("PlatformAOS","Battery low");
				SendBatteryEvent("batteryLow");
			}
			else if (intent.getAction().equals(Intent.ACTION_BATTERY_OKAY)) {
				Log.d("PlatformAOS","Battery ok");
				SendBatteryEvent("batteryOkay");
			}
			else if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				Log.d("PlatformAOS","Battery changed");
				SendBatteryEvent("batteryChanged");
			}
			else if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
				Log.d("PlatformAOS","ShutDown");
				SendBatteryEvent("shutDown");
			}
		}
	};

	public static boolean GetAppIsBackground()
	{
		return m_AppIsBackground;
	}

	public static MainActivity GetThis()
	{
		return m_This;
	}

	// Copies a file into the root of external storage
	public static boolean copyFile(String srcPath, String destName)
	{
		try
		{
			// Returns false without copying when external storage is not writable or the source is
			// missing; an empty destination file is created before the source check.
			if (Environment.getExternalStorageDirectory().canWrite())
			{
				File srcFile = new File(srcPath);
				File destFile = new File(Environment.getExternalStorageDirectory(), destName);
				if (!destFile.exists())
				{
					destFile.createNewFile();
				}
				if (srcFile.exists())
				{
					InputStream in = new FileInputStream(srcFile);
					OutputStream out = new FileOutputStream(destFile);
					// Copies in 1 KB chunks until read reports no more bytes; a 2500-byte file
					// takes writes of 1024, 1024 and 452 bytes.
					byte[] buffer = new byte[1024];
					int read;
					while ((read = in.read(buffer)) > 0)
					{
						out.write(buffer, 0, read);
					}
					in.close();
					out.close();
					return true;
				}
			}
			return false;
		}
		catch (Exception e)
		{
			// Any I/O error is logged and reported to the caller as false.
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Runs once from onCreate, after m_This is set and before the content view exists.
	 */
	public void StartApp()
	{
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		int sdkver = Build.VERSION.SDK_INT;
		// Call-state tracking is started only up to API 30.
		if (sdkver <= Build.VERSION_CODES.R)
		{
			InitPhoneListener();
		}
		this.getWindow().addFlags(WindowManager.LayoutParams. FLAG_KEEP_SCREEN_ON);
		// From API 28, the window may draw into the short-edge display cutout, set through
		// DisplayCutoutHelper.
		if (sdkver >= Build.VERSION_CODES.P)
		{
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			DisplayCutoutHelper.setCutoutMode(layoutParams, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
		}
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.M)
	public void onRequestPermissionsResult(int requestCode,	String[] permissions, int[] grantResults) {	
		// Permission handles only its own request code and ignores all others.
		Permission.onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode,permissions,grantResults); 
	}
	public void AddActivityEventDispatcher(ActivityEventDispatcher eventDispatcher)
	{
		// A dispatcher added after a lifecycle event has passed does not receive that event.
		_activityEventDispatcher.add(eventDispatcher);
	}

	public void RemoveActivityEventDispatcher(ActivityEventDispatcher eventDispatcher)
	{
		// Removes the first equal entry; an object not in the list leaves the list unchanged.
		_activityEventDispatcher.remove(eventDispatcher);
	}
	public void AddView(View view, LayoutParams android_layout)
	{
        // m_Layout exists only after onCreate.
        m_Layout.addView(view, android_layout);
	}

	public void RemoveView(View view)
	{
		// Views come from AddView or addContentView: remove each from the parent it has.
		if (view.getParent() instanceof ViewGroup)
			((ViewGroup)view.getParent()).removeView(view);
	}

	public class MyPhoneCallback extends TelephonyCallback
	{
		/**
		 * Stores the CallStateListener it was built with.
		 */
		private TelephonyCallback.CallStateListener m_listener;
		MyPhoneCallback(TelephonyCallback.CallStateListener listener)
		{
			m_listener = listener;
		}
	}

	@SuppressLint("NewApi")
	public class MyPhoneStateListener extends PhoneStateListener
	{
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
				case TelephonyManager.CALL_STATE_OFFHOOK:
					//전화를 받거나 통화 중
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					//통화 종료
					Log.d("PlatformAOS","Call onResume");
					MainActivity.this.onStart();
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					//전화가 오는 중
					Log.d("PlatformAOS","Call onPause");
					MainActivity.this.onStop();
					break;
			}
		}
	}

	@SuppressLint("NewApi")
	public void InitPhoneListener()
	{
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		if (telephonyManager != null)
		{
			// API 31 and later need a TelephonyCallback registered on an executor; older versions
			// use listen, and its exceptions are only logged.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
			{
				MyPhoneCallback callback = new MyPhoneCallback(new TelephonyCallback.CallStateListener() {
					@Override
					public void onCallStateChanged(int state) {
						switch (state) {
							case TelephonyManager.CALL_STATE_OFFHOOK:
								break;
							case TelephonyManager.CALL_STATE_IDLE:
								Log.d("PlatformAOS","Call onResume");
								MainActivity.this.onStart();
								break;
							case TelephonyManager.CALL_STATE_RINGING:
								Log.d("PlatformAOS","Call onPause");
								MainActivity.this.onStop();
								break;
						}
					}
				});
				// getMainExecutor delivers the callback on the main thread, the same thread as the
				// lifecycle callbacks.
				telephonyManager.registerTelephonyCallback(this.getMainExecutor(), callback);
			}
			else
			{
				MyPhoneStateListener phoneStateListener = new MyPhoneStateListener();
				try {
					telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

    @SuppressLint("NewApi")
    public void ChangeSystemUIVisibility() {
		final Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            if (getActionBar() != null) {
                getActionBar().hide();
            }
            // API 30 and later use WindowInsetsController; bars reappear briefly on a swipe and
            // hide again.
            window.setDecorFitsSystemWindows(false);
			WindowInsetsController windowInsetsController = window.getInsetsController();
			if (windowInsetsController != null)
			{
				windowInsetsController.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
				windowInsetsController.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
			}
        }
        else
        {
	        // Older versions use the immersive sticky flags; the LAYOUT flags size the content as
	        // if the bars were hidden.
	        window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	                | View.SYSTEM_UI_FLAG_FULLSCREEN
	                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	    }	
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Only gaining focus reapplies the hidden bars; losing focus leaves the UI as it is.
		if(hasFocus){
			ChangeSystemUIVisibility();
		}
	}

	/**
	 * Shared by onDestroy and ManualDestroy: each dispatcher gets OnDestroy and the list is
	 * dropped, then after 300 ms the task moves to the back, the activity finishes and the process
	 * is killed.
	 */
	private void Terminate()
	{
		for(ActivityEventDispatcher eventDispatcher: _activityEventDispatcher)
		{
			eventDispatcher.OnDestroy();
		}
		// Cleared so a second Terminate sends OnDestroy to no one.
		_activityEventDispatcher.clear();

		try
		{
			// Blocks the calling thread for 300 ms between OnDestroy and shutdown.
			Thread.sleep(300); 
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		
		try
		{
			moveTaskToBack(true);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());		
	}
	/**
	 * Returns ApplicationInfo.sourceDir for this package; a lookup failure becomes a
	 * RuntimeException, which ends onCreate.
	 */
	public String GetApkFilePath()
	{
        ApplicationInfo appInfo;
        PackageManager pm = this.getPackageManager();
        try {
            appInfo = pm.getApplicationInfo(this.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable to locate assets, aborting...");
        }
		return appInfo.sourceDir;
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		byte[] data = Base64.decode("R2FtZUtpbGxlckFwcC5jb20=", Base64.DEFAULT);
		Toast.makeText(this, new String(data), Toast.LENGTH_LONG).show();
		Log.d("PlatformAOS","onCreate");
		try{
			// Only Exception is caught; a missing library raises UnsatisfiedLinkError, an Error,
			// which still propagates.
			System.loadLibrary("playus_engine");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		super.onCreate(savedInstanceState);
		Log.d("PlatformAOS","onCreate 1");

		// Published before anything that calls GetThis.
		m_This = this;

		m_Layout = new FrameLayout(this);
		LayoutParams fillParent = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT
                );
		m_Layout.setLayoutParams(fillParent);
		Log.d("PlatformAOS","onCreate 2");

		StartApp();
		
		Log.d("PlatformAOS","onCreate 3");
		Log.d("PlatformAOS","onCreate 4");
		CJavaUtil.Init(this,this.getApplicationContext());
		Log.d("PlatformAOS","onCreate 6");
    	ChangeSystemUIVisibility();
		// Handler on the main looper whose handleMessage does nothing; exposed statically as
		// mHandler.
		mHandler = new Handler(this.getMainLooper()) {
			@Override
			public void handleMessage(Message msg){
			}
		};
		m_mainThreadEventDispatcher = new MainThreadEventDispatcher();
		// GetApkFilePath throws if the package cannot be found, so the engine is never initialized
		// with a missing path.
		EngineBridge.OnInitSystem(GetApkFilePath(), this.getPackageName());
		Log.d("PlatformAOS","onCreate 7");
        m_View = new CGL2View(this, true, 16, 0);
        setContentView(m_View);
		// Added after setContentView, which would take it out of the window again.
		this.addContentView(m_Layout, fillParent);
		Log.d("PlatformAOS","onCreate 8");

        // Registered at the end of onCreate, so each of these six first sees the OnStart and
        // OnResume that follow; this order is the order of every later callback.
        AddActivityEventDispatcher(new ActivityEventToEngine());
        AddActivityEventDispatcher(new CInApp());
        AddActivityEventDispatcher(new CAuthGoogle());
        AddActivityEventDispatcher(new CAuthFacebook());
        AddActivityEventDispatcher(new CAdMob());
        AddActivityEventDispatcher(new CTapjoy());
	}

	@Override
	public void onDestroy()
	{
		Log.d("PlatformAOS","onDestroy");
		super.onDestroy();
		// Terminate kills the process, so super.onDestroy has to run before it.
		Terminate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Any key other than power gets default handling; a long power press pauses the engine and
		// returns false.
		if (keyCode != KeyEvent.KEYCODE_POWER)
		{
			return super.onKeyDown(keyCode, event);			
		}
		else if(true == event.isLongPress()) 
		{
			/// 백그라운드로 보낸다 
			EngineBridge.OnAppPause();
			return false;	
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Back goes to the engine on key up and returns false without calling super, so the
		// default back handling never runs.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			EngineBridge.OnBack();
			return false;	
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	protected void onPause()
	{
		Log.d("PlatformAOS", "onPause");
		// The flag is set and the receiver removed before the dispatchers pause; unregistering a
		// receiver that is not registered throws IllegalArgumentException, which is logged and
		// ignored.
		m_AppIsBackground = true;
		try {
			unregisterReceiver(m_BroadcastReceiver);
		} catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		}

		for(ActivityEventDispatcher eventDispatcher: _activityEventDispatcher)
		{
			eventDispatcher.OnPause();
		}
		super.onPause();
	}
	@Override
	protected void onRestart()
	{
		Log.d("PlatformAOS","onRestart");
		super.onRestart();
		for(ActivityEventDispatcher eventDispatcher: _activityEventDispatcher)
		{
			eventDispatcher.OnRestart();
		}
	}
	@Override
	protected void onResume()
	{
		Log.d("PlatformAOS", "onResume");
		super.onResume();
		// Registered on every resume and removed in onPause, so the receiver is live only in the
		// foreground; ACTION_BATTERY_CHANGED is sticky, so each registration at once delivers the
		// current state as a batteryChanged event.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
		intentFilter.addAction(Intent.ACTION_BATTERY_OKAY);
		intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		intentFilter.addAction(Intent.ACTION_SHUTDOWN);
		registerReceiver(m_BroadcastReceiver, intentFilter);
		// Cleared only after the receiver is registered.
		m_AppIsBackground = false;
		for(ActivityEventDispatcher eventDispatcher: _activityEventDispatcher)
		{
			eventDispatcher.OnResume();
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}
	@Override
	protected void onStart()
	{
		Log.d("PlatformAOS","onStart");
		super.onStart();
		for(ActivityEventDispatcher eventDispatcher: _activityEventDispatcher)
		{
			eventDispatcher.OnStart();
		}
	}
	@Override
	protected void onStop()
	{
		Log.d("PlatformAOS","onStop");
		// Dispatchers stop before super.onStop, the reverse of onStart, which notifies them after
		// super.
		for(ActivityEventDispatcher eventDispatcher: _activityEventDispatcher)
		{
			eventDispatcher.OnStop();
		}
		super.onStop();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
        // Results go only to the dispatchers; super.onActivityResult is not called.
        for(ActivityEventDispatcher eventDispatcher: _activityEventDispatcher)
        {
            eventDispatcher.onActivityResult(requestCode, resultCode, data);
        }
    }
	public static MainActivity getInstance()
	{
		// Returns the object made at class initialization, not the activity held in m_This.
		return _instance;
	}
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    	Log.d("PlatformAOS","onConfigurationChanged");
    	super.onConfigurationChanged(newConfig);
    }
	
	public void ManualDestroy()
	{
		// Lets the engine end the app on demand with the same teardown as onDestroy.
		Terminate();
	}
}
