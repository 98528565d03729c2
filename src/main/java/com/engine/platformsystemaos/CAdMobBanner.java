/*
 * Manages one banner ad view for a unit. Init reads the banner kind from "adType", and OnInit
 * builds the AdView with the unit id and a wrap-content layout. OnLoad sets the view's size
 * through a size-change message before requesting an ad. OnShow adds the view to the activity's
 * content and OnHide detaches it, keeping it for reuse. Position and size live in m_vPos and
 * m_vSize, and Replace writes them into the single layout params object the view uses.
 */
package com.engine.platformsystemaos;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

import org.json.JSONException;
import org.json.JSONObject;

public class CAdMobBanner extends CAdMobBase {
    /**
     * Banner message ids start at the base class's EBHM_MAX so they never collide with base ids;
     * EHM_CHANGE_SIZE equals that value plus 0.
     */
    public enum EHandlerMsg implements  CAdMobBase.IHandlerMsg {
        EHM_CHANGE_SIZE(0),
        EHM_MAX(1000);
        private final int m_val;
        EHandlerMsg(int val) {
            m_val = CAdMobBase.EBaseHanlderMsg.EBHM_MAX.Val() + val; //接在基类消息之后
        }

        @Override
        public int Val() {
            return m_val;
        }
    }

    /**
     * The "adType" number indexes this list, from 0 for BANNER through 5 for SMART.
     */
    public enum EBannerType {
        EAD_BANNER,
        EAD_BANNER_FULL,
        EAD_BANNER_LARGE,
        EAD_BANNER_LEADERBOARD,
        EAD_BANNER_MEDIAUM,
        EAD_BANNER_SMART
    }

    private final String TAG = "banner";
    private AdView m_adView = null;
    private RelativeLayout.LayoutParams m_layoutParam = null;
    /**
     * Defaults to SMART, which has no fixed size.
     */
    private int m_adType = EBannerType.EAD_BANNER_SMART.ordinal(); //广告类型
    /**
     * Stays 0 for SMART; Replace writes width and height only when x is above 0.
     */
    private PointF m_vSize = new PointF(0.0f, 0.0f); //banner尺寸
    /**
     * Used as the left and top margins, cut to whole pixels.
     */
    private PointF m_vPos = new PointF(0.0f, 0.0f); //banner位置
    public  CAdMobBanner() {
    }

    @Override
    public void Init(JSONObject info, JSONObject objUnit) {
        try {
            // A non-integer "adType" prints the error and keeps the current type; super.Init runs
            // either way.
            if (false == objUnit.isNull("adType")) {
                m_adType = objUnit.getInt("adType"); //type值，参考EBannerType
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.Init(info, objUnit);
    }

    @Override
    public void OnInit() {
        // Builds the view only once and only with a non-empty unit id. If the activity is null,
        // the view stays null and load, show, pause and resume all skip it.
        if(m_strUnitId.length() > 0 && null == m_adView) {
            try {
                m_adView = new AdView(MainActivity.GetThis()); //活动可能为空
                m_adView.setAdUnitId(m_strUnitId);
                m_layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                m_adView.setAdListener(CreateAdListener(TAG)); //ad listener
                m_adView.setLayoutParams(m_layoutParam);
            } catch (NullPointerException e) {
                e.printStackTrace();
                m_adView = null;
            }
        }
    }

    @Override
    public void OnDestroy() {
        if(null != m_adView) {
            m_adView.destroy();
            m_adView = null;
        }
    }

    @Override
    public EAdMobType GetType() {
        return EAdMobType.EBanner;
    }

    @Override
    public void OnLoad() {
        // While a request is pending, another load is ignored.
        if(true == m_bReqLoad) {
            return;
        }
        if(null != m_adView) {
            try {
                // Sets the view's size first: loadAd throws while the view has none.
                LoadAdType();
                m_adView.loadAd(GenRequest());
                m_bReqLoad = true;
                m_bLoaded = false;
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing the flag lets the next OnLoad retry instead of being stopped by the
                // guard above.
                m_bReqLoad = false; //there is Exception,it is failed to load ad!
            }
        }
    }

    @Override
    public void OnShow() {
        try {
            // The parent check stops a second Show from adding the view twice.
            if (null != m_adView && null == m_adView.getParent()) {
                MainActivity.GetThis().addContentView(m_adView, m_layoutParam);
            }
        } catch (Exception e) {
            // A failed add marks the ad as not loaded.
            m_bLoaded = false;
            e.printStackTrace();
        }
    }

    @Override
    public void OnHide() {
        if(null != m_adView) {
            try {
                // Only the parent link is cut; the view and its ad stay, so a later Show can add
                // it again.
                ViewGroup parent = (ViewGroup) m_adView.getParent();
                if (parent != null) {
                    parent.removeView(m_adView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnPause() {
        if (m_adView != null) {
            m_adView.pause();
        }
    }

    @Override
    public void OnResume() {
        if (m_adView != null) {
            m_adView.resume();
        }
    }

    ///////////////////////////////////////////////////////////////////////
    public void SetPos(float x, float y) {
        // Before OnInit has created the view there is no m_layoutParam: the position is kept and
        // the size change at load applies it.
        m_vPos.x = x;
        m_vPos.y = y;
        // Replace edits the same params object the view was given, so a new position also applies
        // to a view already on screen.
        if (null != m_layoutParam) {
            Replace();
        }
    }
    ///////////////////////////////////////////////////////////////////////
    //依据广告类型，创建广告
    public void LoadAdType() {
        // If adType is 6 or more (past the six types), this returns without sending a size. A view
        // that never got one then fails its load in OnLoad's catch. A negative value throws out of
        // val[] into that same catch.
        AdSize adSize = AdSize.SMART_BANNER; //default set
        EBannerType[] val = EBannerType.values();
        if (val.length <= m_adType) {
            return;
        }
        // SMART matches no case, so adSize stays SMART_BANNER and m_vSize stays 0.
        switch (val[m_adType]) {
            case EAD_BANNER: //标准条幅
                adSize = AdSize.BANNER;
                m_vSize.x = 320.0f;
                m_vSize.y = 50.0f;
                break;
            case EAD_BANNER_FULL: //全宽横幅
                adSize = AdSize.FULL_BANNER;
                m_vSize.x = 468.0f;
                m_vSize.y = 60.0f;
                break;
            case EAD_BANNER_LARGE: //大横幅
                adSize = AdSize.LARGE_BANNER;
                m_vSize.x = 320.0f;
                m_vSize.y = 100.0f;
                break;
            case EAD_BANNER_LEADERBOARD: //排行榜广告，更宽，适合平板
                adSize = AdSize.LEADERBOARD;
                m_vSize.x = 728.0f;
                m_vSize.y = 90.0f;
                break;
            case EAD_BANNER_MEDIAUM: //中矩形广告尺寸
                adSize = AdSize.MEDIUM_RECTANGLE;
                m_vSize.x = 300.0f;
                m_vSize.y = 250.0f;
                break;
        }
        // m_Handler only builds the message. handleMessage is called directly, so the size is set
        // synchronously before OnLoad calls loadAd.
        handleMessage(m_Handler.obtainMessage(
                CAdMobBanner.EHandlerMsg.EHM_CHANGE_SIZE.Val(), adSize));
    }
    ////////////////////////////////////////////////////
    ////size,pos common family////////////
    public void Replace() { //做实标偏移和尺寸
        // Size goes through CJavaUtil.ToPixel. BANNER passes 320 and 50. SMART has no size and
        // keeps wrap content.
        if (m_vSize.x > 0.0f) {
            m_layoutParam.width = CJavaUtil.ToPixel(m_vSize.x);
            m_layoutParam.height = CJavaUtil.ToPixel(m_vSize.y);
        }

        // Fractions are dropped: a position of 10.7, 20.2 gives margins of 10 and 20 pixels.
        Point pos = new Point((int)m_vPos.x, (int)m_vPos.y); //左上边距
        m_layoutParam.setMargins(pos.x, pos.y, 0, 0);
    }

    ///////////////Handler related//////////////////////////////////
    @Override
    public boolean handleMessage(Message msg) {
        if (EHandlerMsg.EHM_CHANGE_SIZE.Val() == msg.what) {
            AdSize adSize = (AdSize)msg.obj;
            // Ignored when the view failed to create or no size was sent. The SDK takes the size
            // only once, so a reload keeps it.
            if(null != m_adView && null != adSize) {
                if (null == m_adView.getAdSize()) {
                    m_adView.setAdSize(adSize);
                }
                // m_layoutParam is always set when m_adView is, because OnInit creates both
                // together or clears the view on failure.
                Replace(); //尺寸变化，调整偏移
            }
        }
        // Every message, size change included, also goes to the base handler, and its result is
        // returned.
        return super.handleMessage(msg);
    }
}
