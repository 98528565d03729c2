// Stand-in for Google Sign-In's GoogleSignInClient: the sign-in intent, silent sign-in, sign-out and revoke.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final GoogleSignInOptions m_options;

    GoogleSignInClient(GoogleSignInOptions options) {
        m_options = options;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra("scopes", m_options.m_scopes);
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        return Task.call(() -> account());
    }

    public Task<Void> signOut() {
        return Task.call(() -> forget());
    }

    /**
     * Like signOut, this only forgets the local account; the SDK also revokes the granted scopes.
     */
    public Task<Void> revokeAccess() {
        return Task.call(() -> forget());
    }

    private static GoogleSignInAccount account() throws ApiException {
        if (GoogleSignIn.s_account == null) throw new ApiException(new Status(4, null));
        return GoogleSignIn.s_account;
    }

    private static Void forget() throws ApiException {
        account();
        GoogleSignIn.s_account = null;
        return null;
    }
}
