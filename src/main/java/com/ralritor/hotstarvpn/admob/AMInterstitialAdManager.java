/*
 * Keeps a small cache of loaded AdMob interstitial ads and shows them on request. OnLoad requests
 * an ad for one ad unit ID, and each load, dismissal, show or failed show starts another load for
 * the same ID. Each ID therefore runs its own refill chain until the cache limit is reached, and
 * repeated load failures pause that chain for five minutes. Each entry keeps an isUsAd flag, which
 * every caller here fills from DataManager.IsRunning. Callers pick an entry with GetInterstitialAd
 * and pass it to OnShow, which removes it from the cache before showing.
 */
package com.ralritor.hotstarvpn.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ralritor.hotstarvpn.ActivityManager;
import com.ralritor.hotstarvpn.firebase.FirebaseManager;
import com.ralritor.hotstarvpn.utils.DataManager;
import com.ralritor.hotstarvpn.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class AMInterstitialAdManager {
    private final String TAG = AMInterstitialAdManager.class.getSimpleName();
    /**
     * Lazily created singleton shared by all callers.
     */
    private static AMInterstitialAdManager instance;
    private Context context;
    private Activity activity;

    private InterstitialAd mInterstitialAd;

    /**
     * Number of immediate retries allowed before backing off; load_failLimitTimer counts
     * consecutive failures and is reset by any successful load.
     */
    private int load_failLimitTime = 3;
    private int load_failLimitTimer = 0;

    /**
     * Loaded ads in load order, so index 0 is the oldest; entries leave only through OnShow.
     */
    private List<AMInterstitialAdTemp> adInerstitialList = new ArrayList<>();

    public static AMInterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new AMInterstitialAdManager();
        }

        return instance;
    }

    public void OnInit(Context context) {
        this.context = context;
    }

    /**
     * Requests one interstitial for the given ad unit using the current activity from
     * ActivityManager; startTime is kept only to log load latency.
     */
    public void OnLoad(final String interstitialAdId, final boolean isUsAd) {
        Log.v(TAG,"OnLoad：" + interstitialAdId);

        FirebaseManager.getInstance().OnFirebaseAnalytices(TAG,"加载插屏广告interstitialAdId:" + interstitialAdId + ",isUsAd:" + isUsAd);

        AdRequest adRequest = new AdRequest.Builder().build();

        final int startTime = TimeUtils.getCurrentTime();

        InterstitialAd.load(ActivityManager.getAppManager().currentActivity(), interstitialAdId, adRequest,
        new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull final InterstitialAd interstitialAd) {
                // Records when the first isUsAd load finished, only while isFirstILoad is still
                // true, then clears that flag.
                if (DataManager.getAppManager().isFirstILoad && isUsAd) {
                    DataManager.getAppManager().isFirstILoad = false;

                    DataManager.getAppManager().firstILoadEndTime = TimeUtils.getCurrentTime();
                }


                AMInterstitialAdTemp amInterstitialAdTemp = new AMInterstitialAdTemp(interstitialAd, isUsAd);

                adInerstitialList.add(amInterstitialAdTemp);

                // Top-up rule: while connected, only isUsAd entries count, so loading continues
                // while there are at most 3 of them; with 3 cached after this add, one more load
                // starts and the chain stops at 4. While disconnected the whole list counts
                // instead. The new load takes the current IsRunning, not this ad's flag.
                if (DataManager.getAppManager().IsRunning) {
                    if (GetUSInterstitialCount() <= 3) {
                        OnLoad(interstitialAdId, DataManager.getAppManager().IsRunning);
                    }
                }
                else{
                    if (adInerstitialList.size() <= 3) {
                        OnLoad(interstitialAdId, DataManager.getAppManager().IsRunning);
                    }
                }

                FirebaseManager.getInstance().OnFirebaseAnalytices("I_onAdLoaded" + isUsAd, "The ad is onAdLoaded.isUsAd:" + amInterstitialAdTemp.isUSAd);

                load_failLimitTimer = 0;

                int endTime = TimeUtils.getCurrentTime();
                Log.v(TAG, "onAdLoaded,time:" + (endTime -startTime));

                // These callbacks fire after OnShow shows this ad, when the entry is already out
                // of the list, so each size check below counts only the remaining cache.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.v(TAG, "The ad was dismissed.");

                        // Nulling the ad marks this entry as used, so passing it to OnShow again
                        // only logs a failure.
                        amInterstitialAdTemp.mInterstitialAd = null;

                        DataManager.getAppManager().isShowAMInterstitialAd = false;

                        FirebaseManager.getInstance().OnFirebaseAnalytices(TAG, "The ad was dismissed.isUsAd:" + amInterstitialAdTemp.isUSAd);

                        if (adInerstitialList.size() <= 3) {
                            OnLoad(interstitialAdId, DataManager.getAppManager().IsRunning);
                        }

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        amInterstitialAdTemp.mInterstitialAd = null;
                        FirebaseManager.getInstance().OnFirebaseAnalytices("I_AdFailedToShowFullScreen", "The ad failed to show.isUsAd:" + amInterstitialAdTemp.isUSAd);
                        Log.v(TAG, "The ad failed to show.");

                        if (adInerstitialList.size() <= 3) {
                            OnLoad(interstitialAdId, DataManager.getAppManager().IsRunning);
                        }

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Sets shared flags read elsewhere; isShowAMInterstitialAd is cleared
                        // again on dismissal.
                        DataManager.getAppManager().isActive = true;

                        DataManager.getAppManager().isShowAMInterstitialAd = true;
                        // Called when fullscreen content is shown.
                        Log.v(TAG, "The ad was shown.");

                        FirebaseManager.getInstance().OnFirebaseAnalytices("I_onAdShow" + amInterstitialAdTemp.isUSAd, "The ad was shown.isUsAd:" + amInterstitialAdTemp.isUSAd);

                        if (adInerstitialList.size() <= 3) {
                            OnLoad(interstitialAdId, DataManager.getAppManager().IsRunning);
                        }
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                Log.v(TAG, "onAdFailedToLoad" + loadAdError.getMessage());

                FirebaseManager.getInstance().OnFirebaseAnalytices(TAG, "onAdFailedToLoad:" + loadAdError.getMessage());

                // The count of earlier failures decides: counts 0, 1 and 2 retry at once under the
                // same top-up rule. The fourth consecutive failure (count 3) schedules a single
                // retry after 300000 ms, five minutes, which resets the count first.
                if (load_failLimitTimer < load_failLimitTime) {
                    if (DataManager.getAppManager().IsRunning) {
                        if (GetUSInterstitialCount() <= 3) {
                            OnLoad(interstitialAdId, DataManager.getAppManager().IsRunning);
                        }
                    }
                    else{
                        if (adInerstitialList.size() <= 3) {
                            OnLoad(interstitialAdId, DataManager.getAppManager().IsRunning);
                        }
                    }
                } else {
                    // A Handler built with no arguments binds to the looper of the thread running
                    // this callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            load_failLimitTimer = 0;

                            OnLoad(interstitialAdId, DataManager.getAppManager().IsRunning);
                        }
                    }, 300000);
                }

                // Incremented after the branch, so the check above sees only the count from
                // earlier failures.
                load_failLimitTimer += 1;
            }
        });
    }

    /**
     * Shows a cached ad in the given activity. The entry is removed from the cache first, even
     * when its ad was already used and nothing is shown.
     */
    public void OnShow(Activity activity, AMInterstitialAdTemp amInterstitialAdTemp) {
        InterstitialAd interstitialAd = amInterstitialAdTemp.mInterstitialAd;
        adInerstitialList.remove(amInterstitialAdTemp);
        if (interstitialAd == null) {
            Log.v(TAG, "没有插屏缓存广告");

            FirebaseManager.getInstance().OnFirebaseAnalytices("OnShow_AM_I_FAIL", "展示美国admob插屏广告失败:" + activity);

            return;
        }

        if (amInterstitialAdTemp.isUSAd) {
            Log.v(TAG, "展示美国admob插屏广告");

            FirebaseManager.getInstance().OnFirebaseAnalytices("OnShow_AM_US_I_SUCC", "展示美国admob插屏广告成功" + activity);
        }

        Log.v(TAG, "展示admob插屏广告成功");

        FirebaseManager.getInstance().OnFirebaseAnalytices("OnShow_AM_I_SUCC", "展示admob插屏广告成功" + activity);

        this.activity = activity;

        interstitialAd.show(activity);
    }



    /**
     * Starts one load chain for each of the two configured ad unit IDs, tagged with the current
     * IsRunning; called on each CONNECTED status.
     */
    public void OnReloadAd() {
        OnLoad(DataManager.getAppManager().amInterstitialId1, DataManager.getAppManager().IsRunning);
        OnLoad(DataManager.getAppManager().amInterstitialId2, DataManager.getAppManager().IsRunning);
    }

    /**
     * Returns the newest isUsAd entry by scanning from the end, otherwise the oldest entry, or
     * null on an empty cache. For example, [A false, B true, C false, D true] gives D, and [A
     * false, C false] gives A. The entry stays cached until OnShow.
     */
    public AMInterstitialAdTemp GetInterstitialAd() {
        AMInterstitialAdTemp oldestInterstitialAdTemp = null;
        if (adInerstitialList.size() > 0) {
            oldestInterstitialAdTemp = adInerstitialList.get(0);
        }

        for (int i = adInerstitialList.size() - 1; i >= 0; i--) {
            AMInterstitialAdTemp interstitialAdTemp = adInerstitialList.get(i);
            if (interstitialAdTemp.isUSAd) {
                return interstitialAdTemp;
            }
        }

        return oldestInterstitialAdTemp;
    }

    /**
     * Counts cached entries whose isUsAd is true, for the connected top-up rule.
     */
    private int GetUSInterstitialCount() {
        int count = 0;

        for (int i = 0; i < adInerstitialList.size(); i++) {
            AMInterstitialAdTemp interstitialAdTemp = adInerstitialList.get(i);

            if (interstitialAdTemp.isUSAd) {
                count += 1;
            }
        }

        return count;
    }
}
