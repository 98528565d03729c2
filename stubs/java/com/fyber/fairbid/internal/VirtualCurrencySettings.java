// Stand-in for Fyber FairBid's VirtualCurrencySettings (the security token and the currency listener).
package com.fyber.fairbid.internal;

import com.fyber.fairbid.ads.offerwall.VirtualCurrencyListener;

public class VirtualCurrencySettings {
    public final String securityToken;
    public final VirtualCurrencyListener listener;

    public VirtualCurrencySettings(String securityToken, VirtualCurrencyListener listener) {
        this.securityToken = securityToken;
        this.listener = listener;
    }
}
