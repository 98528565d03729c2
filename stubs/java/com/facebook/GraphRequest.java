// Stand-in for the Facebook SDK's GraphRequest: /me answers from the access token's user; deleting /me/permissions revokes the token. Answers later on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private static final Set<String> s_revoked = new HashSet<>();
    private final AccessToken m_token;
    private final String m_deletePath;
    private final Callback m_callback;
    private Bundle m_parameters = new Bundle();

    private GraphRequest(AccessToken token, String deletePath, Callback callback) {
        m_token = token;
        m_deletePath = deletePath;
        m_callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, final GraphJSONObjectCallback callback) {
        return new GraphRequest(token, null, response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public static GraphRequest newDeleteObjectRequest(AccessToken token, String id, Callback callback) {
        return new GraphRequest(token, id, callback);
    }

    public void setParameters(Bundle parameters) {
        m_parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> m_callback.onCompleted(answer()));
    }

    private GraphResponse answer() {
        if (m_token == null) {
            return new GraphResponse(null, new FacebookRequestError(2500, "An active access token must be used to query information about the current user."));
        }
        if (m_token.isExpired() || s_revoked.contains(m_token.m_token)) {
            return new GraphResponse(null, new FacebookRequestError(190, "Error validating access token"));
        }
        try {
            if (m_deletePath != null) {
                // Only /me/permissions can be deleted in this stub, and any other id gives error
                // 803, while the Graph API deletes the object that is named.
                if (!m_deletePath.equals("/me/permissions")) {
                    return new GraphResponse(null, new FacebookRequestError(803, "Some of the aliases you requested do not exist"));
                }
                s_revoked.add(m_token.m_token);
                return new GraphResponse(new JSONObject().put("success", true), null);
            }
            JSONObject me = new JSONObject().put("id", m_token.m_userId);
            // Without fields, only the id comes back here, while the Graph API's default for /me
            // also includes the name.
            String fields = m_parameters.getString("fields", "id");
            if (Arrays.asList(fields.split(",")).contains("email") && m_token.m_permissions.contains("email")) {
                me.putOpt("email", m_token.m_email);
            }
            return new GraphResponse(me, null);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
