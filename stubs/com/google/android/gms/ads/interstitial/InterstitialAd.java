// Stand-in for the Google Mobile Ads SDK: a single-use interstitial test ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback callback;
    private boolean shown;

    private InterstitialAd() {
    }

    public static void load(Context context, final String adUnitId, AdRequest adRequest, final InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loadCallback == null) return;
                if (adUnitId == null || adUnitId.isEmpty()) {
                    loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
                } else {
                    loadCallback.onAdLoaded(new InterstitialAd());
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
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
                if (callback != null) callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
