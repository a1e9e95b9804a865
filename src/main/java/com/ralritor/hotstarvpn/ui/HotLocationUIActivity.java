/*
 * Location screen. It hosts a map fragment that, once ready, places one fixed marker and centers
 * the camera on it. It also shows a native ad slot. A one-second timer counts ticks in timerIndex,
 * and at the threshold it posts the ad refresh to the UI thread, the same scheme as the disconnect
 * panel. onStop cancels and nulls the timer so onResume rebuilds it, and the return button opens
 * the main screen and finishes this one.
 */
package com.ralritor.hotstarvpn.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralritor.hotstarvpn.ActivityManager;
import com.ralritor.hotstarvpn.R;
import com.ralritor.hotstarvpn.admob.AdmobAdManager;
import com.ralritor.hotstarvpn.firebase.FirebaseManager;
import com.ralritor.hotstarvpn.utils.Common;
import com.ralritor.hotstarvpn.utils.DataManager;

import java.util.Timer;
import java.util.TimerTask;

public class HotLocationUIActivity extends FragmentActivity implements OnMapReadyCallback {
    private final String TAG = HotLocationUIActivity.class.getSimpleName();              // log日志输出

    /**
     * Stays null until onMapReady runs. Code that uses the map before that callback would find no
     * instance.
     */
    private GoogleMap mMap;

    private int timerIndex = 0;                                         // 定时器计数

    private Timer timer;
    private TimerTask task;
    private boolean isOpen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.location_panel_layout);

        timerIndex = 0;             // 初始化定时器计数为0

        ActivityManager.getAppManager().addActivity(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.google_map);
        // getMapAsync delivers the map later through onMapReady on the main thread, not during
        // onCreate.
        mapFragment.getMapAsync(this);

        //返回按钮
        ImageButton close_btn_view = this.findViewById(R.id.location_return_btn);
        close_btn_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OnCloseButtonClick();
            }
        });

        //展示Admob广告原生高级
        FirebaseManager.getInstance().OnFirebaseAnalytices("AM_Native_Location_Need_Show", "admob位置展示原生高级广告");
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

        // Ticks start at once and repeat every 1000 ms on the Timer thread, each calling
        // OnUpdateNativeAd.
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
        FrameLayout frameLayout = findViewById(R.id.location_ad_img);
        // The ad layout is inflated without a parent, and AdmobAdManager attaches it to the
        // location_ad_img frame.
        NativeAdView unifieNativeView = (NativeAdView)getLayoutInflater().inflate(R.layout.ad_unified, null);
        AdmobAdManager.getInstance().showNativeAd(this, frameLayout, unifieNativeView);

        timerIndex = 0;
    }


    private void OnUpdateNativeAd() {
        // 10s中
        if(timerIndex >=10) {
            Log.v(TAG, "10s之后更新原生高级广告");
            //展示Admob广告原生高级
            FirebaseManager.getInstance().OnFirebaseAnalytices("AM_Native_Location_Need_Show", "admob位置展示原生高级广告");
            FirebaseManager.getInstance().OnFirebaseAnalytices("AM_Native_Need_Show", "");
            // The ad views must be built on the UI thread, while this method runs on the timer
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OnShowNative();
                }
            });

            // The count is reset right away, so the next ticks count from 0 even before the posted
            // refresh runs.
            timerIndex = 0;
        }
        else {
            timerIndex++;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Add a marker in Sydney and move the camera
        LatLng sydney = new LatLng(-34, 151);
        mMap.addMarker(new MarkerOptions().position(sydney).title("Marker in Sydney"));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(sydney));
    }

    public void OnCloseButtonClick() {
        Log.v(TAG, "关闭面板");
        Intent intent = new Intent(HotLocationUIActivity.this, HotMainUIActivity.class);
        // The main screen is opened with isShow set to true, as the other panels do when they
        // close.
        intent.putExtra("isShow", true);
        startActivity(intent);
        ActivityManager.getAppManager().finishActivity(this);
    }


    @Override
    protected void onStop() {
        super.onStop();

        Log.v(TAG, "onStop");

        // 退出定时器
        if(timer != null) {
            timer.cancel();
            // Nulling the field is what makes onResume create a fresh timer when the screen
            // returns.
            timer = null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 退出定时器
        if(timer != null) {
            timer.cancel();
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
