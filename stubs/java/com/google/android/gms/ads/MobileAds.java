// Stand-in for Google Mobile Ads' MobileAds: initialize answers later on the main looper with the SDK's own adapter READY;
// the ad inspector (no UI) opens and closes at once on a configured test device and fails with "not in test mode" elsewhere.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;

public class MobileAds {
    private static RequestConfiguration s_config = new RequestConfiguration.Builder().build();
    private static float s_volume = 1f;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus(
                Collections.singletonMap(MobileAds.class.getName(), new AdapterStatus(AdapterStatus.State.READY)))));
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) { s_config = configuration; }

    public static void setAppVolume(float volume) { if (volume >= 0f && volume <= 1f) s_volume = volume; }

    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        final boolean test = isTestDevice(context);
        if (test) Log.i("Ads", "Ad inspector opened");
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdInspectorClosed(test ? null
                : new AdInspectorError(2, "Ad inspector cannot be opened because the device is not in test mode.")));
    }

    static boolean isTestDevice(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            byte[] md5 = MessageDigest.getInstance("MD5").digest(id.getBytes("UTF-8"));
            return s_config.m_testDeviceIds.contains(String.format("%032X", new BigInteger(1, md5)));
        } catch (Exception e) {
            return false;
        }
    }
}
