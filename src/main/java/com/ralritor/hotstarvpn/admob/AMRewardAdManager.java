/*
 * Keeps a pool of preloaded AdMob rewarded ads and shows one on request. OnInit must supply the
 * context before any load. OnReloadAd then starts one load chain per configured ad id, and each
 * success or failure callback calls OnLoad again with the same id until the pool reaches its cap
 * or the failures run out. Each loaded ad is wrapped in an AMRewardAdTemp tagged with the isUsAd
 * value of its request. GetRewardAd picks a wrapper for OnShow, which removes it from the pool
 * before showing it, and the show, dismiss and failed-show callbacks top the pool up and update
 * shared flags in the app manager.
 */
package com.ralritor.hotstarvpn.admob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ralritor.hotstarvpn.firebase.FirebaseManager;
import com.ralritor.hotstarvpn.utils.Common;
import com.ralritor.hotstarvpn.utils.DataManager;
import com.ralritor.hotstarvpn.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class AMRewardAdManager {

    /**
     * Single shared instance, created on the first getInstance call; its pool and failure counter
     * serve every caller.
     */
    private static AMRewardAdManager amRewardAdManager;
    /**
     * Set by OnInit; RewardedAd.load uses it, so OnInit must run before any load.
     */
    private Context context;
    private final String TAG = AMRewardAdManager.class.getSimpleName();
    /**
     * Loaded ads waiting to be shown, in load order: new ads are appended, so index 0 is the
     * oldest.
     */
    private List<AMRewardAdTemp> adRewardList;
    /**
     * Failure cap and counter. The counter is shared by every load chain, so failures on both ad
     * ids add up, and any successful load resets it to 0.
     */
    private int load_failLimitTime = 5;
    private int load_failLimitTimer = 0;
    /**
     * Activity passed to the ad now on screen; it is cleared when that ad is dismissed or fails to
     * show.
     */
    private Activity activity;

    public AMRewardAdManager() {
        adRewardList = new ArrayList<>();
    }

    public static AMRewardAdManager getInstance() {
        if (amRewardAdManager == null) {
            amRewardAdManager = new AMRewardAdManager();
        }
        return amRewardAdManager;
    }

    public void OnInit(Context context) {
        this.context = context;
    }

    /**
     * Starts two independent load chains, one per configured rewarded ad id, both tagged with the
     * current IsRunning value.
     */
    public void OnReloadAd() {
        OnLoad(DataManager.getAppManager().amRewardId1, DataManager.getAppManager().IsRunning);
        OnLoad(DataManager.getAppManager().amRewardId2, DataManager.getAppManager().IsRunning);
    }


    /**
     * Requests one rewarded ad for rewardAdId. The result arrives later in the callbacks below,
     * which may call this method again, so one call can grow into a chain of loads; isUsAd becomes
     * the tag of the loaded ad.
     */
    public void OnLoad(String rewardAdId, boolean isUsAd) {
        Log.v(TAG, "OnLoad：" + rewardAdId);
        FirebaseManager.getInstance().OnFirebaseAnalytices(TAG, "加载插屏广告rewardAdId:" + rewardAdId + ",isUsAd:" + isUsAd);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start time for the load-duration event sent when this request succeeds.
        int startTime = TimeUtils.getCurrentTime();

        RewardedAd.load(context, rewardAdId,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.v(TAG, "onAdFailedToLoad" + loadAdError.getMessage());
                        FirebaseManager.getInstance().OnFirebaseAnalytices(TAG, "onAdFailedToLoad:" + loadAdError.getMessage());
                        load_failLimitTimer++;
                        // The cap is chosen by IsRunning as read when the callback fires, not by
                        // this request's isUsAd.
                        if (DataManager.getAppManager().IsRunning) {
                            // The "<= 5" check lets the pool reach six. A load starts while five
                            // are held, and its ad becomes the sixth. While IsRunning is set, only
                            // tagged ads count toward the cap. The fifth failure in a row, with no
                            // load between, ends the retries.
                            if (load_failLimitTimer < load_failLimitTime && GetUSRewardCount() <= 5) OnLoad(rewardAdId, DataManager.getAppManager().IsRunning);
                        } else {
                            if (load_failLimitTimer < load_failLimitTime && adRewardList.size() <= 5) OnLoad(rewardAdId, DataManager.getAppManager().IsRunning);
                        }

                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        // Records the end time of the first tagged load only once, then clears the
                        // flag so later loads skip this; firstILoadStartTime is never set in this
                        // class.
                        if (DataManager.getAppManager().isFirstILoad && isUsAd) {
                            DataManager.getAppManager().isFirstILoad = false;
                            DataManager.getAppManager().firstILoadEndTime = TimeUtils.getCurrentTime();
                            int time = DataManager.getAppManager().firstILoadEndTime - DataManager.getAppManager().firstILoadStartTime;
                            FirebaseManager.getInstance().OnFirebaseAnalytices("OnLoadRWTime" + time, "插屏广告加载时间:" + time);
                        }
                        // The elapsed time is built into the event name, so each distinct duration
                        // produces its own event name.
                        FirebaseManager.getInstance().OnFirebaseAnalytices("OnLoadRWTime" + (TimeUtils.getCurrentTime() - startTime), "插屏广告加载时间:" + (TimeUtils.getCurrentTime() - startTime));
                        final AMRewardAdTemp amRewardAdTemp = new AMRewardAdTemp(rewardedAd, isUsAd);
                        // Appended before the cap check, so the new ad counts: with four held, the
                        // add makes five, five <= 5 starts another load, and that load's success
                        // makes six and the chain stops.
                        adRewardList.add(amRewardAdTemp);
                        if (DataManager.getAppManager().IsRunning) {
                            if (GetUSRewardCount() <= 5) OnLoad(rewardAdId, DataManager.getAppManager().IsRunning);
                        } else {
                            if (adRewardList.size() <= 5) OnLoad(rewardAdId, DataManager.getAppManager().IsRunning);
                        }
                        FirebaseManager.getInstance().OnFirebaseAnalytices("RW_onAdLoaded" + isUsAd, "The ad is onAdLoaded.isUsAd:" + amRewardAdTemp.isUSAd);
                        // A success resets the shared counter, so a chain that fails again later
                        // gets five fresh tries.
                        load_failLimitTimer = 0;
                        Log.v(TAG, "onAdLoaded,time:" + (TimeUtils.getCurrentTime() - startTime));
                        // Each callback refers to this ad's own wrapper, so clearing mRewardedAd
                        // affects only the ad that was shown.
                        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                Log.v(TAG, "The ad was dismissed.");
                                // Clears the wrapper's ad, so a later OnShow with this wrapper
                                // returns early; OnShow has already removed the wrapper from the
                                // pool.
                                amRewardAdTemp.mRewardedAd = null;
                                activity = null;
                                DataManager.getAppManager().isShowAMInterstitialAd = false;
                                FirebaseManager.getInstance().OnFirebaseAnalytices(TAG, "The ad was dismissed." + "isUsAd:" + amRewardAdTemp.isUSAd);

                                // Unlike the load callbacks, this top-up checks the whole pool
                                // size whatever IsRunning is.
                                if (adRewardList.size() <= 5) OnLoad(rewardAdId, DataManager.getAppManager().IsRunning);

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                amRewardAdTemp.mRewardedAd = null;
                                activity = null;
                                FirebaseManager.getInstance().OnFirebaseAnalytices("I_AdFailedToShowFullScreen", "The ad failed to show." + "isUsAd:" + amRewardAdTemp.isUSAd);
                                Log.v(TAG, "The ad failed to show.");
                                if (adRewardList.size() <= 5) OnLoad(rewardAdId, DataManager.getAppManager().IsRunning);

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // isShowAMInterstitialAd stays true until the dismiss callback
                                // clears it.
                                DataManager.getAppManager().isActive = true;
                                DataManager.getAppManager().isShowAMInterstitialAd = true;
                                Log.v(TAG, "The ad was shown.");
                                FirebaseManager.getInstance().OnFirebaseAnalytices("I_onAdShow" + amRewardAdTemp.isUSAd, "The ad was shown." + "isUsAd:" + amRewardAdTemp.isUSAd);
                                if (adRewardList.size() <= 5) OnLoad(rewardAdId, DataManager.getAppManager().IsRunning);

                            }
                        });
                    }
                });
    }

    /**
     * Shows the given pooled ad in activity. The wrapper leaves the pool first, so a wrapper whose
     * ad is already null is dropped too; the argument must not be null, because its field is read
     * at once.
     */
    public void OnShow(final Activity activity, AMRewardAdTemp amRewardAdTemp) {
        RewardedAd mRewardedAd = amRewardAdTemp.mRewardedAd;
        adRewardList.remove(amRewardAdTemp);
        if (mRewardedAd == null) {
            Log.v(TAG, "没有插屏缓存广告");
            FirebaseManager.getInstance().OnFirebaseAnalytices("OnShow_AM_RW_FAIL", "展示美国admob插屏广告失败:" + activity);
            return;
        }
        if (amRewardAdTemp.isUSAd) {
            Log.v(TAG, "展示美国admob激励广告");
            FirebaseManager.getInstance().OnFirebaseAnalytices("OnShow_AM_US_RW_SUCC", "展示美国admob插屏广告成功" + activity);
        }
        Log.v(TAG, "展示admob激励广告成功");
        FirebaseManager.getInstance().OnFirebaseAnalytices("OnShow_AM_RW_SUCC", "展示admob插屏广告成功" + activity);
        this.activity = activity;
        mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                Log.v(TAG, "获取了激励视频奖励");
                // Called with 2 each time the user earns the reward; the reward item itself is not
                // read.
                Common.OnRewardRemainTimer(2);
                FirebaseManager.getInstance().OnFirebaseAnalytices("AM_Get_RW_Reward", "");
            }
        });
    }


    /**
     * Returns a pooled ad without removing it, or null when the pool is empty; two calls before
     * OnShow return the same wrapper.
     */
    public AMRewardAdTemp GetRewardAd() {

        AMRewardAdTemp amRewardAdTemp = null;
        if (!adRewardList.isEmpty()) {
            amRewardAdTemp = adRewardList.get(0);
        }
        // Prefer the most recently loaded US ad, otherwise fall back to the oldest one
        for (int i = adRewardList.size() - 1; i >= 0; i--) {
            AMRewardAdTemp candidate = adRewardList.get(i);
            if (candidate.isUSAd) return candidate;
        }

        return amRewardAdTemp;
    }

    /**
     * Counts the pooled ads tagged isUSAd. While IsRunning is set, this count is the cap, so
     * untagged ads do not block further loads.
     */
    private int GetUSRewardCount() {
        int count = 0;
        for (int i = 0; i < adRewardList.size(); i++) {
            if (adRewardList.get(i).isUSAd) count++;
        }
        return count;
    }
}
