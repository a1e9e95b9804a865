/*
 * Shows the panel after a VPN session ends. It displays how long the last connection lasted and
 * fills a native ad slot, then refreshes that slot on a one-second timer. The timer thread only
 * counts ticks in timerIndex. When the count reaches the threshold, the timer thread posts the
 * refresh to the UI thread, and both ad helpers reset the same counter. The timer is cancelled and
 * nulled in onStop and onDestroy, and onResume rebuilds it when the field is null. The close
 * button opens the main screen and finishes this one.
 */
package com.ralritor.hotstarvpn.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralritor.hotstarvpn.ActivityManager;
import com.ralritor.hotstarvpn.R;
import com.ralritor.hotstarvpn.admob.AdmobAdManager;
import com.ralritor.hotstarvpn.firebase.FirebaseManager;
import com.ralritor.hotstarvpn.utils.Common;
import com.ralritor.hotstarvpn.utils.DataManager;
import com.ralritor.hotstarvpn.utils.TimeUtils;

import java.util.Timer;
import java.util.TimerTask;

public class HotDisVPNUIActivity extends Activity {
    private final String TAG = HotDisVPNUIActivity.class.getSimpleName();              // log日志输出

    /**
     * Counts timer ticks since the last ad refresh. The Timer thread increments it, and the
     * UI-thread refresh resets it to 0.
     */
    private int timerIndex = 0;                                         // 定时器计数

    private Timer timer;
    private TimerTask task;
    /**
     * Stays true until the first onResume, so the resume-time full-screen ad is skipped on the
     * launch that follows onCreate.
     */
    private boolean isOpen = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.disconnect_vpn_panel);

        ActivityManager.getAppManager().addActivity(this);

        timerIndex = 0;             // 初始化定时器计数为0

        //关闭按钮
        ImageButton close_btn_view = this.findViewById(R.id.closeBtn);
        close_btn_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OnCloseButtonClick();
            }

        });

        //显示时间
        TextView time_text_view = this.findViewById(R.id.dis_time_text);
        // The connection duration is end time minus start time, both read from the shared
        // DataManager, and TimeUtils formats the difference as text.
        String str_connect_time = TimeUtils.getTimeStrBySecond(
                DataManager.getAppManager().endConnectTime -
                        DataManager.getAppManager().startConnectTime
        );
        time_text_view.setText("Duration:  " + str_connect_time);

        //展示Admob广告原生高级
        FirebaseManager.getInstance().OnFirebaseAnalytices("AM_Native_DisVPN_Need_Show", "admob断开链接vpn展示原生高级广告");
        FirebaseManager.getInstance().OnFirebaseAnalytices("AM_Native_Need_Show", "");
        OnShowNative();

        //启动定时器
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                OnUpdateNativeAd();
            }
        };

        // The first tick runs at once (delay 0), then every 1000 ms. Each tick calls
        // OnUpdateNativeAd on the Timer's own thread, not the UI thread.
        timer.schedule(task, 0L, 1000L);

        // 第一次进入展示插屏
        Common.OnShowInterstitialAd(this);
    }


    // 展示Native广告
    private void OnShowNative() {
        OnShowUnifiedNativeAd();

        timerIndex = 0;
    }


    // 显示admob原生广告
    private void OnShowUnifiedNativeAd() {
        FrameLayout frameLayout = findViewById(R.id.disconnect_vpn_ad_img);
        // The ad layout is inflated with no parent, and AdmobAdManager gets both the host frame
        // and this view to fill.
        NativeAdView unifieNativeView = (NativeAdView)getLayoutInflater().inflate(R.layout.ad_unified, null);
        AdmobAdManager.getInstance().showNativeAd(this, frameLayout, unifieNativeView);

        timerIndex = 0;
    }


    private void OnUpdateNativeAd() {
        // 10s中
        if(timerIndex >=10) {
            Log.v(TAG, "10s之后更新原生高级广告");
            //展示Admob广告原生高级
            FirebaseManager.getInstance().OnFirebaseAnalytices("AM_Native_DisVPN_Need_Show", "admob断开链接vpn展示原生高级广告");
            FirebaseManager.getInstance().OnFirebaseAnalytices("AM_Native_Need_Show", "");
            // Inflating views and touching the layout must happen on the UI thread, so the refresh
            // is posted there from the timer thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OnShowNative();
                }
            });

            // The count is reset here at once, so counting restarts before the posted OnShowNative
            // runs and resets it again.
            timerIndex = 0;
        }
        else {
            timerIndex++;
        }
    }

    public void OnCloseButtonClick() {
        Log.v(TAG, "关闭面板");
        // The main screen receives isShow set to true, and that screen decides what the flag does.
        Intent intent = new Intent(HotDisVPNUIActivity.this, HotMainUIActivity.class);
        intent.putExtra("isShow", true);
        startActivity(intent);
        // The panel is finished through the same ActivityManager it registered with in onCreate.
        ActivityManager.getAppManager().finishActivity(this);
    }


    @Override
    protected void onStop() {
        super.onStop();

        Log.v(TAG, "onStop");

        // 退出定时器
        if(timer != null){
            timer.cancel();
            // Nulling the field is what lets onResume see that the timer must be rebuilt.
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 退出定时器
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG,"从后台唤醒，进入前台");
        //重新启动定时器
        if(timer == null) {
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {
                    OnUpdateNativeAd();
                }
            };

            timer.schedule(task, 0L, 1000L);
        }

        //重新展示广告
        if(isOpen) isOpen = false;
        else if(!DataManager.getAppManager().isActive){
            FirebaseManager.getInstance().OnFirebaseAnalytices("R_I_Need" + TAG + DataManager.getAppManager().IsRunning, "全屏或者插屏广告展示");
            Common.OnShowNativeAllUI(this);
            DataManager.getAppManager().isActive = true;
        }
        else {
            DataManager.getAppManager().isActive = false;
        }

    }
}
