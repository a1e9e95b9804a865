/*
 * Main VPN screen: it shows the chosen country, drives a connect/disconnect button from the shared
 * connection state in DataManager, and rotates native ads. DataManager.connectState is a
 * three-value machine (-1 idle, 0 connecting, 1 connected) that this screen reads in
 * OnUpateConnextText and OnConnectButtonClick and writes as it connects or disconnects. Connecting
 * goes OnConnectVPN, then VPN consent (onActivityResult if needed), then startVpn; the result
 * arrives later as a ConnectEevenMsg in onMessageEvent, which runs a ten-second countdown before
 * opening the success screen. Two java.util.Timers run alongside the UI: one refreshes the ad
 * while the screen is visible, the other drives that countdown.
 */
package com.ralritor.hotstarvpn.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralritor.hotstarvpn.ActivityManager;
import com.ralritor.hotstarvpn.R;
import com.ralritor.hotstarvpn.admob.AdmobAdManager;
import com.ralritor.hotstarvpn.event.ConnectEevenMsg;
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

public class HotMainUIActivity extends Activity {

    /**
     * Also part of the analytics event name built in onResume.
     */
    private final String TAG = HotMainUIActivity.class.getSimpleName();
    private TextView connectVpnText;
    private ImageButton connectBtn;
    private ImageView connectingImg;
    private AlertDialog disAlertDialog;
    private LinearLayout linearLayout;
    /**
     * Chosen in OnConnectVPN and read in startVpn, which may run later from onActivityResult after
     * the consent screen returns, so it must be set before consent is asked.
     */
    private Server server;
    /**
     * Ad-refresh timer; it is cancelled in onStop and onDestroy and rebuilt in onResume, because a
     * cancelled Timer cannot schedule again.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * Counts one-second timer ticks since the last ad refresh; both the timer thread and the UI
     * thread (through OnShowNative) reset it.
     */
    private int timerIndex = 0;
    /**
     * Countdown timer started on a successful connect; null whenever no countdown is pending,
     * which OnDisConnectVPN and onDestroy rely on.
     */
    private Timer connectTimer;
    private TimerTask connectTask;
    /**
     * True only until the first onResume, so the resume that directly follows onCreate skips the
     * full-screen ad logic.
     */
    private boolean isOpen = true;
    /**
     * Seconds left in the Boosting countdown; every path that stops the countdown puts it back to
     * 10.
     */
    private int boostTimer = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate");

        setContentView(R.layout.main_panel_layout);

        //添加activity到list
        ActivityManager.getAppManager().addActivity(this);
        // onResume also registers if needed, so the check keeps the screen from registering twice;
        // the only unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        timerIndex = 0;
        ImageButton menuBtn = findViewById(R.id.main_menuImgBtn);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnOpenMunuButtonClick();
            }
        });

        ImageButton vipBtn = findViewById(R.id.main_vipImgBtn);
        vipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnOpenOnVipButtonClick();
            }
        });

        ImageButton locationBtn = findViewById(R.id.main_locationImgBtn);
        locationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnOpenLocationButtonClick();
            }
        });

        ImageButton selectBtn = findViewById(R.id.select_vpn_btn);
        selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnOpenSelectVpnButtonClick();
            }
        });

        connectBtn = findViewById(R.id.connect_vpn_btn);
        connectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnConnectButtonClick();
            }
        });

        //设置国家数据
        ImageView vpnCaImg = findViewById(R.id.select_vpn_ca_img);
        TextView vpnCaText = findViewById(R.id.select_vpn_ca_txt);
        int vpnIndex = DataManager.getAppManager().curVpnIndex;
        // Maps the stored server index to a flag and country label; several indexes share a
        // country, and an index outside 1 to 17 leaves the views as the layout defines them.
        switch (vpnIndex){
            case 1:
                vpnCaImg.setBackgroundResource(R.drawable.us);
                vpnCaText.setText("US");
                break;
            case 2:
                vpnCaImg.setBackgroundResource(R.drawable.us);
                vpnCaText.setText("US");
                break;
            case 3:
                vpnCaImg.setBackgroundResource(R.drawable.us);
                vpnCaText.setText("US");
                break;
            case 4:
                vpnCaImg.setBackgroundResource(R.drawable.us);
                vpnCaText.setText("US");
                break;
            case 5:
                vpnCaImg.setBackgroundResource(R.drawable.jp);
                vpnCaText.setText("JP");
                break;
            case 6:
                vpnCaImg.setBackgroundResource(R.drawable.uk);
                vpnCaText.setText("UK");
                break;
            case 7:
                vpnCaImg.setBackgroundResource(R.drawable.fr);
                vpnCaText.setText("FR");
                break;
            case 8:
                vpnCaImg.setBackgroundResource(R.drawable.de);
                vpnCaText.setText("DE");
                break;
            case 9:
                vpnCaImg.setBackgroundResource(R.drawable.ca);
                vpnCaText.setText("CA");
                break;
            case 10:
                vpnCaImg.setBackgroundResource(R.drawable.jp);
                vpnCaText.setText("JP");
                break;
            case 11:
                vpnCaImg.setBackgroundResource(R.drawable.ca);
                vpnCaText.setText("CA");
                break;
            case 12:
                vpnCaImg.setBackgroundResource(R.drawable.uk);
                vpnCaText.setText("UK");
                break;
            case 13:
                vpnCaImg.setBackgroundResource(R.drawable.de);
                vpnCaText.setText("DE");
                break;
            case 14:
                vpnCaImg.setBackgroundResource(R.drawable.us);
                vpnCaText.setText("US");
                break;
            case 15:
                vpnCaImg.setBackgroundResource(R.drawable.fr);
                vpnCaText.setText("FR");
                break;
            case 16:
                vpnCaImg.setBackgroundResource(R.drawable.us);
                vpnCaText.setText("US");
                break;
            case 17:
                vpnCaImg.setBackgroundResource(R.drawable.us);
                vpnCaText.setText("US");
                break;
        }
        connectVpnText = findViewById(R.id.connect_vpn_text);

        //设置连接中的圈圈
        connectingImg = findViewById(R.id.connecting_vpn_image);
        // Tapping the spinning image cancels a connection in progress, doing the same steps as the
        // connect button in state 0.
        connectingImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectVpnText.setText("No Connect");
                FirebaseManager.getInstance().OnFirebaseAnalytices("OnConnectingDisconnectVpn",
                        "链接中断开链接vpn");
                // The state goes to idle before the tunnel is stopped, so any later state check on
                // this screen or others sees no connection.
                DataManager.getAppManager().connectState = -1;
                OnDisConnectVPN(DataManager.getAppManager().curVpnIndex);
                Log.v(TAG, "点击链接，跳转到断开链接");
                Common.OnShowNativeAllUI(HotMainUIActivity.this);
                connectingImg.setVisibility(View.INVISIBLE);
                connectingImg.clearAnimation();

                connectBtn.setBackgroundResource(R.drawable.connect_btn);
            }
        });

        //更新state和连接状态
        OnUpateConnextText();

        //展示原生高级广告
        FirebaseManager.getInstance().OnFirebaseAnalytices("AM_Native_Main_Need_Show",
                "admob主页面展示原生高级广告");
        FirebaseManager.getInstance().OnFirebaseAnalytices("AM_Native_Need_Show",
                "");
        OnShowNative();

        //创建timer对象
        timer = new Timer();
        // Runs on the Timer's own thread every 1000 ms starting at once; OnUpdateNativeAd counts
        // these ticks to decide when to refresh.
        task = new TimerTask() {
            @Override
            public void run() {
                OnUpdateNativeAd();
            }
        };
        //每10秒更新原生高级广告
        timer.schedule(task, 0, 1000);

        //展示插页广告
        Common.OnShowInterstitialAd(HotMainUIActivity.this);

        // Lets another screen open this one and start connecting at once, using the index read for
        // the flag above.
        if(getIntent().getBooleanExtra("isConnectVpn", false)){
            OnConnectVPN(vpnIndex);
        }

    }


    /**
     * Confirmation shown when the user taps the button while connected; confirming disconnects and
     * swaps this screen for the disconnected screen.
     */
    private void OnShowDialog(){
        Log.v(TAG, "OnShowDialog显示弹窗界面");
        // The dialog and its buttons are built once and reused. Cancel calls hide rather than
        // dismiss, so later calls only show it again; disconnect dismisses it, as the screen ends.
        if (null == disAlertDialog){
            disAlertDialog = new AlertDialog.Builder(this).create();

            linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.disconnect_vpn_alert_panel, null);
            disAlertDialog.setView(linearLayout);

            Button cancelBtn = linearLayout.findViewById(R.id.cancel_button);
            cancelBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {

                    // Hiding keeps the dialog and its inflated layout for the next call.
                    disAlertDialog.hide();

                }
            });

            Button disBtn = linearLayout.findViewById(R.id.disconect_button);
            disBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog is dismissed before the activity finishes so its window does not
                    // outlive the screen.
                    disAlertDialog.dismiss();

                    connectVpnText.setText("No Connect");
                    DataManager.getAppManager().connectState = -1;
                    OnDisConnectVPN(DataManager.getAppManager().curVpnIndex);
                    Log.v(TAG, "点击链接，跳转到断开链接");
                    Intent intent = new Intent(HotMainUIActivity.this, HotDisVPNUIActivity.class);
                    intent.putExtra("isShow", true);
                    startActivity(intent);
                    ActivityManager.getAppManager().finishActivity(HotMainUIActivity.this);


                }
            });
        }

        // Skips the show while the activity is finishing, since Android cannot attach a dialog
        // window to it, and when already visible, so repeated taps do not load another ad.
        if (!isFinishing() && !disAlertDialog.isShowing()){
            Log.v(TAG, "OnShowDialog显示弹窗界面");
            disAlertDialog.show();
            FirebaseManager.getInstance().OnFirebaseAnalytices("AM_Native_DisAlert_Need_Show",
                    "admob断开链接vpn弹窗展示原生高级广告");
            FirebaseManager.getInstance().OnFirebaseAnalytices("AM_Native_Need_Show",
                    "");
            // A fresh ad view is inflated for each show and passed with the dialog's container to
            // AdmobAdManager.
            FrameLayout adContainerView = linearLayout.findViewById(R.id.disconnect_vpn_alert_ad_img);
            NativeAdView adView = (NativeAdView) getLayoutInflater()
                    .inflate(R.layout.ad_unified_select, null);
            AdmobAdManager.getInstance().showNativeAd(this, adContainerView, adView);
            FirebaseManager.getInstance().OnFirebaseAnalytices("AM_Native_DisAlert_Show_Succ",
                    "admob断开链接vpn弹窗展示原生高级广告成功");
        }
    }

    //展示原生高级广告
    private void OnShowNative(){
        OnShowUnifiedNativeAd();
        timerIndex = 0;
    }

    //展示原生广告
    private void OnShowUnifiedNativeAd(){
        // Inflates a new ad view each time and hands it with the main screen's container to
        // AdmobAdManager.
        final FrameLayout adContainerView = findViewById(R.id.main_ad_img);
        NativeAdView adView = (NativeAdView) getLayoutInflater()
                .inflate(R.layout.ad_unified, null);
        AdmobAdManager.getInstance().showNativeAd(this, adContainerView, adView);

        timerIndex = 0;

    }

    //更新原生高级广告
    private void OnUpdateNativeAd(){
        // Ticks start at 0 and the refresh fires on the tick that finds 10, so with one-second
        // ticks the first refresh comes about eleven seconds in: ticks 1 to 10 raise the count 0
        // to 10, tick 11 refreshes.
        if (timerIndex >= 10){
            Log.v(TAG, "10s之后更新原生高级广告");

            FirebaseManager.getInstance().OnFirebaseAnalytices("AM_Native_Main_Need_Show",
                    "admob主页面展示原生高级广告");
            FirebaseManager.getInstance().OnFirebaseAnalytices("AM_Native_Need_Show",
                    "");
            // This runs on the timer thread, and view inflation and ad display must happen on the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OnShowNative();
                }
            });
            timerIndex = 0;
        }else{
            timerIndex++;
        }
    }

    //主页面更新状态
    public void OnUpateConnextText(){
        // Rebuilds the button, label and spinner from the shared state, since this activity is
        // recreated each time the user comes back to it; only state 0 starts the spinner, the
        // others leave it as the layout set it.
        switch (DataManager.getAppManager().connectState){
            case -1:
                connectVpnText.setText("NoConnect") ;
                connectBtn.setBackgroundResource(R.drawable.connect_btn);
                break;
            case 0:
                connectVpnText.setText("Connectting") ;

                connectingImg.setVisibility(View.VISIBLE);
                Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotaterepeat);
                connectingImg.startAnimation(operatingAnim);

                connectBtn.setBackgroundResource(R.drawable.connecting_btn);

                break;
            case 1:
                connectVpnText.setText("Connected") ;
                connectBtn.setBackgroundResource(R.drawable.connect_succ_btn);
                break;
        }
    }

    //连接vpn
    public void OnConnectButtonClick(){
        Log.v(TAG, "点击链接vpn按钮");

        FirebaseManager.getInstance().OnFirebaseAnalytices("OnConnectBtn", "点击链接按钮");


        // Idle starts a connection, connecting cancels it, and connected asks for confirmation
        // before disconnecting.
        switch (DataManager.getAppManager().connectState){
            case -1:
                // State is idle but a tunnel is still marked running, so the user is sent to the
                // success screen and the state is corrected to connected.
                if (DataManager.getAppManager().IsRunning) {
                    //当前有正在链接的vpn，跳转到链接成功页面
                    Intent intent = new Intent(HotMainUIActivity.this, HotConnectSuccUIActivity.class);
                    intent.putExtra("isShow", true);

                    startActivity(intent);
                    ActivityManager.getAppManager().finishActivity(this);
                    DataManager.getAppManager().connectState = 1;


                }else {
                    FirebaseManager.getInstance().OnFirebaseAnalytices("OnConnectVpn", "点击链接vpn");
                    OnConnectVPN(DataManager.getAppManager().curVpnIndex);
                }
                break;
            case 0:
                // Stops the attempt and puts the button, spinner and label back to idle, then
                // shows the full-screen ads through Common.
                connectVpnText.setText("No Connect") ;
                FirebaseManager.getInstance().OnFirebaseAnalytices("OnConnectingDisconnectVpn",
                        "链接中断开链接vpn");
                DataManager.getAppManager().connectState = -1;
                OnDisConnectVPN(DataManager.getAppManager().curVpnIndex);
                Log.v(TAG, "点击链接，跳转到断开链接");
                Common.OnShowNativeAllUI(HotMainUIActivity.this);
                connectingImg.setVisibility(View.INVISIBLE);
                connectingImg.clearAnimation();

                connectBtn.setBackgroundResource(R.drawable.connect_btn);
                break;
            case 1:
                // Disconnecting from a live tunnel goes through OnShowDialog instead of stopping
                // at once.
                FirebaseManager.getInstance().OnFirebaseAnalytices("OnConnectDisconnectVpn",
                        "链接成功断开链接vpn");
                //当前已链接vpn，弹出提示框确认断开链接
                OnShowDialog();

                break;
        }

    }

    //打开菜单面板
    public void OnOpenMunuButtonClick(){
        Log.v(TAG, "点击打开菜单面板");
        //打开当前菜单窗口
        Intent intent = new Intent(HotMainUIActivity.this, HotSettingUIActivity.class);

        startActivity(intent);
        // Each navigation method starts its target screen and then finishes this one through
        // ActivityManager, so the stack holds one main screen; the isShow extra is read by the
        // target.
        ActivityManager.getAppManager().finishActivity(this);
    }

    //点击选中vpn按钮
    public void OnOpenSelectVpnButtonClick(){
        Log.v(TAG, "点击打开选中vpn面板");
        //打开当前选中vpn窗口
        Intent intent = new Intent(HotMainUIActivity.this, HotSelectVpnUIActivity.class);
        intent.putExtra("isShow", true);

        startActivity(intent);
        ActivityManager.getAppManager().finishActivity(this);
    }

    //点击开通会员按钮
    public void OnOpenOnVipButtonClick(){
        Log.v(TAG, "点击打开会员广告面板");
        //打开当前会员窗口
        Intent intent = new Intent(HotMainUIActivity.this, HotOpenVipUIActivity.class);
        intent.putExtra("isShow", false);

        startActivity(intent);
        ActivityManager.getAppManager().finishActivity(this);
    }

    //点击购买会员按钮
    public void OnOpenBuyVipButtonClick(){
        Log.v(TAG, "点击打开会员广告面板");
        //打开当前会员窗口
        Intent intent = new Intent(HotMainUIActivity.this, HotBuyVipUIActivity.class);
        intent.putExtra("isShow", false);

        startActivity(intent);
        ActivityManager.getAppManager().finishActivity(this);
    }

    //点击位置窗口
    public void OnOpenLocationButtonClick(){
        Log.v(TAG, "点击打开位置面板");
        //打开位置窗口
        Intent intent = new Intent(HotMainUIActivity.this, HotLocationUIActivity.class);
        intent.putExtra("isShow", false);

        startActivity(intent);
        ActivityManager.getAppManager().finishActivity(this);
    }

    //点击帮助窗口
    public void OnOpenHelpButtonClick(){
        Log.v(TAG, "点击打开帮助按钮面板");
    }

    /**
     * EventBus delivers on the main thread, so the views and the countdown below can be touched
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ConnectEevenMsg connectEevenMsg) {
        //链接vpn结果事件
        Log.v(TAG, "返回链接消息事件" + connectEevenMsg.getIsConnect());
        if (connectEevenMsg.getIsConnect()) {
            Log.v(TAG, "链接vpn成功");
            FirebaseManager.getInstance().OnFirebaseAnalytices("ConnectSucc", "vpn链接成功");

            // Cancels a countdown left from an earlier success event so two timers never update
            // the label at once.
            if (connectTimer != null){
                connectTimer.cancel();
                connectTimer = null;
            }
            connectTimer = new Timer();
            connectTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With boostTimer at 10, the first ten ticks count it down and show
                            // Boosting...9 through Boosting...0; the eleventh tick finds 0, marks
                            // the state connected and opens the success screen, about ten seconds
                            // after the event.
                            if (boostTimer <= 0){
                                Log.v(TAG, "定时器Boosting .." + boostTimer);

                                //更新连接状态
                                DataManager.getAppManager().connectState = 1;
                                connectVpnText.setText("Connected");

                                //跳转到展示窗口
                                Intent intent = new Intent(HotMainUIActivity.this, HotConnectSuccUIActivity.class);
                                intent.putExtra("isShow", true);

                                startActivity(intent);
                                ActivityManager.getAppManager().finishActivity(HotMainUIActivity.this);

                                // Reset and cancel inside the task, so the countdown ends after
                                // opening the success screen and the next connect starts again
                                // from 10.
                                boostTimer = 10;
                                connectTimer.cancel();
                                connectTimer = null;

                                FirebaseManager.getInstance().OnFirebaseAnalytices("ConnectSuccUS", "vpn链接成功");
                            }else{
                                boostTimer --;
                                connectVpnText.setText("Boosting..." + boostTimer) ;
                            }
                        }
                    });
                }
            };
            // The spinner stops as soon as the tunnel reports success; the label shows the
            // countdown from here on.
            connectingImg.setVisibility(View.INVISIBLE);
            connectingImg.clearAnimation();

            connectTimer.schedule(connectTask, 0, 1000);

        } else {
            // On failure the label and spinner go back to idle and OnDisConnectVPN stops the
            // tunnel and clears the running flag; connectState is not changed in this branch.
            FirebaseManager.getInstance().OnFirebaseAnalytices("ConnectFail", "vpn链接失败");
            Log.v(TAG, "链接vpn失败");
            connectVpnText.setText("NoConnect") ;
            connectingImg.setVisibility(View.INVISIBLE);
            connectingImg.clearAnimation();
            OnDisConnectVPN(DataManager.getAppManager().curVpnIndex);
        }
    }

    //链接vpn
    public void OnConnectVPN(int vpnIndex){
        Log.v(TAG, "OnConnectVPN链接vpn");
        // Sets the connecting state and UI before the internet check, so with no connection the
        // screen stays in state 0 and a further tap takes the cancel path.
        connectVpnText.setText("Connectting") ;
        DataManager.getAppManager().connectState = 0;

        connectingImg.setVisibility(View.VISIBLE);

        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.rotaterepeat);
        connectingImg.startAnimation(operatingAnim);

        connectBtn.setBackgroundResource(R.drawable.connecting_btn);

        FirebaseManager.getInstance().OnFirebaseAnalytices("Main_Connect_Vpn", "链接VPN,"+vpnIndex);

        //随机选择一个存储的服务器
        int ran = RandomUtils.getRandom(0, 3);
        // The server is picked with RandomUtils.getRandom(0, 3) from DataManager.servers, and the
        // list must hold an entry at that index; vpnIndex only goes into the analytics event and
        // does not choose the server.
        server = DataManager.getAppManager().servers.get(ran);
        // Without internet nothing is started and only a log line is written.
        if (getInternetStatus()) {
            // VpnService.prepare returns null once the user has already granted VPN consent;
            // otherwise the returned Intent opens the system consent screen, and its result comes
            // back in onActivityResult with request code 1.
            Intent vpnIntent = VpnService.prepare(this);
            if (vpnIntent != null)
                startActivityForResult(vpnIntent, 1);
            else {

                Log.v(TAG, "have already permission");
                startVpn();
            }
        } else {
            Log.v(TAG, "you have no internet connection !!");
        }
    }

    //断开链接vpn
    public void OnDisConnectVPN(int vpnIndex){
        Log.v(TAG, "断开连接vpn");
        // Stops a pending Boosting countdown first so it cannot mark the state connected after the
        // user disconnected.
        if (connectTimer != null){
            boostTimer = 10;
            connectTimer.cancel();
            connectTimer = null;
        }
        // IsRunning is cleared only if OpenVPNThread.stop returns without throwing; the end time
        // recorded below is written in both cases.
        try {
            OpenVPNThread.stop();
            DataManager.getAppManager().IsRunning = false;
        }catch (Exception e){
            e.printStackTrace();
        }

        //断开链接就结束时间
        DataManager.getAppManager().endConnectTime = TimeUtils.getCurrentTime();
    }

    private void startVpn() {
        Log.v(TAG, "开始链接vpn,startVpn");
        try {
            // .ovpn file
            InputStream conf = getAssets().open(server.getOvpn());
            // Reads the .ovpn asset named by the server line by line, adding a newline after each,
            // so the whole file goes to OpenVpnApi as one string.
            InputStreamReader isr = new InputStreamReader(conf);
            BufferedReader br = new BufferedReader(isr);
            String config = "";
            String line;
            while (true) {
                line = br.readLine();
                if (line == null) break;
                config += line + "\n";
            }
            Log.v(TAG, "Country:"+server.getCountry()+",OvpnUserName:"+server.getOvpnUserName());
            br.readLine();
            br.close();
            // Hands the config with the server's country and credentials to the OpenVPN library;
            // an IOException or RemoteException is only printed, leaving the screen in the
            // connecting state.
            OpenVpnApi.startVpn(this, config, server.getCountry(), server.getOvpnUserName(), server.getOvpnUserPassword());
        } catch (IOException | RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v(TAG, "onActivityResult");
        // The request code is not checked, so any result that is OK starts the VPN with the server
        // chosen in OnConnectVPN; a denial leaves the connecting state and spinner as they are.
        if (resultCode == RESULT_OK) {

            Log.v(TAG, "Permission granted, start the VPN");
            startVpn();

        } else {
            Log.v(TAG, "Permission Deny !! ");

        }
    }

    public boolean getInternetStatus() {
        // Delegates the network check to the connection helper held by DataManager.
        return DataManager.getAppManager().connection.netCheck(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(TAG, "onStop");
        // Stops ad refreshes while the screen is hidden; onResume creates a new timer.
        if (null != timer){
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        Log.v(TAG, "onDestroy");

        // The only unregister, pairing with the registration in onCreate and onResume.
        EventBus.getDefault().unregister(this);
        if (null != timer){
            timer.cancel();
            timer = null;
        }
        // A countdown left running would open the success screen after this screen is gone.
        if (connectTimer != null){
            connectTimer.cancel();
            connectTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "从后台唤醒，进入前台");
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        // After onCreate the timer already exists, so only a return after onStop builds a new one
        // and no second refresh timer starts.
        if (timer == null) {
            //创建timer对象
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    OnUpdateNativeAd();
                }
            };
            //每10秒更新原生高级广告
            timer.schedule(task, 0, 1000);
        }
        // Consumes the first resume after onCreate; only later returns from the background reach
        // the ad logic.
        if (isOpen){
            isOpen = false;
        }else{
            // Flips the shared isActive flag on each later resume: when false it shows the
            // full-screen ads and sets it true, when true it only sets it false, so if no other
            // code writes the flag the ads appear on every other return.
            if (!DataManager.getAppManager().isActive){
                // With TAG as HotMainUIActivity and no tunnel running, the event name is
                // R_I_NeedHotMainUIActivityfalse.
                FirebaseManager.getInstance().OnFirebaseAnalytices("R_I_Need"+ TAG  +
                        DataManager.getAppManager().IsRunning, "全屏或者插屏广告展示");
                Common.OnShowNativeAllUI(this);
                DataManager.getAppManager().isActive = true;
            }else{
                DataManager.getAppManager().isActive = false;
            }
        }

    }
}
