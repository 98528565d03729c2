/*
 * Runs the consent flow of Google's User Messaging Platform and reports the result to the engine
 * as an OnUmpUpdate JSON event. Init reads a debug flag, requests updated consent info, and then
 * either loads the consent form or reports at once. loadForm shows the form while consent is
 * REQUIRED and loads it again after each dismissal, so the flow repeats until the status changes.
 * The reported location is true unless the status is NOT_REQUIRED, and the status flag comes from
 * the stored IAB purpose-consent string once consent is OBTAINED; the two static fields hold the
 * consent info and the last loaded form.
 */
package com.engine.platformsystemaos;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class CUmp {
    static ConsentInformation	m_consentInformation;
    static ConsentForm			m_consentForm;

    public static void Init(String argument) {
        boolean bTest = false;
        m_consentInformation = UserMessagingPlatform.getConsentInformation(MainActivity.GetThis());
        ConsentRequestParameters.Builder builder = new ConsentRequestParameters.Builder();
        // Every request marks the user as not under the age of consent.
        builder.setTagForUnderAgeOfConsent(false);

        try {
            JSONObject jsonObj = new JSONObject(argument);
            if ( jsonObj.isNull("debug") != true ) {
                // Only exactly 1 turns on debug mode; other nonzero values leave it off.
                bTest = (1 == jsonObj.getInt("debug")) ? true : false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if ( bTest == true ) {
            // Debug mode forces the EEA geography for the two test device ids and resets stored
            // consent, so the form is offered again on each Init.
            ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(MainActivity.GetThis())
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .addTestDeviceHashedId(CAdmobDeviceId.GetIdByDeviceId())
                    .addTestDeviceHashedId(CAdmobDeviceId.GetIdByAAID())
                    .build();

            builder.setConsentDebugSettings(debugSettings);

            m_consentInformation.reset();
        }

        m_consentInformation.requestConsentInfoUpdate( MainActivity.GetThis(), builder.build() ,
            new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                @Override
                public void onConsentInfoUpdateSuccess() {
                    // When no form is available the result is reported at once from the current
                    // status.
                    if( m_consentInformation.isConsentFormAvailable() ) {
                        loadForm();
                    } else {
                        SendEvent(IsGdprLocation(), getPurposeConsent());
                    }
                }
            },
            new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                @Override
                public void onConsentInfoUpdateFailure(FormError formError) {
                    Log.e("ump", formError.getMessage() );
                    // A failed update still sends an event, built from whatever status the SDK
                    // already holds.
                    SendEvent(IsGdprLocation(), getPurposeConsent());
                }
            }
        );
    }

    /**
     * Fetches the consent info itself when Init has not run, so it can be called first.
     */
    public static void Reset() {
        if( null == m_consentInformation ) {
            m_consentInformation = UserMessagingPlatform.getConsentInformation(MainActivity.GetThis());
        }
        m_consentInformation.reset();
    }

    /**
     * Defaults to true, so a failure to read the status counts as inside the consent region; it
     * reads the status from a fresh getConsentInformation call, not from m_consentInformation.
     */
    private static boolean IsGdprLocation() {
        boolean bGdprLocation = true;
        try {
            int gdprStatus = UserMessagingPlatform.getConsentInformation(MainActivity.GetThis()).getConsentStatus();
            if ( gdprStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                bGdprLocation = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bGdprLocation;
    }

    /**
     * Traces: OBTAINED with purposes "1111" gives true, OBTAINED with "1101" gives false, REQUIRED
     * or NOT_REQUIRED gives false, and an exception while reading the status gives true.
     */
    private static boolean IsGdprStatus() {
        boolean bGdprStatus = false;
        if( true == IsGdprLocation()) {
            try {
                int gdprStatus = UserMessagingPlatform.getConsentInformation(MainActivity.GetThis()).getConsentStatus();
                if( gdprStatus == ConsentInformation.ConsentStatus.OBTAINED) {
                    bGdprStatus = IsAllAcceptConsent();
                }
            } catch (Exception e) {
                e.printStackTrace();
                bGdprStatus = true;
            }
        }
        return bGdprStatus;
    }

    /**
     * The "1" default survives only if reading preferences throws; a missing key returns an empty
     * string.
     */
    private static String getPurposeConsent() {
        String strPurposeConsent = "1";
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.GetThis());
            strPurposeConsent = prefs.getString("IABTCF_PurposeConsents", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strPurposeConsent;
    }

    /**
     * Any character other than '1' ends the scan with false; a string with no characters passes
     * the loop and returns true.
     */
    private static boolean IsAllAcceptConsent() {
        String strPurposeConsent = getPurposeConsent();
        char[] charArray = strPurposeConsent.toCharArray();
        boolean bAllAccept = true;

        for( char c : charArray ) {
            if( c != '1') {
                bAllAccept = false;
                break;
            }
        }
        return bAllAccept;
    }

    private static void loadForm() {
        // Loads a consent form.
        UserMessagingPlatform.loadConsentForm(
            MainActivity.GetThis(),
            new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                @Override
                public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                    m_consentForm = consentForm;
                    int consentStatus = m_consentInformation.getConsentStatus();

                    // Consent already given is reported without showing the form.
                    if(consentStatus == ConsentInformation.ConsentStatus.OBTAINED) {
                        SendEvent(IsGdprLocation(), getPurposeConsent());
                    } else if( consentStatus == ConsentInformation.ConsentStatus.REQUIRED ) {
                        m_consentForm.show( MainActivity.GetThis(),
                            new ConsentForm.OnConsentFormDismissedListener() {
                                @Override
                                public void onConsentFormDismissed(@Nullable FormError formError) {
                                    // Loading again after dismissal re-reads the status, so the
                                    // form comes back until it is no longer REQUIRED and one of
                                    // the other branches reports.
                                    loadForm();
                                }
                            });
                    } else if ( consentStatus == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
                        // NOT_REQUIRED sends location false; the status flag is still computed by
                        // IsGdprStatus, which gives false here.
                        SendEvent(false, "");
                    } else {
                        Log.e("ump", "unknwon consents status");
                        SendEvent(IsGdprLocation(), "");
                    }
                }
            },
            new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                @Override
                public void onConsentFormLoadFailure(FormError formError) {
                    Log.e("ump", formError.getMessage() );
                    SendEvent(IsGdprLocation(), getPurposeConsent());
                }
            }
        );
    }

    /**
     * The status field is recomputed at send time by IsGdprStatus, which reads the consent status
     * and the stored preferences again.
     */
    public static void SendEvent(boolean bLocation, String strPurposeConsent) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("event", "OnUmpUpdate");
            jsonObj.put("location", bLocation);
            jsonObj.put("status", IsGdprStatus() );
            EngineBridge.SendEvent(jsonObj.toString());
        } catch( JSONException e ) {
            e.printStackTrace();
        }
    }
}
