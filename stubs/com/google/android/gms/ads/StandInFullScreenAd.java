// Stand-in for the Google Mobile Ads SDK: what the interstitial and rewarded test ads share. A load
// answers on the main looper; a show reports shown, then dismissed, and an ad shows only once.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class StandInFullScreenAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FullScreenContentCallback callback;
    private boolean shown;

    protected static <AdT> void answerLoad(final String adUnitId, final AdLoadCallback<AdT> loadCallback, final AdT ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loadCallback == null) return;
                if (adUnitId == null || adUnitId.isEmpty()) {
                    loadCallback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
                } else {
                    loadCallback.onAdLoaded(ad);
                }
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Reports shown, runs whileShown (may be null), then reports dismissed; a second show fails. */
    protected void showOnce(final Runnable whileShown) {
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
        if (whileShown != null) handler.post(whileShown);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
