/*
 * Bridges Google sign-in to the engine. Init builds one static SignInHelper with a callbacks
 * object that turns each sign-in and sign-out outcome into a JSON event for
 * EngineBridge.SendEvent. Login and Logout post their helper calls onto MainActivity.mHandler, so
 * their outcomes arrive later through those callbacks, not as return values. Activity resumes and
 * activity results reach the helper only after Init has run. All state is static, so every
 * instance of this dispatcher shares one helper.
 */
package com.engine.platformsystemaos;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import b.a.a.SignInHelper;
import b.a.a.SignInCallbacks;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class CGoogleLogin extends ActivityEventDispatcher {
    
    protected static final String TAG = "Google+";
    protected static boolean initialized = false;
    /**
     * Null until the first Init; GetSignInAccount dereferences it directly, so calling that first
     * throws NullPointerException.
     */
    protected static SignInHelper mHelper;

    private static Activity m_activity;
    /**
     * Holds the resultCode of the most recent activity result passed on to the helper.
     */
    private static int m_responseCode = 0;
    
    public static GoogleSignInAccount GetSignInAccount() {
        return mHelper.a();
    }
    
    public static void Init( String szParam ) {
        // The guard makes setup run only once, but the onGoogleInitialized event with result 1 is
        // sent on every call, including repeats.
        if (!initialized) {
            initialized = true;
            m_activity = MainActivity.GetThis();
            
            // Snapshot support stays off unless szParam is JSON with a nonzero integer snapshot
            // key, e.g. {"snapshot":1}; malformed JSON is only printed and leaves it off.
            boolean snapshot = false;
            try {
                JSONObject json = new JSONObject(szParam);
                
                if (true == json.has("snapshot") && json.getInt("snapshot") != 0) {
                    snapshot = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mHelper = new SignInHelper(m_activity);
            // set the callback to the SignInHelper.
            mHelper.a(snapshot, new SignInCallbacks() {
                    // Every login and logout outcome is sent as {event, result, msg}; a JSON error
                    // here is only printed, so the engine then gets no event.
                    protected void SendLoginEvent(String event, int result, String msg) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("event", event);
                            json.put("result", result);
                            json.put("msg", msg);
                            
                            EngineBridge.SendEvent(json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    
                    @Override
                    public void onSignInFailed() {
                        // Sign-in failed
                        int errorCode = mHelper.b();
                        int result = 0; // default failed
                        String msg = "";
                        // When b() returns -1, the result is 2 with an empty message. Any other
                        // value gives result 0 with the text from c(), or, if that is null or
                        // empty, a fallback such as serviceErrorCode:7 when b() returns 7.
                        if (-1 != errorCode) {
                            msg = mHelper.c();
                            
                            if (msg == null || true == mHelper.c().isEmpty()) {
                                msg = "serviceErrorCode:" + mHelper.b();
                            }
                        }
                        else {
                            result = 2; // cancel
                        }
                        
                        SendLoginEvent("onGoogleLogined", result, msg);
                    }
                    
                    @Override
                    public void onSignInSucceeded() {
                        // Sign-in sucesss.
                        SendLoginEvent( "onGoogleLogined", 1, "" );
                    }
                    
                    @Override
                    public void onSignOutFailed() {
                        // Sign-out failed
                        String msg = mHelper.c();
                        // A failed sign-out always reports result 0, with the same
                        // serviceErrorCode fallback as a failed sign-in.
                        if (msg == null || true == mHelper.c().isEmpty()) {
                            msg = "serviceErrorCode:" + mHelper.b();
                        }
                        SendLoginEvent( "onGoogleLogout", 0, msg );
                    }
                    
                    @Override
                    public void onSignOutSucceeded() {
                        SendLoginEvent( "onGoogleLogout", 1, ""  );
                    }
                } );
        }
        
        try {
            JSONObject json = new JSONObject();
            json.put("event", "onGoogleInitialized");
            json.put("result", 1);
            
            EngineBridge.SendEvent(json.toString());
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public static boolean IsLogin() {
        // Returns false before Init, while there is no helper yet.
        if (mHelper != null) {
            return mHelper.d();
        }
        
        return false;
    }
    
    public static void Login( final boolean silently )
    {
        // Without Init this only logs, so the engine receives no onGoogleLogined event.
        if (!initialized) {
            Log.e(TAG, "google plus is not initialized");
            return;
        }
        
        MainActivity.mHandler.post(new Runnable() {
                public void run() {
                    try {
                        if (mHelper != null) {
                            // When silently is true this calls g(), otherwise f(); the outcome
                            // comes back through the callbacks set in Init.
                            if (!silently) {
                                mHelper.f();
                            }
                            else {
                                mHelper.g();
                            }
                        }
                    } catch (Exception e) {
                        // An exception here is only printed, so no result event is sent for this
                        // attempt.
                        e.printStackTrace();
                    }
                }//run()
            });
    }
    
    public static void Logout() {
        MainActivity.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Logout has no initialized check; this null check makes a call before Init do
                    // nothing.
                    if (mHelper != null) {
                        mHelper.h();
                    }
                }
            });
    }
    
    @Override
    public void OnResume() {
        if (true == initialized) {
            if (mHelper != null) {
                mHelper.e();
            }
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results, like resumes above, reach the helper only once Init has run; before
        // that they are dropped.
        if (true == initialized) {
            if (mHelper != null) {
                m_responseCode = resultCode;
                mHelper.a(requestCode, resultCode, data);
            }
        }
    }
}
