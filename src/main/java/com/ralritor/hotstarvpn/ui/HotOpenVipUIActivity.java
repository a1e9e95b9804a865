/*
 * Shows a membership offer panel registered with ActivityManager. The back button starts
 * HotMainUIActivity, finishes this panel through ActivityManager and then calls
 * Common.OnShowNativeAllUI; the free-trial button only logs. onResume uses isOpen to skip the
 * first resume after creation, and on later resumes toggles the shared DataManager isActive flag,
 * logging an event and calling Common.OnShowNativeAllUI only when the flag was false.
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

public class HotOpenVipUIActivity extends Activity {

    private final String TAG = HotOpenVipUIActivity.class.getSimpleName();
    /**
     * True until the first onResume, which follows onCreate directly and must not count as a
     * return to the foreground.
     */
    private boolean isOpen = true;

    //------------------------------------Activity生命周期----------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_vip_layout);
        ActivityManager.getAppManager().addActivity(HotOpenVipUIActivity.this);

        ImageButton backBtn = findViewById(R.id.open_vip_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnCloseButtonClick();
            }
        });

        ImageButton TpfBtn = findViewById(R.id.open_vip_free_btn);
        TpfBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnTPFButtonClick();
            }
        });
    }

    //------------------------------------监听响应方法--------------------------------------------------
    public void OnCloseButtonClick()
    {
        Log.v(TAG,"关闭会员广告面板");
        startActivity(new Intent(HotOpenVipUIActivity.this, HotMainUIActivity.class));
        ActivityManager.getAppManager().finishActivity(this);
        Common.OnShowNativeAllUI(HotOpenVipUIActivity.this);
    }

    /**
     * Only writes a log line; no trial or purchase flow starts from this handler.
     */
    public void OnTPFButtonClick()
    {
        Log.v(TAG,"点击Try Premium Free按钮");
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
            // isActive lives in DataManager and flips on each later resume: when false the native
            // panel is requested and the flag set true, so the next resume only resets it.
            // Example: resumes two, three and four after creation give show, skip, show, unless
            // another screen flips the flag in between.
            if(!DataManager.getAppManager().isActive)
            {
                FirebaseManager.getInstance().OnFirebaseAnalytices("R_I_Need" + TAG + DataManager.getAppManager().IsRunning,"全屏或者插屏广告展示");
                Common.OnShowNativeAllUI(HotOpenVipUIActivity.this);
                DataManager.getAppManager().isActive = true;
            }
            else
            {
                DataManager.getAppManager().isActive = false;
            }

        }
    }
}
