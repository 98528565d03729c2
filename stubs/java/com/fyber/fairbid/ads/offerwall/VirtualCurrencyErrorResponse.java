// Stand-in for Fyber FairBid's VirtualCurrencyErrorResponse.
package com.fyber.fairbid.ads.offerwall;

public class VirtualCurrencyErrorResponse {
    final OfferWallError error;
    final String currencyId;

    public VirtualCurrencyErrorResponse(OfferWallError error, String currencyId) {
        this.error = error;
        this.currencyId = currencyId;
    }

    public OfferWallError getError() { return error; }
    public String getCurrencyId() { return currencyId; }
    public String toString() { return error + " " + currencyId; }
}
