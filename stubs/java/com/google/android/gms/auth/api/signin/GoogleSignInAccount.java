// Stand-in for Google Sign-In's GoogleSignInAccount: the signed-in user's id and email.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String m_id;
    private final String m_email;

    GoogleSignInAccount(String id, String email) {
        m_id = id;
        m_email = email;
    }

    public String getId() {
        return m_id;
    }

    public String getEmail() {
        return m_email;
    }
}
