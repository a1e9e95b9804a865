/*
 * Pairs one loaded rewarded ad with its isUSAd tag, which the manager uses to pick and count ads.
 */
package com.ralritor.hotstarvpn.admob;

import com.google.android.gms.ads.rewarded.RewardedAd;

public class AMRewardAdTemp {

    public RewardedAd mRewardedAd;
    public boolean isUSAd;

    public AMRewardAdTemp(RewardedAd mRewardedAd, boolean isUSAd) {
        this.mRewardedAd = mRewardedAd;
        this.isUSAd = isUSAd;
    }
}
