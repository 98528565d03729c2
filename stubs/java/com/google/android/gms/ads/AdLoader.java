// Stand-in for Google Mobile Ads' AdLoader (native ads): loadAd answers later on the main looper, a unit id of the form
// ca-app-pub-<digits>/<digits> with one native ad (test texts and a plain image) to the OnNativeAdLoadedListener,
// any other with an invalid-request failure to the AdListener.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Collections;
import java.util.List;

public class AdLoader {
    private final String m_unitId;
    private final NativeAd.OnNativeAdLoadedListener m_onLoaded;
    private final AdListener m_listener;

    private AdLoader(Builder b) { m_unitId = b.m_unitId; m_onLoaded = b.m_onLoaded; m_listener = b.m_listener; }

    /**
     * The request is only logged; its extras do not change the answer, whereas the SDK sends them
     * with the ad request.
     */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "AdLoader.loadAd " + m_unitId + " " + request);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m_unitId != null && m_unitId.matches("ca-app-pub-\\d+/\\d+")) {
                if (m_onLoaded != null) m_onLoaded.onNativeAdLoaded(new NativeAd() {
                    public String getHeadline() { return "Test Ad: native headline"; }
                    public String getBody() { return "Test Ad: native body"; }
                    public String getAdvertiser() { return "Test Advertiser"; }
                    public List<Image> getImages() {
                        return Collections.singletonList(new Image() {
                            public Drawable getDrawable() { return new ColorDrawable(Color.GRAY); }
                        });
                    }
                });
            } else if (m_listener != null) {
                m_listener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit ID: " + m_unitId));
            }
        });
    }

    public static class Builder {
        private final String m_unitId;
        private NativeAd.OnNativeAdLoadedListener m_onLoaded;
        private AdListener m_listener;

        /**
         * The context is ignored here, whereas the SDK needs it to load.
         */
        public Builder(Context context, String unitId) { m_unitId = unitId; }
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) { m_onLoaded = listener; return this; }
        public Builder withAdListener(AdListener listener) { m_listener = listener; return this; }
        public AdLoader build() { return new AdLoader(this); }
    }
}
