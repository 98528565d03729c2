/*
 * Bridges the Tapjoy SDK to the engine. Init parses a JSON argument and connects, and the connect
 * callbacks set the shared static m_connected flag, register an earned-currency listener and fetch
 * the balance. Later requests (placements, award, spend, balance, activity start and stop) check
 * that flag first, and apart from ShowPlacement they do nothing while disconnected. Results arrive
 * asynchronously in SDK callbacks, and each is turned into a small JSON object with an "event"
 * name and passed to EngineBridge.SendEvent, so Init has to run before the other calls can act.
 */
package com.engine.platformsystemaos;

import android.util.Log;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJAwardCurrencyListener;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJSetCurrencyBalanceListener;
import com.tapjoy.TJSpendCurrencyListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The OnStart and OnStop overrides receive activity lifecycle calls through
 * ActivityEventDispatcher; every other member is static and shares the connection flag.
 */
public class CTapjoy extends ActivityEventDispatcher {

    protected static final String TAG = "Tapjoy";
    /**
     * Written only by OnConnect and false until then (the default for a static boolean); the
     * lifecycle, placement and currency methods read it before touching the SDK.
     */
    static boolean      m_connected;

    public static void Init(String argument) {
        // The map gets a logging entry only when "log" is present, so otherwise connect receives
        // an empty table; appId stays empty when "id" is absent.
        Hashtable<String, Boolean> connectFlags = new Hashtable<String, Boolean>();
        String appId = "";
        try {
            JSONObject jsonObj = new JSONObject(argument);
            if ( jsonObj.isNull("id") != true ) {
                appId = jsonObj.getString("id");
            }

            // "debug" and "log" are integers where any nonzero value means on; for
            // {"id":"abc","debug":1,"log":0} SDK debug is enabled and the logging option is stored
            // as false.
            if ( jsonObj.isNull("debug") != true ) {
                int debug = jsonObj.getInt("debug");
                Tapjoy.setDebugEnabled(debug != 0);
            }
            if ( jsonObj.isNull("log") != true ) {
                int log = jsonObj.getInt("log");
                connectFlags.put("TJC_OPTION_ENABLE_LOGGING", (log != 0 ? true : false));
            }
        } catch (JSONException e) {
            // A malformed argument is only printed; connect below still runs with whatever id and
            // flags were read before the exception.
            e.printStackTrace();
        }

        Tapjoy.connect(MainActivity.GetThis().getApplicationContext(),
                appId,
                connectFlags,
                new TJConnectListener() {
                /*
                 * onConnectSuccess is called if the Tapjoy connect call was successful.
                 */
                @Override
                public void onConnectSuccess() {
                    OnConnect(true);
                    // OnConnect has already set the flag to true at this point, so ReqGetBalance
                    // passes its check and sends the first OnTapjoyBalance; in the opposite order
                    // the request would be skipped.
                    ReqGetBalance();
                }

                /*
                 * onConnectFailure is called if the Tapjoy connect call has failed.
                 */
                @Override
                public void onConnectFailure(int next, String message) {
                    OnConnect(false);
                    Log.i(TAG, "onConnectFailure " + message);
                }
        });
    }

    /**
     * Stores the result, registers the earned-currency listener only on success, and in both cases
     * reports OnTapjoyConnected with ret 1 or 0.
     */
    public static void OnConnect(Boolean bConnected) {
        m_connected = bConnected;
        if ( true == m_connected ) {
            Tapjoy.setEarnedCurrencyListener(new TJEarnedCurrencyListener() {
                @Override
                public void onEarnedCurrency(String currencyName, int amount) {
                    // Only the amount reaches the engine as OnTapjoyEarned; the currency name is
                    // just logged.
                    Log.i(TAG, "onEarnedCurrency " + currencyName + ":" + amount);
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("event", "OnTapjoyEarned");
                        jsonObj.put("amount", amount);
                        EngineBridge.SendEvent(jsonObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("event", "OnTapjoyConnected");
            jsonObj.put("ret", (bConnected.booleanValue() ? 1 : 0));
            EngineBridge.SendEvent(jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnStart() {
        // Before a successful connect the lifecycle calls are not forwarded to the SDK.
        if ( true == m_connected ) {
            Tapjoy.onActivityStart(MainActivity.GetThis());
        }
    }

    @Override
    public void OnStop() {
        if ( true == m_connected ) {
            Tapjoy.onActivityStop(MainActivity.GetThis());
        }
    }

    /**
     * When connected, sets the current activity, gets the placement with a listener that shows
     * content as soon as it is ready, sets the placement's currency balance and starts the load.
     */
    public static void ShowPlacement(String strPlacement, String strCurrency, int nAmount) {
        if ( true == m_connected ) {
            Tapjoy.setActivity(MainActivity.GetThis());
            // Passing true makes onContentReady call showContent, so one ShowPlacement call both
            // loads and displays the placement.
            TJPlacement placement = Tapjoy.getPlacement(strPlacement, CreatePlacementListener(true));
            // The balance result is only logged; the engine gets no event for it.
            placement.setCurrencyBalance(strCurrency, nAmount, new TJSetCurrencyBalanceListener() {
                @Override
                public void onSetCurrencyBalanceSuccess() {
                    Log.i(TAG, "onSetCurrencyBalanceSuccess");
                }

                @Override
                public void onSetCurrencyBalanceFailure(int next, String message) {
                    Log.i(TAG, "onSetCurrencyBalanceFailure " + message);
                }
            });
            // The request is asynchronous; the outcome reaches the engine through the listener as
            // OnTapjoyReady, then OnTapjoyShow with ret 1, or OnTapjoyShow with ret 0 from
            // onRequestFailure.
            placement.requestContent();
        } else {
            // While disconnected, the engine gets the same OnTapjoyShow event it would get on a
            // failed request, with ret 0 and an empty error.
            SendEventPlacement("OnTapjoyShow", strPlacement, 0);
        }
    }

    /**
     * Asks the SDK to add nAmount; the answer comes back as OnTapjoyAward with ret 1 and the new
     * balance, or ret 0, balance 0 and the error text. While disconnected no event is sent.
     */
    public static void Award(final int nAmount) {
        if ( true == m_connected ) {
            Log.i(TAG, "Award " + nAmount );
            Tapjoy.awardCurrency(nAmount, new TJAwardCurrencyListener() {
                // Helper local to this listener so both callbacks build the same JSON; a
                // JSONException is printed and no event goes out.
                public void SendEvent(int ret, int balance, String err) {
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("event", "OnTapjoyAward");
                        jsonObj.put("ret", ret);
                        jsonObj.put("balance", balance);
                        jsonObj.put("error", err);
                        EngineBridge.SendEvent(jsonObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                /*
                 * onAwardCurrencyResponse is called when currency is successfully awarded to the user
                 */
                @Override
                public void onAwardCurrencyResponse(String strCurrencyName, int balance) {
                    Log.i(TAG, "onAwardCurrencyResponse " + strCurrencyName + ": " + balance);
                    SendEvent(1, balance, "");
                }
                /*
                 * onAwardCurrencyResponseFailure is called if the call to Tapjoy has failed for any reason
                 */
                @Override
                public void onAwardCurrencyResponseFailure(String err) {
                    Log.i(TAG, "onAwardCurrencyResponseFailure " + err);
                    SendEvent(0, 0, err);
                }
            });
        }
    }
    /**
     * Works like Award but removes currency and reports OnTapjoySpend with the same ret, balance
     * and error fields.
     */
    public static void Spend(final int nAmount) {
        if ( true == m_connected ) {
            Log.i(TAG, "Spend " + nAmount );
            Tapjoy.spendCurrency(nAmount, new TJSpendCurrencyListener() {
                public void SendEvent(int ret, int balance, String err) {
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("event", "OnTapjoySpend");
                        jsonObj.put("ret", ret);
                        jsonObj.put("balance", balance);
                        jsonObj.put("error", err);
                        EngineBridge.SendEvent(jsonObj.toString());
                    } catch( JSONException e ) {
                        e.printStackTrace();
                    }
                }
                /*
                 * onSpendCurrencyResponse is called if the virtual currency is spent successfully
                 */
                @Override
                public void onSpendCurrencyResponse(String strName, int balance) {
                    Log.i(TAG,  "onSpendCurrencyResponse " + strName + ": " + balance);
                    SendEvent(1, balance, "");
                }

                /*
                 * onSpendCurrencyResponseFailure is called if the call to Tapjoy has failed
                 */
                @Override
                public void onSpendCurrencyResponseFailure(String err) {
                    Log.i(TAG,  "onSpendCurrencyResponseFailure "+ err);
                    SendEvent(0, 0, err);
                }
            });
        }
    }
    /**
     * Requests the balance and reports OnTapjoyBalance; it runs after a successful connect and
     * after every dismissed placement, and does nothing while disconnected.
     */
    public static void ReqGetBalance() {
        if ( true == m_connected ) {
            Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {
                public void SendEvent(int ret, int balance, String err) {
                    try {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("event", "OnTapjoyBalance");
                        jsonObj.put("ret", ret);
                        jsonObj.put("balance", balance);
                        jsonObj.put("error", err);
                        EngineBridge.SendEvent(jsonObj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                /*
                 * onGetCurrencyBalanceResponse is called when the virtual currency balance has been refreshed
                 */
                @Override
                public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
                    // Unlike the failure path, a successful balance is sent without logging.
                    SendEvent(1, balance, "");
                }
                /*
                 * onGetCurrencyBalanceResponseFailure is called if the virtual currency balance has failed to refresh
                 */
                @Override
                public void onGetCurrencyBalanceResponseFailure(String err) {
                    Log.i(TAG, "getCurrencyBalance error: " + err);
                    SendEvent(0, 0, err);
                }
            });
        }
    }
    /**
     * Overload for events that carry no error text; it passes an empty error field.
     */
    public static void SendEventPlacement(String strEvent, String strPlacement, int nSuccess) {
        SendEventPlacement(strEvent, strPlacement, nSuccess, "");
    }
    /**
     * Every placement event has the same fields: event name, tag with the placement name, ret as 1
     * or 0, and error.
     */
    public static void SendEventPlacement(String strEvent, String strPlacement, int nSuccess, String err) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("event", strEvent);
            jsonObj.put("tag", strPlacement);
            jsonObj.put("ret", nSuccess);
            jsonObj.put("error", err);

            EngineBridge.SendEvent(jsonObj.toString());
        } catch( JSONException e ) {
            e.printStackTrace();
        }
    }

    /**
     * bReadyShow decides whether ready content is shown at once; with false the listener only
     * reports OnTapjoyReady and showing is left to the caller.
     */
    public static TJPlacementListener CreatePlacementListener( final boolean bReadyShow ) {
        TJPlacementListener tapjoyPlacementListener = new TJPlacementListener() {
            @Override
            public void onContentDismiss(TJPlacement placement) {
                Log.i(TAG, "OnTapjoyClose " + placement.getName());
                SendEventPlacement("OnTapjoyClose", placement.getName(), 1);
                // Requesting the balance here gives the engine an OnTapjoyBalance after every
                // closed placement.
                ReqGetBalance();
            }

            @Override
            public void onContentReady(TJPlacement placement) {
                Log.i(TAG, "OnTapjoyReady " + placement.getName());
                SendEventPlacement("OnTapjoyReady", placement.getName(), 1);
                if(true == bReadyShow) {
                    placement.showContent();
                }
            }

            @Override
            public void onContentShow(TJPlacement placement) {
                Log.i(TAG, "onContentShow " + placement.getName());
                // onContentShow and onRequestFailure share the event name OnTapjoyShow and differ
                // only in ret 1 or 0 and the error text.
                SendEventPlacement("OnTapjoyShow", placement.getName(), 1);
            }

            @Override
            public void onClick(TJPlacement placement) {
                // onClick, onRequestSuccess and onRewardRequest only log and send no event.
                Log.i(TAG, "onClick" + placement.getName());
            }

            @Override
            public void onRequestSuccess(TJPlacement placement) {
                Log.i(TAG, "placement content available : " + placement.isContentAvailable());
            }

            @Override
            public void onRequestFailure(TJPlacement placement, TJError tjError) {
                Log.i(TAG, "onRequestFailure " + tjError.message);
                SendEventPlacement("OnTapjoyShow", placement.getName(), 0, tjError.message);
            }

            @Override
            public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
                Log.i(TAG, "placement onRewardRequest");
            }

            @Override
            public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
                Log.i(TAG, "onPurchaseRequest " + productId);
                // Only the placement name reaches the engine; productId is logged but not sent.
                SendEventPlacement("OnTapjoyPurchaseRequest", placement.getName(), 1);
            }
        };
        return tapjoyPlacementListener;
    }
}
