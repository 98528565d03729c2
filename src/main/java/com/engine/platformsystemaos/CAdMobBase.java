/*
 * Wraps one AdMob ad unit for the engine. The public calls Init, Load, Show, Hide and Destroy only
 * post a message code to a Handler on the main activity's looper, and handleMessage then runs the
 * matching abstract On* hook on that thread, in the order the calls were posted. Subclasses share
 * the request-in-flight and loaded flags, the unit id read from the unit JSON, and the GDPR flags
 * that GenRequest turns into request extras. Results go back to the engine as small JSON strings
 * through EngineBridge.SendEvent, and CreateAdListener supplies a listener that keeps the flags
 * and events in step.
 */
package com.engine.platformsystemaos;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CAdMobBase implements Handler.Callback
{
    /**
     * Lets a message code be read as an int, so handleMessage can compare enum values with
     * Message.what.
     */
    public interface IHandlerMsg{public int Val();}
    public enum EBaseHanlderMsg implements IHandlerMsg
    {
        EBHM_INIT(0),
        EBHM_LOAD(1),
        EBHM_SHOW(2),
        EBHM_HIDE(3),
        EBHM_DESTROY(4),
        EBHM_MAX(1000)
        ;
        private final int m_val;
        EBaseHanlderMsg(int val) { m_val= val; }
        @Override
        public int Val() { return m_val; }
    }
    public enum EAdMobType
    {
        EBanner,
        EFull,
        EVideo,
        ENative,
        EMax
    }

    /**
     * Bound to the main looper in the constructor, so every On* hook runs on that thread whichever
     * thread called the public method.
     */
    protected Handler       m_Handler               =null;
    /**
     * True from the moment a load request is sent until it succeeds or fails; the subclasses'
     * OnLoad methods skip new requests while it is set.
     */
    protected boolean       m_bReqLoad              =false;
    /**
     * Set by the load-success callbacks and cleared on failure, close or a failed show; IsLoaded
     * reports it.
     */
    protected boolean       m_bLoaded                =false;
    protected String        m_strUnitId             ="";
    protected JSONObject    m_info                  =null;
    protected JSONObject    m_unit                  =null;
    protected boolean       m_bGdprLocation         =false;
    protected boolean       m_bGdprStatus           =false;

    abstract public void OnInit();
    abstract public void OnLoad();
    abstract public void OnHide();
    abstract public void OnShow();
    abstract public void OnDestroy();
    abstract public void OnPause();
    abstract public void OnResume();

    abstract public EAdMobType GetType();

    /**
     * MainActivity.GetThis() must already return the activity here, since its main looper is taken
     * at construction time.
     */
    public CAdMobBase()
    {
        m_Handler  =new Handler(MainActivity.GetThis().getMainLooper(), this);
    }
    /**
     * The unit id is read before INIT is posted, so OnInit and any later OnLoad see it. If "id" is
     * missing or JSON null, only an error is logged and m_strUnitId stays empty; INIT is still
     * posted.
     */
    public void Init(JSONObject info,JSONObject unit)
    {
        m_unit     =unit;
        m_info     =info;
        try
        {
            if(false==unit.isNull("id"))
            {
                m_strUnitId     =unit.getString("id");
            }
            else {Log.e("admob", "ad id is not exist!");}
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        m_Handler.sendEmptyMessage(EBaseHanlderMsg.EBHM_INIT.Val());
    }
    public void Destroy(){m_Handler.sendEmptyMessage(EBaseHanlderMsg.EBHM_DESTROY.Val());}
    public void Load()   {m_Handler.sendEmptyMessage(EBaseHanlderMsg.EBHM_LOAD.Val());}
    public void Show()   {m_Handler.sendEmptyMessage(EBaseHanlderMsg.EBHM_SHOW.Val());}
    public void Hide()   {m_Handler.sendEmptyMessage(EBaseHanlderMsg.EBHM_HIDE.Val());}
    public boolean IsLoaded(){return m_bLoaded;}
    public void SetGdpr(                               boolean bLocation,        boolean bStatus)
    {
        m_bGdprLocation =bLocation;
        m_bGdprStatus   =bStatus;
    }

    /**
     * Builds one event, e.g. SendEvent("OnAdLoaded","video") sends
     * {"event":"OnAdLoaded","tag":"video"}; a JSON error is only printed and nothing is sent.
     */
    public void SendEvent(String strCallbacl,String strTag)
    {
        try
        {
            JSONObject msg = new JSONObject();
            msg.put("event", strCallbacl);
            msg.put("tag",strTag);
            EngineBridge.SendEvent(msg.toString());
        }
        catch (JSONException e){e.printStackTrace();}
    }
    /**
     * Same event with a "code" field, which callers fill with the text from getErrorReason rather
     * than a number.
     */
    public void SendEvent(String strCallbacl,String strTag,String strMsg)
    {
        try
        {
            JSONObject msg = new JSONObject();
            msg.put("event", strCallbacl);
            msg.put("tag",strTag);
            msg.put("code",strMsg);
            EngineBridge.SendEvent(msg.toString());
        }
        catch (JSONException e){e.printStackTrace();}
    }
    /**
     * Used for rewards: "type" and "amount" come from the reward item.
     */
    public void SendEvent(String strCallbacl,String strTag,String strParam,int val)
    {
        try
        {
            JSONObject msg = new JSONObject();
            msg.put("event", strCallbacl);
            msg.put("tag",strTag);
            msg.put("type",strParam);
            msg.put("amount",val);
            EngineBridge.SendEvent(msg.toString());
        }
        catch (JSONException e){e.printStackTrace();}
    }
    /**
     * Turns an AdRequest error code into text for the "code" field, e.g.
     * AdRequest.ERROR_CODE_NO_FILL gives "No fill"; any other code gives the default text.
     */
    public String getErrorReason(int errorCode)
    {
        String errorReason="";
        switch (errorCode)
        {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:errorReason="Internal error";break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:errorReason="Invalid request";break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:errorReason="Network error";break;
            case AdRequest.ERROR_CODE_NO_FILL:errorReason="No fill";break;
            default:errorReason="Unkown error";break;
        }
        return errorReason;
    }
    /**
     * An element that getString cannot read is printed and skipped, so the result can be shorter
     * than the array.
     */
    public String[] ToStrArray(JSONArray array)
    {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++)try{list.add(array.getString(i));}catch(JSONException e){e.printStackTrace();}
        return list.toArray(new String[list.size()]);
    }
    /**
     * Looks for an exact match in the unit's "mediations" array. A null unit, a missing array or
     * an unreadable element makes it return false.
     */
    public boolean IsMediation(String strName)
    {
        boolean isValid =false;
        if(null!=m_unit)
        {
            try
            {
                JSONArray mediations = m_unit.getJSONArray("mediations");
                for(int i = 0; i<mediations.length(); i++)
                {
                    String strData = mediations.getString(i);
                    if(0==strData.compareTo(strName)){return true;}
                }
            }
            catch (Exception e){e.printStackTrace();}
        }
        return isValid;
    }
    /**
     * The "npa" extra is added only when the location flag is true and the status flag is false.
     * With (true,false) the bundle holds "npa"="1"; with (false,any) or (true,true) an empty
     * bundle is attached.
     */
    public AdRequest GenRequest()
    {
        Bundle info = new Bundle();
        if(true==m_bGdprLocation) if(!m_bGdprStatus) info.putString("npa", "1");
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, info);
        return builder.build();
    }
    /**
     * onAdLoaded sets only m_bLoaded, so a caller that sets m_bReqLoad has to clear it itself on
     * success; the failure and close handlers clear both flags.
     */
    public AdListener CreateAdListener(final String strTag)
    {
        return new AdListener()
        {
            @Override
            public void onAdLoaded() {m_bLoaded=true;SendEvent("OnAdLoaded",strTag);}
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {m_bReqLoad =false;m_bLoaded=false;SendEvent("FailedToLoad",strTag,getErrorReason(errorCode.getCode()));}
            @Override
            public void onAdOpened() { SendEvent("OnAdOpened", strTag);}
            @Override
            public void onAdClosed()
            {
                m_bReqLoad =false;m_bLoaded=false;
                SendEvent("OnAdClosed",strTag);
            }
        };
    }

    /**
     * Returns true for every message, unknown codes included, so nothing else handles them; codes
     * with no matching branch do nothing.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        if(EBaseHanlderMsg.EBHM_INIT.       Val()==msg.what)OnInit();
        else
        if(EBaseHanlderMsg.EBHM_DESTROY.    Val()==msg.what)OnDestroy();
        else
        if(EBaseHanlderMsg.EBHM_LOAD.       Val()==msg.what)OnLoad();
        else
        if(EBaseHanlderMsg.EBHM_SHOW.       Val()==msg.what)OnShow();
        else
        if(EBaseHanlderMsg.EBHM_HIDE.       Val()==msg.what)OnHide();
        return true;
    }
}
