/*
 * Forwards analytics calls from the engine to Firebase Analytics. One FirebaseAnalytics instance
 * is fetched lazily for the main activity. LogEvent turns a flat JSON object into a Bundle of
 * typed parameters before logging it.
 */
package com.engine.platformsystemaos;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CFirebaseAnalytics {

    static FirebaseAnalytics m_analytics;

    /**
     * Created on first use with MainActivity's context and reused afterwards.
     */
    static public FirebaseAnalytics Instance() {
        if( null == m_analytics ) {
            m_analytics = FirebaseAnalytics.getInstance(MainActivity.GetThis());
        }
        return m_analytics;
    }

    public static void LogEvent(String event, String json) {
        Bundle bundle = new Bundle();
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            // Each top-level value is copied by its parsed type, so 3 becomes an int and 2.5 a
            // double. Nested objects, arrays and null values are skipped.
            while( keys.hasNext() ) {
                String key = keys.next();
                Object ret = obj.get(key);
                if( ret instanceof  String ) {
                    bundle.putString(key, obj.getString(key));
                } else if( ret instanceof Integer ) {
                    bundle.putInt(key, obj.getInt(key));
                } else if( ret instanceof Double ) {
                    bundle.putDouble(key, obj.getDouble(key));
                } else if( ret instanceof Long ) {
                    bundle.putLong(key, obj.getLong(key));
                } else if( ret instanceof Boolean ) {
                    bundle.putBoolean(key, obj.getBoolean(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even after a parse error, so the event is logged with whatever keys were copied, or
        // with no parameters at all.
        Instance().logEvent(event, bundle);
    }

    public static void SetUserProperty(String name, String value) {
        Instance().setUserProperty(name, value);
    }

    public static void SetUserId(String id) {
        Instance().setUserId(id);
    }
}
