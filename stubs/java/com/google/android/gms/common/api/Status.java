// Stand-in for Play services' Status: a status code and, when the user can resolve it, the screen to start.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public final class Status {
    final int m_code;
    private final PendingIntent m_resolution;

    public Status(int statusCode, PendingIntent resolution) {
        m_code = statusCode;
        m_resolution = resolution;
    }

    public boolean hasResolution() {
        return m_resolution != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (hasResolution()) {
            activity.startIntentSenderForResult(m_resolution.getIntentSender(), requestCode, null, 0, 0, 0);
        }
    }
}
