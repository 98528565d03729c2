// Stand-in for UMP's ConsentRequestParameters.
package com.google.android.ump;

public class ConsentRequestParameters {
    final boolean m_underAgeOfConsent;
    final ConsentDebugSettings m_debugSettings;

    private ConsentRequestParameters(Builder b) { m_underAgeOfConsent = b.m_underAge; m_debugSettings = b.m_debug; }

    public static class Builder {
        private boolean m_underAge;
        private ConsentDebugSettings m_debug;

        public Builder setTagForUnderAgeOfConsent(boolean underAge) { m_underAge = underAge; return this; }
        public Builder setConsentDebugSettings(ConsentDebugSettings settings) { m_debug = settings; return this; }
        public ConsentRequestParameters build() { return new ConsentRequestParameters(this); }
    }
}
