// Stand-in for Google Sign-In's GoogleSignInOptions: the scopes the sign-in screen asks for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Collections;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN =
            new GoogleSignInOptions(new ArrayList<>(Collections.singletonList("https://www.googleapis.com/auth/games_lite")));
    final ArrayList<String> m_scopes;

    private GoogleSignInOptions(ArrayList<String> scopes) {
        m_scopes = scopes;
    }

    public static final class Builder {
        /**
         * A list here, so a scope requested twice appears twice; the SDK's builder keeps a set.
         */
        private final ArrayList<String> m_scopes;

        public Builder(GoogleSignInOptions options) {
            m_scopes = new ArrayList<>(options.m_scopes);
        }

        public Builder requestId() {
            m_scopes.add("openid");
            return this;
        }

        public Builder requestEmail() {
            m_scopes.add("email");
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            m_scopes.add(scope.toString());
            for (Scope s : scopes) m_scopes.add(s.toString());
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(m_scopes);
        }
    }
}
