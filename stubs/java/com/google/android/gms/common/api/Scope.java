// Stand-in for Play services' Scope: an OAuth scope.
package com.google.android.gms.common.api;

public final class Scope {
    private final String m_uri;

    public Scope(String scopeUri) {
        m_uri = scopeUri;
    }

    @Override
    public String toString() {
        return m_uri;
    }
}
