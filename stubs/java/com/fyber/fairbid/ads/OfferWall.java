// Stand-in for Fyber FairBid's OfferWall: start needs an app id, the wall opens and closes at once (no UI), currency requests need the security token.
package com.fyber.fairbid.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fyber.fairbid.ads.offerwall.OfferWallError;
import com.fyber.fairbid.ads.offerwall.OfferWallListener;
import com.fyber.fairbid.ads.offerwall.VirtualCurrencyErrorResponse;
import com.fyber.fairbid.ads.offerwall.VirtualCurrencyRequestOptions;
import com.fyber.fairbid.ads.offerwall.VirtualCurrencySuccessfulResponse;
import com.fyber.fairbid.internal.VirtualCurrencySettings;
import com.fyber.fairbid.sdk.privacy.OfferWallPrivacyConsent;

public class OfferWall {
    public enum LogLevel { VERBOSE }

    static final String TAG = "OfferWall";
    static boolean started;
    static OfferWallListener listener;
    static VirtualCurrencySettings settings;

    static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void setLogLevel(LogLevel level) {
        Log.i(TAG, "setLogLevel " + level);
    }

    public static void start(Activity activity, String appId, OfferWallListener offerWallListener, boolean disableAdvertisingId, VirtualCurrencySettings vcSettings) {
        started = appId != null && !appId.trim().isEmpty();
        listener = offerWallListener;
        settings = vcSettings;
        Log.i(TAG, "start " + appId + (started ? "" : " failed: no app id"));
    }

    /**
     * The id is only logged here, while the SDK keeps it for its later requests.
     */
    public static void setUserId(String userId) {
        Log.i(TAG, "setUserId " + userId);
    }

    /**
     * The consent is only logged here, while the SDK applies it.
     */
    public static void setConsent(OfferWallPrivacyConsent consent) {
        Log.i(TAG, "setConsent " + consent);
    }

    // The default placement has no id (null).
    public static void show() {
        later(new Runnable() {
            public void run() {
                if (listener == null) Log.e(TAG, "show before start");
                else if (!started) listener.onShowError(null, OfferWallError.SDK_NOT_STARTED);
                else {
                    // The wall closes right after it opens, with nothing shown, while the SDK's
                    // wall stays open until the user closes it.
                    listener.onShow(null);
                    listener.onClose(null);
                }
            }
        });
    }

    public static void requestCurrency() {
        requestCurrency(new VirtualCurrencyRequestOptions(false, null));
    }

    public static void requestCurrency(final VirtualCurrencyRequestOptions options) {
        later(new Runnable() {
            public void run() {
                if (settings == null || settings.listener == null) {
                    Log.e(TAG, "requestCurrency without a currency listener");
                    return;
                }
                String id = options.currencyId == null ? "" : options.currencyId;
                String token = settings.securityToken;
                if (!started) settings.listener.onVirtualCurrencyError(new VirtualCurrencyErrorResponse(OfferWallError.SDK_NOT_STARTED, id));
                else if (token == null || token.trim().isEmpty()) settings.listener.onVirtualCurrencyError(new VirtualCurrencyErrorResponse(OfferWallError.INVALID_SECURITY_TOKEN, id));
                // No offers are completed without network or UI, so no coins are new.
                else settings.listener.onVirtualCurrencySuccess(new VirtualCurrencySuccessfulResponse(0, "", id, id, id.isEmpty()));
            }
        });
    }
}
