// Stand-in for Google Sign-In's GoogleSignInResult.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

/**
 * Only the status is kept, unlike the SDK's result, which also gives isSuccess and
 * getSignInAccount.
 */
public class GoogleSignInResult {
    private final Status m_status;

    GoogleSignInResult(Status status) {
        m_status = status;
    }

    public Status getStatus() {
        return m_status;
    }
}
