// Stand-in for the Google Mobile Ads SDK: events of an ad loaded through AdLoader.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdClicked() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdImpression() {
    }
}
