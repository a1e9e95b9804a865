// Stand-in for the Google Mobile Ads SDK: a single-use interstitial test ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInFullScreenAd;

public class InterstitialAd extends StandInFullScreenAd {

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        answerLoad(adUnitId, loadCallback, new InterstitialAd());
    }

    public void show(Activity activity) {
        showOnce(null);
    }
}
