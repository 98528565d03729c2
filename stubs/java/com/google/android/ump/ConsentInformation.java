// Stand-in for UMP's ConsentInformation (no network request): the consent status and form availability live in shared
// preferences "ump_consent". An update answers later on the main looper: it fails with an internet error when the device has
// no active network; otherwise, in the EEA (the debug geography on a test device, or the device's country), consent stays OBTAINED once
// obtained and is REQUIRED with a form available until then, and elsewhere it is NOT_REQUIRED with no form.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ConsentInformation {
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU",
            "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB");
    private final Context m_context;
    private final SharedPreferences m_prefs;

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener { void onConsentInfoUpdateSuccess(); }

    public interface OnConsentInfoUpdateFailureListener { void onConsentInfoUpdateFailure(FormError error); }

    ConsentInformation(Context context) {
        m_context = context;
        m_prefs = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            NetworkInfo net = ((ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (net == null || !net.isConnected()) { onFailure.onConsentInfoUpdateFailure(new FormError(2, "No internet connection.")); return; }
            ConsentDebugSettings debug = params.m_debugSettings;
            boolean eea = (debug != null && debug.m_debugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA && isTestDevice(debug))
                    || EEA.contains(Locale.getDefault().getCountry());
            int status = !eea ? ConsentStatus.NOT_REQUIRED : getConsentStatus() == ConsentStatus.OBTAINED ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
            m_prefs.edit().putInt("status", status).putBoolean("form", eea).commit();
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public int getConsentStatus() { return m_prefs.getInt("status", ConsentStatus.UNKNOWN); }

    public boolean isConsentFormAvailable() { return m_prefs.getBoolean("form", false); }

    public void reset() { m_prefs.edit().clear().commit(); }

    // Debug settings apply only on a test device: one whose ANDROID_ID's MD5 (upper-case hex) was added.
    private boolean isTestDevice(ConsentDebugSettings debug) {
        try {
            String id = Settings.Secure.getString(m_context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return debug.m_testDeviceIds.contains(String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(id.getBytes("UTF-8")))));
        } catch (Exception e) {
            return false;
        }
    }

    void setConsentObtained() { m_prefs.edit().putInt("status", ConsentStatus.OBTAINED).commit(); }
}
