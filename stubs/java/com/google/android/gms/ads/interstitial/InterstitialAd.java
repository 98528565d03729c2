// Stand-in for Google Mobile Ads' InterstitialAd: load answers later on the main looper (a unit id of the form
// ca-app-pub-<digits>/<digits> loads, any other fails as an invalid request); show (no UI, no user) reports shown,
// then dismissed, each later on the main looper; a second show of one ad fails as "already shown".
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private FullScreenContentCallback m_callback;
    private boolean m_shown;

    private InterstitialAd() {}

    public static void load(Context context, String unitId, AdRequest request, InterstitialAdLoadCallback callback) {
        Log.i("Ads", "InterstitialAd.load " + unitId + " " + request);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (unitId != null && unitId.matches("ca-app-pub-\\d+/\\d+")) callback.onAdLoaded(new InterstitialAd());
            else callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit ID: " + unitId));
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { m_callback = callback; }

    public void show(Activity activity) {
        final FullScreenContentCallback cb = m_callback;
        final boolean reused = m_shown;
        m_shown = true;
        if (cb == null) return;
        Handler main = new Handler(Looper.getMainLooper());
        if (reused) { main.post(() -> cb.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."))); return; }
        main.post(cb::onAdShowedFullScreenContent);
        main.post(cb::onAdDismissedFullScreenContent);
    }
}
