// Stand-in for Tapjoy's TJConnectListener.
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();
    void onConnectFailure(int code, String message);
}
