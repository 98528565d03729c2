/*
 * Bridges Google sign-in through CGameHelper to the engine. Init builds the helper once, from
 * flags in the JSON, with a listener. That listener turns each sign-in, sign-out and revoke result
 * into a JSON event for EngineBridge. Login, Logout and Revoke post their work to
 * MainActivity.mHandler, and the helper reports back through that listener. The activity's resume
 * and result callbacks must be forwarded to the helper, and the getters read the signed-in
 * account.
 */
package com.engine.platformsystemaos;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.engine.googleplayservice.CGameHelper;
import com.engine.googleplayservice.CGameHelperListener;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class CAuthGoogle extends ActivityEventDispatcher {

    protected final static String TAG = "Google+";
    /**
     * Set before the config is parsed, so a malformed JSON still counts as initialized, with every
     * flag off.
     */
    protected static boolean initialized;
    protected static CGameHelper mHelper;
    private static int m_responseCode;
    private static Activity m_activity;

    public CAuthGoogle() {

    }

    public static void Init(String info) {
        if (!initialized) {
            initialized = true;
            m_activity = MainActivity.GetThis();
            // Each flag is true only when its key exists with a non-zero value; for example
            // {"email":1} enables only email.
            boolean id = false;
            boolean email = false;
            boolean snapshot = false;
            try {
                JSONObject obj = new JSONObject(info);
                if( true == obj.has("id") ) {
                    if( obj.getInt("id") != 0 ) {
                        id = true;
                    }
                }
                if( true == obj.has("email") ) {
                    if( obj.getInt("email") != 0 ) {
                        email = true;
                    }
                }
                if( true == obj.has("snapshot") ) {
                    if( obj.getInt("snapshot") != 0 ) {
                        snapshot = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mHelper = new CGameHelper(m_activity);
            mHelper.Init(id, email, snapshot, new CGameHelperListener() {
                public void SendLoginEvent(String event, int result, String msg ) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("event", event);
                        obj.put("ret", result);
                        obj.put("msg", msg);
                        EngineBridge.SendEvent(obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onSignInSucceed() {
                    SendLoginEvent("OnAuthLoginGoogle", 1, "");
                }

                @Override
                public void onSignInFailed() {
                    String local = "";
                    int ret = 0;
                    // An error code of -1 is reported as ret 2 with an empty message, the value
                    // the other sign-in classes use for a user cancel; any other code is a failure
                    // with ret 0.
                    if( -1 != mHelper.getErrorCode() ) {
                        local = mHelper.getErrorMsg() + " errorCode:" + String.valueOf(mHelper.getErrorCode());
                        ret = 0;
                    } else {
                        ret = 2;
                    }
                    SendLoginEvent("OnAuthLoginGoogle", ret, local);
                }

                @Override
                public void onSignOutSucceed() {
                    SendLoginEvent("OnAuthLogoutGoogle", 1, "");
                }

                @Override
                public void onSignOutFailed() {
                    String local = mHelper.getErrorMsg() + " errorCode:" + String.valueOf(mHelper.getErrorCode());
                    SendLoginEvent("OnAuthLogoutGoogle", 0, local);
                }

                @Override
                public void onRevokeSucceed() {
                    SendLoginEvent("OnAuthRevokeGoogle", 1, "");
                }

                @Override
                public void onRevokeFailed() {
                    String local = mHelper.getErrorMsg() + " errorCode:" + String.valueOf(mHelper.getErrorCode());
                    SendLoginEvent("OnAuthRevokeGoogle", 0, local);
                }
            });
        }

        // Sent on every Init call, including repeats that skip setup.
        try {
            JSONObject obj = new JSONObject();
            obj.put("event","onGoogleInitialized");
            obj.put("result", 1);
            EngineBridge.SendEvent(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static GoogleSignInAccount GetSignInAccount() {
        // Needs Init to have run, since mHelper is created there.
        return mHelper.GetSignInAccount();
    }

    /***********************************************
     * login to google+
     ***********************************************/
    public static void Login(final boolean silently) {
        // Unlike Logout and Revoke, this returns early with a log entry when Init has not run.
        if( !initialized ) {
            Log.e(TAG, "google plus is not initialized");
            return;
        }

        // The work runs later on that handler's thread, and any exception from the helper is
        // printed, not passed on.
        MainActivity.mHandler.post(new Runnable() {
            public void run() {
                try {
                    if( null != mHelper ) {
                        // silently selects signInSilently; otherwise the interactive signIn runs.
                        if (!silently) {
                            mHelper.signIn();
                        } else {
                            mHelper.signInSilently();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /***********************************************
     * logout from google+
     ***********************************************/
    public static void Logout() {
        MainActivity.mHandler.post(new Runnable() {
            public void run() {
                if( null != mHelper ) {
                    mHelper.signOut();
                }
            }
        });
    }

    /***********************************************
     * revoke from google+
     ***********************************************/
    public static void Revoke() {
        MainActivity.mHandler.post(new Runnable() {
            public void run() {
                if( null != mHelper ) {
                    mHelper.revoke();
                }
            }
        });
    }

    /***********************************************
     * is login google+
     ***********************************************/
    public static boolean IsLogin() {
        if( null != mHelper ) {
            return mHelper.isSignedIn();
        }
        return false;
    }

    public static String GetId() {
        // Returns "" when there is no signed-in account or it has no id; GetEmail applies the same
        // rule to the email.
        if( null != GetSignInAccount() && null != GetSignInAccount().getId() ) {
            return GetSignInAccount().getId();
        }
        return "";
    }

    public static String GetEmail() {
        if( null != GetSignInAccount() && null != GetSignInAccount().getEmail() ) {
            return GetSignInAccount().getEmail();
        }
        return "";
    }

    /***********************************************
     * events
     ***********************************************/

    @Override
    public void OnResume() {
        // Forwarded only after Init has created the helper.
        if( true == initialized && null != mHelper ) {
            mHelper.onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (true == initialized && null != mHelper ) {
            m_responseCode = responseCode;
            // The helper needs the activity result to finish an interactive sign-in.
            mHelper.onActivityResult(requestCode, responseCode, intent);
        }
    }
}
