/*
 * Runs a sign-in flow in an in-app WebView. Login builds an authorization URL and posts it to a
 * main-looper Handler, which lays a full-screen WebView and a close button over the activity.
 * AppleWebViewClient watches for navigation to the configured redirect prefix. It reports the
 * authorization code or a failure as a JSON event through EngineBridge, and asks the same Handler
 * to tear the views down. Init must run before Login because it creates that Handler and reads the
 * client id, redirect and scope. SetUserInfo later decodes the token response that the engine
 * passes back, and the getters expose the results.
 */
package com.engine.platformsystemaos;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.io.UnsupportedEncodingException;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CAuthApple extends ActivityEventDispatcher {

    /**
     * Created by InitHandler on the main looper; every view change goes through it, so it must
     * exist before Login or any hide request.
     */
    protected static Handler m_Handler = null;
    protected static WebView m_view = null;
    protected static String m_clientId = "";
    protected static String m_redirectUri = "";
    protected static String m_scope = "";
    protected static String m_email = "";
    protected static String m_refreshToken = "";
    protected static String m_userId = "";
    /**
     * Static, so it always refers to the button added most recently; OnHideWebView removes only
     * that one.
     */
    protected static CCustomImgBtn m_close;
    protected static JSONObject m_info;

    public static class AppleWebViewClient extends WebViewClient {

        /**
         * Per client instance, and OnShowWebView makes a new client for each login, so each shown
         * WebView adds its own close button once.
         */
        protected boolean m_initCloseBtn = false;

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return OverrideUrlLoading(url);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            return OverrideUrlLoading(request.getUrl().toString());
        }

        /**
         * Returning true stops the WebView from loading the redirect target; any other URL is left
         * to load normally.
         */
        private boolean OverrideUrlLoading(String url) {
            if (url.startsWith(m_redirectUri)) {
                HandleUrl(url);
                // Only a redirect that carries a success parameter closes the view; HandleUrl has
                // already sent the event either way.
                if (url.contains("success=")) {
                    m_Handler.sendEmptyMessage(EHandlerMsg.EHM_HIDE_WEBVIEW.ordinal());
                }
                return true;
            } else {
                return false;
            }
        }

        @SuppressLint("LongLogTag")
        private void HandleUrl(String url) {
            Uri uri = Uri.parse(url);
            String success = uri.getQueryParameter("success");
            // Anything other than exactly "true", including a missing parameter, is reported as a
            // failure with ret 0.
            if ("true".equals(success)) {
                String authorizationCode = uri.getQueryParameter("code");
                String tmp = uri.getQueryParameter("client_secret");
                SendEvent("OnAuthLoginApple", 1, authorizationCode);
            } else {
                Log.e("ERROR", "We couldn't get the Auth Code");
                SendEvent("OnAuthLoginApple", 0, "apple server verify authentication failed");
            }
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            // Only errors for the page itself close the WebView and report a failure.
            if (false == request.isForMainFrame()) {
                return; // an image or script of the page; the page itself is up
            }
            m_Handler.sendEmptyMessage(EHandlerMsg.EHM_HIDE_WEBVIEW.ordinal());

            String msg = "";
            if (error.getDescription() != null) {
                msg += error.getDescription().toString();
            }
            // Example: a description of "net::ERR_FAILED" with code -1 gives "net::ERR_FAILED
            // errorCode:-1".
            msg += " errorCode:" + String.valueOf(error.getErrorCode());
            SendEvent("OnAuthLoginApple", 0, msg);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if( m_initCloseBtn == false ) {
                m_initCloseBtn = true;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The margin places the button 10 dp from the top and right edges of the content
                // area.
                params.gravity = 53;
                int margin = CJavaUtil.ToPixel(10f);
                params.setMargins(0,margin, margin, 0);

                m_close = new CCustomImgBtn(MainActivity.GetThis());
                m_close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
                m_close.setOnClickListener(
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v){
                            }
                        });
                m_close.setOnTouchListener(
                        new View.OnTouchListener()
                        {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // The touch listener consumes every event and acts only on
                                // release: it closes the view and reports ret 2, the cancel
                                // result.
                                if(event.getAction()==MotionEvent.ACTION_UP){
                                    m_Handler.sendEmptyMessage(EHandlerMsg.EHM_HIDE_WEBVIEW.ordinal());
                                    SendEvent("OnAuthLoginApple", 2, "User cancel");
                                }

                                return true;
                            }
                        });
                MainActivity.GetThis().addContentView(m_close, params);
            }
        }
    }

    /**
     * Builds the {"event","ret","msg"} JSON the engine expects; ret is 1 for success, 0 for
     * failure and 2 for a user cancel.
     */
    private static void SendEvent(String event, int result, String msg) {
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

    public static void Init(String info) {
        try {
            m_info = new JSONObject(info);
            // The Handler is created before the keys are read, so it exists even when a missing
            // key throws and leaves the earlier settings unchanged.
            InitHandler();
            m_clientId  = m_info.getString("client_id");
            m_redirectUri = m_info.getString("redirect_url");
            m_scope = m_info.getString("scope");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void InitHandler() {
        Log.d("CAuthApple", "CAdmob::InitHandler Begin");
        // Bound to the main looper so the WebView is created and removed on the UI thread,
        // whichever thread calls Login; msg.what holds an EHandlerMsg ordinal.
        m_Handler = new Handler(MainActivity.GetThis().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if( EHandlerMsg.EHM_SHOW_WEBVIEW.ordinal() == msg.what ) {
                    OnShowWebView( (String)msg.obj );
                } else if( EHandlerMsg.EHM_HIDE_WEBVIEW.ordinal() == msg.what ) {
                    OnHideWebView();
                }
            }
        };
        Log.d("CAuthApple", "CAdmob::InitHandler End");
    }

    public static void Login() {
        // A fresh random state value is sent with each request.
        String state = UUID.randomUUID().toString();
        // The scope and redirect are URL-encoded, while the client id is appended as given.
        String url = Const.AUTH_APPLE_URL
                + "?response_type=code&v=1.1.6&response_mode=form_post&client_id=" + m_clientId
                + "&scope=" + Uri.encode(m_scope)
                + "&state=" + state
                + "&redirect_uri=" + Uri.encode(m_redirectUri);
        m_Handler.sendMessage(m_Handler.obtainMessage(EHandlerMsg.EHM_SHOW_WEBVIEW.ordinal(), url));
    }

    public static void SetUserInfo(String info) {
        try {
            JSONObject userInfo = new JSONObject(info);
            // The refresh token is stored before the id token is parsed, so it is kept even if
            // decoding later throws.
            m_refreshToken = userInfo.getString("refresh_token");
            String id_token = userInfo.getString("id_token");
            // split takes a regex, so the dot is quoted; "h.p.s" splits into three parts, and the
            // payload is tmp[1].
            String[] tmp = id_token.split(Pattern.quote("."));
            if ( 1 < tmp.length ) {
                String result = tmp[1]; // base64url-encoded payload part of the id token
                String decoded = new String(Base64.decode(result, Base64.URL_SAFE), "UTF-8");
                JSONObject tmpInfo = new JSONObject(decoded);
                // "sub" is required and a missing one throws, leaving m_userId as before; "email"
                // is optional and an absent or null email keeps the previous value.
                m_userId = tmpInfo.getString("sub");

                if( tmpInfo.isNull("email") == false ) {
                    m_email = tmpInfo.getString("email");
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String GetId() {
        return m_userId;
    }

    public static String GetEmail() {
        return m_email;
    }

    public static String GetRefreshToken() {
        return m_refreshToken;
    }
    /**
     * Runs on the main thread via m_Handler. Each call creates a new WebView with JavaScript on
     * and no cache, and stacks it full-screen over the current content.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void OnShowWebView(String url) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        m_view = new WebView(MainActivity.GetThis());
        m_view.setVerticalScrollBarEnabled(false);
        m_view.setHorizontalScrollBarEnabled(false);
        m_view.setWebViewClient(new AppleWebViewClient());
        m_view.getSettings().setJavaScriptEnabled(true);
        m_view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        m_view.loadUrl(url);
        MainActivity.GetThis().addContentView(m_view, params);
    }

    /**
     * Safe to call twice, such as after a success redirect and then an error, because a view
     * already removed has no parent and is skipped.
     */
    public static void OnHideWebView() {
        if( m_close != null ) {
            ViewGroup parentViewGroup = (ViewGroup) m_close.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(m_close);
            }
        }

        ViewGroup parentViewGroup = (ViewGroup) m_view.getParent();
        if( parentViewGroup != null ) {
            parentViewGroup.removeView(m_view);
            m_view.destroy();
        }
    }

    public static void Revoke() {

    }

    /**
     * Used only through ordinal() as Message.what, so the sending code and handleMessage stay
     * consistent whatever the order.
     */
    public static enum EHandlerMsg {
        EHM_SHOW_WEBVIEW,
        EHM_HIDE_WEBVIEW
    }
}
