// Stand-in for Vungle's VunglePrivacySettings (holds the GDPR and CCPA choices it is given and logs them).
package com.vungle.ads;

import android.util.Log;

public class VunglePrivacySettings {
    private static Boolean s_gdprConsent, s_ccpaOptIn;
    private static String s_gdprMessageVersion;

    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
        s_gdprConsent = optIn;
        s_gdprMessageVersion = consentMessageVersion;
        Log.i("Vungle", "setGDPRStatus " + optIn + " " + consentMessageVersion);
    }

    public static void setCCPAStatus(boolean optIn) {
        s_ccpaOptIn = optIn;
        Log.i("Vungle", "setCCPAStatus " + optIn);
    }
}
