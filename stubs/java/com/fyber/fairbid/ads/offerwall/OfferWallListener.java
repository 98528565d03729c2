// Stand-in for Fyber FairBid's OfferWallListener.
package com.fyber.fairbid.ads.offerwall;

public interface OfferWallListener {
    void onShow(String placementId);
    void onShowError(String placementId, OfferWallError error);
    void onClose(String placementId);
}
