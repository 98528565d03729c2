// Stand-in for Unity Ads' MetaData (collects key/value pairs; commit logs them).
package com.unity3d.ads.metadata;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class MetaData {
    private final Map<String, Object> m_entries = new LinkedHashMap<>();

    public MetaData(Context context) {}

    public boolean set(String key, Object value) {
        m_entries.put(key, value);
        return true;
    }

    public void commit() { Log.i("UnityAds", "MetaData commit " + m_entries); }
}
