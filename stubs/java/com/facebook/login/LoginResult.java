// Stand-in for the Facebook SDK's LoginResult.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken m_token;

    LoginResult(AccessToken token) {
        m_token = token;
    }

    public AccessToken getAccessToken() {
        return m_token;
    }
}
