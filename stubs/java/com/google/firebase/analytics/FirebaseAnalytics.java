// Stand-in for Firebase Analytics (no network): logs what it is given, with each parameter's type, through android.util.Log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    static final String TAG = "FirebaseAnalytics";
    static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder sb = new StringBuilder("logEvent " + name + " {");
        // A null params bundle throws here, while Firebase treats null as an event with no
        // parameters.
        for (String key : params.keySet()) {
            Object v = params.get(key);
            sb.append(' ').append(key).append('=').append(v).append(" (").append(v.getClass().getSimpleName()).append(')');
        }
        Log.i(TAG, sb.append(" }").toString());
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "setUserProperty " + name + "=" + value);
    }

    public void setUserId(String id) {
        Log.i(TAG, "setUserId " + id);
    }
}
