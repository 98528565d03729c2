// Stand-in for Tapjoy's TJSetCurrencyBalanceListener.
package com.tapjoy;

public interface TJSetCurrencyBalanceListener {
    void onSetCurrencyBalanceSuccess();
    void onSetCurrencyBalanceFailure(int code, String message);
}
