// Stand-in for Tapjoy's TJPrivacyPolicy (holds the GDPR flags it is given and logs them).
package com.tapjoy;

import android.util.Log;

public class TJPrivacyPolicy {
    TJStatus subjectToGDPR, userConsent;

    public void setSubjectToGDPR(TJStatus status) {
        subjectToGDPR = status;
        Log.i(Tapjoy.TAG, "setSubjectToGDPR " + status);
    }

    public void setUserConsent(TJStatus status) {
        userConsent = status;
        Log.i(Tapjoy.TAG, "setUserConsent " + status);
    }
}
