// Stand-in for the Consent SDK's ConsentInformation (no network): the user's stored choice and the request location live in
// shared preferences "mobileads_consent" ("consent_status" = a ConsentStatus name). An update answers later on the main
// looper: it fails for a publisher id not of the form pub-<digits>; otherwise the location is the EEA when the debug
// geography says so (on a test device) or the device's country is in the EEA (or unknown), and the stored status is reported.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ConsentInformation {
    private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU",
            "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB");
    private final Context m_context;
    private final SharedPreferences m_prefs;
    private final List<String> m_testDevices = new ArrayList<>();
    private DebugGeography m_debugGeography;

    private ConsentInformation(Context context) {
        m_context = context;
        m_prefs = context.getSharedPreferences("mobileads_consent", Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) { return new ConsentInformation(context); }

    public void addTestDevice(String deviceId) { m_testDevices.add(deviceId); }

    public void setDebugGeography(DebugGeography geography) { m_debugGeography = geography; }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (String id : publisherIds) {
                if (id == null || !id.matches("pub-\\d+")) { listener.onFailedToUpdateConsentInfo("Invalid publisher id: " + id); return; }
            }
            String country = Locale.getDefault().getCountry();
            boolean eea = (m_debugGeography == DebugGeography.DEBUG_GEOGRAPHY_EEA && isTestDevice()) || country.isEmpty() || EEA.contains(country);
            m_prefs.edit().putBoolean("in_eea_or_unknown", eea).commit();
            listener.onConsentInfoUpdated(getConsentStatus());
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() { return m_prefs.getBoolean("in_eea_or_unknown", false); }

    // Debug settings apply only on a test device: one whose ANDROID_ID's MD5 (upper-case hex) was added.
    private boolean isTestDevice() {
        try {
            String id = Settings.Secure.getString(m_context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return m_testDevices.contains(String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(id.getBytes("UTF-8")))));
        } catch (Exception e) {
            return false;
        }
    }

    ConsentStatus getConsentStatus() { return ConsentStatus.valueOf(m_prefs.getString("consent_status", ConsentStatus.UNKNOWN.name())); }
}
