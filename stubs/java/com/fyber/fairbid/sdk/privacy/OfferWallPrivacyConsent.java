// Stand-in for Fyber FairBid's OfferWallPrivacyConsent (a GDPR consent or a CCPA string).
package com.fyber.fairbid.sdk.privacy;

public abstract class OfferWallPrivacyConsent {
    public static final class GDPR extends OfferWallPrivacyConsent {
        public final boolean consentGiven;
        public GDPR(boolean consentGiven) { this.consentGiven = consentGiven; }
        public String toString() { return "GDPR " + consentGiven; }
    }

    public static final class CCPA extends OfferWallPrivacyConsent {
        public final String privacyString;
        public CCPA(String privacyString) { this.privacyString = privacyString; }
        public String toString() { return "CCPA " + privacyString; }
    }
}
