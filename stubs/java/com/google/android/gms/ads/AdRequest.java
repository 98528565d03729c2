// Stand-in for Google Mobile Ads' AdRequest (carries the network extras bundles; no network).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Map<String, Bundle> m_extras;

    private AdRequest(Map<String, Bundle> extras) { m_extras = extras; }

    /** True when this device's hashed ANDROID_ID is one of the configured test device ids. */
    public boolean isTestDevice(Context context) { return MobileAds.isTestDevice(context); }

    @Override public String toString() { return "AdRequest" + m_extras; }

    public static class Builder {
        private final Map<String, Bundle> m_extras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) { m_extras.put(adapter.getSimpleName(), extras); return this; }
        public AdRequest build() { return new AdRequest(new HashMap<>(m_extras)); }
    }
}
