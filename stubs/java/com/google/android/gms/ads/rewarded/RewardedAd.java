// Stand-in for Google Mobile Ads' RewardedAd: load answers later on the main looper (a unit id of the form
// ca-app-pub-<digits>/<digits> loads, any other fails as an invalid request); show (no UI, the video plays to its end)
// reports shown, the reward (10 "Reward"), then dismissed, each later on the main looper; a second show fails as "already shown".
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private FullScreenContentCallback m_callback;
    private boolean m_shown;

    private RewardedAd() {}

    public static void load(Context context, String unitId, AdRequest request, RewardedAdLoadCallback callback) {
        Log.i("Ads", "RewardedAd.load " + unitId + " " + request);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (unitId != null && unitId.matches("ca-app-pub-\\d+/\\d+")) callback.onAdLoaded(new RewardedAd());
            else callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit ID: " + unitId));
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) { m_callback = callback; }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        final FullScreenContentCallback cb = m_callback;
        final boolean reused = m_shown;
        m_shown = true;
        Handler main = new Handler(Looper.getMainLooper());
        if (reused) {
            if (cb != null) main.post(() -> cb.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.")));
            return;
        }
        if (cb != null) main.post(cb::onAdShowedFullScreenContent);
        main.post(() -> listener.onUserEarnedReward(new RewardItem() {
            public String getType() { return "Reward"; }
            public int getAmount() { return 10; }
        }));
        if (cb != null) main.post(cb::onAdDismissedFullScreenContent);
    }
}
