// Stand-in for UMP's ConsentDebugSettings (debug geography and test device ids).
package com.google.android.ump;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ConsentDebugSettings {
    final int m_debugGeography;
    final List<String> m_testDeviceIds;

    private ConsentDebugSettings(Builder b) { m_debugGeography = b.m_debugGeography; m_testDeviceIds = b.m_ids; }

    /**
     * Only EEA is defined here, while UMP also defines DISABLED and NOT_EEA.
     */
    public static class DebugGeography {
        public static final int DEBUG_GEOGRAPHY_EEA = 1;
    }

    public static class Builder {
        private int m_debugGeography;
        private final List<String> m_ids = new ArrayList<>();

        public Builder(Context context) {}
        public Builder setDebugGeography(int geography) { m_debugGeography = geography; return this; }
        public Builder addTestDeviceHashedId(String id) { m_ids.add(id); return this; }
        public ConsentDebugSettings build() { return new ConsentDebugSettings(this); }
    }
}
