/*
 * Connects the engine to a CInappBilling instance and returns billing events to the engine as JSON
 * strings. Init builds a Handler on the main looper and passes it to the billing object; any
 * message whose obj is a non-empty String is forwarded to EngineBridge.SendEvent. Purchase and
 * InvenItems run through MainActivity.mHandler, and ReqProductInfo runs on a new thread. Each of
 * them does nothing when m_IAB is null, except Purchase, which reports onPurchaseFailed. As an
 * activity event listener, it refreshes inventory on resume after a pause, destroys billing on
 * destroy, and forwards activity results.
 */
package com.engine.platformsystemaos;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.engine.iab.CInappBilling;

import org.json.JSONException;
import org.json.JSONObject;

public class CInApp extends ActivityEventDispatcher {
    /**
     * Shared by every static method; set by Init and cleared by Destroy.
     */
    private static CInappBilling m_IAB = null;
    /**
     * Created by InitHandler, which Init calls, and which PurchaseFailed also calls if this is
     * still null.
     */
    private static Handler m_Handler = null;

    public static void Init(String strInfo){
        Log.d("CInApp", "CInApp::Init Begin");
        InitHandler();

        m_IAB = new CInappBilling(MainActivity.GetThis(), m_Handler, CJavaUtil.GetUUID());
        m_IAB.Init(strInfo);

        Log.d("CInApp", "CInApp::Init End");
    }

    public static void Destroy(){
        if(m_IAB != null){
            m_IAB.Destroy();
            m_IAB = null;
        }
    }

    public static void InitHandler(){
        Log.d("CInApp", "CInApp::InitHandler Begin");
        m_Handler = new Handler(MainActivity.GetThis().getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                String strMsg = (String) msg.obj;
                // Null or empty strings are dropped, so no empty event reaches the engine.
                if(null == strMsg || true == strMsg.isEmpty())
                    return;
                Log.d("CInApp", "CInApp::InitHandler SendEvent begin "+strMsg);
                EngineBridge.SendEvent(strMsg);
                Log.d("CInApp", "CInApp::InitHandler SendEvent end");
            }
        };
        Log.d("CInApp", "CInApp::InitHandler End");
    }

    public static void ReqProductInfo(final String  strJsonInfo){
        Thread cThread = new Thread(new Runnable() {
            @Override
            public void run() {
                CInappBilling iab = m_IAB; // read once: Destroy may clear it meanwhile
                if(iab != null)
                    iab.ReqProductsInfo(strJsonInfo);
            }
        });
        cThread.start();
    }

    public static void PurchaseFailed(String strMsg){
        if(m_Handler == null)
            InitHandler();
        try{
            JSONObject inappInfo = new JSONObject();
            inappInfo.put("event", "onPurchaseFailed");
            inappInfo.put("msg", strMsg);
            // what is 0; the handler delivers the JSON text on the main looper rather than in this
            // call.
            m_Handler.sendMessage(Message.obtain(m_Handler, 0, inappInfo.toString()));
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public static void Purchase(final String strPID){
        MainActivity.mHandler.post(new Runnable(){
            @Override
            public void run() {
                if(m_IAB != null)
                    m_IAB.Purchase(strPID);
                else{
                    PurchaseFailed("iab not initialized");
                }
            }
        });
    }

    public static void InvenItems(){
        MainActivity.mHandler.post(new Runnable(){
            @Override
            public void run() {
                if(m_IAB != null)
                    m_IAB.InvenItems(false);
            }
        });
    }

    private boolean m_pause = false;

    @Override
    public void OnPause() {
        m_pause = true;
    }

    @Override
    public void OnResume() {
        // Inventory is refreshed only after a pause, not on the first resume.
        if(true == m_pause){
            m_pause = false;
            CInApp.InvenItems();
        }
    }

    @Override
    public void OnDestroy() {
        CInApp.Destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result reaching this method, whatever its request code, is forwarded to billing
        // and then reported with its resultCode; nothing is sent when billing is not set up.
        if(m_IAB != null){
            m_IAB.onActivityResult(requestCode, resultCode, data);

            try {
                JSONObject jsonInfo = new JSONObject();
                jsonInfo.put("event", "onActivityResult");
                jsonInfo.put("resultCode", resultCode);
                EngineBridge.SendEvent(jsonInfo.toString());
            }catch (Exception e){
                e.printStackTrace();
            }//end try catch
        }//end if
    }
}
