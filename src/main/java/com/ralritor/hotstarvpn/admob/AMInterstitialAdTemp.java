/*
 * Pairs a loaded interstitial with its isUsAd flag; the manager nulls mInterstitialAd once the ad
 * is dismissed or fails to show.
 */
package com.ralritor.hotstarvpn.admob;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.io.Serializable;

public class AMInterstitialAdTemp implements Serializable{
    public InterstitialAd mInterstitialAd;

    public boolean isUSAd = false;

    public AMInterstitialAdTemp(InterstitialAd mInterstitialAd, boolean isUSAd) {
        this.mInterstitialAd = mInterstitialAd;
        this.isUSAd = isUSAd;
    }
}
