// Stand-in for the Facebook SDK's LoginManager: starts the host's login screen and turns its result into a token.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    private static final int REQUEST_CODE = 0xface;
    private static final LoginManager s_instance = new LoginManager();
    private LoginBehavior m_behavior;
    private ArrayList<String> m_permissions = new ArrayList<>();

    public static LoginManager getInstance() {
        return s_instance;
    }

    public LoginManager setLoginBehavior(LoginBehavior behavior) {
        m_behavior = behavior;
        return this;
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<LoginResult> callback) {
        manager.registerCallback(REQUEST_CODE, (resultCode, data) -> onResult(resultCode, data, callback));
    }

    /** Starts the login screen; it answers with "access_token", "user_id", "email" and "expires_in"
     *  (seconds) when the user logs in, "error" when login fails, or RESULT_CANCELED. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        m_permissions = new ArrayList<>(permissions);
        activity.startActivityForResult(new Intent().setClassName(activity, "com.facebook.FacebookActivity")
                .putExtra("permissions", m_permissions).putExtra("login_behavior", String.valueOf(m_behavior)), REQUEST_CODE);
    }

    public void logOut() {
        // Only the access token is cleared in this stub, while the SDK's logOut also clears the
        // current profile.
        AccessToken.setCurrentAccessToken(null);
    }

    private boolean onResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (data != null && data.hasExtra("error")) {
            callback.onError(new FacebookException(data.getStringExtra("error")));
        } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("access_token")) {
            AccessToken token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"),
                    data.getStringExtra("email"), m_permissions, System.currentTimeMillis() + 1000L * data.getLongExtra("expires_in", 5184000L));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        } else {
            callback.onCancel();
        }
        return true;
    }
}
