// Stand-in for Tapjoy's TJError (an error's message).
package com.tapjoy;

public class TJError {
    public final String message;

    public TJError(String message) {
        this.message = message;
    }
}
