/*
 * Wraps the Facebook SDK login for the engine. Init turns requested fields into read permissions
 * and registers a LoginManager callback on a CallbackManager. onActivityResult must forward
 * results into that manager for the callback to run. Login either reuses a valid current token or
 * opens the web login, and both paths end in getUserProfile. That method fetches id and email
 * through a Graph request and reports the outcome as a JSON event. Revoke and Logout send their
 * own events in the same format.
 */
package com.engine.platformsystemaos;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CAuthFacebook extends ActivityEventDispatcher {

    protected static CallbackManager m_manager;
    /**
     * Filled by Init and passed to every login; cleared first, so calling Init again replaces
     * rather than accumulates.
     */
    protected static ArrayList<String> m_permissions = new ArrayList<String>();
    protected static String m_userId = "";
    protected static String m_email = "";

    /**
     * Same JSON shape as the other sign-in classes plus msg_local, which carries the longer,
     * user-facing text.
     */
    private static void SendEvent(String event, int result, String msg, String msgLocal) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("event", event);
            obj.put("ret", result);
            obj.put("msg", msg);
            obj.put("msg_local", msgLocal);
            EngineBridge.SendEvent(obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses one text for both fields.
     */
    private static void SendEvent(String event, int result, String msg) {
        SendEvent(event, result, msg, msg);
    }

    public static void Init(String info) {
        m_permissions.clear();
        try {
            JSONObject obj = new JSONObject(info);
            // A missing key or a value of 0 leaves the permission out; for example
            // {"id":1,"email":0} yields only public_profile.
            if( true == obj.has("id") ) {
                if( obj.getInt("id") != 0 ) {
                    m_permissions.add("public_profile");
                }
            }
            
            if( true == obj.has("email") ) {
                if( obj.getInt("email") != 0 ) {
                    m_permissions.add("email");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //generate callback manager
        m_manager = CallbackManager.Factory.create();

        //responsible for logging in and handling the login result
        LoginManager.getInstance().registerCallback(m_manager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        if (loginResult.getAccessToken() != null) {
                            //success : access token
                            getUserProfile(loginResult.getAccessToken());
                        } else {
                            SendEvent("OnAuthLoginFacebook", 0, "facebook access token not valid" );
                        }
                    }

                    @Override
                    public void onCancel() {
                        SendEvent("OnAuthLoginFacebook", 2, "User cancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // The short msg is derived from this text, while msg_local keeps it whole.
                        String local = exception.getLocalizedMessage();
                        String message = exception.getLocalizedMessage();
                        String msg = "";
                        int ret = 0;
                        // If Facebook SDK returns a big error message
                        // we only show the prefixed error message
                        int n = (null == local) ? -1 : local.indexOf("[message]");
                        if (-1 != n) {
                            msg = local.substring(0, n);
                        } else {
                            msg = "login try exception";
                        }
                        SendEvent("OnAuthLoginFacebook", ret, msg, message);
                    }
                });
    }

    /**
     * Asks the Graph API for the id and email of the token's user; both login paths finish here,
     * so this is where the success event is sent.
     */
    public static void getUserProfile(final AccessToken currentAccessToken) {
        GraphRequest request = GraphRequest.newMeRequest(
                currentAccessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {

                        FacebookRequestError error = response.getError();
                        if (error != null) {
                            // msg carries only the numeric code; msg_local prefers the server's
                            // message and falls back to that code text.
                            String msg = " errorCode:" + String.valueOf(error.getErrorCode());
                            String msgLocal = msg;
                            if (error.getErrorMessage() != null) {
                                msgLocal = error.getErrorMessage();
                            }
                            // Error.
                            SendEvent("OnAuthLoginFacebook", 0, msg, msgLocal);
                        } else {
                            // Success.
                            JSONObject json = response.getJSONObject();
                            try {
                                m_userId = json.getString("id");
                                // Email is only present when granted; when it is absent, the
                                // previously stored email is kept.
                                if( json.isNull("email") == false ) {
                                    m_email = json.getString("email");
                                }
                                SendEvent("OnAuthLoginFacebook", 1, "success");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                SendEvent("OnAuthLoginFacebook", 0, e.getMessage());
                            }
                        }
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,email");
        request.setParameters(parameters);
        try {
            request.executeAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            SendEvent("OnAuthLoginFacebook", 0, e.getMessage());
        }
    }

    public static void Login() {
        // A non-expired token skips the login UI and goes straight to the profile request.
        if( true == HasToken() ) {
            getUserProfile(AccessToken.getCurrentAccessToken());
        } else {
            // Forces the web login dialog.
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
            LoginManager.getInstance().logInWithReadPermissions(MainActivity.GetThis(), m_permissions);
        }
    }

    public static void Logout() {
        LoginManager.getInstance().logOut();
        // Reported as success right away; logOut has no callback to wait for.
        SendEvent("OnAuthLogoutFacebook", 1, "success");
    }

    public static boolean HasToken() {
        AccessToken currentToken = AccessToken.getCurrentAccessToken();
        if (currentToken != null) {
            if( currentToken.isExpired() == false ) {
                return true;
            }
        }
        return false;
    }

    public static String GetId() {
        return m_userId;
    }

    public static String GetEmail() {
        return m_email;
    }

    public static void Revoke() {
        // Sends a DELETE on /me/permissions with the current token; the result arrives
        // asynchronously in onCompleted.
        GraphRequest request = GraphRequest.newDeleteObjectRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/permissions",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        if (response.getError() != null)
                            // Error deleting data
                            SendEvent("OnAuthRevokeFacebook", 0, response.getError().getErrorMessage());
                        else {
                            SendEvent("OnAuthRevokeFacebook", 1, "success");
                        }
                    }
                });
        try {
            request.executeAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            SendEvent("OnAuthRevokeFacebook", 0, e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (m_manager != null) {
            m_manager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
