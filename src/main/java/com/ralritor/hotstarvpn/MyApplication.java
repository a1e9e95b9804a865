/*
 * Sets up process-wide services when the app starts and keeps the VPN session state in DataManager
 * in step with the VPN service. onCreate initialises ads, DataManager, analytics and the two ad
 * managers. It then registers a local receiver for "connectionState" intents, replays the
 * service's current status and starts a one-second timer. Each status goes through setStatus,
 * which flips DataManager.IsRunning, resets the session counters on connect and posts
 * ConnectEevenMsg on EventBus. The timer counts those counters down while IsRunning is true and
 * stops the VPN thread when remainTimer runs out.
 */
package com.ralritor.hotstarvpn;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ralritor.hotstarvpn.admob.AMInterstitialAdManager;
import com.ralritor.hotstarvpn.admob.AMRewardAdManager;
import com.ralritor.hotstarvpn.event.ConnectDataEventMsg;
import com.ralritor.hotstarvpn.event.ConnectEevenMsg;
import com.ralritor.hotstarvpn.firebase.FirebaseManager;
import com.ralritor.hotstarvpn.utils.Common;
import com.ralritor.hotstarvpn.utils.DataManager;
import com.ralritor.hotstarvpn.utils.TimeUtils;

import de.blinkt.openvpn.core.VpnStatus;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class MyApplication extends Application {
    private final String TAG = MyApplication.class.getSimpleName();
    /**
     * Drives the once-per-second session countdown; cancelled in onTerminate.
     */
    private Timer timer;

    @Override
    public void onCreate() {
        super.onCreate();

        // Adapter statuses are only logged, one line per mediation adapter the SDK reports.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.v(TAG, String.format(
                            "Adapter name: %s, Description: %s, Latency: %d", adapterClass, status.getDescription(), status.getLatency()));
                }
            }
        });

        DataManager.getAppManager().OnInit(this);

        FirebaseManager.getInstance().OnInit(this);
        AMInterstitialAdManager.getInstance().OnInit(this);
        AMRewardAdManager.getInstance().OnInit(this);

        // Registered before isServiceRunning and lives as long as the process, so every later
        // status broadcast reaches setStatus.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("connectionState"));
        // Replays the service's current status through setStatus, so a connection already up when
        // the process starts gets the same CONNECTED handling (counters reset, ads reloaded) that
        // a broadcast would trigger.
        isServiceRunning();
        VpnStatus.initLogCache(getCacheDir());
        Log.v(TAG, "onCreate");

        // Only onActivityResumed does work, recording the resumed activity as current; the other
        // callbacks just log.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
                Log.v(TAG, "onActivityCreated" + activity);

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                Log.v(TAG, "onActivityStarted" + activity);

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                MyActivityManager.getInstance().setCurrentActivity(activity);
                Log.v(TAG, "onActivityResumed" + activity);

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                Log.v(TAG, "onActivityPaused" + activity);

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                Log.v(TAG, "onActivityStopped" + activity);

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
                Log.v(TAG, "onActivitySaveInstanceState" + activity);

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                Log.v(TAG, "onActivityDestroyed" + activity);

            }
        });

        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Counters only move while a session is marked running, so a disconnected app
                // keeps whatever values the last session left.
                if (DataManager.getAppManager().IsRunning) {
                    DataManager.getAppManager().connectTimer--;

                    // remainTimer is the session allowance, refilled from remainLimitTimerDefalut
                    // on each CONNECTED status; a value of 3600, for example, stops the VPN after
                    // 3600 ticks, about one hour.
                    DataManager.getAppManager().remainTimer--;

                    // connectTimer repeats. At zero it is reset to connectLimitTimerDefalut and a
                    // notification is posted, so the default of 600 posts once per 600 connected
                    // seconds.
                    if (DataManager.getAppManager().connectTimer <= 0) {
                        DataManager.getAppManager().connectTimer = DataManager.getAppManager().connectLimitTimerDefalut;

                        Common.generateBigTextStyleNotification(ActivityManager.getAppManager().currentActivity());
                    }

                    // Session time used up: stop the VPN thread and mark the session over. If stop
                    // throws, IsRunning stays true, so on the next tick remainTimer drops below
                    // zero and this branch retries the stop.
                    if (DataManager.getAppManager().remainTimer <= 0) {
                        try {
                            DataManager.getAppManager().vpnThread.stop();
                            DataManager.getAppManager().IsRunning = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Clamped back to 0, with connectState set to -1 and an end timestamp,
                        // whether or not the stop succeeded.
                        DataManager.getAppManager().remainTimer = 0;
                        DataManager.getAppManager().connectState = -1;
                        DataManager.getAppManager().endConnectTime = TimeUtils.getCurrentTime();
                    }
                }
            }
        };

        // First tick after one second, then one per second, so each decrement above equals one
        // second; Timer runs the task on its own background thread, not the main thread.
        timer.schedule(timerTask, 1000, 1000);

    }


    /**
     * Handles the local "connectionState" broadcast, reading the state and traffic extras from the
     * intent.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The two try blocks are separate, so an exception from setStatus doesn't skip the
            // traffic update, and the reverse.
            try {
                setStatus(intent.getStringExtra("state"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String duration = intent.getStringExtra("duration");
                String lastPacketReceive = intent.getStringExtra("lastPacketReceive");
                String byteIn = intent.getStringExtra("byteIn");
                String byteOut = intent.getStringExtra("byteOut");
                // Missing extras get fixed defaults so the update below never receives null.
                if (duration == null) duration = "00:00:00";
                if (lastPacketReceive == null) lastPacketReceive = "0";
                if (byteIn == null) byteIn = " ";
                if (byteOut == null) byteOut = " ";
                updateConnectionStatus(duration, lastPacketReceive, byteIn, byteOut);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Maps a state name from the VPN service onto session state and analytics events. A null state
     * does nothing, and unknown names fall to default and only log a failure event. Only
     * DISCONNECTED and CONNECTED change IsRunning and post ConnectEevenMsg.
     */
    public void setStatus(String connectionState) {
        Log.v(TAG, "connectionState:"+ connectionState);


        if (connectionState!= null)
        switch (connectionState) {
            case "DISCONNECTED":
                status("connect");
                FirebaseManager.getInstance().OnFirebaseAnalytices("Connect_" + connectionState, "链接vpn失败" + connectionState);
                // Resets the service's status and clears IsRunning, which halts the timer
                // countdown, before subscribers hear of the disconnect.
                DataManager.getAppManager().vpnService.setDefaultStatus();
                DataManager.getAppManager().IsRunning = false;
                EventBus.getDefault().post(new ConnectEevenMsg(false));

                break;
            case "CONNECTED":
                Log.v(TAG, "链接vpn成功" + ",time:");
                FirebaseManager.getInstance().OnFirebaseAnalytices("ConnectSucc", "自动链接vpn成功");
                // IsRunning is set before the ad reload below, so the reload's OnLoad calls pass
                // true and those ads are tagged isUsAd.
                DataManager.getAppManager().IsRunning = true;
                DataManager.getAppManager().startConnectTime = TimeUtils.getCurrentTime();

                // Both countdowns restart in full on every CONNECTED, including a replay from
                // isServiceRunning or a reconnect.
                DataManager.getAppManager().connectTimer = DataManager.getAppManager().connectLimitTimerDefalut;
                DataManager.getAppManager().remainTimer = DataManager.getAppManager().remainLimitTimerDefalut;

                EventBus.getDefault().post(new ConnectEevenMsg(true));

                AMInterstitialAdManager.getInstance().OnReloadAd();
                AMRewardAdManager.getInstance().OnReloadAd();

                status("connected");
                break;
            // WAIT, AUTH and NONETWORK only log an analytics event; RECONNECTING also logs
            // "connecting".
            case "WAIT":
                FirebaseManager.getInstance().OnFirebaseAnalytices("Connect_" + connectionState, "链接vpn失败" + connectionState);
                break;
            case "AUTH":
                FirebaseManager.getInstance().OnFirebaseAnalytices("Connect_" + connectionState, "链接vpn失败" + connectionState);
                break;
            case "RECONNECTING":
                FirebaseManager.getInstance().OnFirebaseAnalytices("Connect_" + connectionState, "链接vpn失败" + connectionState);
                status("connecting");
                break;
            case "NONETWORK":
                FirebaseManager.getInstance().OnFirebaseAnalytices("Connect_" + connectionState, "链接vpn失败" + connectionState);
                break;
            default:
                FirebaseManager.getInstance().OnFirebaseAnalytices("ConnectFail", "链接vpn失败" + connectionState);
                break;
        }
    }

    /**
     * Writes a log line for a known status label; other labels log nothing, and a null label
     * throws on equals.
     */
    public void status(String connection) {
        if (connection.equals("connect")) {
            Log.v(TAG, "等待链接");
        } else if (connection.equals("connecting")) {
            Log.v(TAG, "链接中connecting");
        } else if (connection.equals("connected")) {
            Log.v(TAG, "已经链接connected");
        } else if (connection.equals("tryDifferentServer")) {
            Log.v(TAG, "Try Different\nServer");
        } else if (connection.equals("loading")) {
            Log.v(TAG, "Loading Server..");
        } else if (connection.equals("invalidDevice")) {
            Log.v(TAG, "Invalid Device");
        } else if (connection.equals("authenticationCheck")) {
            Log.v(TAG, "Authentication \n Checking...");
        }
    }

    /**
     * Posts two ConnectDataEventMsg events: type 0 carrying byteIn with "0" for output, then type
     * 1 carrying "0" for input with byteOut.
     */
    public void updateConnectionStatus(String duration, String lastPacketReceive, String byteIn, String byteOut) {
        EventBus.getDefault().post(new ConnectDataEventMsg(0, byteIn, "0"));
        EventBus.getDefault().post(new ConnectDataEventMsg(1, "0", byteOut));
    }


    /**
     * Delegates to DataManager's connection helper, with this application as the context.
     */
    public boolean getInternetStatus() {
        return DataManager.getAppManager().connection.netCheck(MyApplication.this);
    }

    public void isServiceRunning() {
        setStatus(DataManager.getAppManager().vpnService.getStatus());
    }


    /**
     * Stops the countdown timer so its thread does not keep ticking.
     */
    @Override
    public void onTerminate() {
        Log.v(TAG, "退出app回调");
        timer.cancel();
        super.onTerminate();
    }
}
