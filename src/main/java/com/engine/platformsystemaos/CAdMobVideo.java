/*
 * Loads and shows one rewarded AdMob ad. OnLoad sends a single request at a time, and the load
 * callback stores the ad, attaches the show callbacks and reports success or failure to the
 * engine. OnShow presents the stored ad with a reward listener that forwards the reward type and
 * amount. If no ad is stored or showing throws, it reports OnAdClosed right away. Dismissal clears
 * the ad and both flags, so another Load is needed before the next Show.
 */
package com.engine.platformsystemaos;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class CAdMobVideo extends CAdMobBase
{
    private final String TAG                ="video";
    private RewardedAd m_adVideo            =null;
    public CAdMobVideo(){}

    public RewardedAdLoadCallback CreateAdVideoLoad()
    {
        return new RewardedAdLoadCallback()
        {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd)
            {
                m_adVideo    =rewardedAd;
                // The show callbacks are attached at load time, so the opened, failed-to-show and
                // dismissed events are tied to this ad.
                m_adVideo.setFullScreenContentCallback(CreateAdVideoShow());
                m_bReqLoad   =false;
                m_bLoaded    =true;
                SendEvent("OnAdLoaded",TAG);
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError)
            {
                // A failed load drops any stored ad and reports the reason text under "code".
                m_adVideo   =null;
                m_bLoaded   =false;
                m_bReqLoad  =false;
                SendEvent("FailedToLoad",TAG,getErrorReason(adError.getCode()));
            }
        };
    }
    public FullScreenContentCallback CreateAdVideoShow()
    {
        return new FullScreenContentCallback()
        {
            @Override
            public void onAdShowedFullScreenContent()                   {SendEvent("OnAdOpened", TAG);}
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError)
            {
                Log.d(TAG, "Ad failed to show.");
                // Both flags are cleared while m_adVideo is left as it is, and the failure is
                // reported as OnAdClosed with the reason text.
                m_bReqLoad=false;
                m_bLoaded=false;
                SendEvent("OnAdClosed",TAG,getErrorReason(adError.getCode()));
            }
            @Override
            public void onAdDismissedFullScreenContent()
            {
                m_bReqLoad      =false;
                m_bLoaded       =false;
                m_adVideo       =null;
                SendEvent("OnAdClosed",TAG);
            }
        };
    }
    public OnUserEarnedRewardListener CreateAdVideoEarn()
    {

        return new OnUserEarnedRewardListener()
        {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem)
            {
                // Sends type and amount as given, e.g. a reward of 10 "coins" sends
                // "type":"coins","amount":10.
                SendEvent("OnAdRewarded",TAG,rewardItem.getType(),rewardItem.getAmount());
            }
        };
    }

    /************* base *****************/
    @Override public void OnInit(){}
    @Override public void OnDestroy(){m_adVideo=null;}
    @Override public void OnLoad()
    {
        if(true!=m_bReqLoad)
        {
            try
            {
                // With an empty unit id no request is made and no event is sent, so the flags stay
                // unchanged.
                if(!m_strUnitId.isEmpty())
                {
                    try
                    {
                        AdRequest request =GenRequest();
                        // Only logs whether the request counts as a test device when
                        // CAdMob.TestAdmob is on; the request itself is the same either way.
                        if(true==CAdMob.TestAdmob){if(true==request.isTestDevice(MainActivity.GetThis()))Log.i(TAG,"test device on");else Log.i(TAG,"test device off");    }
                        RewardedAd.load(MainActivity.GetThis(), m_strUnitId, request, CreateAdVideoLoad());
                        // The flags are set after load returns; the load callback later clears
                        // m_bReqLoad.
                        m_bReqLoad  =true;
                        m_bLoaded   =false;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        m_adVideo=null;
                    }
                }
            }
            catch(Exception e)
            {
                Log.e("Video Load",e.getMessage());
                // Clearing the flag here lets a later Load try again after an outer failure.
                m_bReqLoad=false;
            }
        }
    }
    @Override public void OnHide(            )
    {
    }
    @Override public void OnShow(            )
    {
        try
        {
            // Passing the reward listener here is what produces OnAdRewarded events.
            if(m_adVideo!=null){m_adVideo.show(MainActivity.GetThis(), CreateAdVideoEarn());}
            else
            {
                // With nothing loaded, the engine still gets OnAdClosed, so a Show call always
                // leads to some event.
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
    @Override public void OnPause(){}
    @Override public void OnResume(){}
    @Override public EAdMobType GetType(){return EAdMobType.EVideo;}
    /************* base *****************/
}
