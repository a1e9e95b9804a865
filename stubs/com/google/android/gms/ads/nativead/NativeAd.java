// Stand-in for the Google Mobile Ads SDK: a native test ad whose texts name its ad unit id.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.AdListener;

public class NativeAd {
    final String adUnitId;
    final AdListener adListener;
    boolean destroyed;

    public NativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    public String getHeadline() {
        return "Test ad (" + adUnitId + ")";
    }

    public String getBody() {
        return "This is a test ad for ad unit " + adUnitId + ".";
    }

    public String getCallToAction() {
        return "Open test ad";
    }

    public void destroy() {
        destroyed = true;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
