/*
 * Drives Google Mobile Ads setup for the engine: Init parses a JSON config, creates a main-looper
 * Handler and builds one ad object per recognised entry under "units", keyed by that entry's name.
 * The handler runs OnInit, which initialises the SDK on a worker thread; the SDK callback posts
 * back to the handler, which sends OnAdInitialized to the engine and sets m_Initialized. Load and
 * Show are ignored until that flag is set, but Hide and IsLoaded are not gated. Consent flags
 * travel the same handler path to every ad and to the mediation SDKs listed under "mediations".
 * Pause, resume and destroy are forwarded to all ads.
 */
package com.engine.platformsystemaos;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.TJStatus;
import com.tapjoy.Tapjoy;
import com.unity3d.ads.metadata.MetaData;
import com.vungle.ads.VunglePrivacySettings;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CAdMob extends ActivityEventDispatcher {

    /**
     * Ads keyed by unit type name from the config ("banner", "full", "video" or "native"); the map
     * is static, so every instance and static method shares one set.
     */
    protected static HashMap<String, CAdMobBase> m_mapAd = new HashMap<String, CAdMobBase>();
    /**
     * The whole parsed config, kept so OnSetGdpr can read its "mediations" object later.
     */
    protected static JSONObject m_info = null;
    /**
     * Bound to the main looper in InitHandler; SetGdpr and ShowInspector dereference it, so Init
     * must have run before either is called.
     */
    protected static Handler m_Handler = null;
    /**
     * Set only on the main thread once the SDK init callback has been handled; it gates Load and
     * Show.
     */
    protected static boolean m_Initialized = false;
    public static boolean  TestInspector = false; //测试广告数据检查
    public static boolean  TestAdmob = false; ///测试admob广告

    /**
     * Each constant's ordinal is used as Message.what, so the handler in InitHandler matches on
     * ordinal().
     */
    public enum EHandlerMsg {
        EHM_INIT,
        EHM_INIT_END,
        EHM_SET_GDPR
    }

    //初始化广告，json为信息，ad单元，插件平台，媒介平台的信息
    public static void Init(final String json) { //初始化基础信息
        try {
            // A config that is not valid JSON throws here and is caught below, leaving no handler,
            // no ads and m_Initialized false.
            m_info = new JSONObject(json);
            InitHandler(); //初始化handler
            // This only queues the message: OnInit runs when the main looper dispatches it, not
            // inside this call.
            m_Handler.sendMessage(m_Handler.obtainMessage(
                    CAdMob.EHandlerMsg.EHM_INIT.ordinal(),  0, 0));
            // Any nonzero "test" value turns on both the inspector and the test-device setup; 0
            // clears both, and a missing key leaves them unchanged.
            if(m_info.has("test")) {
                int test = m_info.getInt("test");
                TestInspector = (test != 0);
                TestAdmob = (test != 0);
            }
            // A missing "units" object throws and is caught, leaving the map empty; a throw while
            // building one unit also ends the loop, so keys not yet visited get no ad. Example:
            // units {"banner":{...},"popup":{...}} yields only a "banner" entry, with "popup"
            // logged and skipped.
            JSONObject objUnits = m_info.getJSONObject("units");
            Iterator iterator = objUnits.keys();
            while (iterator.hasNext()) {
                String key = (String)iterator.next();
                CAdMobBase ad = null;
                if(key.compareTo("banner") == 0) {
                    ad = new CAdMobBanner();
                } else if(key.compareTo("full") == 0) {
                    ad = new CAdMobFull();
                } else if(key.compareTo("video") == 0) {
                    ad = new CAdMobVideoPool();
                } else if(key.compareTo("native") == 0) {
                    ad = new CAdMobNative();
                } else {
                    Log.e("admob", "ad type unknown!");
                    continue; //type error!
                }
                // Each ad receives both the whole config and its own unit object.
                ad.Init(m_info, objUnits.getJSONObject(key));
                m_mapAd.put(key, ad);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //初始化各中介媒体的，admob的初始化在onInit内做了
    public static void InitMediation() {
    }

    public static void OnInit() {
        new Thread(new Runnable() { //初始化需要一些时间，独立线程做
            @Override
            public void run() {
                try {
                    // In test mode the two ids from CAdmobDeviceId are registered as test devices,
                    // and Facebook SDK debug logging of app events is enabled.
                    if (true == TestAdmob) {
                        //广告测试设备认证
                        List testDeviceIds = Arrays.asList(CAdmobDeviceId.GetIdByDeviceId(), CAdmobDeviceId.GetIdByAAID());
                        RequestConfiguration configuration =
                                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                        MobileAds.setRequestConfiguration(configuration);

                        FacebookSdk.setIsDebugEnabled(true);
                        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
                    }

                    //初始化admob
                    MobileAds.initialize(MainActivity.GetThis(), status1 -> {
                        // Per-adapter readiness is only logged, so a failed adapter does not stop
                        // the callback. The callback then posts EHM_INIT_END, so the engine event
                        // and the flag are handled on the main thread rather than on the
                        // callback's thread.
                        Map<String, AdapterStatus> statusMap = status1.getAdapterStatusMap();
                        for (Map.Entry<String, AdapterStatus> entry : statusMap.entrySet()) {
                            String adapterClass = entry.getKey();
                            AdapterStatus statusObj = entry.getValue();

                            switch (statusObj.getInitializationState()) {
                                case NOT_READY:
                                    Log.d("CAdMob", "Adapter: " + adapterClass + " failed to initialize.");
                                    break;
                                case READY:
                                    Log.d("CAdMob", "Adapter: " + adapterClass + " is initialized.");
                                    break;
                            }
                        }
                        //通知初始化广告结束
                        m_Handler.sendMessage(m_Handler.obtainMessage(CAdMob.EHandlerMsg.EHM_INIT_END.ordinal()));
                    });

                    // setAppVolume and InitMediation run as soon as initialize returns, without
                    // waiting for its completion callback.
                    MobileAds.setAppVolume(0.5f); //音量设置 0f - 1.0f;
                    InitMediation(); //初始化各中介
                } catch (Exception e) {
                    // A failure here is only printed; if it happens before the callback,
                    // EHM_INIT_END is never posted and Load and Show stay disabled.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void InitHandler() {
        Log.d("CAdmob", "CAdmob::InitHandler Begin");
        // MainActivity.GetThis() must return the activity here; every message is handled on its
        // main looper.
        m_Handler = new Handler(MainActivity.GetThis().getMainLooper()){
            public void handleMessage(Message msg){
                if(EHandlerMsg.EHM_INIT.ordinal() == msg.what) {
                    CAdMob.OnInit();
                } else if(EHandlerMsg.EHM_INIT_END.ordinal() == msg.what) {
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("event", "OnAdInitialized");
                        EngineBridge.SendEvent(obj.toString());
                        // The flag is raised after the engine event is sent, so both happen within
                        // the same main-thread message.
                        m_Initialized = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if(EHandlerMsg.EHM_SET_GDPR.ordinal() == msg.what) {
                    // arg1 and arg2 carry the two flags as 1 or 0, as packed by SetGdpr.
                    CAdMob.OnSetGdpr(msg.arg1 != 0, msg.arg2 != 0);
                }
            }
        };
        Log.d("CAdmob", "CAdmob::InitHandler End");
    }

    ///////////////////////////////////////////////外部连接口。加载，显示，侦听器/////////////////////////////////////////
    //加载广告
    public static void Load(String key) {
        // Requests made before initialisation finishes are dropped, not queued; an unknown key
        // also does nothing, since the loop needs an exact key match.
        if (true == m_Initialized) { //初始化线程工作中，不接受广告加载请求
            for (String keyTemp : m_mapAd.keySet()) {
                if (keyTemp.compareTo(key) != 0) {
                    continue;
                }
                m_mapAd.get(keyTemp).Load();
                break;
            }
        }
    }

    //显示广告
    public static void Show(String key) {
        if (true == m_Initialized) { //初始化线程工作中，不接受广告显示请求
            for (String keyTemp : m_mapAd.keySet()) {
                if (keyTemp.compareTo(key) != 0) {
                    continue;
                }
                m_mapAd.get(keyTemp).Show();
                break;
            }
        }
    }

    //隐藏对应广告UI，条幅有效，全屏和视频无效
    public static void Hide(String key) {
        // Not gated on m_Initialized, so hiding works even before the SDK is ready.
        for (String keyTemp : m_mapAd.keySet()) {
            if(keyTemp.compareTo(key) != 0) {
                continue;
            }
            m_mapAd.get(keyTemp).Hide();
            break;
        }
    }

    //检查广告是否已就绪
    public static boolean IsLoaded(String key) {
        // Returns false for a key with no configured ad, whether or not initialisation has
        // finished.
        for (String keyTemp : m_mapAd.keySet()) {
            if (keyTemp.compareTo(key) != 0) {
                continue;
            }
            return m_mapAd.get(keyTemp).IsLoaded();
        }
        return false;
    }

    //ad检查，测试通道
    public static void ShowInspector() {
        // The inspector is opened from the main looper, and a close error is only logged.
        if (true == TestInspector) { //启动广告数据检查器
            m_Handler.post(new Runnable() {
                @Override
                public void run() {
                    MobileAds.openAdInspector(MainActivity.GetThis(), new OnAdInspectorClosedListener() {
                        @Override
                        public void onAdInspectorClosed(@Nullable AdInspectorError error) {
                            if(error != null) {
                                Log.e("CAdmob", error.getMessage());
                            }
                        }
                    });
                }
            });
        }
    }
    //////////////////////////////////////////
    //GDPR权限请求
    public static void SetGdpr(boolean bAd, boolean bLicence) { //设置是否在gdpr环境，bAd：是否开启权限，bLicense权限是否授权
        // Example: SetGdpr(true, false) posts arg1 = 1 and arg2 = 0, which the handler turns back
        // into OnSetGdpr(true, false) on the main thread.
        m_Handler.sendMessage(m_Handler.obtainMessage(CAdMob.EHandlerMsg.EHM_SET_GDPR.ordinal(),
                bAd? 1 : 0, bLicence? 1: 0));
    }

    public static void OnSetGdpr(boolean bAd, boolean bLicense) { //各广告及中介的gdpr，ccpa设置
        // Every ad gets the flags first, so a missing "mediations" object, which throws below,
        // still leaves each ad updated.
        for (String key : m_mapAd.keySet()) {
            m_mapAd.get(key).SetGdpr(bAd, bLicense);
        }
        try {
            JSONObject objMediations = m_info.getJSONObject("mediations");
            // The Meta test device id is added only when test mode is on and a non-null "facebook"
            // entry exists; this happens whatever bAd is.
            if(!objMediations.isNull("facebook") && true == TestAdmob) {
                AdSettings.addTestDevice(CAdmobDeviceId.GetMetaId()); //meta test device
            }
            if(true == bAd) {
                // Each mediation is configured only when its entry under "mediations" exists and
                // is not null, and its consent follows bLicense.
                if(!objMediations.isNull("unityads")) {
                    //Unity Ads
                    MetaData gdprMetaData = new MetaData(MainActivity.GetThis());
                    gdprMetaData.set("gdpr.consent", bLicense);
                    gdprMetaData.commit();
                }

                if(!objMediations.isNull("facebook")) {
                    FacebookSdk.setAutoLogAppEventsEnabled(bLicense); //对于未授权用户，取消自动日志
                    FacebookSdk.setAdvertiserIDCollectionEnabled(bLicense); //对于未授权用户，取消id收集
                }

                //vungle GDPR
                if(!objMediations.isNull("vungle")) {
                    VunglePrivacySettings.setGDPRStatus(bLicense, "v1.0.0");
                    VunglePrivacySettings.setCCPAStatus(bLicense);
                }

                // Tapjoy is set without checking "mediations"; inside this branch bAd is true, so
                // it is marked subject to GDPR and its consent follows bLicense.
                TJPrivacyPolicy tjPrivacy = Tapjoy.getPrivacyPolicy();
                tjPrivacy.setSubjectToGDPR(bAd ? TJStatus.TRUE : TJStatus.FALSE);
                tjPrivacy.setUserConsent(bLicense ? TJStatus.TRUE : TJStatus.FALSE);
            }
            else { //非gdpr环境
                // Outside GDPR, Facebook ID collection and auto logging are turned on even with no
                // "facebook" entry; Unity Ads, Vungle and Tapjoy are left as they were.
                FacebookSdk.setAdvertiserIDCollectionEnabled(true);
                FacebookSdk.setAutoLogAppEventsEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void SetPosBanner(float x, float y) { //设置banner位置
        // The cast holds because Init stores only a CAdMobBanner under "banner".
        if(true == m_mapAd.containsKey("banner")) {
            ((CAdMobBanner)m_mapAd.get("banner")).SetPos(x, y);
        }
    }

    public static void SetPosNative(float x, float y) { //设置native位置
        if(true == m_mapAd.containsKey("native")) {
            ((CAdMobNative)m_mapAd.get("native")).SetPos(x, y);
        }
    }

    public static void SetSizeNative(float x, float y) { //设置native尺寸
        // Width and height are cut to int before SetSize, so 300.9 becomes 300.
        if(true == m_mapAd.containsKey("native")) {
            ((CAdMobNative)m_mapAd.get("native")).SetSize((int)x, (int)y);
        }
    }

    @Override
    public void OnDestroy() {
        // Destroys every ad and empties the shared static map, so later Load, Show and IsLoaded
        // calls find nothing until Init runs again.
        for(String key : m_mapAd.keySet()) {
            m_mapAd.get(key).Destroy();
        }
        m_mapAd.clear();
    }

    @Override
    public void OnResume() {
        // Pause and resume reach every ad in the map whether or not initialisation has finished.
        for(String key : m_mapAd.keySet()) {
            m_mapAd.get(key).OnResume();
        }
    }

    @Override
    public void OnPause() {
        for(String key : m_mapAd.keySet()) {
            m_mapAd.get(key).OnPause();
        }
    }
}
