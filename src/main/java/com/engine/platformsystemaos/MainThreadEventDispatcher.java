/*
 * Moves engine events onto the Android main thread. PushEvent can be called from any thread: it
 * packs a name and a parameter into a JSON string and posts it to the handler of the dispatcher
 * held by MainActivity. handleMessage parses the string back and passes it to OnEvent. Only
 * AdMob::Init is acted on; other events are parsed and dropped.
 */
package com.engine.platformsystemaos;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class MainThreadEventDispatcher implements Handler.Callback
{
    protected Handler 						m_handler = null;

    public MainThreadEventDispatcher()
    {
        // Bound to the main looper, so handleMessage runs on the UI thread whatever thread posted
        // the message.
        m_handler = new Handler(Looper.getMainLooper(), this);
    }
    private final static int MESSAGE_CODE = 9999;
    /**
     * Needs MainActivity.onCreate to have built the dispatcher; on a JSON error the message is
     * still sent, possibly missing a key.
     */
    public static void PushEvent(String eventName,  String param)
    {
        JSONObject eventObj = new JSONObject();
        try {
            eventObj.put("event", eventName);
            eventObj.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Handler handler = MainActivity.GetThis().m_mainThreadEventDispatcher.m_handler;
        Message msg = Message.obtain(handler, MESSAGE_CODE, eventObj.toString());
        handler.sendMessage(msg);
    }
    
    public void OnEvent(String eventName, String param)
    {   
    	if("AdMob::Init".equals(eventName))
    	{
    		CAdMob.Init(param);
    	}
    }

    @Override
    public boolean handleMessage(Message message)
    {
        if(MESSAGE_CODE == message.what)
        {            
            if(null != message.obj)
            {
                String eventData = message.obj.toString();
                try
                {
	                JSONObject eventObj = new JSONObject(eventData);
	                
	                // Messages without an event key are ignored; a missing param key throws
	                // JSONException, which is logged.
	                if(false == eventObj.isNull("event"))
	                {
		                String eventName = eventObj.getString("event");
		                String param = eventObj.getString("param");
	                	OnEvent(eventName, param);
	                }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // Returns true for every message, so no other handling follows.
        return true;
    }
}
