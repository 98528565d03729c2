/*
 * Keeps several rewarded-video units behind one ad object. Each Init call adds a new CAdMobVideo,
 * so the pool holds one video per call. Load, Show and SetGdpr fan out to those videos, and
 * IsLoaded is true when any of them is ready. The pool's own unit fields and INIT message are not
 * used.
 */
package com.engine.platformsystemaos;

import java.util.ArrayList;

import org.json.JSONObject;

public class CAdMobVideoPool extends CAdMobBase
{
    private final String TAG                    ="videoPool";
    private ArrayList<CAdMobVideo>   m_pool     =new ArrayList<CAdMobVideo>();

    /*************** base *****************/
    @Override public void OnInit(){}
    /**
     * Does not call the base Init, so the pool's own unit and id stay unset and no INIT is posted
     * for it.
     */
    @Override public void Init(JSONObject info,JSONObject unit)
    {
        CAdMobVideo video =new CAdMobVideo();
        video.Init(info,unit);
        m_pool.add(video);
    }
    @Override public void OnDestroy(){m_pool.clear();}
    @Override public void OnLoad()
    {
        // Calls the children's OnLoad directly; this runs on the main looper, so their state is
        // touched on the same thread.
        for(int i=0;i<m_pool.size();i++)if(!m_pool.get(i).IsLoaded())m_pool.get(i).OnLoad();
    }
    @Override public void OnHide(            )
    {

    }
    /**
     * Only videos already in the pool get the values; a video added by a later Init starts with
     * both flags false.
     */
    @Override public void SetGdpr(boolean bLocation,boolean bStatus)
    {
        for(int i=0;i<m_pool.size();i++)m_pool.get(i).SetGdpr(bLocation,bStatus);
    }
    @Override public void OnShow(            )
    {
        int loaded =-1;
        // Picks the first ready video and starts loads for the others. With states [not ready,
        // ready, ready], video 0 starts loading and video 1 is shown.
        for(int i=0;i<m_pool.size();i++)if(true==m_pool.get(i).IsLoaded()){if(-1==loaded)loaded=i;}else m_pool.get(i).OnLoad();
        // Nothing ready sends OnAdClosed tagged "videoPool", not "video".
        if(-1==loaded){ SendEvent("OnAdClosed", TAG);}
        else           {m_pool.get(loaded).OnShow();}
    }
    @Override public void OnPause(){}
    @Override public void OnResume(){}
    @Override public EAdMobType GetType(){return EAdMobType.EVideo;}
    @Override public boolean IsLoaded()
    {
        for(int i=0;i<m_pool.size();i++)if(true==m_pool.get(i).IsLoaded())return true;
        return false;
    }
    /*************** base *****************/
}
