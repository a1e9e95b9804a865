/*
 * Shows the premium purchase panel with a close button and three purchase buttons, and shows an
 * interstitial through Common as soon as it is created. The three purchase handlers only write log
 * lines. The close handler opens the main panel with isShow set and finishes this activity through
 * ActivityManager. onResume repeats the return-to-foreground ad check used by the other panels,
 * driven by the shared DataManager isActive flag.
 */
package com.ralritor.hotstarvpn.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.ralritor.hotstarvpn.ActivityManager;
import com.ralritor.hotstarvpn.R;
import com.ralritor.hotstarvpn.firebase.FirebaseManager;
import com.ralritor.hotstarvpn.utils.Common;
import com.ralritor.hotstarvpn.utils.DataManager;

public class HotBuyVipUIActivity extends Activity {

    private final String TAG = HotBuyVipUIActivity.class.getSimpleName();

    /**
     * Cleared by the first onResume after onCreate, so the full-screen ad check below applies only
     * when the activity comes back later.
     */
    private boolean isOpen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_vip_panel);

        // Registered with the shared ActivityManager so that OnCloseButtonClick can finish it
        // through the same manager.
        ActivityManager.getAppManager().addActivity(HotBuyVipUIActivity.this);

        //关闭按钮
        ImageButton closeButton = findViewById(R.id.buy_vip_back_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnCloseButtonClick();
            }
        });


        //购买一个月会员button
        ImageButton mouthButton = findViewById(R.id.buy_vip_free_btn1);
        mouthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnMouthButtonClick();
            }
        });

        //优惠购买一个月会员button
        ImageButton mouthSaveBtn = findViewById(R.id.buy_vip_free_btn2);
        mouthSaveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnMouthSaveButtonClick();
            }
        });

        //Try Premium Free button
        ImageButton tpfBtn = findViewById(R.id.buy_vip_free_btn);
        tpfBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnTPFButtonClick();
            }
        });


        //谷歌插屏广告展示
        Common.OnShowInterstitialAd(HotBuyVipUIActivity.this);
    }


    //关闭按钮点击
    public void OnCloseButtonClick() {
        Log.v(TAG, "关闭购买会员面板");
        Intent intent = new Intent(HotBuyVipUIActivity.this, HotMainUIActivity.class);
        intent.putExtra("isShow", true);
        startActivity(intent);
        ActivityManager.getAppManager().finishActivity(HotBuyVipUIActivity.this);
    }


    //购买1个月会员
    public void OnMouthButtonClick() {
        Log.v(TAG, "购买一个月会员");

    }

    //优惠购买1个月会员
    public void OnMouthSaveButtonClick() {
        Log.v(TAG, "优惠购买一个月会员");

    }


    //TFP按钮点击
    public void OnTPFButtonClick() {
        Log.v(TAG, "点击Try Premium Free按钮");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG,"从后台唤醒，进入前台");

        if (isOpen) {
            isOpen = false;
        }
        else {
            // Toggles the shared flag on each later return. When it is false, this logs an event
            // such as R_I_NeedHotBuyVipUIActivityfalse, calls Common.OnShowNativeAllUI and sets
            // the flag true. When it is true, it only sets it false, so if no other panel touches
            // the flag the ad comes on every second return.
            if (!DataManager.getAppManager().isActive) {
                FirebaseManager.getInstance().OnFirebaseAnalytices("R_I_Need" + TAG + DataManager.getAppManager().IsRunning, "全屏或者插屏广告展示");
                Common.OnShowNativeAllUI(HotBuyVipUIActivity.this);
                DataManager.getAppManager().isActive = true;
            }
            else {
                DataManager.getAppManager().isActive = false;
            }
        }
    }

}
