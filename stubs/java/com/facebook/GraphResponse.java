// Stand-in for the Facebook SDK's GraphResponse.
package com.facebook;

import org.json.JSONObject;

/**
 * Holds only a JSON object and an error, unlike the Facebook SDK's GraphResponse, which also gives
 * its request, connection, raw text and JSON array.
 */
public class GraphResponse {
    private final JSONObject m_json;
    private final FacebookRequestError m_error;

    GraphResponse(JSONObject json, FacebookRequestError error) {
        m_json = json;
        m_error = error;
    }

    public FacebookRequestError getError() {
        return m_error;
    }

    public JSONObject getJSONObject() {
        return m_json;
    }
}
