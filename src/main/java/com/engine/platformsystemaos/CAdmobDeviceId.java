/*
 * Produces device identifiers for ad use, each hashed with md5 and upper-cased, or read from
 * stored preferences, and cached in static fields. An empty cached value means "not yet obtained",
 * so a failed attempt is retried on the next call.
 */
package com.engine.platformsystemaos;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.security.MessageDigest;

public class CAdmobDeviceId
{
    protected static String m_idByAAID  ="";
    protected static String m_idByDevice="";
    protected static String m_idByMeta  ="";

    static public String GetIdByDeviceId()
    {
        if(m_idByDevice.isEmpty())
        try
        {
            // If the secure setting is null, md5 returns an empty string and the cache stays
            // empty.
            m_idByDevice = md5(Settings.Secure.getString(MainActivity.GetThis().getContentResolver(),Settings.Secure.ANDROID_ID)).toUpperCase();
            Log.i("admob GetIdByDeviceId:",m_idByDevice);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return  m_idByDevice;
    }
    static public String GetIdByAAID()
    {
        if(m_idByAAID.isEmpty())
        {
            // getAdvertisingIdInfo is a blocking call, so callers need to be off the main thread;
            // any failure is printed and the cache stays empty.
            try{m_idByAAID= CAdmobDeviceId.md5(AdvertisingIdClient.getAdvertisingIdInfo(MainActivity.GetThis()).getId()).toUpperCase();}
            catch(Exception e)                                                          {e.printStackTrace();}
            Log.i("admob GetIdByAAID:",m_idByAAID);
        }
        return m_idByAAID;
    }
    static public String GetMetaId()
    {
        if(m_idByMeta.isEmpty())
        {
            // Reads an already stored hash from a private preferences file, defaulting to empty,
            // so a missing value is looked up again next time.
            try {m_idByMeta=MainActivity.GetThis().getSharedPreferences("FBAdPrefs",Context.MODE_PRIVATE).getString("deviceIdHash","");}
            catch(Exception e){e.printStackTrace();}
            Log.i("admob metaid:",m_idByMeta);
        }
        return m_idByMeta;
    }
    /**
     * Returns lowercase hex of the UTF-8 bytes, 32 characters, or an empty string if hashing
     * fails, including for null input.
     */
    static public String md5(String in)
    {
        try
        {
            MessageDigest digest=java.security.MessageDigest.getInstance("MD5");
            digest.update(in.getBytes("UTF-8"));
            byte[] messageDigest=digest.digest();
            StringBuilder hexString=new StringBuilder();
            for(byte aMessageDigest:messageDigest) {
                // Masking with 0xFF stops negative bytes from widening to eight hex digits, e.g.
                // (byte)0xAB gives "ab"; the loop then pads single digits, so 0x0A becomes "0a".
                String h=Integer.toHexString(0xFF&aMessageDigest);
                while(h.length()<2)h="0"+h;
                hexString.append(h);
            }
            return hexString.toString();
        }catch(Exception e){}
        return "";
    }
}
