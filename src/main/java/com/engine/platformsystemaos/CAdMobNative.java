/*
 * Loads a native ad with AdLoader and copies its headline, body, advertiser and first image into a
 * FrameLayout that is inflated on the first loaded ad and reused after that. Show attaches that
 * layout to the activity's content and Hide detaches it. SetPos and SetSize store position and
 * size, and Replace pushes them into the layout params when they change and again each time an ad
 * arrives. Success is reported from the native-ad callback, while failure, open and close events
 * come through the shared CreateAdListener.
 */
package com.engine.platformsystemaos;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;

public class CAdMobNative extends CAdMobBase
{
    private final String TAG                    ="native";
    private AdLoader m_adLoader                 =null;
    private FrameLayout m_layout                =null;
    private FrameLayout.LayoutParams m_layoutParam  =null;
    /**
     * Size and position are kept even before any ad has loaded, and Replace applies them once the
     * layout params exist.
     */
    private PointF m_vSize                          =new PointF(0,0);
    private PointF m_vPos                           =new PointF(0,0);

    public CAdMobNative(){}

    /************* base *****************/
    @Override public void OnInit(){}
    @Override public void OnDestroy(){m_adLoader=null;}
    @Override public void OnLoad()
    {
        // Like the banner: one request at a time, a failure comes back through CreateAdListener.
        if(true!=m_bReqLoad)try
        {
            // The loader is rebuilt on every load request, and its callbacks write into the same
            // layout.
            m_adLoader=new AdLoader.Builder(MainActivity.GetThis(), m_strUnitId).forNativeAd(new NativeAd.OnNativeAdLoadedListener()
            {
                @Override public void onNativeAdLoaded(NativeAd ad)
                {
                    // The layout and its WRAP_CONTENT params are created only once; later ads
                    // overwrite the text views in place.
                    if(m_layout==null)
                    {
                        m_layout=(FrameLayout)LayoutInflater.from(MainActivity.GetThis()).inflate(R.layout.ad_content,null);
                        m_layoutParam=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    ((TextView)m_layout.findViewById(R.id.contentad_headline)).setText(ad.getHeadline());
                    ((TextView)m_layout.findViewById(R.id.contentad_body)).setText(ad.getBody());
                    ((TextView)m_layout.findViewById(R.id.contentad_advertiser)).setText(ad.getAdvertiser());
                    // With no images, the image view keeps whatever drawable an earlier ad set.
                    if(!ad.getImages().isEmpty())((ImageView)m_layout.findViewById(R.id.contentad_image)).setImageDrawable(ad.getImages().get(0).getDrawable());
                    // Applies the stored size and position to the params before the layout can be
                    // shown.
                    Replace();
                    m_bReqLoad=false;m_bLoaded=true;
                    SendEvent("OnAdLoaded",TAG);
                }
            }).withAdListener(CreateAdListener(TAG)).build();
            m_adLoader.loadAd(GenRequest());
            // Marks the request in flight after loadAd returns. If building or starting the
            // request throws, the catch clears m_bReqLoad so a later Load can retry.
            m_bReqLoad=true;m_bLoaded=false;
        }catch(Exception e){e.printStackTrace();m_bReqLoad=false;}
    }
    @Override public void OnHide()
    {
        if(m_layout!=null)try
        {
            // Detaching from whatever parent the layout has lets OnShow attach it again later.
            ViewGroup parentViewGroup = (ViewGroup) m_layout.getParent();
            if (null!= parentViewGroup){parentViewGroup.removeView(m_layout);}
        }catch(Exception e){e.printStackTrace();}
    }
    @Override public void OnShow(            )
    {
        try
        {
            // Attaches the layout only when it exists and has no parent, so repeated Show calls do
            // not add it twice.
            if((m_layout!=null) && (m_layoutParam!=null))if(null==m_layout.getParent()){MainActivity.GetThis().addContentView(m_layout, m_layoutParam);}
        }
        catch(Exception e)
        {
            m_bLoaded=false;
            e.printStackTrace();
        }
    }
    @Override public void OnPause(){}
    @Override public void OnResume(){}
    @Override public EAdMobType GetType(){return EAdMobType.ENative;}
    /************* base *****************/
    public void SetPos(    float x,float y)
    {
        m_vPos.x =x;
        m_vPos.y =y;
        Replace();
    }
    public void SetSize(int x,int y)
    {
        m_vSize.x =x;
        m_vSize.y =y;
        Replace();
    }
    /**
     * Only the size goes through CJavaUtil.ToPixel; the position is truncated to int and used as
     * left and top margins. For example, SetPos(10.8f,20.3f) gives margins (10,20,0,0).
     */
    public void Replace()
    {
        if(null!=m_layoutParam)
        {
            m_layoutParam.width=CJavaUtil.ToPixel(m_vSize.x);
            m_layoutParam.height=CJavaUtil.ToPixel(m_vSize.y);
            Point pos=new Point((int)m_vPos.x,(int)m_vPos.y);
            m_layoutParam.setMargins(pos.x, pos.y, 0, 0);
        }
    }
}
