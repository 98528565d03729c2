package com.engine.platformsystemaos;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class CAdMobFull extends CAdMobBase
{
    private final String TAG            ="full";
    private InterstitialAd m_adView     =null;
    public CAdMobFull(){}

    public InterstitialAdLoadCallback CreateAdFullLoad()
    {
        return new InterstitialAdLoadCallback()
        {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd)
            {
                // The m_adView reference will be null until
                // an ad is loaded.
                m_adView =interstitialAd;
                // The show callback is attached when the ad arrives, so showed, dismissed and
                // failed events reach this object.
                m_adView.setFullScreenContentCallback(CreateAdFullShow());
                m_bLoaded =true;
                // Clearing the in-flight flag lets the next OnLoad go through.
                m_bReqLoad =false;
                Log.i(TAG, "onAdLoaded");
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
            {
                // Handle the error
                m_adView =null;
                m_bReqLoad =false;
                m_bLoaded =false;
                Log.i(TAG, loadAdError.getMessage());
            }
        };
    }
    public FullScreenContentCallback CreateAdFullShow()
    {
        return new FullScreenContentCallback()
        {
            @Override
            public void onAdShowedFullScreenContent()
            {
                // Called when fullscreen content is shown.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                m_adView =null;
                SendEvent("OnAdOpened", TAG);
            }
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError)
            {
            // Called when fullscreen content failed to show.
            Log.d(TAG, "Ad failed to show.");
            // A failed show is also reported as OnAdClosed, with the reason as "code", so the
            // engine always gets a close event.
            m_bReqLoad =false;
            m_bLoaded=false;
            SendEvent("OnAdClosed",TAG,getErrorReason(adError.getCode()));
            }
            @Override
            public void onAdDismissedFullScreenContent()
            {
                // Called when fullscreen content is dismissed.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                m_bReqLoad =false;
                m_bLoaded=false;
                m_adView =null;
                SendEvent("OnAdClosed",TAG);
            }};
    }
    /************* base *****************/
    @Override public void OnInit()
    {
    }
    @Override public void OnDestroy()                                           {if(m_adView!=null){m_adView=null;}}
    /**
     * Skipped while m_bReqLoad is true. Otherwise the old ad and both flags are cleared before the
     * new request, which then sets m_bReqLoad until it answers. An exception from load is only
     * logged.
     */
    @Override public void OnLoad()                                              {if(true!=m_bReqLoad){try{m_adView=null;m_bReqLoad=false;m_bLoaded=false;InterstitialAd.load(MainActivity.GetThis(), m_strUnitId, GenRequest(), CreateAdFullLoad());m_bReqLoad=true;}catch(Exception e){Log.e("Full Load",e.getMessage());}}}
    @Override public void OnHide()
    {

    }
    @Override public void OnShow(            )
    {
        try
        {
            // Without a loaded ad, OnAdClosed is sent at once so the caller is not left waiting
            // for a close.
            if(m_adView!=null){m_adView.show(MainActivity.GetThis());}
            else
            {
                m_bLoaded=false;
                SendEvent("OnAdClosed",TAG);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            m_bLoaded=false;
            SendEvent("OnAdClosed",TAG);
        }
    }
    @Override public void OnPause()
    {

    }
    @Override public void OnResume()
    {

    }
    @Override public EAdMobType GetType(){return EAdMobType.EFull;}
    /************* base *****************/
}
