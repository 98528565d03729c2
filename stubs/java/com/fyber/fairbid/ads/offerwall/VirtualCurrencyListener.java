// Stand-in for Fyber FairBid's VirtualCurrencyListener.
package com.fyber.fairbid.ads.offerwall;

public interface VirtualCurrencyListener {
    void onVirtualCurrencySuccess(VirtualCurrencySuccessfulResponse response);
    void onVirtualCurrencyError(VirtualCurrencyErrorResponse response);
}
