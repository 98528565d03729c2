/*
 * An EditText that takes over the hardware back key while the soft keyboard is up. It hides the
 * keyboard and tells the engine through a "textfield" event instead of letting the view close it.
 * ShowKeyboard shows or hides the keyboard through the input method service and tracks the state
 * in one static flag. That flag is shared by every instance, so a call is a no-op when the flag
 * already matches.
 */
package com.engine.platformsystemaos;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

public class CCustomEditText extends EditText {

    public static boolean ms_bShowKeyboard = false;

    public CCustomEditText(Context context) {
        super(context);
    }

    /**
     * Runs before the input method sees the key, so back is consumed here and does not dismiss the
     * keyboard on its own.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Return true if you handled the event, false to let the view handle it.
        if( keyCode == KeyEvent.KEYCODE_BACK )
        {
            ShowKeyboard(false);

            //Hide
            JSONObject obj = new JSONObject();
            try {
                // id is always 0 here, whichever field raised the event.
                obj.put("id", 0);
                obj.put("event", "textfield");
                obj.put("status", "keyboard_hide");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EngineBridge.SendEvent(obj.toString());
            return true;
        }
        else if( keyCode == KeyEvent.KEYCODE_MENU )
        {
            // The menu key is swallowed.
            return true;
        }

        return false;
    }

    public void ShowKeyboard(boolean show) {
        // The flag records only changes made through this method; if the keyboard is closed any
        // other way, a later call with the same value does nothing.
        if( show != ms_bShowKeyboard ) {
            if( true == show ) {
                ((InputMethodManager)MainActivity.GetThis().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this, 0);
            } else {
                ((InputMethodManager)MainActivity.GetThis().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
            }
            ms_bShowKeyboard = show;
        }
    }

    public void InitKeyboardStatus() {
    }

}
