/*
 * Drives CJavaUtil, CMobirix, MainActivity.copyFile, Permission and MotionSensor against a
 * Robolectric MainActivity, checking what they answer. Robolectric shadows fix what the device
 * reports: package manager, connectivity, telephony, audio, vibrator, sensors and display. HTTP
 * calls go to a local com.sun HttpServer on a port the OS picks. CJavaUtil.m_strUUID and
 * MotionSensor's registration outlive one activity, so the tests reset them before they rely on
 * fresh state.
 */
package com.engine.platformsystemaos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Surface;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest
{
	private static MainActivity start()
	{
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void setLocale(MainActivity activity, Locale locale)
	{
		// Copies the configuration so that only the locale changes; GetLanguage and
		// GetCountryCodeByLocale follow the locale set this way.
		Configuration config = new Configuration(activity.getResources().getConfiguration());
		config.setLocale(locale);
		activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
	}

	@Test
	public void queriesAnswerFromTheDevice() throws Exception
	{
		MainActivity activity = start();
		// Each row holds language, country and the expected GetLanguage code. Taiwan maps to
		// ZH-TW, Hong Kong to ZH-CN, Brazilian Portuguese to PT and Swedish falls back to EN. The
		// country comes back unchanged.
		String[][] langs = {{"ko", "KR", "KO"}, {"zh", "TW", "ZH-TW"}, {"zh", "HK", "ZH-CN"}, {"pt", "BR", "PT"},
				{"sv", "SE", "EN"}, {"en", "US", "EN"}};
		for (String[] l : langs)
		{
			setLocale(activity, new Locale(l[0], l[1]));
			assertEquals(l[2], CJavaUtil.GetLanguage());
			assertEquals(l[1], CJavaUtil.GetCountryCodeByLocale());
		}

		SharedPreferences prefs = activity.getSharedPreferences("playUsUUID", Context.MODE_PRIVATE);
		prefs.edit().putString("uuid", "stored-uuid").commit();
		// GetUUID caches its result in this static, so it is cleared before each case to make the
		// call consult preferences again.
		CJavaUtil.m_strUUID = null;
		// A uuid already stored in playUsUUID wins over any derived value.
		assertEquals("stored-uuid", CJavaUtil.GetUUID());
		prefs.edit().clear().commit();
		CJavaUtil.m_strUUID = null;
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		String named = UUID.nameUUIDFromBytes("0123456789abcdef".getBytes(StandardCharsets.UTF_8)).toString();
		// With nothing stored, the UUID is the name-based (MD5, version 3) UUID of the
		// ANDROID_ID's UTF-8 bytes, and it is saved to preferences.
		assertEquals(named, CJavaUtil.GetUUID());
		assertEquals(named, prefs.getString("uuid", ""));
		assertEquals("0123456789abcdef", CJavaUtil.GetAndroidID());
		prefs.edit().clear().commit();
		CJavaUtil.m_strUUID = null;
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// For this ANDROID_ID value GetUUID does not derive from it: it returns a well-formed
		// random UUID, different from the name-based one, and stores that instead.
		String random = CJavaUtil.GetUUID();
		// Round-tripping through UUID.fromString checks that the result is in canonical hyphenated
		// form.
		assertEquals(random, UUID.fromString(random).toString());
		assertNotEquals(UUID.nameUUIDFromBytes("9774d56d682e549c".getBytes(StandardCharsets.UTF_8)).toString(), random);
		assertEquals(random, prefs.getString("uuid", ""));

		// GetCpuAbi goes through the device ABIs in their own order and returns the first one the
		// JSON lists. So arm64-v8a wins even when listed second. No match, or JSON that fails to
		// parse, gives an empty string.
		ShadowBuild.setSupportedAbis(new String[] {"arm64-v8a", "armeabi-v7a"});
		assertEquals("arm64-v8a", CJavaUtil.GetCpuAbi("[\"armeabi-v7a\",\"arm64-v8a\"]"));
		assertEquals("armeabi-v7a", CJavaUtil.GetCpuAbi("[\"x86\",\"armeabi-v7a\"]"));
		assertEquals("", CJavaUtil.GetCpuAbi("[\"x86\",\"mips\"]"));
		assertEquals("", CJavaUtil.GetCpuAbi("{not json"));

		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		for (boolean enabled : new boolean[] {true, false})
		{
			PackageInfo info = new PackageInfo();
			info.packageName = "com.example." + enabled;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = info.packageName;
			info.applicationInfo.enabled = enabled;
			pm.installPackage(info);
		}
		// The package lookup ignores case, and a true flag also requires the app to be enabled; a
		// package that is not installed is false either way.
		assertTrue(CJavaUtil.IsInstalledApp("COM.EXAMPLE.TRUE", true));
		assertTrue(CJavaUtil.IsInstalledApp("com.example.false", false));
		assertFalse(CJavaUtil.IsInstalledApp("com.example.false", true));
		assertFalse(CJavaUtil.IsInstalledApp("com.example.none", false));

		// Only the com.android.vending installer counts as verified; no installer or any other
		// installer gives false.
		assertFalse(CJavaUtil.IsVerifyStore());
		activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.other.store");
		assertFalse(CJavaUtil.IsVerifyStore());
		activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
		assertTrue(CJavaUtil.IsVerifyStore());

		ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// The Wi-Fi check uses the active network's type: a connected mobile network gives false
		// and Wi-Fi gives true.
		assertFalse(CJavaUtil.IsWifiConnected());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(CJavaUtil.IsWifiConnected());

		shadowOf((TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("kr");
		assertEquals("kr", CJavaUtil.GetCountryCode());
		assertEquals(Build.BRAND + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE, CJavaUtil.GetPlatformName());
		assertEquals("1.0", CJavaUtil.GetAppVer());
		assertEquals(activity.getFilesDir().getPath(), CJavaUtil.GetInternalFilePath());
		// Free space is StatFs's available bytes for the app's files directory.
		assertEquals(new StatFs(activity.getFilesDir().getPath()).getAvailableBytes(), CJavaUtil.GetInternalFreeSpaceBytes());
		assertEquals(activity.getApplicationInfo().nativeLibraryDir, CJavaUtil.GetNativeLibPath());
		assertSame(activity.getApplicationContext().getAssets(), CJavaUtil.GetAssetManager());
		float density = activity.getResources().getDisplayMetrics().density;
		// ToPixel multiplies by density and ToDpi divides by it, both rounding up. At density 2,
		// for example, 10.5 gives 21 and 101 gives 51, from 50.5 rounded up.
		assertEquals((int)Math.ceil(10.5f * density), CJavaUtil.ToPixel(10.5f));
		assertEquals((int)Math.ceil(101f / density), CJavaUtil.ToDpi(101f));
		// Robolectric reports no PROPERTY_OUTPUT_FRAMES_PER_BUFFER: the 256-frame fallback.
		assertEquals(256, CJavaUtil.GetAudioBufferSize());
		ShadowContextImpl base = Shadow.extract(activity.getBaseContext());
		// Puts in an AudioManager whose frames-per-buffer property is "192", so GetAudioBufferSize
		// has to parse the property instead of returning its fallback.
		base.setSystemService(Context.AUDIO_SERVICE, new AudioManager(activity) {
			@Override
			public String getProperty(String key)
			{
				return AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER.equals(key) ? "192" : null;
			}
		});
		assertEquals(192, CJavaUtil.GetAudioBufferSize());
	}

	// 4200 bytes of three-byte characters: some span two 1024-byte reads.
	static final String KOREAN = "가나다라마바사아자차카타파하".repeat(100);

	@Test
	public void httpGetPostAndDownload() throws Exception
	{
		// Port 0 lets the OS choose a free port, read back with getAddress; a backlog of 0 leaves
		// the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] in = exchange.getRequestBody().readAllBytes();
			String path = exchange.getRequestURI().getPath();
			boolean form = "POST".equals(exchange.getRequestMethod())
					&& "application/x-www-form-urlencoded".equals(exchange.getRequestHeaders().getFirst("Content-Type"));
			// Routes by decoded path. /echo answers only a form-encoded POST and echoes its body.
			// Any other path gets 404 with no body, the -1 length.
			byte[] body = path.equals("/hello") ? "hello world".getBytes()
					: path.equals("/korean") ? KOREAN.getBytes(StandardCharsets.UTF_8)
					: path.equals("/echo") && form ? ("got " + new String(in)).getBytes()
					: path.equals("/my file.bin") ? new byte[] {1, 2, 3, 0, 5} : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try
		{
			start();
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			assertEquals("hello world", CJavaUtil.HttpUrl(base + "/hello", false));
			assertEquals(KOREAN, CJavaUtil.HttpUrl(base + "/korean", false));
			// Failures never throw: a 404 or a string that is not a URL answers empty here and
			// makes UrlDownload return false below.
			assertEquals("", CJavaUtil.HttpUrl(base + "/missing", false));
			assertEquals("", CJavaUtil.HttpUrl("no url", false));

			// The form body reaches the server as given: %20 is not decoded or encoded again.
			assertEquals("got a=1&b=x%20y", CJavaUtil.HttpUrlPost(base + "/echo", "a=1&b=x%20y"));
			assertEquals("", CJavaUtil.HttpUrlPost(base + "/missing", "a=1"));
			assertEquals("", CJavaUtil.HttpUrlPost("no url", "a=1"));

			File file = File.createTempFile("download", ".bin");
			// The server matches the decoded path /my file.bin, so the space must reach it intact;
			// the zero byte checks that the file is written as binary, not as text.
			assertTrue(CJavaUtil.UrlDownload(base + "/my file.bin", file.getPath()));
			assertArrayEquals(new byte[] {1, 2, 3, 0, 5}, Files.readAllBytes(file.toPath()));
			assertFalse(CJavaUtil.UrlDownload(base + "/missing", file.getPath()));
			assertFalse(CJavaUtil.UrlDownload("no url", file.getPath()));
			file.delete();
		}
		finally
		{
			// stop(0) shuts the server at once, even after a failed assertion.
			server.stop(0);
		}
	}

	@Test
	public void outsideAppsVibrationAndCopy() throws Exception
	{
		MainActivity activity = start();
		ShadowActivity shadow = shadowOf(activity);
		// An empty URL starts nothing; a real one starts ACTION_VIEW with the URL as its data.
		CJavaUtil.OpenURL("");
		assertNull(shadow.getNextStartedActivity());
		CJavaUtil.OpenURL("https://example.com/page?a=1");
		Intent intent = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://example.com/page?a=1", intent.getDataString());

		// Mail goes through a chooser that wraps an ACTION_SENDTO with a mailto: address and
		// subject and body extras.
		CJavaUtil.SendEmail("help@example.com", "Subject", "Body");
		intent = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
		Intent mail = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("help@example.com", mail.getData().getSchemeSpecificPart());
		assertEquals("Subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));

		String devPage = "http://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID";
		// With no store launcher activity, callhome opens the developer page with no package set.
		// Once the store's launcher activity exists, the intent targets that component and carries
		// the browsable category.
		CMobirix.callhome();
		intent = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(devPage, intent.getDataString());
		assertNull(intent.getPackage());
		ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		pm.addActivityIfNotPresent(store);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(store, launcher);
		CMobirix.callhome();
		intent = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(devPage, intent.getDataString());
		assertEquals(store, intent.getComponent());
		assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
		// callshop opens a market: search for the publisher.
		CMobirix.callshop();
		intent = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=pub:examplepublisher", intent.getDataString());

		CJavaUtil.Vibrate();
		Vibrator vibrator = (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		// Vibrate runs for 300 ms.
		assertEquals(300, shadowOf(vibrator).getMilliseconds());

		File src = File.createTempFile("src", ".dat");
		// Apart from a short tail, the file is all zero bytes, so a copy that stops early or drops
		// the last chunk fails the comparison.
		Files.write(src.toPath(), new byte[3000]);
		Files.write(src.toPath(), "end".getBytes(), java.nio.file.StandardOpenOption.APPEND);
		// copyFile takes a source path and a destination name resolved under external storage.
		assertTrue(MainActivity.copyFile(src.getPath(), "copied.dat"));
		assertArrayEquals(Files.readAllBytes(src.toPath()),
				Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "copied.dat").toPath()));
		src.delete();
		// A missing source makes copyFile return false instead of throwing.
		assertFalse("a missing source", MainActivity.copyFile(src.getPath(), "copied.dat"));
	}

	// As the system answers a permission request: through the activity's result dispatch.
	private static void answer(MainActivity activity, int requestCode, String[] perms, int[] results)
	{
		// These extras are the framework's permission-result keys, which the activity's result
		// dispatch turns into onRequestPermissionsResult.
		Intent data = new Intent();
		data.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", perms);
		data.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
		shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", requestCode, Activity.RESULT_OK, data);
	}

	@Test
	public void permissionRequestAndCheck()
	{
		MainActivity activity = start();
		final List<String> calls = new ArrayList<>();
		Permission.CallbackResult callback = new Permission.CallbackResult() {
			@Override public void OnSuccessed() { calls.add("ok"); }
			@Override public void OnFailed() { calls.add("failed"); }
		};
		String[] perms = {Manifest.permission.CAMERA};
		// A granted result calls OnSuccessed; a denied result and an empty one, as on a cancelled
		// request, both call OnFailed.
		int[][] results = {{PackageManager.PERMISSION_GRANTED}, {PackageManager.PERMISSION_DENIED}, {}};
		for (int[] result : results)
		{
			Permission.Request(perms, callback);
			ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
			assertArrayEquals(perms, request.requestedPermissions);
			answer(activity, request.requestCode, perms, result);
		}
		// A result that arrives with no request pending adds no callback, so calls still holds
		// three entries.
		answer(activity, 1, perms, results[0]);
		assertEquals(List.of("ok", "failed", "failed"), calls);

		// When a rationale should be shown, Request answers OnFailed at once.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
		Permission.Request(perms, callback);
		assertEquals("failed", calls.get(3));

		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.VIBRATE);
		shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		// Check answers whether the permission is still missing.
		assertFalse(Permission.Check(Manifest.permission.VIBRATE));
		assertTrue(Permission.Check(Manifest.permission.CAMERA));
	}

	@Test
	public void motionSensorFollowsEventsAndLifecycle()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		// Destroy first clears any registration left from the activity's setup, so IsUsable starts
		// false.
		MotionSensor.Destroy();
		SensorManager sm = (SensorManager)activity.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadowSm = shadowOf(sm);
		// Adds the gyroscope and accelerometer that Init registers the listener for.
		Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
		Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowSm.addSensor(gyro);
		shadowSm.addSensor(accel);

		assertFalse(MotionSensor.IsUsable());
		MotionSensor.Init();
		assertTrue(MotionSensor.IsUsable());
		MotionSensor sensor = (MotionSensor)shadowSm.getListeners().get(0);
		assertTrue(shadowSm.hasListener(sensor, gyro));
		assertTrue(shadowSm.hasListener(sensor, accel));

		// Gyroscope values pass through unchanged, whatever the rotation.
		shadowSm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gyro, new float[] {1, 2, 3}).build());
		assertArrayEquals(new float[] {1, 2, 3}, new float[] {MotionSensor.GetGyroscopeX(),
				MotionSensor.GetGyroscopeY(), MotionSensor.GetGyroscopeZ()}, 0);
		int[] rotations = {Surface.ROTATION_0, Surface.ROTATION_90, Surface.ROTATION_180, Surface.ROTATION_270};
		// Accelerometer axes are remapped to the display rotation, with z kept. Going round from
		// 0: (x,y), (-y,x), (-x,-y), (y,-x). For example, (4,5,6) at 90 degrees reads (-5,4,6).
		float[][] expected = {{4, 5, 6}, {-5, 4, 6}, {-4, -5, 6}, {5, -4, 6}};
		ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
		for (int i = 0; i < 4; i++)
		{
			display.setRotation(rotations[i]);
			shadowSm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] {4, 5, 6}).build());
			assertArrayEquals(expected[i], new float[] {MotionSensor.GetAccelerometerX(),
					MotionSensor.GetAccelerometerY(), MotionSensor.GetAccelerometerZ()}, 0);
		}
		// Display rotation is shared state, so it is set back to ROTATION_0 after the loop.
		display.setRotation(Surface.ROTATION_0);

		// Pausing the activity unregisters the listener from every sensor, and resuming registers
		// it for both again.
		controller.pause();
		assertFalse(shadowSm.hasListener(sensor));
		controller.resume();
		assertTrue(shadowSm.hasListener(sensor, gyro));
		assertTrue(shadowSm.hasListener(sensor, accel));

		// After Destroy, readings are zeroed and a later pause and resume must not register the
		// listener again.
		MotionSensor.Destroy();
		assertFalse(shadowSm.hasListener(sensor));
		assertFalse(MotionSensor.IsUsable());
		assertEquals(0f, MotionSensor.GetGyroscopeX(), 0);
		controller.pause().resume();
		assertFalse("no longer a dispatcher", shadowSm.hasListener(sensor));
	}
}
