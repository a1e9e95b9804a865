/*
 * Shows a terms notice with a tappable link and two ways out. Accept clears
 * DataManager.isFirstOpen and close leaves it unchanged; each logs its own analytics event, starts
 * HotMainUIActivity with isShow true and finishes this screen through ActivityManager. onStop
 * saves DataManager, so the cleared flag from accepting is passed to OnSaveData, and onResume
 * follows the shared first-resume skip and isActive toggle.
 */
package com.ralritor.hotstarvpn.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralritor.hotstarvpn.ActivityManager;
import com.ralritor.hotstarvpn.R;
import com.ralritor.hotstarvpn.firebase.FirebaseManager;
import com.ralritor.hotstarvpn.utils.Common;
import com.ralritor.hotstarvpn.utils.DataManager;

public class HotTramsUIActivity extends Activity {

    private final String TAG = HotTramsUIActivity.class.getSimpleName();
    /**
     * True until the first onResume after creation, so opening the terms screen is not counted as
     * a return to the foreground.
     */
    private boolean isOpen = true;

    //------------------------------------Activity生命周期----------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.trams_panel_layout);
        ActivityManager.getAppManager().addActivity(HotTramsUIActivity.this);

        TextView txV = findViewById(R.id.trams_text);
        // FROM_HTML_MODE_LEGACY turns the anchor into a link span inside the text, and the font
        // tag colors the link text.
        txV.setText(Html.fromHtml("Cool VPN has always been committed to protecting your privacy and your data.The European Union's General Data Protection Regulation has prompted us to review our policies and make sure that we are doing the right thing for "+"all of our users worldwide Please read and accept our <font color='#FF0000'><a href='" + "https://policy-site.example/home" + "'>Terms and conditions.</a></font>",Html.FROM_HTML_MODE_LEGACY));
        // Without LinkMovementMethod the link span would render but taps on it would not open it.
        txV.setMovementMethod(LinkMovementMethod.getInstance());

        ImageButton closeBtn = findViewById(R.id.trams_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.v(TAG,"关闭当前程序");
                FirebaseManager.getInstance().OnFirebaseAnalytices("OnTramsCloseBtn","点击关闭协议按钮事件");
                // Closing leads to the same main screen with the same extra as accepting; the two
                // paths differ in the analytics event and the isFirstOpen write.
                Intent intent = new Intent(HotTramsUIActivity.this, HotMainUIActivity.class);
                intent.putExtra("isShow",true);
                startActivity(intent);
                ActivityManager.getAppManager().finishActivity(HotTramsUIActivity.this);

                Log.v(TAG,"打开全屏原生类广告");
            }
        });

        Button acceptBtn = findViewById(R.id.trams_accept_btn);
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v(TAG,"接受协议成功跳转");
                FirebaseManager.getInstance().OnFirebaseAnalytices("OnTramsAcceptBtn","点击同意协议按钮事件");

                // The only write to isFirstOpen in this screen, so declining by the close button
                // leaves the first-open state as it was.
                DataManager.getAppManager().isFirstOpen = false;
                Intent intent = new Intent(HotTramsUIActivity.this, HotMainUIActivity.class);
                intent.putExtra("isShow",true);
                startActivity(intent);
                ActivityManager.getAppManager().finishActivity(HotTramsUIActivity.this);

                Log.v(TAG,"打开全屏原生类广告");
            }
        });
    }


    //------------------------------------Activity生命周期----------------------------------------------
    @Override
    protected void onStop() {

        super.onStop();
        Log.v(TAG,"onStop");
        // The stop that follows an accept click happens after isFirstOpen was cleared, so
        // OnSaveData receives the accepted state.
        DataManager.getAppManager().OnSaveData();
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
            // Later resumes toggle the shared isActive flag: false means log, request the native
            // panel and set true; true means just reset to false, so a native panel is requested
            // on every other return.
            if(!DataManager.getAppManager().isActive)
            {
                FirebaseManager.getInstance().OnFirebaseAnalytices("R_I_Need" + TAG + DataManager.getAppManager().IsRunning,"全屏或者插屏广告展示");
                Common.OnShowNativeAllUI(HotTramsUIActivity.this);
                DataManager.getAppManager().isActive = true;
            }
            else
            {
                DataManager.getAppManager().isActive = false;
            }

        }
    }
}
