// Stand-in for Fyber FairBid's OfferWallError (why a show or a currency request failed).
package com.fyber.fairbid.ads.offerwall;

public enum OfferWallError {
    SDK_NOT_STARTED, INVALID_SECURITY_TOKEN
}
