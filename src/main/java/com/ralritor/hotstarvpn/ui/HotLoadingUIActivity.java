/*
 * Startup screen. A background thread looks up the device's country through a public IP
 * geolocation JSON service. For two listed countries it logs the result, shows a non-cancelable
 * policy dialog and clears isCanPlay, which stops navigation if the logo animation has not ended
 * yet. Meanwhile the UI thread starts the logo and spinner animations and asks the ad managers to
 * reload. It also holds a VPN start path: OnConnectVPN asks for system VPN consent,
 * onActivityResult handles the answer, and startVpn reads the selected server's config from the
 * app assets and passes it to OpenVpnApi.
 */
package com.ralritor.hotstarvpn.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ralritor.hotstarvpn.ActivityManager;
import com.ralritor.hotstarvpn.R;
import com.ralritor.hotstarvpn.admob.AMInterstitialAdManager;
import com.ralritor.hotstarvpn.admob.AMRewardAdManager;
import com.ralritor.hotstarvpn.admob.AMUnifieNativeManager;
import com.ralritor.hotstarvpn.firebase.FirebaseManager;
import com.ralritor.hotstarvpn.openvpn.Server;
import com.ralritor.hotstarvpn.utils.Common;
import com.ralritor.hotstarvpn.utils.DataManager;
import com.ralritor.hotstarvpn.utils.TimeUtils;

import de.blinkt.openvpn.OpenVpnApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 *  启动界面
 */
public class HotLoadingUIActivity extends Activity {
    private final String TAG = HotLoadingUIActivity.class.getSimpleName();              // log日志输出
    private Timer timer;    // 定时器
    private ImageView loadingImage;
    private boolean isOpen = true;
    /**
     * Written by the country-lookup thread and read once in onAnimationEnd. It only blocks
     * navigation if the lookup finishes before the logo animation ends.
     */
    private boolean isCanPlay = true;
    /**
     * Set in OnConnectVPN from TimeUtils.getCurrentTime and only used in the analytics message
     * there.
     */
    private int startConnectTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Loading screen. It plays the logo animation, then polls each second until an
        // interstitial is loaded or a 3 s fallback passes, then opens the terms screen while
        // isFirstOpen is set, else the main screen.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loading_panel_layout);

        ActivityManager.getAppManager().addActivity(this);

        // 查看是否限制国家
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    URL url = new URL("http://ip-api.com/json");
                    HttpURLConnection httpURLConnection = (HttpURLConnection)url.openConnection();
                    // Only a 5000 ms connect timeout is set here.
                    httpURLConnection.setConnectTimeout(5000);
                    httpURLConnection.setUseCaches(false);
                    httpURLConnection.connect();
                    // HttpURLConnection throws from getInputStream on a 4xx or 5xx status, so
                    // those cases end in the catch block. The HTTP_OK check below only filters
                    // other status codes.
                    InputStream in = httpURLConnection.getInputStream(); //得到返回的结果
                    InputStreamReader inputStreamReader = new InputStreamReader(in);
                    BufferedReader reader = new BufferedReader(inputStreamReader);
                    //获取服务器的响应码
                    int responseCode = httpURLConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        StringBuffer result = new StringBuffer();

                        String line;
                        while ((line = reader.readLine()) != null) {
                            result.append(line);
                        }
                        httpURLConnection.disconnect();
                        // The body lines are joined without newlines, which is fine for JSON.
                        // getString throws JSONException when "country" is missing, and that
                        // exception is caught below.
                        JSONObject jsonObject = new JSONObject(result.toString());

                        String country = jsonObject.getString("country");
                        Log.v(TAG,"country:"+country);

                        FirebaseManager.getInstance().OnFirebaseAnalytices("country", "国家:" + country);

                        // An exact, case-sensitive match against the country name text in the
                        // response.
                        if(country.equals("China") || country.equals("Turkmenistan")) {
                            FirebaseManager.getInstance().OnFirebaseAnalytices("no_limit_country", "没有限制国家:" + country);

                            isCanPlay = false;

                            // This worker thread has no message loop of its own. Looper.prepare
                            // gives it one so the dialog can be created here, and Looper.loop then
                            // keeps this thread servicing the dialog, so the lines after it do not
                            // run while the loop runs.
                            Looper.prepare();
                            new AlertDialog.Builder(HotLoadingUIActivity.this)
                                    .setTitle("Policy").setMessage("This service is not available in the region for policy reasons")
                                    .setCancelable(false)
                                    .show();
                            Looper.loop();
                        }
                    }
                }catch (Exception e){
                    // Any failure (network, status, JSON) is reported to Firebase and leaves
                    // isCanPlay true, so startup goes on as normal.
                    FirebaseManager.getInstance().OnFirebaseAnalytices("country_fail", "获得国家错误:" + e);
                    e.printStackTrace();
                }
            }

        }).start();


        // OnToNextActivity does nothing while this flag is false, so it is set before the
        // animation whose end starts polling.
        DataManager.getAppManager().isAutoSelectConnectVpn = true;

        OnShowAnimation();

        AMUnifieNativeManager.getInstance().OnReloadAd();
        AMInterstitialAdManager.getInstance().OnReloadAd();

        Common.CheckGooglePlayStore();
    }


    private void OnShowAnimation() {
        //加载动画图片
        ImageView logoImage = findViewById(R.id.rushvpn_logo);
        // Only the logo animation has a listener, so its end drives navigation; the spinner runs
        // separately and is cleared when the screen leaves.
        Animation loadInAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_animation);
        logoImage.startAnimation(loadInAnimation);

        //加载动画图片
        loadingImage = findViewById(R.id.loadingImage);
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.rotaterepeat);
        loadingImage.startAnimation(loadAnimation);

        //监听动画播放
        loadInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.v(TAG,"动画开始播放");

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.v(TAG,"动画播放结束");
                // If the restricted-country check already ran, no poll timer is created and the
                // screen stays behind the dialog.
                if(!isCanPlay) return;
                // 动画结束后跳转
                // 启动定时器
                timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        OnToNextActivity();
                    }
                };
                // Polls immediately and then once per second. OnToNextActivity runs on this
                // Timer's thread.
                timer.schedule(task, 0L, 1000L);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.v(TAG,"动画重新播放");

            }
        });
    }

    //跳转到下一个activity
    private void OnToNextActivity() {
        Log.v(TAG,"OnToNextActivity" + DataManager.getAppManager().isAutoSelectConnectVpn);
        // With an interstitial already loaded, the next screen opens at once. Otherwise a one-shot
        // 3000 ms delay opens it anyway. In both cases the polling timer is cancelled below, so
        // only one navigation is scheduled per poll cycle.
        if(DataManager.getAppManager().isAutoSelectConnectVpn) {
            // 已经加载过插屏广告
            if(AMInterstitialAdManager.getInstance().GetInterstitialAd() != null) {
                // While isFirstOpen is set, the next screen is HotTramsUIActivity; otherwise it is
                // HotMainUIActivity.
                Intent intent = new Intent(HotLoadingUIActivity.this, DataManager.getAppManager().isFirstOpen ? HotTramsUIActivity.class : HotMainUIActivity.class);
                intent.putExtra("isShow", true);
                startActivity(intent);
                ActivityManager.getAppManager().finishActivity(this);
                loadingImage.clearAnimation();
            }
            // 没有加载插屏广告时
            else {
                // This local one-shot timer is separate from the field. It fires once after 3000
                // ms and cancels itself after navigating.
                Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(HotLoadingUIActivity.this, DataManager.getAppManager().isFirstOpen ? HotTramsUIActivity.class : HotMainUIActivity.class);
                        intent.putExtra("isShow", true);
                        startActivity(intent);
                        ActivityManager.getAppManager().finishActivity(HotLoadingUIActivity.this);
                        loadingImage.clearAnimation();
                        timer.cancel();
                    }
                };
                timer.schedule(task, 3000L);
            }

            // 退出定时器
            timer.cancel();
            timer = null;
        }

    }

    public void OnConnectVPN() {
        startConnectTime = TimeUtils.getCurrentTime();
        FirebaseManager.getInstance().OnFirebaseAnalytices("Auto_OnConnectVpn", "自动链接vpn,startConnectTime:"+ startConnectTime);
        // VpnService.prepare returns null once the user has consented. Otherwise it returns the
        // system consent Intent, whose answer comes back in onActivityResult under request code 1.
        Intent intent = VpnService.prepare(this);
        if (intent != null) {
            startActivityForResult(intent, 1);
        } else {
            Log.v(TAG, "have already permission");
            // Restarting the animations also restarts the navigation poll when the logo animation
            // ends.
            OnShowAnimation();
            DataManager.getAppManager().isAutoSelectConnectVpn = true;

            startVpn();
        }
    }


    private void startVpn() {
        Log.v(TAG,"开始链接vpn,startVpn");

        try {
            Server server = DataManager.getAppManager().server;
            // DataManager.server must already be set. Its getOvpn value names a file opened from
            // the app assets.
            InputStream conf = getAssets().open(server.getOvpn());
            InputStreamReader isr = new InputStreamReader(conf);
            BufferedReader br = new BufferedReader(isr);
            String config = "";
            String line;
            while (true) {
                line = br.readLine();
                if (line == null) break;
                // readLine strips line endings, so each line gets a newline appended again. The
                // whole config is built in memory as one string.
                config += line + "\n";
            }

            Log.v(TAG, "Country:" + server.getCountry() +
                    ",OvpnUserName:" + server.getOvpnUserName());

            br.readLine();
            br.close();
            // Passes the full config text plus the server's country, user name and password to the
            // OpenVPN library.
            OpenVpnApi.startVpn(
                    this,
                    config,
                    server.getCountry(),
                    server.getOvpnUserName(),
                    server.getOvpnUserPassword()
            );
        } catch (IOException | RemoteException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        Log.v(TAG, "onActivityResult");

        // Only RESULT_OK from the consent screen starts the VPN. Any other result reloads the
        // native, interstitial and reward ads instead.
        if(resultCode == Activity.RESULT_OK){
            Log.v(TAG,"Permission granted, start the VPN");
            FirebaseManager.getInstance().OnFirebaseAnalytices("Auto_Permission_granted", "vpn同意协议");
            startVpn();
        }
        else{
            Log.v(TAG,"Permission Deny !! ");
            FirebaseManager.getInstance().OnFirebaseAnalytices("Auto_Permission_Deny", "vpn拒绝协议");

            AMUnifieNativeManager.getInstance().OnReloadAd();
            AMInterstitialAdManager.getInstance().OnReloadAd();
            AMRewardAdManager.getInstance().OnReloadAd();
        }

        //跳出动画图片
        OnShowAnimation();
        DataManager.getAppManager().isAutoSelectConnectVpn = true;
    }

    @Override
    protected void onStop() {
        super.onStop();

        Log.v(TAG,"onStop");

        // 退出定时器
        if(timer != null) {
            // The field is not nulled, and onResume here does not rebuild it. A new poll timer
            // only comes from the next end of the logo animation.
            timer.cancel();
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
