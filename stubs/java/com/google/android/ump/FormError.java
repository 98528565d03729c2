// Stand-in for UMP's FormError.
package com.google.android.ump;

public class FormError {
    /**
     * The code is stored but never exposed here, while UMP's FormError offers getErrorCode.
     */
    private final int m_code;
    private final String m_message;

    public FormError(int code, String message) { m_code = code; m_message = message; }
    public String getMessage() { return m_message; }
}
