// Stand-in for Fyber FairBid's VirtualCurrencyRequestOptions.
package com.fyber.fairbid.ads.offerwall;

public class VirtualCurrencyRequestOptions {
    public final String currencyId;

    /**
     * showToastOnReward is ignored here.
     */
    public VirtualCurrencyRequestOptions(boolean showToastOnReward, String currencyId) {
        this.currencyId = currencyId;
    }
}
