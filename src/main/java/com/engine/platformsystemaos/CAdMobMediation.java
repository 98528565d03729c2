/*
 * Holds one ad-network configuration object per mediation network and builds AdMob ad requests
 * from them. Add reads each object's "network" name, maps it to a network kind and stores it in a
 * shared static map. The full-screen and video request builders later walk that map. Only a Vungle
 * entry adds network extras: its "placements" strings go through c_2, and the resulting bundle is
 * attached. Both builders also attach an AdMob bundle with "_noRefresh" set. Add must run before a
 * builder for Vungle extras to appear, and native requests ignore the map entirely.
 */
package com.engine.platformsystemaos;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.vungle.mediation.VungleAdapter;
import com.vungle.mediation.VungleInterstitialAdapter;
import com.vungle.mediation.c_2;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CAdMobMediation
{
    enum EMediationType
    {
        ADCOLONY,
        VUNGLE,
        UNITYADS,
        FACEBOOK,
        TAPJOY,
        UNKNOWN
    }

    /**
     * Keyed by kind, so a later Add for the same network replaces the earlier object. All
     * unrecognised network names share the single UNKNOWN slot.
     */
    private static HashMap<EMediationType, JSONObject> m_mapAd = new HashMap<EMediationType, JSONObject>();

    public static void Add(JSONObject adset)
    {
        try
        {
            // A missing "network" key throws here and is caught below, so nothing is stored. For
            // example, {"network":"Vungle"} is stored under VUNGLE.
            EMediationType type = GetAdType(adset.getString("network"));

            m_mapAd.put(type, adset);
        }
        catch (JSONException e) { e.printStackTrace(); }
    }

    public static void onResume()
    {
    }

    public static void onPause()
    {
    }


    public static AdRequest GenRequestForFull() throws JSONException
    {

        Bundle extras = new Bundle();
        extras.putBoolean("_noRefresh", true);
        AdRequest.Builder bldr = new AdRequest.Builder();

        // Only the VUNGLE case acts. Map keys are unique, so at most one Vungle extras bundle is
        // added per request.
        for(EMediationType type : m_mapAd.keySet() )
        {
            switch (type)
            {
                case VUNGLE:
                {
                    try
                    {
                        JSONObject json  = m_mapAd.get(EMediationType.VUNGLE);
                        // If "placements" is missing, the exception is caught below and the
                        // request is built without Vungle extras.
                        JSONArray  array = json.getJSONArray("placements");
                        c_2 adConfig = new c_2(ToStrArray(array));
                        adConfig.a(CJavaUtil.GetUUID());
                        adConfig.a(false);

                        bldr.addNetworkExtrasBundle(VungleInterstitialAdapter.class, adConfig.a());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
        // Added after the loop whatever the map holds, so an empty map yields a request carrying
        // only this bundle.
        bldr.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        AdRequest request =  bldr.build();

        return request;
    }

    /**
     * Same steps as GenRequestForFull, but the Vungle bundle is registered under VungleAdapter
     * instead of VungleInterstitialAdapter.
     */
    public static AdRequest GenRequestForVideo() throws JSONException
    {
        Bundle extras = new Bundle();
        extras.putBoolean("_noRefresh", true);
        AdRequest.Builder bldr = new AdRequest.Builder();
        for(EMediationType type : m_mapAd.keySet() )
        {
            switch (type)
            {
                case VUNGLE:
                {
                    try
                    {
                        JSONObject json  = m_mapAd.get(EMediationType.VUNGLE);
                        JSONArray  array = json.getJSONArray("placements");
                        c_2 adConfig = new c_2(ToStrArray(array));
                        adConfig.a(CJavaUtil.GetUUID());
                        adConfig.a(false);

                        bldr.addNetworkExtrasBundle(VungleAdapter.class, adConfig.a());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
        bldr.addNetworkExtrasBundle(AdMobAdapter.class, extras);

        return bldr.build();
    }


  /**
   * Plain request with no mediation extras and no "_noRefresh" flag.
   */
  public static AdRequest GenRequestForNative() throws JSONException
  {
    AdRequest.Builder bldr = new AdRequest.Builder();
    return bldr.build();
  }

    protected static EMediationType GetAdType(String strType)
    {

        // Matching ignores case, so "UnityAds" gives UNITYADS. Any name not listed falls through
        // to UNKNOWN.
        if( strType.compareToIgnoreCase("adcolony") == 0)
        {
            return EMediationType.ADCOLONY;
        }
        else if(strType.compareToIgnoreCase("vungle") == 0)
        {
            return EMediationType.VUNGLE;
        }
        else if(strType.compareToIgnoreCase("unityads") == 0)
        {
            return EMediationType.UNITYADS;
        }
        else if(strType.compareToIgnoreCase("facebook") == 0)
        {
            return EMediationType.FACEBOOK;
        }
        else if(strType.compareToIgnoreCase("tapjoy") == 0)
        {
            return EMediationType.TAPJOY;
        }
        return EMediationType.UNKNOWN;
    }

    protected static String[] ToStrArray(JSONArray array)
    {
        ArrayList<String> lstStr = new ArrayList<String>();
        // An element that getString rejects is logged and skipped, so the result can be shorter
        // than the input array.
        for(int i = 0; i < array.length(); i++)
        {

            try
            {
                lstStr.add(array.getString(i));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

        }
        // Presized to the list's length, so toArray fills and returns this same array.
        String[] arr = new String[lstStr.size()];
        return lstStr.toArray(arr);
    }
}
