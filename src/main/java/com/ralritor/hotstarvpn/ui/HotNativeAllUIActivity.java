/*
 * Shows a full-screen panel for a cached native ad held by AMUnifieNativeManager. onCreate logs a
 * request event, takes the cached ad, has the manager display it in this activity, stores it in
 * curAmUnifiedNative and logs success. onStop and onDestroy each pass a stored ad to the manager's
 * OnDestory and clear the field, so one ad is released once. The close button starts the activity
 * class that ActivityManager reports as current, then finishes this panel.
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
import com.ralritor.hotstarvpn.admob.AMUnifieNativeManager;
import com.ralritor.hotstarvpn.admob.AMUnifiedNativeTemp;
import com.ralritor.hotstarvpn.firebase.FirebaseManager;

public class HotNativeAllUIActivity extends Activity {

    private final String TAG = HotNativeAllUIActivity.class.getSimpleName();

    /**
     * Ad on screen; null before a successful show and after release, which is what both lifecycle
     * methods test.
     */
    private AMUnifiedNativeTemp curAmUnifiedNative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.native_all_layout);

        ImageButton closeBtn = findViewById(R.id.native_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnCloseButtonClick();
            }
        });

        FirebaseManager.getInstance().OnFirebaseAnalytices("AM_Native_All_Need_Show","admob用户展示原生高级广告成功");

        AMUnifiedNativeTemp am = AMUnifieNativeManager.getInstance().GetAMUnifiedNative();
        // With no cached ad the panel stays up with only its layout and close button, and the
        // field stays null so nothing is released later.
        if(am == null)
        {
            Log.v(TAG,"不存在admob原生高级广告缓存数据,展示失败");
            return;
        }
        else
        {
            AMUnifieNativeManager.getInstance().OnShow(HotNativeAllUIActivity.this,am);
            // Stored after OnShow so the lifecycle methods release this same object.
            curAmUnifiedNative = am;
            FirebaseManager.getInstance().OnFirebaseAnalytices("AM_Native_All_Show_Succ","admob用户展示原生高级广告成功");
        }
    }

    //------------------------------------成员响应方法-------------------------------------------------

    public void OnCloseButtonClick()
    {
        Log.v(TAG,"关闭面板");
        // Returns to whatever activity ActivityManager reports as current, and closes. This panel
        // is not registered there.
        Activity curActivity =  ActivityManager.getAppManager().currentActivity();
        Intent intent = new Intent(HotNativeAllUIActivity.this, curActivity.getClass());
        startActivity(intent);
        finish();
    }

    //------------------------------------Activity生命周期----------------------------------------------
    @Override
    public void onStop() {
        super.onStop();
        // onStop comes before onDestroy, so the release normally happens here; clearing the field
        // keeps onDestroy from releasing the ad a second time.
        if(curAmUnifiedNative != null)
        {
            AMUnifieNativeManager.getInstance().OnDestory(curAmUnifiedNative);
            curAmUnifiedNative = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(curAmUnifiedNative != null)
        {
            AMUnifieNativeManager.getInstance().OnDestory(curAmUnifiedNative);
            curAmUnifiedNative = null;
        }
    }

}
