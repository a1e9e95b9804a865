/*
 * Settings panel registered with ActivityManager whose text rows act as buttons. Close returns to
 * HotMainUIActivity with isShow false, Personal Profile opens HotAccountUIActivity with the same
 * extra, and the privacy, tell-friends, about and rate-us rows, like OnAUButtonClick and
 * OnPPButtonClick, all call Common.OnOpenGooglePlayDoloadUrl. onCreate requests an interstitial
 * once the rows are wired, and onResume repeats the shared first-resume skip and isActive toggle.
 */
package com.ralritor.hotstarvpn.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralritor.hotstarvpn.ActivityManager;
import com.ralritor.hotstarvpn.R;
import com.ralritor.hotstarvpn.firebase.FirebaseManager;
import com.ralritor.hotstarvpn.utils.Common;
import com.ralritor.hotstarvpn.utils.DataManager;

public class HotSettingUIActivity extends Activity {

    private final String TAG = HotSettingUIActivity.class.getSimpleName();
    /**
     * True until the first onResume after creation; that resume is the normal opening of the
     * panel, not a return from the background.
     */
    private boolean isOpen = true;

    //------------------------------------Activity生命周期----------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_panel_layout);
        ActivityManager.getAppManager().addActivity(HotSettingUIActivity.this);

        ImageButton closeBtn = findViewById(R.id.setting_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnCloseButtonClick();
            }
        });

        TextView personProfileTxB = findViewById(R.id.person_profile_text_btn);
        // A TextView is not clickable by default; setOnClickListener also turns clickable on, so
        // this call states it explicitly and the same holds for the rows below.
        personProfileTxB.setClickable(true);
        personProfileTxB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnPersonProfileClick();
            }
        });

        TextView privacyTxB = findViewById(R.id.privacy_policy_text_btn);
        privacyTxB.setClickable(true);
        privacyTxB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnPrivacyPolicyButtonClick();
            }
        });

        TextView tellFriendsTxB = findViewById(R.id.tell_your_friends_text_btn);
        tellFriendsTxB.setClickable(true);
        tellFriendsTxB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnTellYourFriendsButtonClick();
            }
        });

        TextView aboutTxB = findViewById(R.id.about_text_btn);
        aboutTxB.setClickable(true);
        aboutTxB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnAboutButtonClick();
            }
        });

        TextView rateUsTxB = findViewById(R.id.rate_us_text_btn);
        rateUsTxB.setClickable(true);
        rateUsTxB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnRateUsButtonClick();
            }
        });

        //-----------------------------------判断插屏广告--------------------
        Common.OnShowInterstitialAd(HotSettingUIActivity.this);
    }



    //------------------------------------监听响应方法--------------------------------------------------
    public void OnCloseButtonClick()
    {
        Log.v(TAG,"关闭面板");
        Intent intent = new Intent(HotSettingUIActivity.this, HotMainUIActivity.class);
        // isShow is false here, while the server-select and terms screens send true to the same
        // main screen.
        intent.putExtra("isShow",false);
        startActivity(intent);
        ActivityManager.getAppManager().finishActivity(this);
    }

    public void OnPersonProfileClick()
    {
        Log.v(TAG,"点击Personal Profile按钮");
        // Opens the account screen in place of this panel: the panel is finished through
        // ActivityManager rather than kept underneath it.
        Intent intent = new Intent(HotSettingUIActivity.this, HotAccountUIActivity.class);
        intent.putExtra("isShow",false);
        startActivity(intent);
        ActivityManager.getAppManager().finishActivity(this);

    }

    public void OnPrivacyPolicyButtonClick()
    {
        Log.v(TAG,"点击Privacy Policy按钮");
        // Four of the visible rows lead to this same call, so they differ only in the log line
        // each writes.
        Common.OnOpenGooglePlayDoloadUrl();
    }

    public void OnTellYourFriendsButtonClick()
    {
        Log.v(TAG,"点击Tell Your Friends按钮");
        Common.OnOpenGooglePlayDoloadUrl();
    }

    public void OnAboutButtonClick()
    {
        Log.v(TAG,"点击About按钮");
        Common.OnOpenGooglePlayDoloadUrl();
    }

    public void OnRateUsButtonClick()
    {
        Log.v(TAG,"点击RateUs按钮");
        Common.OnOpenGooglePlayDoloadUrl();
    }

    public void OnAUButtonClick()
    {
        Log.v(TAG,"点击Abouts Us按钮");
        Common.OnOpenGooglePlayDoloadUrl();
    }

    public void OnPPButtonClick()
    {
        Log.v(TAG,"点击Privacy Policy按钮");
        Common.OnOpenGooglePlayDoloadUrl();
    }

    //------------------------------------Activity生命周期----------------------------------------------
    @Override
    protected void onStop() {

        super.onStop();
        Log.v(TAG,"onStop");
    }

    @Override
    protected void onResume() {

        super.onResume();
        Log.v(TAG,"从后台唤醒，进入前台");
        if(isOpen)
        {
            isOpen = false;
        }
        else
        {
            // When isActive was false the native panel is requested and the flag set true;
            // otherwise the flag is only reset to false. Example: the second resume shows, the
            // third skips, the fourth shows again, unless another screen flips the shared flag.
            if(!DataManager.getAppManager().isActive)
            {
                FirebaseManager.getInstance().OnFirebaseAnalytices("R_I_Need" + TAG + DataManager.getAppManager().IsRunning,"全屏或者插屏广告展示");
                Common.OnShowNativeAllUI(HotSettingUIActivity.this);
                DataManager.getAppManager().isActive = true;
            }
            else
            {
                DataManager.getAppManager().isActive = false;
            }

        }
    }
}
