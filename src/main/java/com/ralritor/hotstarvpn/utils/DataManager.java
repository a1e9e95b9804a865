/*
 * A lazily created singleton that holds the app-wide mutable state: timers, ad click counters and
 * limits, ad unit IDs, server entries and VPN helper objects. The constructor sets timers to their
 * defaults, builds the server list and picks a random current server. OnInit must run once with a
 * Context before OnLoadData or OnSaveData, because it creates the preferences and editor they use.
 * OnLoadData restores the persisted fields and resets the AdMob click counters on a new day;
 * OnSaveData writes the same keys back.
 */
package com.ralritor.hotstarvpn.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralritor.hotstarvpn.R;
import com.ralritor.hotstarvpn.openvpn.CheckInternetConnection;
import com.ralritor.hotstarvpn.openvpn.Server;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.OpenVPNThread;

import java.util.ArrayList;

public class DataManager {
    private final String TAG = DataManager.class.getSimpleName();

    private Context context;
    //    声明自身类的对象
    private static DataManager instance;

    /**
     * Appended to analytics event names by Common, which splits the counts by this flag.
     */
    public boolean IsRunning = false;


    //通知ID
    public final int NOTIFICATION_ID = 888;

    //连接时间
    public int connectTimer = 0;
    /**
     * Seconds (600) used to seed connectTimer in the constructor.
     */
    public  int connectLimitTimerDefalut = 10*60;
    //剩余时间
    public int remainTimer = 0;
    /**
     * Seconds (1800) used to seed remainTimer; Common's reward credit adds 3600 or 7200 to it.
     */
    public  int remainLimitTimerDefalut = 30*60;
    //剩余时间奖励类型
    public int remainRewardType = 0;

    //是否第一次加载插屏广告
    public boolean isFirstILoad = true;
    public int firstILoadStartTime = 0;
    public int firstILoadEndTime = 0;
    //是否第一次加载原生广告
    public boolean isFirstNLoad = true;
    public int firstNLoadStartTime = 0;
    public int firstNLoadEndTime = 0;
    public boolean isActive = true;
    /**
     * Persisted under "curVpnIndex"; 1 is used when the key is missing.
     */
    public int curVpnIndex = 1;
    public int startConnectTime = 0;
    public int endConnectTime = 0;

    public boolean isAutoSelectConnectVpn = false;
    public boolean isStartConnectVpn = false;

    public boolean isShowAMInterstitialAd = false;

    public boolean isConnect = false;

    public int connectState = -1;
    public boolean isFirstOpen = true;
    public long amInerstitialClickLimitTime = 100;
    public int amIerstitialClickTime = 0;
    public long amUnifiedNativeClickLimitTime = 100;
    public int amUnifiedNativeClickTime = 0;


    public int fbNativeClickTime = 0;
    public long fbNativeClickLimitTime = 100;
    public long fbInerstitialClickLimitTime = 0;
    public int fbIerstitialClickTime = 0;
    public long fbNativeBannerClickLimitTime = 0;
    public int fbNativeBannerClickTime = 0;

    /**
     * When true, Common.CheckGooglePlayStore shows its download dialog for installs from sources
     * other than the Play Store.
     */
    public boolean isCheckGP = true;
    private SharedPreferences preferences;//存储的SharedPreferences数据库
    private SharedPreferences.Editor editor;	//SharedPreferences的获取和写入特定类对象
    /**
     * Day stamp compared against the current time in OnLoadData; it is persisted and reset by
     * OnUpateData.
     */
    private int updateTime;


    public String ukVpn = "ss://aes-256-gcm:YOUR_SS_PASSWORD@203.0.113.10:25";
    public String jpVpn = "ss://aes-256-gcm:YOUR_SS_PASSWORD@203.0.113.10:25";
    public String usVpn = "ss://aes-256-gcm:YOUR_SS_PASSWORD@203.0.113.10:25";
    public String frVpn = "ss://aes-256-gcm:YOUR_SS_PASSWORD@203.0.113.10:25";
    public String deVpn = "ss://aes-256-gcm:YOUR_SS_PASSWORD@203.0.113.10:25";
    public String caVpn = "ss://aes-256-gcm:YOUR_SS_PASSWORD@203.0.113.10:25";

    /*
    * 广告ID
    * */

    public String amUnifiedNativeId1 = "YOUR_ADMOB_NATIVE_ID_1";
    public String amUnifiedNativeId2 = "YOUR_ADMOB_NATIVE_ID_2";
    public String amUnifiedNativeId3 = "YOUR_ADMOB_NATIVE_ID_1";


    public String amInterstitialId1 = "YOUR_ADMOB_INTERSTITIAL_ID_1";
    public String amInterstitialId2 = "YOUR_ADMOB_INTERSTITIAL_ID_2";

    public String amRewardId1 = "YOUR_ADMOB_REWARD_ID_1";
    public String amRewardId2 = "YOUR_ADMOB_REWARD_ID_2";

    public String fbNativeBannerId1 = "YOUR_FB_NATIVE_BANNER_ID_1";
    public String fbNativeBannerId2 = "YOUR_FB_NATIVE_BANNER_ID_2";

    public String fbInterstitialId1 = "YOUR_FB_INTERSTITIAL_ID_1";
    public String fbInterstitialId2 = "YOUR_FB_INTERSTITIAL_ID_2";

    public String fbNativeId1 = "YOUR_FB_NATIVE_ID_1";
    public String fbNativeId2 = "YOUR_FB_NATIVE_ID_2";

    public boolean isOpenInterstitial = true;


    //    VPN start
    public OpenVPNThread vpnThread;
    public OpenVPNService vpnService;
    public CheckInternetConnection connection;

    public Server server;
    public ArrayList<Server> servers;

    /**
     * 获得单例的
     *
     * @return 单例
     */
    public static DataManager getAppManager() {
        // Created on first call, which also fixes the randomly chosen server for the rest of the
        // process.
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * 构造函数
     */
    private DataManager() {
        // Timers always start from the defaults; they are not among the values OnLoadData
        // restores.
        remainTimer = remainLimitTimerDefalut;
        connectTimer = connectLimitTimerDefalut;

//        VPN START
        vpnThread = new OpenVPNThread();
        vpnService = new OpenVPNService();
        connection = new CheckInternetConnection();
        servers = new ArrayList<>();
        servers.add(new Server("United States", Utils.getImgURL(R.drawable.usa_flag), "us.ovpn", "root", "YOUR_SERVER_PASSWORD"));
        servers.add(new Server("Japan", Utils.getImgURL(R.drawable.japan), "japan.ovpn", "root1", "YOUR_SERVER_PASSWORD"));
        servers.add(new Server("Sweden", Utils.getImgURL(R.drawable.sweden), "sweden.ovpn", "root2", "YOUR_SERVER_PASSWORD"));
        servers.add(new Server("Korea", Utils.getImgURL(R.drawable.korea), "korea.ovpn", "root3", "YOUR_SERVER_PASSWORD"));

        // getRandom includes both bounds: (0, 3) gives nextInt(4), an index from 0 to 3 that
        // covers all four servers.
        int index = RandomUtils.getRandom(0, 3);
        server = servers.get(index);
//        VPN END


    }

    public void OnInit(Context context) {
        this.context = context;
        Log.v(TAG, "初始化数据管理器");
        // Private preferences file "data"; the single editor made here is reused by every
        // OnSaveData call.
        preferences = this.context.getSharedPreferences("data",	Context.MODE_PRIVATE);
        editor = preferences.edit();
        OnLoadData();
    }


    /**
     * Only the two AM click counters are reset. The fb counters keep whatever OnLoadData read. The
     * new day starts now, so later loads on this day keep the counts.
     */
    public void OnUpateData() {
        Log.v(TAG, "一天更新一次");

        //重置广告点击次数
        amIerstitialClickTime = 0;
        amUnifiedNativeClickTime = 0;
        updateTime = TimeUtils.getCurrentTime();

    }

    public void OnLoadData(){
        Log.v(TAG, "加载数据");
        curVpnIndex = preferences.getInt("curVpnIndex", 1);
        isFirstOpen = preferences.getBoolean("isFirstOpen",true);
        amIerstitialClickTime = preferences.getInt("amIerstitialClickTime",0);

        amUnifiedNativeClickTime = preferences.getInt("amUnifiedNativeClickTime",0);

        fbIerstitialClickTime = preferences.getInt("fbIerstitialClickTime",0);
        fbNativeClickTime = preferences.getInt("fbNativeClickTime",0);
        fbNativeBannerClickTime = preferences.getInt("fbNativeBannerClickTime",0);

        //不是同一天则重置点击次数
        updateTime = preferences.getInt("updateTime",TimeUtils.getCurrentTime());
        // On a different day, OnUpateData zeroes the AdMob counters and stamps updateTime; the
        // change stays in memory until OnSaveData.
        if(!TimeUtils.isSameDay(updateTime,TimeUtils.getCurrentTime())){
            OnUpateData();
        }
        // Connection state is never restored; each load starts disconnected.
        isConnect = false;
        Log.v(TAG, "加载isFirstOpen:"+isFirstOpen);
    }

    /**
     * The keys must match those read in OnLoadData. commit() writes synchronously. updateTime is
     * written back as loaded, or as the time of the day's reset.
     */
    public void OnSaveData()
    {
        Log.v(TAG, "保存数据");
        editor.putInt("curVpnIndex", curVpnIndex);
        editor.putBoolean("isFirstOpen", isFirstOpen);
        editor.putInt("amIerstitialClickTime",amIerstitialClickTime);
        editor.putInt("amUnifiedNativeClickTime",amUnifiedNativeClickTime);

        editor.putInt("fbIerstitialClickTime",fbIerstitialClickTime);
        editor.putInt("fbNativeBannerClickTime",fbNativeBannerClickTime);
        editor.putInt("fbNativeClickTime",fbNativeClickTime);

        editor.putInt("updateTime",updateTime);

        Log.v(TAG, "保存isFirstOpen:"+isFirstOpen);
        editor.commit();
    }
}
