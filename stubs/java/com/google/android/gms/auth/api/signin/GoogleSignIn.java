// Stand-in for Google Sign-In's GoogleSignIn: keeps the signed-in account on the device; the sign-in screen is the host's.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    static GoogleSignInAccount s_account;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return s_account;
    }

    /** The screen's result: "googleSignInStatus" (0 when the user signed in as "id" / "email"),
     *  with an optional "googleSignInResolution" PendingIntent; no data is an internal error. */
    private static int codeOf(Intent data) {
        return data == null ? 8 : data.getIntExtra("googleSignInStatus", data.hasExtra("id") ? 0 : 8);
    }

    static Status statusOf(Intent data) {
        return new Status(codeOf(data), data == null ? null : (PendingIntent) data.getParcelableExtra("googleSignInResolution"));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (codeOf(data) != 0) {
            return Task.done(null, new ApiException(statusOf(data)));
        }
        s_account = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email"));
        return Task.done(s_account, null);
    }
}
