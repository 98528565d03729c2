/*
 * Bridges the game engine to the OfferWall SDK: the engine configures it through JSON strings,
 * opens the offer wall, requests virtual currency and sets privacy consent through static methods.
 * Init must run first, since it stores the app ID, token, currency ID and flags in static fields
 * that later calls read, and it registers both listeners with the SDK. Each SDK callback is turned
 * into a JSON string and sent back through EngineBridge.SendEvent.
 */
package com.engine.platformsystemaos;

import android.text.TextUtils;
import android.util.Log;

import com.fyber.fairbid.ads.OfferWall;
import com.fyber.fairbid.ads.offerwall.OfferWallError;
import com.fyber.fairbid.ads.offerwall.OfferWallListener;
import com.fyber.fairbid.ads.offerwall.VirtualCurrencyErrorResponse;
import com.fyber.fairbid.ads.offerwall.VirtualCurrencyListener;
import com.fyber.fairbid.ads.offerwall.VirtualCurrencyRequestOptions;
import com.fyber.fairbid.ads.offerwall.VirtualCurrencySuccessfulResponse;
import com.fyber.fairbid.internal.VirtualCurrencySettings;
import com.fyber.fairbid.sdk.privacy.OfferWallPrivacyConsent;

import org.json.JSONException;
import org.json.JSONObject;

public class CDtFyber extends ActivityEventDispatcher {
    private static final String TAG = "Fyber";
    /**
     * Start empty and keep their last value, so an Init call whose JSON lacks a key reuses the
     * earlier setting.
     */
    private static String APP_ID = "", USER_ID = "", CLIENT_SECURITY_TOKEN = "", CURRENCY_ID = "";
    private static boolean showToast = false;
    private static Boolean showLog = false;

    /**
     * Expects a JSON object; if parsing fails the stack trace is printed and the SDK is not
     * started, though fields read before the failure stay set.
     */
    public static void Init(String jsonData) {
        try {
            JSONObject jsonObj = new JSONObject(jsonData);
            if (!jsonObj.isNull("id")) APP_ID = jsonObj.getString("id");
            if (!jsonObj.isNull("clientSecurityToken")) CLIENT_SECURITY_TOKEN = jsonObj.getString("clientSecurityToken");
            if (!jsonObj.isNull("currencyID")) CURRENCY_ID = jsonObj.getString("currencyID");
            // Any nonzero integer counts as true, e.g. 2 enables toasts and 0 disables them.
            if (!jsonObj.isNull("showToast")) showToast = jsonObj.getInt("showToast") == 0 ? false : true;
            if (!jsonObj.isNull("log")) showLog = jsonObj.getInt("log") == 0 ? false : true;

            // The log flag is read before this check, so the same Init call can already turn on
            // verbose SDK logging.
            if (showLog) {
                Log.i(TAG, "AOS : Fyber : Init was called..!!");
                OfferWall.setLogLevel(OfferWall.LogLevel.VERBOSE);
            }
            // Reuses the same JSON so a "userID" key is applied before the SDK starts.
            SetUserID(jsonData);
            // The listener fields are static initializers, so they are built when the class loads,
            // before this line reads them.
            VirtualCurrencySettings settings = new VirtualCurrencySettings(CLIENT_SECURITY_TOKEN, vcListener);
            OfferWall.start(MainActivity.GetThis(), APP_ID, offerWallListener, false, settings);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With a currency ID, the request names that currency and passes the toast flag; with none, it
     * makes the SDK's plain request with no options.
     */
    public static void RequestCurrency() {
        if (!TextUtils.isEmpty(CURRENCY_ID)) {
            if (showLog) Log.i(TAG, "AOS : Fyber : RequestCurrency was called..!!\t[ CurrencyID : " + CURRENCY_ID + " ]");
            OfferWall.requestCurrency(new VirtualCurrencyRequestOptions(showToast, CURRENCY_ID));
        } else {
            if (showLog) Log.i(TAG, "AOS : Fyber : RequestCurrency was called..!!\t[ CurrencyID : Empty ]");
            OfferWall.requestCurrency();
        }
    }

    /**
     * Consent is granted only when isGDPR is true; otherwise nothing is sent to the SDK and the
     * call just logs.
     */
    public static void SetGdpr(boolean isGDPR, boolean isCCPA) {
        if(isGDPR) {
            if (showLog) Log.i(TAG, "AOS : Fyber : SetGdpr..!!");
            boolean isConsent = true;
            // A fixed CCPA string is always sent alongside the GDPR consent.
            String CCPACompliance = "1YNN";

            OfferWall.setConsent(new OfferWallPrivacyConsent.GDPR(isConsent));
            OfferWall.setConsent(new OfferWallPrivacyConsent.CCPA(CCPACompliance));
        } else {
            if (showLog) Log.i(TAG, "AOS : Fyber : SetGdpr..!!\t\t[ invalid location ]");
        }
    }

    /**
     * A blank value such as "  " is still stored in USER_ID but is not passed to the SDK.
     */
    public static void SetUserID(String jsonData) {
        try {
            JSONObject jsonObj = new JSONObject(jsonData);
            if (!jsonObj.isNull("userID")) {
                USER_ID = jsonObj.getString("userID");
                if(USER_ID != null && !USER_ID.trim().isEmpty()) {
                    OfferWall.setUserId(USER_ID);
                    if (showLog) Log.i(TAG, "AOS : Fyber : SetUserID..!!\t[ UserID : " + USER_ID + " ]");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Relies on Init having started the SDK with an app ID.
     */
    public static void Show() {
        if (showLog) Log.i(TAG, "AOS : Fyber : Show was called..!!");
        OfferWall.show();
    }

    /**
     * Forwards offer wall show, error and close callbacks to the engine as JSON events keyed by
     * "event".
     */
    static OfferWallListener offerWallListener = new OfferWallListener() {
        @Override
        public void onShow(String placementId) {
            if (showLog) Log.i(TAG, "AOS : Fyber : OfferWallListeneroffer wall shown! placement id: " + placementId);
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("event", "OnDtFyberOnShow");
                jsonObj.put("placementId", placementId);
                EngineBridge.SendEvent(jsonObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onShowError(String placementId, OfferWallError error) {
            if (showLog) Log.i(TAG, "AOS : Fyber : OfferWallListeneroffer wall show error: " + error);
            try {
                JSONObject jsonObj = new JSONObject();
                // Errors use an "error" key instead of "event", and this payload carries no
                // placement ID.
                jsonObj.put("error", "GeneralError");
                jsonObj.put("errorKey", error.toString());
                EngineBridge.SendEvent(jsonObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClose(String placementId) {
            if (showLog) Log.i(TAG, "AOS : Fyber : OfferWallListeneroffer wall closed! placement id: " + placementId);
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("event", "OnDtFyberOnClose");
                jsonObj.put("placementId", placementId);
                EngineBridge.SendEvent(jsonObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Forwards currency results to the engine; failures carry "CurrencyError" with the error and
     * currency ID.
     */
    static VirtualCurrencyListener vcListener = new VirtualCurrencyListener() {
        @Override
        public void onVirtualCurrencyError(VirtualCurrencyErrorResponse errorResponse) {
            if (showLog) Log.i(TAG, "AOS : Fyber : VirtualCurrencyListener : VCS error : " + errorResponse);
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("error", "CurrencyError");
                jsonObj.put("errorKey", errorResponse.getError().toString());
                jsonObj.put("currencyID", errorResponse.getCurrencyId());
                EngineBridge.SendEvent(jsonObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onVirtualCurrencySuccess(VirtualCurrencySuccessfulResponse successResponse) {
            if (showLog) Log.i(TAG, "AOS : Fyber : VirtualCurrencyListenerVCS Success: " + successResponse);
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("event", "OnDtFyberCurrencySuccess");
                // Sends the coin change, the last transaction ID, the currency ID and name, and
                // whether it is the default currency.
                jsonObj.put("deltaOfCoins", successResponse.getDeltaOfCoins());
                jsonObj.put("latestTransactionId", successResponse.getLatestTransactionId());
                jsonObj.put("currencyId", successResponse.getCurrencyId());
                jsonObj.put("currencyName", successResponse.getCurrencyName());
                jsonObj.put("isDefault", successResponse.isDefault());
                EngineBridge.SendEvent(jsonObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
