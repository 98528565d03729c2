/*
 * Forwards activity start, resume, pause and stop to EngineBridge, and reports activity results to
 * the engine as a JSON event; destroy and restart stay no-ops.
 */
package com.engine.platformsystemaos;

import android.content.Intent;

import org.json.JSONObject;

public class ActivityEventToEngine extends ActivityEventDispatcher {

    @Override
    public void OnStart() {
        EngineBridge.OnStart();
    }

    @Override
    public void OnResume() {
        EngineBridge.OnResume();
    }

    @Override
    public void OnPause() {
        EngineBridge.OnPause();
    }

    @Override
    public void OnStop() {
        EngineBridge.OnStop();
    }

    @Override
    public void OnDestroy() {
    }

    @Override
    public void onActivityResult(int i_requestCode, int i_resultCode, Intent data) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("event", "onActivityResult");
            // The event carries only the event name and the result code; the request code and the
            // returned intent stay on the Java side.
            obj.put("resultCode", i_resultCode);

            EngineBridge.SendEvent(obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
