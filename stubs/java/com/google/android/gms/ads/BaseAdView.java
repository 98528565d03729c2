// Stand-in for Google Mobile Ads' BaseAdView: an empty FrameLayout whose loadAd answers its AdListener later on the main looper
// (a unit id of the form ca-app-pub-<digits>/<digits> loads, any other fails as an invalid request; no network, no ad content).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class BaseAdView extends FrameLayout {
    private String m_unitId;
    private AdListener m_listener;
    private AdSize m_size;
    private boolean m_destroyed;

    public BaseAdView(Context context) { super(context); }

    public void setAdUnitId(String id) { m_unitId = id; }
    public void setAdListener(AdListener listener) { m_listener = listener; }
    public void setAdSize(AdSize size) { m_size = size; }

    public void loadAd(AdRequest request) {
        final String id = m_unitId;
        Log.i("Ads", "loadAd " + id + " " + request);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m_destroyed || m_listener == null) return;
            if (id != null && id.matches("ca-app-pub-\\d+/\\d+")) m_listener.onAdLoaded();
            else m_listener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit ID: " + id));
        });
    }

    public void destroy() { m_destroyed = true; }
    public void pause() {}
    public void resume() {}
}
