/*
 * Reads consent settings from a JSON string, asks the Google consent SDK for the user's status,
 * and reports the result to the engine as an OnGdprUpdate event with location and status flags.
 * After Init parses publisherId, privacyUrl and debug, it requests a consent update. The update
 * callback reports at once when the user is outside the EEA, when a personalized or
 * non-personalized choice is stored, or when the privacy URL is unusable; otherwise it loads a
 * consent form, and the form's close or error callback reports instead. m_privacyUrl carries the
 * URL from Init into that callback, and m_form lets the form listener show its own form.
 */
package com.engine.platformsystemaos;

import android.content.Context;
import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class CGdpr {
    /**
     * Latest form built by loadGoogleConsentForm; the loaded callback shows whatever this holds.
     */
    private static ConsentForm m_form = null;
    /**
     * Set by Init and read in the update callback; if it is not a well-formed URL, no form is
     * shown.
     */
    private static String m_privacyUrl = "";

    public static void Init(String strInfo){
        String m_publisherId = "";
        boolean m_DebugMode = false;
        try{
            JSONObject jsonInfo = new JSONObject(strInfo);
            // The other keys are read only when publisherId is present and not null; a missing
            // privacyUrl or debug throws here after publisherId is already set, leaving debug
            // false.
            if(!jsonInfo.isNull("publisherId")) {
                m_publisherId = jsonInfo.getString("publisherId");
                m_privacyUrl = jsonInfo.getString("privacyUrl");
                m_DebugMode = jsonInfo.getBoolean("debug");
            }
            else{
                android.util.Log.e("gdpr", "gdpr publisher is not exist!");
            }
        }catch (Exception e){
            // Parse errors are only printed; the update request below still runs with whatever
            // publisher id was read.
            e.printStackTrace();
        }

        String[] publisherIds = {m_publisherId};
        android.util.Log.i("INFO", "requesting consent object");
        ConsentInformation consentInformation = ConsentInformation.getInstance(MainActivity.GetThis());
        // Debug mode marks this device as a test device under both ids and forces an EEA
        // geography, so the form path also runs outside the EEA.
        if(true == m_DebugMode) {
            consentInformation.addTestDevice(CAdmobDeviceId.GetIdByDeviceId());
            consentInformation.addTestDevice(CAdmobDeviceId.GetIdByAAID());
            consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        }
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                android.util.Log.i("INFO", "user consent is successfully updated");
                ConsentInformation consentInformation = ConsentInformation.getInstance(MainActivity.GetThis());
                // True when the request came from the EEA or the location could not be told, so an
                // unknown location is handled like the EEA.
                boolean location = consentInformation.isRequestLocationInEeaOrUnknown();

                // 개인정보보호법 적용지역이 아닌경우.
                if(true != location) {
                    android.util.Log.i("INFO", "the consent information is not required");
                    SendEvent(location, false);
                    // 유럽 개인정보보호규정 적용지역인경우.
                }else {
                    android.util.Log.i("INFO", "consent status is " + consentStatus.name());
                    switch (consentStatus){
                        case NON_PERSONALIZED:
                        case PERSONALIZED:
                            // status is true only for PERSONALIZED; for example, a stored
                            // NON_PERSONALIZED choice sends location true and status false.
                            SendEvent(location, consentStatus == ConsentStatus.PERSONALIZED);
                            return;
                        // Any other status, such as UNKNOWN, leads to the consent form.
                        default:
                            URL privacyUrl = null;
                            try{
                                privacyUrl = new URL(m_privacyUrl);
                            }catch (MalformedURLException e){
                                e.printStackTrace();
                                // An unusable privacy URL skips the form and reports
                                // non-personalized.
                                SendEvent(location,false);
                                return;
                            }
                            loadGoogleConsentForm(MainActivity.GetThis(), privacyUrl);
                            break;
                    }//end switch
                }//end else
            }//end onConsentInfoUpdated

            @Override
            public void onFailedToUpdateConsentInfo(String s) {
                android.util.Log.i("INFO", "user consent status failed to update");
                // A failed update is reported the same way as a non-EEA user: location false,
                // status false.
                SendEvent(false, false);
            }
        });//end consentInformation
    }//end Init

    /**
     * Wraps the two flags in a JSON object with event OnGdprUpdate and passes its text to
     * EngineBridge; on a JSON error the exception is printed and no event is sent.
     */
    public static void SendEvent(boolean location, boolean status){
        try{
            JSONObject jsonInfo = new JSONObject();
            jsonInfo.put("event", "OnGdprUpdate");
            jsonInfo.put("location", location);
            jsonInfo.put("status", status);
            EngineBridge.SendEvent(jsonInfo.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Asks the SDK for the same EEA-or-unknown flag the update callback uses; any exception gives
     * false.
     */
    public static boolean GetLocationInEEA(){
        try{
            return ConsentInformation.getInstance(MainActivity.GetThis()).isRequestLocationInEeaOrUnknown();
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    private static void loadGoogleConsentForm(Context context, URL privacyUrl) {
        m_form=new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        Log.d("Consent form", "Form loaded");
                        // Showing waits for this callback because the load call below is
                        // asynchronous.
                        m_form.show();
                    }
                    @Override
                    public void onConsentFormOpened() {
                        Log.d("Consent form", "Form opened");
                    }
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        Log.d("Consent form", "Form closed");
                        // location is always true here, because the form is loaded only from the
                        // EEA-or-unknown branch.
                        SendEvent(true, consentStatus == ConsentStatus.PERSONALIZED);
                    }
                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.d("Consent form", "Form failed to load " + errorDescription);
                        SendEvent(true, false);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        m_form.load();
    }
}
