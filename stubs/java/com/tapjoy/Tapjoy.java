// Stand-in for the Tapjoy SDK's entry point: connect checks the SDK key, the managed currency is a local ledger. No network, no UI.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Hashtable;

public class Tapjoy {
    static final String TAG = "Tapjoy";
    static final String CURRENCY = "currency";
    /**
     * The connection flag and the currency ledger live only in static fields, so they reset with
     * the process, while the Tapjoy SDK keeps the managed balance on its servers.
     */
    static boolean connected;
    // balance is the ledger; reported is what the app was last told, so a rise beyond it is "earned".
    static int balance, reported;
    static TJEarnedCurrencyListener earnedListener;
    static final TJPrivacyPolicy privacyPolicy = new TJPrivacyPolicy();

    static void later(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void setDebugEnabled(boolean enabled) {
        Log.i(TAG, "setDebugEnabled " + enabled);
    }

    public static boolean connect(Context context, final String sdkKey, Hashtable<String, ?> flags, final TJConnectListener listener) {
        Log.i(TAG, "connect " + sdkKey + " " + flags);
        later(new Runnable() {
            public void run() {
                connected = sdkKey != null && !sdkKey.isEmpty();
                if (connected) listener.onConnectSuccess();
                else listener.onConnectFailure(1, "SDK key is empty");
            }
        });
        return true;
    }

    public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
        earnedListener = listener;
    }

    /**
     * This only logs here, while the Tapjoy SDK uses the activity start and stop calls to track
     * sessions.
     */
    public static void onActivityStart(Activity activity) {
        Log.i(TAG, "onActivityStart " + activity.getClass().getSimpleName());
    }

    public static void onActivityStop(Activity activity) {
        Log.i(TAG, "onActivityStop " + activity.getClass().getSimpleName());
    }

    public static void setActivity(Activity activity) {
        Log.i(TAG, "setActivity " + activity.getClass().getSimpleName());
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(name, listener);
    }

    public static TJPrivacyPolicy getPrivacyPolicy() {
        return privacyPolicy;
    }

    public static void awardCurrency(final int amount, final TJAwardCurrencyListener listener) {
        later(new Runnable() {
            public void run() {
                if (!connected) listener.onAwardCurrencyResponseFailure("Tapjoy is not connected");
                else if (amount <= 0) listener.onAwardCurrencyResponseFailure("Amount must be positive");
                else {
                    reported = balance += amount;
                    listener.onAwardCurrencyResponse(CURRENCY, balance);
                }
            }
        });
    }

    public static void spendCurrency(final int amount, final TJSpendCurrencyListener listener) {
        later(new Runnable() {
            public void run() {
                if (!connected) listener.onSpendCurrencyResponseFailure("Tapjoy is not connected");
                else if (amount <= 0) listener.onSpendCurrencyResponseFailure("Amount must be positive");
                else if (amount > balance) listener.onSpendCurrencyResponseFailure("Balance too low");
                else {
                    reported = balance -= amount;
                    listener.onSpendCurrencyResponse(CURRENCY, balance);
                }
            }
        });
    }

    public static void getCurrencyBalance(final TJGetCurrencyBalanceListener listener) {
        later(new Runnable() {
            public void run() {
                if (!connected) {
                    listener.onGetCurrencyBalanceResponseFailure("Tapjoy is not connected");
                    return;
                }
                if (balance > reported && earnedListener != null) earnedListener.onEarnedCurrency(CURRENCY, balance - reported);
                reported = balance;
                listener.onGetCurrencyBalanceResponse(CURRENCY, balance);
            }
        });
    }
}
