// Stand-in for Google Mobile Ads' AdError (an error code and its message).
package com.google.android.gms.ads;

public class AdError {
    private final int m_code;
    private final String m_message;

    public AdError(int code, String message) { m_code = code; m_message = message; }
    public int getCode() { return m_code; }
    public String getMessage() { return m_message; }
}
