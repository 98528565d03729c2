// Stand-in for the Consent SDK's ConsentForm (no UI, no user): load answers later on the main looper (an error without a
// privacy policy URL); show opens the form and closes it later with the status already stored.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    private final Context m_context;
    private final URL m_privacyUrl;
    private final ConsentFormListener m_listener;
    private boolean m_loaded;

    private ConsentForm(Builder b) { m_context = b.m_context; m_privacyUrl = b.m_privacyUrl; m_listener = b.m_listener; }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m_privacyUrl == null) { m_listener.onConsentFormError("No privacy policy URL"); return; }
            m_loaded = true;
            m_listener.onConsentFormLoaded();
        });
    }

    public void show() {
        Handler main = new Handler(Looper.getMainLooper());
        if (!m_loaded) { main.post(() -> m_listener.onConsentFormError("Consent form is not ready to be displayed.")); return; }
        main.post(m_listener::onConsentFormOpened);
        main.post(() -> m_listener.onConsentFormClosed(ConsentInformation.getInstance(m_context).getConsentStatus(), false));
    }

    public static class Builder {
        private final Context m_context;
        private final URL m_privacyUrl;
        private ConsentFormListener m_listener = new ConsentFormListener() {};

        public Builder(Context context, URL privacyUrl) { m_context = context; m_privacyUrl = privacyUrl; }
        public Builder withListener(ConsentFormListener listener) { m_listener = listener; return this; }
        public Builder withPersonalizedAdsOption() { return this; }
        public Builder withNonPersonalizedAdsOption() { return this; }
        public ConsentForm build() { return new ConsentForm(this); }
    }
}
