/*
 * Static helpers for querying the Android device and app (identifiers, locale, CPU ABI, storage,
 * audio buffer size, network, installer) and for triggering platform actions such as opening URLs,
 * sending email, vibrating and HTTP transfers. Init must run first, because it stores the activity
 * and context in static fields that many methods dereference without a null check. A few methods
 * reach the activity through MainActivity.GetThis() instead. The asset manager and the generated
 * UUID are cached in static fields after first use, and the UUID is also kept in shared
 * preferences so it survives restarts.
 */
package com.engine.platformsystemaos;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.LocaleList;
import android.os.StatFs;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("DefaultLocale")
public class CJavaUtil {
	/**
	 * Filled lazily from m_AppContext by GetAssetManager.
	 */
	private static AssetManager	m_AssetMgr		= null;
	private static Context		m_AppContext	= null;
	/**
	 * Set by Init and dereferenced without null checks, so a call that uses it before Init throws
	 * NullPointerException.
	 */
	private static MainActivity	m_Activity		= null;
	/**
	 * Cache for GetUUID; null means the UUID has not been resolved yet in this process.
	 */
	public static String		m_strUUID		= null;
	public static String		ms_SenderId		= null;
	
	public static final int EMT_DEVELOP			= 0;
	public static final int EMT_TSTORE			= 1;
	public static final int EMT_OLLEH			= 2;
	public static final int EMT_OZ				= 3;
	public static final int EMT_GOOGLE_LOCAL	= 4;
	public static final int EMT_GOOGLE_GLOBAL	= 5;
	public static final int EMT_NAVER			= 6;
	public static final int EMT_IOS				= 7;
	
	public static final boolean FLAG_GET_CHARGE_DESC = true;

	/**
	 * Always reports that no other audio is playing.
	 */
	public static boolean CheckForOtherMusic()
	{
		return false;
	}

	/**
	 * Has the same effect as Shutdown: both delegate to the activity's ManualDestroy.
	 */
	public static void Exit()
	{
		m_Activity.ManualDestroy();
	}

	public static String GetAndroidID()
	{
		return Settings.Secure.getString(m_Activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Returns the versionName from this package's own PackageInfo, or "" if the package lookup
	 * fails.
	 */
	public static String GetAppVer()
	{
		PackageInfo pi = null;
		try
		{
			pi = m_Activity.getPackageManager().getPackageInfo(m_Activity.getPackageName(), 0);
			return pi.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Lazy getter; requires Init to have set m_AppContext before the first call.
	 */
	public static AssetManager GetAssetManager()
	{
		if (null == m_AssetMgr)
			m_AssetMgr = m_AppContext.getAssets();
		return m_AssetMgr;
	}

	/**
	 * Reads the output frames-per-buffer property from AudioManager. For example, "192" gives 192,
	 * while a null property or "0" gives 256.
	 */
	public static int GetAudioBufferSize ()
	{
		int ret = 0;
		AudioManager am = (AudioManager)m_Activity.getSystemService(Context.AUDIO_SERVICE);
		String strBufSize = am.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);

		// A missing property, like a reported 0, falls back to 256 frames.
		if( null != strBufSize )
			ret = Integer.parseInt(strBufSize);
		if( ret == 0 )
		{
			ret = 256;
		}

		return ret;
	}

	/**
	 * Returns the SIM country ISO code from TelephonyManager, or "" when the service is absent or
	 * reports null.
	 */
	public static String GetCountryCode()
	{
		TelephonyManager tm = (TelephonyManager)m_Activity.getSystemService(Context.TELEPHONY_SERVICE);
		if( null != tm )
		{
			String countryCodeValue = tm.getSimCountryIso();
			if( null != countryCodeValue ) return countryCodeValue;
		}

		return "";
	}

	/**
	 * Country of the first configured locale, or "" when there is no locale.
	 */
	public static String GetCountryCodeByLocale()
	{
		String country	= "";
		Locale locale	= GetLocale();

		if( null != locale )
		{
			country = locale.getCountry();
		}

		return country;
	}

	/**
	 * Picks the first entry of Build.SUPPORTED_ABIS, which lists the device's ABIs in preference
	 * order, that also appears in the given JSON string array. For a device listing arm64-v8a then
	 * armeabi-v7a and the input ["armeabi-v7a","x86"], the result is armeabi-v7a. Malformed JSON
	 * or no common entry gives "".
	 */
	@SuppressLint("NewApi")
	public static String GetCpuAbi(String in_szCpuListJson)
	{
		String ret = "";
		JSONArray cpuArray = null;
		ArrayList<String> cpuList = null;

		try
		{
			cpuArray = new JSONArray(in_szCpuListJson);
			cpuList = CJavaUtil.ToStrArray(cpuArray);
		}
		catch (JSONException e)
		{
			Log.e("PlatformAOS", "GetCpuAbi json parsing error");
		}

		if (null != cpuList)
		{
			for (int i=0; i < Build.SUPPORTED_ABIS.length; ++i)
			{
				if (true == cpuList.contains(Build.SUPPORTED_ABIS[i]))
				{
					ret = Build.SUPPORTED_ABIS[i];
					break;
				}
			}
		}

		return ret;
	}

	/**
	 * Path of the app's private files directory, or "" if the activity is unavailable or the call
	 * throws.
	 */
	public static String GetInternalFilePath()
	{
		try
		{
			return MainActivity.GetThis().getFilesDir().getPath();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Free bytes available to the app on the filesystem that holds the internal files directory.
	 */
	public static long GetInternalFreeSpaceBytes()
	{
		return new StatFs(GetInternalFilePath()).getAvailableBytes();
	}

	/**
	 * Maps the current locale to an upper-case code from a fixed set, matching the language
	 * case-insensitively. English and any unmatched language give "EN". Chinese splits by country:
	 * zh with TW gives "ZH-TW", and zh with any other country gives "ZH-CN". A missing locale is
	 * treated as EN/US.
	 */
	@SuppressLint("NewApi")
	public static String GetLanguage()
	{
		String ret = "EN";

		String strLang = "EN";
		String strCountry = "US";

		Locale locale = GetLocale();
		if (null != locale)
		{
			strLang		= locale.getLanguage();
			strCountry	= locale.getCountry();
		}

		// The do/while(false) block lets each match break out with ret already set. Each step
		// assigns the next candidate before testing it, so "pt" falls past KO through TR and
		// breaks with "PT".
		do
		{
			if (!strLang.equalsIgnoreCase("EN"))
			{
				ret = "KO";
				if (strLang.equalsIgnoreCase("KO"))		break;

				ret = "JA";
				if (strLang.equalsIgnoreCase("JA"))		break;

				ret = "FR";
				if (strLang.equalsIgnoreCase("FR"))		break;

				ret = "DE";
				if (strLang.equalsIgnoreCase("DE"))		break;

				ret = "ES";
				if (strLang.equalsIgnoreCase("ES"))		break;

				ret = "IT";
				if (strLang.equalsIgnoreCase("IT"))		break;

				ret = "NL";
				if (strLang.equalsIgnoreCase("NL"))		break;

				ret = "RU";
				if (strLang.equalsIgnoreCase("RU"))		break;

				ret = "TR";
				if (strLang.equalsIgnoreCase("TR"))		break;

				ret = "PT";
				if (strLang.equalsIgnoreCase("PT"))		break;

				ret = "NB";
				if (strLang.equalsIgnoreCase("NB"))		break;

				// unsupported languages fall back to English
				ret = "EN";
				if (strLang.equalsIgnoreCase("ZH"))
				{
					if (strCountry.equalsIgnoreCase("TW"))
					{ ret = "ZH-TW"; }
					else
					{ ret = "ZH-CN"; }
				}
			}
		} while(false);

		return ret;
	}

	/**
	 * Returns the first configured locale. On API 24+ this is the head of the LocaleList, or null
	 * if the list is empty; below that it is the single Configuration.locale.
	 */
	@SuppressLint("NewApi")
	protected static Locale GetLocale()
	{
		Locale locale = null;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			LocaleList locList = m_Activity.getResources().getConfiguration().getLocales();
			if (true != locList.isEmpty())
			{
				locale = locList.get(0);
			}
		}
		else
		{
			locale = m_Activity.getResources().getConfiguration().locale;
		}

		return locale;
	}

	/**
	 * Directory where the app's native libraries are installed.
	 */
	public static String GetNativeLibPath()
	{
		return MainActivity.GetThis().getApplicationInfo().nativeLibraryDir;
	}

	/**
	 * Returns brand, model and OS release joined by slashes.
	 */
	public static String GetPlatformName()
	{
		return Build.BRAND + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE;
	}

	/**
	 * Resolves a stable device UUID in three tiers: the static cache, then the "uuid" entry in the
	 * playUsUUID preferences, then a new value. A usable Android ID is hashed with
	 * UUID.nameUUIDFromBytes, so the same ID always yields the same name-based UUID; otherwise a
	 * random UUID is generated. Only a non-empty result is written back, with a synchronous
	 * commit.
	 */
	public static String GetUUID()
	{
		if(null == m_strUUID)
		{
			final SharedPreferences	sharedPref	= m_Activity.getApplicationContext().getSharedPreferences("playUsUUID", Context.MODE_PRIVATE);

			m_strUUID = sharedPref.getString("uuid", "");
			if(true == m_strUUID.isEmpty())
			{
				final String androidId = Settings.Secure.getString(m_Activity.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
				// An ID that is null, shorter than 15 characters or equal to the listed constant
				// falls back to a random UUID.
				if(null == androidId || androidId.equals("9774d56d682e549c") || androidId.length() < 15)
				{
					m_strUUID = UUID.randomUUID().toString();
				}
				else
				{
					try
					{
						m_strUUID = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				if(false == m_strUUID.isEmpty())
				{
					final SharedPreferences.Editor	editor	= sharedPref.edit();

					editor.putString("uuid", m_strUUID);
					editor.commit();
				}
			}
		}

		return m_strUUID;
	}

	/**
	 * Blocking GET on the calling thread, read in 1024-byte chunks until read returns 0 or less and
	 * decoded once at the end, so a character split between two reads stays whole. A bad URL or
	 * any I/O failure, including an error status that makes getInputStream throw, returns "".
	 */
	public static String HttpUrl(String in_szUrl, boolean in_bOutPut)
	{
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		try
		{
			URL url = new URL(in_szUrl);
			HttpURLConnection	http = (HttpURLConnection) url.openConnection();

			http.setRequestMethod("GET");
			http.setDoOutput(in_bOutPut);
			http.connect();

			InputStream is = http.getInputStream();
			int readBytes = 0;
			byte[] buf = new byte[1024];

			while(true)
			{
				readBytes = is.read(buf);
				if(0 >= readBytes)
					break;

				buffer.write(buf, 0, readBytes);
			}
			is.close();
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
			return "";
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return "";
		}

		return buffer.toString();
	}

	/**
	 * Posts in_szParam as a form-encoded body on an AsyncTask thread, but get() then blocks the
	 * caller until that task ends, so the call is synchronous for the caller. Only a 200 response
	 * yields a body; any other status, or any exception, yields "".
	 */
	public static String HttpUrlPost(String in_szUrl, String in_szParam)
	{
		AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>()
		{
			@Override
			protected String doInBackground(String... strings)
			{
				String szRet = "";

				try
				{
					URL						url = new URL(strings[0]);
					HttpURLConnection		urlConnection = (HttpURLConnection) url.openConnection();

					urlConnection.setRequestMethod("POST");
					urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					urlConnection.setDoOutput(true);
					urlConnection.connect();

					DataOutputStream data = new DataOutputStream( urlConnection.getOutputStream() );
					// writeBytes sends only the low byte of each char, so the parameter string
					// must already be ASCII, for example a=1&b=2.
					data.writeBytes( strings[1] );
					data.flush();
					data.close();

					if (urlConnection.getResponseCode() == 200)
					{	// 성공
						InputStreamReader tmp = new InputStreamReader( urlConnection.getInputStream() );
						BufferedReader reader = new BufferedReader(tmp);
						StringBuilder builder = new StringBuilder();
						String str;
						// readLine drops line terminators, so a body of "a\nb" is returned as
						// "ab".
						while ((str = reader.readLine()) != null)
						{
							builder.append(str);
						}
						szRet = builder.toString();
						reader.close();
					}
					else
					{   // 실패
					}

					urlConnection.disconnect();
				}
				catch (Exception e)
				{
					e.printStackTrace();
					szRet = "";
				}

				return szRet;
			}
		};

		String szRet = "";
		try
		{
			szRet = asyncTask.execute(in_szUrl, in_szParam).get();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return szRet;
	}

	/**
	 * Must be called before any method that uses the activity or context fields; a later call
	 * overwrites the earlier values.
	 */
	public static void Init(MainActivity in_Activity, Context in_Context)
	{
		m_Activity		= in_Activity;
		m_AppContext	= in_Context;
	}

	/**
	 * Scans installed applications for a case-insensitive package-name match. Without the enable
	 * check, a match returns true; with it, the first match returns its enabled flag. No match, or
	 * any exception, returns false.
	 */
	public static boolean IsInstalledApp(String in_szPackageName, boolean in_bEnableCheck)
	{
		try
		{
			List<ApplicationInfo>	installedApps	= m_Activity.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
			boolean					bFindApp		= false;

			for (ApplicationInfo appInfo : installedApps)
			{
				if (true != appInfo.packageName.equalsIgnoreCase(in_szPackageName))
					continue;

				bFindApp = true;
				if (true != in_bEnableCheck)
					break;

				return appInfo.enabled;
			}

			return bFindApp;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}

	// Play StoreInfo : 구글
	public static boolean IsVerifyStore()
	{
		String[] acceptInstallers = new String[]
		{
			"com.android.vending"
		};

		// A null installer counts as unverified; any other installer name is accepted if it
		// contains the Play Store package name.
		String installer = m_Activity.getPackageManager().getInstallerPackageName(m_Activity.getPackageName());
		if (null != installer && installer.contains(acceptInstallers[0]))
			return true;

		return false;
	}

	/**
	 * Returns true only when an active network exists and its type is Wi-Fi.
	 */
	public static boolean IsWifiConnected()
	{
		final ConnectivityManager conMan = (ConnectivityManager)m_Activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo netInfo = conMan.getActiveNetworkInfo();

		if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI)
		{
			return true;
		}

		return false;
	}

	/**
	 * An empty URL is ignored; a null URL throws NullPointerException from length().
	 */
	public static void OpenURL(String in_szUrl)
	{
		if (in_szUrl.length() > 0)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(in_szUrl));
			m_Activity.startActivity(intent);
		}
	}

	/**
	 * Opens a chooser over apps that handle mailto:, with the receiver as the address and the
	 * subject and text as extras.
	 */
	public static void SendEmail(String in_szReceiver, String in_szSubject, String in_szText)
	{
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", in_szReceiver, null));
		intent.putExtra(Intent.EXTRA_SUBJECT, in_szSubject);
		intent.putExtra(Intent.EXTRA_TEXT, in_szText);
		m_Activity.startActivity(Intent.createChooser(intent, "Send email..."));
	}

	public static void Shutdown()
	{
		m_Activity.ManualDestroy();
	}

	/**
	 * Converts pixels to dp by dividing by display density and rounding up. For example, 100 px at
	 * density 2.75 is 36.36, returned as 37.
	 */
	public static int ToDpi(float px)
	{
		float ratio = MainActivity.GetThis().getResources().getDisplayMetrics().density;

		return (int)Math.ceil(px / ratio);
	}

	/**
	 * Inverse of ToDpi, also rounded up: 10 dp at density 2.75 is 27.5, returned as 28.
	 */
	public static int ToPixel(float dp)
	{
		float ratio = MainActivity.GetThis().getResources().getDisplayMetrics().density;

		return (int)Math.ceil(dp * ratio);
	}

	/**
	 * Copies each element via getString. An element that throws is logged and skipped, so the list
	 * can be shorter than the array.
	 */
	protected static ArrayList<String> ToStrArray(JSONArray in_jsonArray)
	{
		ArrayList<String> strList = new ArrayList<String>();

		for (int i = 0; i < in_jsonArray.length(); ++i)
		{
			try
			{
				String strValue = in_jsonArray.getString(i);
				strList.add(strValue);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return strList;
	}

	/**
	 * Streams the URL body into in_strSaveFullPath in 1024-byte chunks, replacing any existing
	 * file, and returns true once the stream ends. Only spaces are escaped, so "a b.png" becomes
	 * "a%20b.png". A bad URL or any I/O error returns false.
	 */
	public static boolean UrlDownload(String in_strUrl, String in_strSaveFullPath)
	{
		// unicode 등은 알아서 깨지지 않는 문자로 변경해서 다운로드 해야함!!!
		String szUrl = in_strUrl.replaceAll(" ", "%20");

		try
		{
			URL url = new URL(szUrl);
			HttpURLConnection	conn = (HttpURLConnection) url.openConnection();
			InputStream			is = conn.getInputStream();
			File				file = new File(in_strSaveFullPath);
			FileOutputStream	fos = new FileOutputStream(file);
			int					readBytes = 0;
			byte[] buf = new byte[1024];

			while(true)
			{
				readBytes = is.read(buf);
				if(0 >= readBytes)
				{
					break;
				}
				fos.write(buf, 0, readBytes);
			}

			is.close();
			fos.close();
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
			return false;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}

		return true;
	}

	// 바이브레이션
	@SuppressLint("NewApi")
	public static void Vibrate()
	{
		// Gives one 300 ms pulse at default amplitude, using VibrationEffect on API 26+ and the
		// older millisecond overload below that. Exceptions are logged and ignored.
		Vibrator vibrator = (Vibrator) m_Activity.getSystemService(Context.VIBRATOR_SERVICE);

		try
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				vibrator.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE));
			}
			else
			{
				vibrator.vibrate(300);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
