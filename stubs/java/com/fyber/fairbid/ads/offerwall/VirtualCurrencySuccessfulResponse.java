// Stand-in for Fyber FairBid's VirtualCurrencySuccessfulResponse.
package com.fyber.fairbid.ads.offerwall;

public class VirtualCurrencySuccessfulResponse {
    final double deltaOfCoins;
    final String latestTransactionId, currencyId, currencyName;
    final boolean isDefault;

    public VirtualCurrencySuccessfulResponse(double deltaOfCoins, String latestTransactionId, String currencyId, String currencyName, boolean isDefault) {
        this.deltaOfCoins = deltaOfCoins;
        this.latestTransactionId = latestTransactionId;
        this.currencyId = currencyId;
        this.currencyName = currencyName;
        this.isDefault = isDefault;
    }

    public double getDeltaOfCoins() { return deltaOfCoins; }
    public String getLatestTransactionId() { return latestTransactionId; }
    public String getCurrencyId() { return currencyId; }
    public String getCurrencyName() { return currencyName; }
    public boolean isDefault() { return isDefault; }
}
