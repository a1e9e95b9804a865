/*
 * Shows the connected-state panel: the flag and country code of the current server, live download
 * and upload text, a native ad refreshed about every ten seconds, and an interstitial on creation.
 * Traffic figures arrive as ConnectDataEventMsg posts over EventBus; the activity registers in
 * onCreate and onResume and unregisters in onDestroy. The activity also carries a connect path,
 * which picks a server from DataManager, asks Android for VPN consent when needed and feeds an
 * .ovpn asset to OpenVpnApi. A disconnect path stops OpenVPNThread. The timer and the
 * return-to-foreground ad logic match the other panels.
 */
package com.ralritor.hotstarvpn.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralritor.hotstarvpn.ActivityManager;
import com.ralritor.hotstarvpn.R;
import com.ralritor.hotstarvpn.admob.AdmobAdManager;
import com.ralritor.hotstarvpn.event.ConnectDataEventMsg;
import com.ralritor.hotstarvpn.firebase.FirebaseManager;
import com.ralritor.hotstarvpn.openvpn.Server;
import com.ralritor.hotstarvpn.utils.Common;
import com.ralritor.hotstarvpn.utils.DataManager;
import com.ralritor.hotstarvpn.utils.RandomUtils;
import com.ralritor.hotstarvpn.utils.TimeUtils;

import de.blinkt.openvpn.OpenVpnApi;
import de.blinkt.openvpn.core.OpenVPNThread;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotConnectSuccUIActivity extends Activity {

    private final String TAG = HotConnectSuccUIActivity.class.getSimpleName();

    //下载文本
    private TextView downloadText;
    //上传文本
    private TextView uploadText;



    private Timer timer;
    private TimerTask task;
    private int timerIndex = 0;

    /**
     * Set by OnConnectVPN and read by startVpn, including the later call from onActivityResult, so
     * startVpn needs OnConnectVPN to have run first.
     */
    private Server server;

    private boolean isOpen = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connect_succ_panel_layout);

        ActivityManager.getAppManager().addActivity(HotConnectSuccUIActivity.this);

        //注册EventBus，接收上传下载数据
        if (!EventBus.getDefault().isRegistered(HotConnectSuccUIActivity.this)) {
            EventBus.getDefault().register(HotConnectSuccUIActivity.this);
        }


        timerIndex = 0;


        //返回按钮事件
        ImageButton closeBtn = findViewById(R.id.connect_succ_back_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnCloseButtonClick();
            }
        });


        //国旗
        ImageView vpnCa = findViewById(R.id.connect_succ_ca_img);

        //国家
        TextView vpnCountry = findViewById(R.id.select_vpn_ca_txt);


        downloadText = findViewById(R.id.connect_succ_download_text);
        uploadText = findViewById(R.id.connect_succ_upload_text);


        //根据不同国家显示
        switch (DataManager.getAppManager().curVpnIndex) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 14:
            case 16:
            case 17:
                vpnCa.setBackgroundResource(R.drawable.us);
                vpnCountry.setText("US");
                break;

            case 5:
            case 10:
                vpnCa.setBackgroundResource(R.drawable.jp);
                vpnCountry.setText("JP");
                break;

            case 6:
            case 12:
                vpnCa.setBackgroundResource(R.drawable.uk);
                vpnCountry.setText("UK");
                break;

            case 7:
            case 15:
                vpnCa.setBackgroundResource(R.drawable.fr);
                vpnCountry.setText("FR");
                break;

            case 8:
            case 13:
                vpnCa.setBackgroundResource(R.drawable.de);
                vpnCountry.setText("DE");
                break;

            case 9:
            case 11:
                vpnCa.setBackgroundResource(R.drawable.ca);
                vpnCountry.setText("CA");
                break;

        }

        FirebaseManager.getInstance().OnFirebaseAnalytices("AM_Native_Connect_Need_Show", "admob链接成功原生广告展示");
        FirebaseManager.getInstance().OnFirebaseAnalytices("AM_Native_Need_Show", "");
        OnShowNative();

        // Same schedule as the other panels: a tick every 1000 ms starting now. OnUpdateNativeAd
        // refreshes the ad on the tick that finds timerIndex at 10, about 10 s in.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                OnUpdateNativeAd();
            }
        };
        timer.schedule(task, 0, 1000);


        //谷歌插屏广告展示
        Common.OnShowInterstitialAd(HotConnectSuccUIActivity.this);

    }


    private void OnShowNative() {
        OnShowUnifiedNativeAd();
        timerIndex = 0;

    }


    private void OnShowUnifiedNativeAd() {
        FrameLayout frameLayout = findViewById(R.id.connectsucc_ad_img);

        // Inflated anew with no parent on every show and passed with its container to
        // AdmobAdManager.
        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);

        AdmobAdManager.getInstance().showNativeAd(this, frameLayout, adView);
        timerIndex = 0;
    }


    private void OnUpdateNativeAd() {
        // Called on the Timer thread; only the ad display is posted to the UI thread.
        if (timerIndex >= 10) {
            Log.v(TAG, "10s之后更新原生高级广告");
            FirebaseManager.getInstance().OnFirebaseAnalytices("AM_Native_Connect_Need_Show", "admob链接成功原生广告展示");
            FirebaseManager.getInstance().OnFirebaseAnalytices("AM_Native_Need_Show", "");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OnShowNative();
                }
            });
            timerIndex = 0;
        }
        else {
            timerIndex++;
        }
    }

    //关闭按钮点击
    public void OnCloseButtonClick() {
        Log.v(TAG, "关闭面板");
        Intent intent = new Intent(HotConnectSuccUIActivity.this, HotMainUIActivity.class);
        intent.putExtra("isShow", true);
        startActivity(intent);
        ActivityManager.getAppManager().finishActivity(HotConnectSuccUIActivity.this);
    }

    //链接VPN
    public void OnConnectVPN(int index) {
        Log.v(TAG, "OnConnectVPN链接vpn");

        // index only goes into the second argument of this analytics event, appended after a
        // comma.
        FirebaseManager.getInstance().OnFirebaseAnalytices("Main_Connect_Vpn", "链接VPN"+ "," + index);

        //随机选择一个服务器
        int random = RandomUtils.getRandom(0, 3);
        server = DataManager.getAppManager().servers.get(random);

        // With no network nothing is started and only a log line is written.
        if (getInternetStatus()) {
            // VpnService.prepare returns an Intent when the user has not yet consented to this app
            // running a VPN, and null when consent is already held.
            Intent vpnIntent = VpnService.prepare(HotConnectSuccUIActivity.this);
            if (vpnIntent != null) {
                // The consent screen's answer comes back in onActivityResult, which starts the VPN
                // on RESULT_OK.
                startActivityForResult(vpnIntent, 1);
            }
            else {
                Log.v(TAG, "have already permission");
                startVpn();
            }
        }
        else {
            Log.v(TAG, "you have no internet connection !!");
        }
    }

    //断开VPN
    public void OnDisConnectVPN(int index) {
        Log.v(TAG, "断开连接vpn");

        // IsRunning is cleared only if stop() returns without throwing, while endConnectTime below
        // is recorded in either case.
        try {
            OpenVPNThread.stop();
            DataManager.getAppManager().IsRunning = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        //链接结束时间
        DataManager.getAppManager().endConnectTime = TimeUtils.getCurrentTime();
    }

    private void startVpn() {
        Log.v(TAG, "开始链接vpn,startVpn");

        try {
            // The asset named by the server is read line by line, and each line gets a trailing
            // newline. A two-line file with lines a and b becomes "a\nb\n", and an empty file
            // gives an empty string.
            InputStream conf = HotConnectSuccUIActivity.this.getAssets().open(server.getOvpn());
            InputStreamReader isr = new InputStreamReader(conf);
            BufferedReader br = new BufferedReader(isr);
            String config = "";
            String line;

            while (true) {
                line = br.readLine();
                if (line == null) { break; }
                config += line + "\n";
            }

            Log.v(TAG, "Country:" + server.getCountry() + ",OvpnUserName:" + server.getOvpnUserName());
            br.readLine();
            br.close();
            // Country and credentials come from the same Server. Any IOException while reading or
            // RemoteException from OpenVpnApi is only printed, and the VPN is not started.
            OpenVpnApi.startVpn(HotConnectSuccUIActivity.this, config, server.getCountry(), server.getOvpnUserName(), server.getOvpnUserPassword());
        } catch (IOException | RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v(TAG, "onActivityResult");

        // Only resultCode is checked; request code 1 from OnConnectVPN is the only request this
        // class issues.
        if (resultCode == RESULT_OK){
            Log.v(TAG, "Permission granted, start the VPN");
            startVpn();
        }
        else {
            Log.v(TAG,"Permission Deny !! ");
        }
    }

    public boolean getInternetStatus() {
        // Delegates the network check to the connection helper held by DataManager.
        return DataManager.getAppManager().connection.netCheck(HotConnectSuccUIActivity.this);
    }


    /**
     * MAIN thread mode delivers events on the UI thread, so the TextViews can be set directly.
     * dataIndex 0 updates the download text, 1 updates the upload text, and any other value is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectDataEventMsg dataEventMsg) {
        if (dataEventMsg.dataIndex == 0) {
            downloadText.setText(dataEventMsg.downloadStr);
        }
        else if (dataEventMsg.dataIndex == 1) {
            uploadText.setText(dataEventMsg.uploadStr);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(TAG, "onStop");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate and onResume; after this no more traffic events
        // reach the panel.
        EventBus.getDefault().unregister(HotConnectSuccUIActivity.this);

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG,"从后台唤醒，进入前台");

        if (!EventBus.getDefault().isRegistered(HotConnectSuccUIActivity.this)) {
            EventBus.getDefault().register(this);
        }


        // Rebuilt only after onStop or onDestroy cancelled it; timerIndex keeps its count across
        // the pause.
        if (timer == null) {
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    OnUpdateNativeAd();
                }
            };
            timer.schedule(task, 0, 1000);
        }



        if (isOpen) {
            isOpen = false;
        }
        else {
            // Shared isActive toggle: a later return with it false logs an event such as
            // R_I_NeedHotConnectSuccUIActivitytrue, calls Common.OnShowNativeAllUI and sets the
            // flag true. A return with it true only sets it false.
            if (!DataManager.getAppManager().isActive) {
                FirebaseManager.getInstance().OnFirebaseAnalytices("R_I_Need" + TAG + DataManager.getAppManager().IsRunning, "全屏或者插屏广告展示");
                Common.OnShowNativeAllUI(HotConnectSuccUIActivity.this);
                DataManager.getAppManager().isActive = true;
            }
            else {
                DataManager.getAppManager().isActive = false;
            }
        }
    }

}
