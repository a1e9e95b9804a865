/*
 * Lists VPN servers as radio buttons and records the chosen one as DataManager.curVpnIndex, a
 * number from 1 to 17. onCreate checks the button matching the stored index, only then attaches
 * the change listener, and requests an interstitial through Common. Picking a server logs
 * analytics, stamps endConnectTime, starts HotMainUIActivity with isShow and isConnectVpn set,
 * finishes this screen and writes the new index. onStop saves DataManager, and onResume applies
 * the same first-resume skip and isActive toggle as the other panels.
 */
package com.ralritor.hotstarvpn.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.ralritor.hotstarvpn.ActivityManager;
import com.ralritor.hotstarvpn.R;
import com.ralritor.hotstarvpn.firebase.FirebaseManager;
import com.ralritor.hotstarvpn.utils.Common;
import com.ralritor.hotstarvpn.utils.DataManager;
import com.ralritor.hotstarvpn.utils.TimeUtils;

public class HotSelectVpnUIActivity extends Activity {

    private final String TAG = HotSelectVpnUIActivity.class.getSimpleName();
    /**
     * True until the first onResume after creation, so opening this screen is not treated as
     * coming back from the background.
     */
    private boolean isOpen = true;

    //------------------------------------Activity生命周期----------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectvpn_panel_layout);
        ActivityManager.getAppManager().addActivity(HotSelectVpnUIActivity.this);

        ImageButton close = findViewById(R.id.select_vpn_return_btn);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnCloseButtonClick();
            }
        });

        RadioGroup rg = this.findViewById(R.id.select_vpn_radio_group);

        // Maps the stored index to its radio button; these numbers must match the ones OnSelectVpn
        // writes, or the screen would reopen with the wrong server checked. An index outside 1 to
        // 17, such as 0, leaves no button checked.
        switch (DataManager.getAppManager().curVpnIndex)
        {
            case 1 :
                rg.check(R.id.select_us_ny1_rBtn);
                break;
            case 2 :
                rg.check(R.id.select_us_mam2_rBtn);
                break;
            case 3 :
                rg.check(R.id.select_us_ccg1_rBtn);
                break;
            case 4 :
                rg.check(R.id.select_us_dls10_rBtn);
                break;

            case 5 :
                rg.check(R.id.select_jp_tky1_rBtn);
                break;
            case 6 :
                rg.check(R.id.select_uk_ld6_rBtn);
                break;
            case 7 :
                rg.check(R.id.select_fr_prs3_rBtn);
                break;
            case 8 :
                rg.check(R.id.select_de_flkl15_rBtn);
                break;
            case 9 :
                rg.check(R.id.select_ca_trt12_rBtn);
                break;
            case 10 :
                rg.check(R.id.select_jp_tky3_rBtn);
                break;
            case 11 :
                rg.check(R.id.select_ca_trt13_rBtn);
                break;
            case 12 :
                rg.check(R.id.select_uk_ld7_rBtn);
                break;
            case 13 :
                rg.check(R.id.select_de_flkl9_rBtn);
                break;
            case 14 :
                rg.check(R.id.select_us_la15_rBtn);
                break;
            case 15 :
                rg.check(R.id.select_fr_prs6_rBtn);
                break;
            case 16 :
                rg.check(R.id.select_us_la11_rBtn);
                break;
            case 17 :
                rg.check(R.id.select_us_la16_rBtn);
                break;
            default:
                break;

        }

        // Attached after the initial check so restoring the saved choice does not fire OnSelectVpn
        // and immediately leave the screen; a check made with a listener set would call it.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                OnSelectVpn(group,checkedId);
            }
        });

        //-----------------------------------判断插屏广告---------------------
        Common.OnShowInterstitialAd(HotSelectVpnUIActivity.this);
    }

    //------------------------------------监听响应方法--------------------------------------------------
    public void OnCloseButtonClick()
    {
        Log.v(TAG,"关闭选择vpn界面");
        Intent intent = new Intent(HotSelectVpnUIActivity.this, HotMainUIActivity.class);
        // Returns with isShow true but without isConnectVpn, so leaving by the return button does
        // not ask the main screen to connect.
        intent.putExtra("isShow",true);
        startActivity(intent);
        ActivityManager.getAppManager().finishActivity(this);

    }

    public void OnUpdateButtonClick()
    {
        Log.v(TAG,"点击更新按钮");
    }

    /**
     * Each case requests the main screen before writing curVpnIndex; startActivity only queues the
     * launch, so the index set right after is in place before the main screen is created on this
     * thread. Example: checking select_jp_tky1_rBtn launches the main screen, then sets
     * curVpnIndex to 5. An id not listed only logs and sends the analytics event.
     */
    public void OnSelectVpn(RadioGroup group,int checkedId)
    {
        Log.v(TAG,"选择vpn" + checkedId);
        // The event name has DataManager's IsRunning value appended, so picks are counted
        // separately per value of that state.
        FirebaseManager.getInstance().OnFirebaseAnalytices("SelectVPN_Server"+DataManager.getAppManager().IsRunning,"");
        switch(checkedId)
        {
            case R.id.select_us_ny1_rBtn :
                ToMainConnectVPN();
                DataManager.getAppManager().curVpnIndex = 1;
                break;
            case R.id.select_us_mam2_rBtn :
                ToMainConnectVPN();
                DataManager.getAppManager().curVpnIndex = 2;
                break;
            case R.id.select_us_ccg1_rBtn :
                ToMainConnectVPN();
                DataManager.getAppManager().curVpnIndex = 3;
                break;
            case R.id.select_us_dls10_rBtn :
                ToMainConnectVPN();
                DataManager.getAppManager().curVpnIndex = 4;
                break;

            case R.id.select_jp_tky1_rBtn :
                ToMainConnectVPN();
                DataManager.getAppManager().curVpnIndex = 5;
                break;
            case R.id.select_uk_ld6_rBtn :
                ToMainConnectVPN();
                DataManager.getAppManager().curVpnIndex = 6;
                break;
            case R.id.select_fr_prs3_rBtn :
                ToMainConnectVPN();
                DataManager.getAppManager().curVpnIndex = 7;
                break;
            case R.id.select_de_flkl15_rBtn :
                ToMainConnectVPN();
                DataManager.getAppManager().curVpnIndex = 8;
                break;
            case R.id.select_ca_trt12_rBtn :
                ToMainConnectVPN();
                DataManager.getAppManager().curVpnIndex = 9;
                break;
            case R.id.select_jp_tky3_rBtn :
                ToMainConnectVPN();
                DataManager.getAppManager().curVpnIndex = 10;
                break;
            case R.id.select_ca_trt13_rBtn :
                ToMainConnectVPN();
                DataManager.getAppManager().curVpnIndex = 11;
                break;
            case R.id.select_uk_ld7_rBtn :
                ToMainConnectVPN();
                DataManager.getAppManager().curVpnIndex = 12;
                break;
            case R.id.select_de_flkl9_rBtn :
                ToMainConnectVPN();
                DataManager.getAppManager().curVpnIndex = 13;
                break;
            case R.id.select_us_la15_rBtn :
                ToMainConnectVPN();
                DataManager.getAppManager().curVpnIndex = 14;
                break;
            case R.id.select_fr_prs6_rBtn :
                ToMainConnectVPN();
                DataManager.getAppManager().curVpnIndex = 15;
                break;
            case R.id.select_us_la11_rBtn :
                ToMainConnectVPN();
                DataManager.getAppManager().curVpnIndex = 16;
                break;
            case R.id.select_us_la16_rBtn :
                ToMainConnectVPN();
                DataManager.getAppManager().curVpnIndex = 17;
                break;
            default:
                break;
        }
    }

    private void ToMainConnectVPN()
    {
        // endConnectTime is set before the launch so the main screen, started with isConnectVpn
        // true, already sees the new time.
        DataManager.getAppManager().endConnectTime = TimeUtils.getCurrentTime();
        FirebaseManager.getInstance().OnFirebaseAnalytices("ToMainConnectVPN","");

        Intent intent = new Intent(HotSelectVpnUIActivity.this, HotMainUIActivity.class);
        intent.putExtra("isShow",true);
        intent.putExtra("isConnectVpn",true);
        startActivity(intent);
        ActivityManager.getAppManager().finishActivity(this);

    }

    //------------------------------------Activity生命周期----------------------------------------------
    @Override
    protected void onStop() {
        super.onStop();
        Log.v(TAG,"onStop");
        // Runs on every stop, including the stop that follows a server pick, so the curVpnIndex
        // written in OnSelectVpn reaches OnSaveData.
        DataManager.getAppManager().OnSaveData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {

        super.onResume();
        Log.v(TAG,"从后台唤醒，进入前台");
        // Same first-resume skip and isActive toggle as the other panels; because the flag is
        // shared through DataManager, resuming any of these screens changes what the next resume
        // does.
        if(isOpen)
        {
            isOpen = false;
        }
        else
        {
            if(!DataManager.getAppManager().isActive)
            {
                FirebaseManager.getInstance().OnFirebaseAnalytices("R_I_Need" + TAG + DataManager.getAppManager().IsRunning,"全屏或者插屏广告展示");
                Common.OnShowNativeAllUI(HotSelectVpnUIActivity.this);
                DataManager.getAppManager().isActive = true;
            }
            else
            {
                DataManager.getAppManager().isActive = false;
            }

        }
    }
}
