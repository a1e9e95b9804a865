// Stand-in for the Google Mobile Ads SDK: a single-use rewarded test ad granting 1 "reward".
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback callback;
    private boolean shown;

    private RewardedAd() {
    }

    public static void load(Context context, final String adUnitId, AdRequest adRequest, final RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loadCallback == null) return;
                if (adUnitId == null || adUnitId.isEmpty()) {
                    loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
                } else {
                    loadCallback.onAdLoaded(new RewardedAd());
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        final boolean reused = shown;
        shown = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) return;
                if (reused) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
                } else {
                    callback.onAdShowedFullScreenContent();
                }
            }
        });
        if (reused) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onUserEarnedReward(new RewardItem() {
                    @Override
                    public int getAmount() {
                        return 1;
                    }

                    @Override
                    public String getType() {
                        return "reward";
                    }
                });
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
