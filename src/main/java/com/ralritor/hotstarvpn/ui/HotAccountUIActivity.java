/*
 * Shows an account panel that carries a native ad, refreshes that ad on a one-second timer, and
 * shows an interstitial when it is created. onCreate registers the activity with the shared
 * ActivityManager, shows the first native ad and starts the timer. The timer thread counts ticks
 * in timerIndex and hands each refresh back to the UI thread. onStop cancels the timer and
 * onResume rebuilds it; onResume also uses the isActive flag in DataManager, shared with the other
 * panels, to decide whether to show a full-screen ad on return. Closing opens the settings panel
 * and finishes this one.
 */
package com.ralritor.hotstarvpn.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralritor.hotstarvpn.ActivityManager;
import com.ralritor.hotstarvpn.R;
import com.ralritor.hotstarvpn.admob.AdmobAdManager;
import com.ralritor.hotstarvpn.firebase.FirebaseManager;
import com.ralritor.hotstarvpn.utils.Common;
import com.ralritor.hotstarvpn.utils.DataManager;

import java.util.Timer;
import java.util.TimerTask;

public class HotAccountUIActivity extends Activity {

    private final String TAG = HotAccountUIActivity.class.getSimpleName();

    /**
     * Created in onCreate, cancelled and nulled in onStop or onDestroy, and rebuilt in onResume
     * only when it is null, so at most one schedule is live at a time.
     */
    private Timer timer;
    private TimerTask task;
    /**
     * Counts ticks since the last native ad was shown; OnUpdateNativeAd refreshes the ad once this
     * count reaches 10.
     */
    private int timerIndex = 0;
    /**
     * Stays true until the first onResume, which follows onCreate. That first resume only clears
     * it, so the full-screen ad check runs only on later returns.
     */
    private boolean isOpen = true;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_panel_layout);

        ActivityManager.getAppManager().addActivity(HotAccountUIActivity.this);

        timerIndex = 0;


        //返回按钮
        ImageButton closeBtn = findViewById(R.id.account_back_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnCloseButtonClick();
            }
        });


        FirebaseManager.getInstance().OnFirebaseAnalytices("AM_Native_Account_Need_Show", "admob用户展示原生高级广告");
        FirebaseManager.getInstance().OnFirebaseAnalytices("AM_Native_Need_Show", "");
        OnShowNative();

        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                OnUpdateNativeAd();
            }
        };
        // Delay 0 and period 1000 ms: the first tick runs at once and counts 0 to 1, the tick at
        // about 9 s brings the count to 10, and the tick at about 10 s refreshes the ad.
        timer.schedule(task, 0, 1000);


        //谷歌插频广告展示
        Common.OnShowInterstitialAd(HotAccountUIActivity.this);
    }


    private void OnShowNative() {
        OnShowUnifiedNativeAd();
        timerIndex = 0;

    }

    private void OnShowUnifiedNativeAd() {
        FrameLayout frameLayout = findViewById(R.id.account_ad_img);

        // A fresh NativeAdView is inflated with no parent on every show and handed to
        // AdmobAdManager together with the FrameLayout that holds it.
        NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);

        AdmobAdManager.getInstance().showNativeAd(this, frameLayout, adView);
        timerIndex = 0;
    }

    private void OnUpdateNativeAd() {
        // Runs on the Timer thread, so the view work is posted with runOnUiThread while the
        // counter is reset here.
        if (timerIndex >= 10) {
            Log.v(TAG, "10s之后更新原生高级广告");
            FirebaseManager.getInstance().OnFirebaseAnalytices("AM_Native_Need_Show", "");
            FirebaseManager.getInstance().OnFirebaseAnalytices("AM_Native_Account_Need_Show", "admob用户展示原生高级广告");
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
        Intent intent = new Intent(HotAccountUIActivity.this, HotSettingUIActivity.class);
        intent.putExtra("isShow", true);
        startActivity(intent);
        ActivityManager.getAppManager().finishActivity(HotAccountUIActivity.this);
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

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG,"从后台唤醒，进入前台");

        // The timer is null only after onStop or onDestroy cancelled it. timerIndex is not reset,
        // so after a return the refresh comes when the count left from before the stop reaches 10.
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

        // isActive lives in DataManager and is shared with the other panels. A later return with
        // it false logs an event such as R_I_NeedHotAccountUIActivitytrue (when IsRunning is
        // true), calls Common.OnShowNativeAllUI and sets the flag true. A return with it true only
        // sets it false.
        if (isOpen) {
            isOpen = false;
        }
        else {
            if (!DataManager.getAppManager().isActive) {
                FirebaseManager.getInstance().OnFirebaseAnalytices("R_I_Need" + TAG + DataManager.getAppManager().IsRunning, "全屏或者插屏广告展示");
                Common.OnShowNativeAllUI(HotAccountUIActivity.this);
                DataManager.getAppManager().isActive = true;
            }
            else {
                DataManager.getAppManager().isActive = false;
            }
        }
    }
}
