// Stand-in for Play services' ApiException: a failed call's status.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final Status m_status;

    public ApiException(Status status) {
        super(status.m_code + ": ");
        m_status = status;
    }

    public int getStatusCode() {
        return m_status.m_code;
    }
}
