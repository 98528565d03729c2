// Stand-in for Google Mobile Ads' BaseAdView: an empty FrameLayout whose loadAd answers its AdListener later on the main looper
// (a unit id of the form ca-app-pub-<digits>/<digits> loads, any other fails as an invalid request; no network, no ad content).
// As in the SDK, loadAd throws until the ad size and unit id are set, and the size can be set only once.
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
    public void setAdSize(AdSize size) {
        if (m_size != null) throw new IllegalStateException("The ad size can only be set once on AdView.");
        m_size = size;
    }
    public AdSize getAdSize() { return m_size; }

    public void loadAd(AdRequest request) {
        if (m_size == null || m_unitId == null) throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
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
