// Stand-in for the Facebook SDK's AccessToken: the current token (kept in memory) with its user, email and granted permissions.
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static AccessToken s_current;
    final String m_token;
    final String m_userId;
    final String m_email;
    final Set<String> m_permissions;
    private final long m_expires;

    public AccessToken(String token, String userId, String email, Collection<String> permissions, long expiresAtMillis) {
        m_token = token;
        m_userId = userId;
        m_email = email;
        m_permissions = new HashSet<>(permissions);
        m_expires = expiresAtMillis;
    }

    public static AccessToken getCurrentAccessToken() {
        return s_current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        s_current = token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= m_expires;
    }
}
