// Stand-in for the Google Mobile Ads SDK: a single-use rewarded test ad granting 1 "reward".
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandInFullScreenAd;

public class RewardedAd extends StandInFullScreenAd {

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        answerLoad(adUnitId, loadCallback, new RewardedAd());
    }

    /**
     * Unlike the SDK, the reward is always amount 1 of type "reward", posted between the shown and
     * dismissed events.
     */
    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        showOnce(listener == null ? null : new Runnable() {
            @Override
            public void run() {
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
    }
}
