// Stand-in for Google Mobile Ads' InitializationStatus (adapter class name -> status).
package com.google.android.gms.ads.initialization;

import java.util.Map;

public class InitializationStatus {
    private final Map<String, AdapterStatus> m_map;

    public InitializationStatus(Map<String, AdapterStatus> map) { m_map = map; }
    public Map<String, AdapterStatus> getAdapterStatusMap() { return m_map; }
}
