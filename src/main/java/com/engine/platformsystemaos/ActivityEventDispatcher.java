/*
 * Base lifecycle listener whose methods all do nothing; subclasses override only the activity
 * events they handle.
 */
package com.engine.platformsystemaos;

import android.content.Intent;

public class ActivityEventDispatcher {
    public void OnStart() {};
    public void OnResume() {};
    public void OnPause() {};
    public void OnStop() {};
    public void OnDestroy() {};
    public void OnRestart() {};
    public void onActivityResult(int i_requestCode, int i_resultCode, Intent data) {};
}
