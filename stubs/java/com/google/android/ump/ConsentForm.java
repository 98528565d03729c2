// Stand-in for UMP's ConsentForm (no UI, no user): show dismisses the form later on the main looper with consent recorded as
// obtained; the purpose consents already stored (IABTCF_PurposeConsents) are kept as they are.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentForm {
    private final ConsentInformation m_info;

    public interface OnConsentFormDismissedListener { void onConsentFormDismissed(FormError error); }

    ConsentForm(ConsentInformation info) { m_info = info; }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            m_info.setConsentObtained();
            listener.onConsentFormDismissed(null);
        });
    }
}
