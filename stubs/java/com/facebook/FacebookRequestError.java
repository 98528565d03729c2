// Stand-in for the Facebook SDK's FacebookRequestError.
package com.facebook;

/**
 * Holds only a code and a message, unlike the Facebook SDK's FacebookRequestError, which also
 * carries an error type, a sub-code and a category.
 */
public final class FacebookRequestError {
    private final int m_code;
    private final String m_message;

    FacebookRequestError(int code, String message) {
        m_code = code;
        m_message = message;
    }

    public int getErrorCode() {
        return m_code;
    }

    public String getErrorMessage() {
        return m_message;
    }
}
