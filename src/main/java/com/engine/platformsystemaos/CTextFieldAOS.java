/*
 * Wraps a native single-line edit field that the engine drives from its own thread. The
 * constructor and every setter post their work to MainActivity.mHandler, which creates, changes or
 * removes the view there, while GetText reads the cached m_strText that the view's listeners keep
 * up to date. The listeners report to the engine as JSON "textfield" events carrying the id from
 * SetId and the status "edited" on each text change, or "done" on the keyboard's action or on
 * release of the Enter key. RequestFocus is posted after the creation runnable, which it needs
 * because it uses the view without a null check.
 */
package com.engine.platformsystemaos;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class CTextFieldAOS {

    /**
     * Shared by every field and incremented on the handler thread, giving each view a distinct id
     * starting at 1.
     */
    static int m_nGenId;
    /**
     * Stays -1 until SetId is called, so events sent before that carry id -1.
     */
    int m_nId;
    /**
     * Written by the listeners on the handler thread and read by GetText from the caller's thread.
     */
    String m_strText;


    public CTextFieldAOS() {
        m_nId = -1;
        m_strText = "";

        final CTextFieldAOS obj = this;
        MainActivity.mHandler.post(new Runnable() {
            public void run() {
                m_EditText = new CCustomEditText( MainActivity.GetThis());
                m_EditText.setSingleLine();
                m_EditText.setGravity( Gravity.BOTTOM);

                final int nGeneratedId = ++m_nGenId;
                m_EditText.setId(nGeneratedId);
                // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its full-screen editor,
                // so the field stays visible in place.
                m_EditText.setImeOptions(EditorInfo.IME_ACTION_DONE | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
                m_EditText.setInputType(InputType.TYPE_CLASS_TEXT);

                m_Layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                m_Layout.gravity = Gravity.TOP;
                // The initial frame is 100 by 100 with a 10,10 offset from the top left, until
                // SetFrame replaces it.
                m_Layout.setMargins(10, 10, 0, 0);
                m_Layout.width = 100;
                m_Layout.height = 100;
                MainActivity.GetThis().addContentView(m_EditText, m_Layout);

                m_EditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only the keyboard's own action, which has no KeyEvent. Enter is sent by
                        // the key listener below.
                        if (null == event && (actionId == EditorInfo.IME_ACTION_DONE ||
                                actionId == EditorInfo.IME_ACTION_GO ||
                                actionId == EditorInfo.IME_ACTION_SEND)) {
                            // The view may already be null after RemoveView; "done" is still sent
                            // below with the last cached text.
                            if( null != m_EditText ) {
                                m_strText = m_EditText.getText().toString();
                                Log.i("PlatformAOS", "send event");
                                m_EditText.ShowKeyboard(false);
                            }
                            obj.SendEvent( m_nId, "done");
                            return true;
                        }
                        return false;
                    }
                });

                m_EditText.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean bResult = false;
                        // Acting only on ACTION_UP gives one "done" per Enter press; the down
                        // event returns false and continues through normal handling.
                        if( event.getAction() == KeyEvent.ACTION_UP ) {
                            switch( keyCode) {
                                case KeyEvent.KEYCODE_ENTER:
                                    m_strText = m_EditText.getText().toString();
                                    obj.SendEvent( m_nId, "done" );
                                    m_EditText.ShowKeyboard( false );
                                    bResult = true;
                                    break;
                            }
                        }

                        if( true == bResult ) {
                            Log.i("PlatformAOS", "send key event");
                        }
                        return bResult;
                    }
                });

                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        return;
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        return;
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Runs on every change, including changes made through SetText, so each
                        // programmatic set also sends "edited".
                        m_strText = s.toString();
                        Log.i("PlatformAOS", m_strText);
                        obj.SendEvent( m_nId, "edited");
                    }
                };

                m_EditText.addTextChangedListener(textWatcher);
                m_EditText.InitKeyboardStatus();
            }
        });
        // Posted after the creation runnable, so it finds the view already built.
        RequestFocus();
    }

    /**
     * A JSONException is printed and the partly filled object is still sent.
     */
    public void SendEvent(int nId, String strStatus) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", nId);
            obj.put("event", "textfield");
            obj.put("status", strStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EngineBridge.SendEvent(obj.toString());
    }

    /**
     * Clearing focus before requesting it again lets an already focused view go through the focus
     * change and show the keyboard; it must not run after RemoveView has cleared the view.
     */
    public void RequestFocus() {
        MainActivity.mHandler.post(new Runnable() {
            public void run() {
                m_EditText.clearFocus();
                m_EditText.requestFocus();
                m_EditText.ShowKeyboard(true);
            }
        });
    }

    /**
     * Hides the keyboard before removing the view, then calls ChangeSystemUIVisibility; setting
     * the field to null makes later setters and the done handler skip the view.
     */
    public void RemoveView() {
        MainActivity.mHandler.post(new Runnable() {
            public void run() {
                m_EditText.clearFocus();
                m_EditText.ShowKeyboard(false);
                MainActivity.GetThis().RemoveView(m_EditText);
                MainActivity.GetThis().ChangeSystemUIVisibility();
                m_EditText.setVisibility(View.GONE);
                m_EditText = null;
            }
        });
    }

    public void SetFontSize(final float fSize) {
        MainActivity.mHandler.post(new Runnable() {
            public void run() {
                if( null != m_EditText ) {
                    m_EditText.setTextSize(fSize);
                }
            }
        });
    }

    public void SetInputType(final int nType) {
        MainActivity.mHandler.post(new Runnable() {
            public void run() {
                if( null != m_EditText ) {
                    m_EditText.setInputType(nType);
                }
            }
        });
    }

    public void SetHint(String str) {
        final String strHint = str;
        MainActivity.mHandler.post(new Runnable() {
            public void run() {
                if( null != m_EditText ) {
                    m_EditText.setHint(strHint);
                }
            }
        });
    }

    /**
     * m_Layout is updated even when the view is gone; for SetFrame(20, 40, 300, 60) the field sits
     * 20 pixels from the left and 40 from the top, 300 wide and 60 high.
     */
    public void SetFrame(int x, int y, int width, int height) {
        final int nX = x;
        final int nY = y;
        final int nWidth = width;
        final int nHeight = height;
        MainActivity.mHandler.post(new Runnable() {
            public void run() {
                m_Layout.setMargins(nX, nY, 0, 0);
                m_Layout.width = nWidth;
                m_Layout.height = nHeight;
                if( null != m_EditText ) {
                    m_EditText.setLayoutParams(m_Layout);
                }
            }
        });
    }

    public void SetText(String text) {
        final String str = text;
        MainActivity.mHandler.post(new Runnable() {
            public void run() {
                if( null != m_EditText ) {
                    m_EditText.setText(str);
                }
            }
        });
    }

    /**
     * Replaces all input filters with one length filter; SetMaxLen(8) limits typed input to 8
     * characters.
     */
    public void SetMaxLen(int nLen) {
        final int nMaxLen = nLen;
        MainActivity.mHandler.post(new Runnable() {
            public void run() {
                if( null != m_EditText ) {
                    InputFilter[] filterArray = new InputFilter[1];
                    filterArray[0] = new InputFilter.LengthFilter(nMaxLen);
                    m_EditText.setFilters(filterArray);
                }
            }
        });
    }

    /**
     * Returns the cache without posting, so a SetText still waiting in the handler queue is not
     * yet reflected.
     */
    public String GetText() {
        return m_strText;
    }

// define method
    public void SetId(int nId) { m_nId = nId; }

// define member
    CCustomEditText m_EditText;
    private FrameLayout.LayoutParams  m_Layout;
// end define member
}
