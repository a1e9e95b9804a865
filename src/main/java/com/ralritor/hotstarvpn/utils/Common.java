/*
 * Static helpers that show ads, credit reward time, post a server-load notification, flatten a
 * view tree and check whether the app came from the Play Store. They share state through the
 * DataManager singleton: IsRunning goes into analytics event names, remainTimer and
 * remainRewardType hold reward time, and isCheckGP gates the install check. The Play Store helpers
 * act on ActivityManager's current activity, so one must exist when they are called.
 */
package com.ralritor.hotstarvpn.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ralritor.hotstarvpn.ActivityManager;
import com.ralritor.hotstarvpn.GoogleReferrerHelper;
import com.ralritor.hotstarvpn.admob.AMInterstitialAdManager;
import com.ralritor.hotstarvpn.admob.AMInterstitialAdTemp;
import com.ralritor.hotstarvpn.admob.AMRewardAdManager;
import com.ralritor.hotstarvpn.admob.AMRewardAdTemp;
import com.ralritor.hotstarvpn.admob.AdmobAdManager;
import com.ralritor.hotstarvpn.firebase.FirebaseManager;
import com.ralritor.hotstarvpn.handlers.NotificationFactory;

import java.util.ArrayList;
import java.util.List;

public class Common {
    private static final String TAG = Common.class.getSimpleName();

    public static void OnShowInterstitialAd(Activity activity)
    {
        // The ad is shown only when the launching intent carries "isShow" set to true; a missing
        // extra defaults to false and the method returns.
        if(!activity.getIntent().getBooleanExtra("isShow",false)) return;

        // Appending the IsRunning boolean yields separate event names, such as "N_I_Need_Show"
        // followed by "true" or by "false".
        FirebaseManager.getInstance().OnFirebaseAnalytices("N_I_Need_Show"+DataManager.getAppManager().IsRunning,"全屏或者插屏广告展示"+activity);
        OnShowAMShowInterstitialAd(activity);
    }

    private static void OnShowAMShowInterstitialAd(Activity activity)
    {
        Log.v(TAG, "展示插屏广告");
        // The event name also carries the activity's simple class name, so each screen's requests
        // are counted apart.
        FirebaseManager.getInstance().OnFirebaseAnalytices("I_Need_Show"+activity.getClass().getSimpleName()+DataManager.getAppManager().IsRunning,"admob全屏或者插屏广告展示"+activity);
        AdmobAdManager.getInstance().showInterstitialAd(activity);
    }

    /**
     * 展示插页广告
     */
    public static void OnShowNativeAllUI(Activity activity){
        // Unlike OnShowInterstitialAd, there is no "isShow" intent check; the interstitial is
        // requested on every call.
        FirebaseManager.getInstance().OnFirebaseAnalytices("I_Need_Show"+DataManager.getAppManager().IsRunning,"全屏或者插屏广告展示"+activity);
        AdmobAdManager.getInstance().showInterstitialAd(activity);
    }

    public static void OnShowRewardAd(Activity activity)
    {
        // The reward type is set to 2 before either ad is found, so it stays 2 even when nothing
        // can be shown.
        DataManager.getAppManager().remainRewardType = 2;
        final AMRewardAdTemp amRewardAdTemp = AMRewardAdManager.getInstance().GetRewardAd();

        FirebaseManager.getInstance().OnFirebaseAnalytices("AM_RW_Need_Show","");

        // A ready reward ad is shown and logged as success; this branch does not call
        // OnRewardRemainTimer.
        if(amRewardAdTemp!=null)
        {
            AMRewardAdManager.getInstance().OnShow(activity,amRewardAdTemp);
            FirebaseManager.getInstance().OnFirebaseAnalytices("AM_RW_Show_Succ","");
        }
        else
        {
            // 没有激励广告时改用插屏广告
            final AMInterstitialAdTemp amInterstitialAdTemp =  AMInterstitialAdManager.getInstance().GetInterstitialAd();
            // Fallback: time is credited right after the interstitial's OnShow call returns,
            // without waiting for any outcome of the ad.
            if(amInterstitialAdTemp!=null)
            {
                FirebaseManager.getInstance().OnFirebaseAnalytices("AM_RW_I_Show_Succ","");
                AMInterstitialAdManager.getInstance().OnShow(activity,amInterstitialAdTemp);
                OnRewardRemainTimer(2);
            }
            else
            {

                FirebaseManager.getInstance().OnFirebaseAnalytices("AM_RW_Show_Fail","");
            }
        }
    }

    /**
     * Adds time in seconds to remainTimer: type 1 adds 3600, type 2 adds 7200, and any other value
     * changes nothing. Example: the default 1800 plus type 2 gives 9000.
     */
    public static void OnRewardRemainTimer(int _type){
        if(_type==1)//1小时
        {
            DataManager.getAppManager().remainTimer+=3600;

        }
        else if(_type==2)
        {
            DataManager.getAppManager().remainTimer+=7200;
        }
    }

    public static void generateBigTextStyleNotification(Activity activity) {
        Log.v(TAG, "generateMessagingStyleNotification()");
        FirebaseManager.getInstance().OnFirebaseAnalytices("Send_ChangServer_Tips","");
        NotificationManager notificationManager =
        (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // The factory is built on the application context, so it does not hold the activity.
        NotificationFactory notificationFactory = new NotificationFactory(activity.getApplicationContext(), notificationManager);

        String channelId = "id1";
        String title = "Too many users using this server.";
        String content = "Speed will be limited now";
        Notification notification =
        notificationFactory
        .createNotification(channelId, title, content);

        // clear() runs after the notification object is built and before it is posted.
        notificationFactory.clear();
        int NOTIFICATION_ID_1 = 4097;
        // The fixed ID means a repeat call replaces the earlier notification instead of adding
        // another.
        notificationManager.notify(NOTIFICATION_ID_1, notification);
    }

    public static List<View> Childs(Activity context)
    {
        // Starting at the decor view returns every view in the window; the decor itself is dropped
        // because isChild is false.
        View view = context.getWindow().getDecorView();
        return Childs(view,false);
    }

    /**
     * Pre-order depth-first walk: the node, then each child followed by that child's subtree, with
     * contains() dropping repeats. Example: D with child A, whose child is B, gives [D, A, B]; the
     * top call removes D and returns [A, B].
     */
    public static List<View> Childs(View v,boolean isChild)
    {
        List<View> childsList = new ArrayList<>();
        if(!childsList.contains(v))
            childsList.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup Group = ((ViewGroup) v);
            for (int i = 0; i < Group.getChildCount(); i++) {
                View child = Group.getChildAt(i);
                if(!childsList.contains(child))
                    childsList.add(child);
                List<View> childChilds = Childs(child,true);
                for (View view:childChilds) {
                    if(!childsList.contains(view))
                        childsList.add(view);
                }
            }
        }

        // Only the outermost call passes false, so only the starting view is removed; nested calls
        // keep their roots so children appear in the result.
        if(!isChild)
            childsList.remove(v);

        return childsList;
    }

    public static void OnOpenGooglePlayDoloadUrl()
    {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.ralritor.hotstarvpn");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // The log line below dereferences the current activity, so it must not be null.
        final Activity curActivity =  ActivityManager.getAppManager().currentActivity();
        Log.v(TAG, "curActivity"+curActivity.getClass().getSimpleName());
        curActivity.startActivity(intent);
    }

    public static void CheckGooglePlayStore()
    {
        final Activity curActivity =  ActivityManager.getAppManager().currentActivity();
        Log.v(TAG, "curActivity"+curActivity.getClass().getSimpleName());

        GoogleReferrerHelper.getIns().start(curActivity);
        final PackageManager pm = curActivity.getPackageManager();

//getting application package name, as defined in manifest
        String packageName = curActivity.getPackageName();

        try {
            // The installer is looked up for the app's own package; getApplicationInfo throws
            // NameNotFoundException if the name is unknown, which the catch below handles.
            final String installer = pm.getInstallerPackageName(pm.getApplicationInfo(packageName, 0).packageName);
            // "com.android.vending" is the Play Store's installer package name; any other
            // installer, or null, takes the else branch.
            if("com.android.vending".equals(installer))
            {
                Log.v(TAG, "App was installed by Play Store");
            }
            else {
                Log.v(TAG, "App is not Play Store");
                if(DataManager.getAppManager().isCheckGP){
                    final AlertDialog.Builder builder = new AlertDialog.Builder(curActivity);
                    builder.setMessage("App not from Google store, please download from Google store");
                    builder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The Play Store listing is launched from the still-live
                                    // activity before AppExit closes the app.
                                    OnOpenGooglePlayDoloadUrl();
                                    ActivityManager.getAppManager().AppExit(curActivity);
                                }
                            });
                    builder.create().show();
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
