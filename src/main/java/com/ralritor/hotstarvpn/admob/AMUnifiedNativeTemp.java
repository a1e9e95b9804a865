/*
 * Holds one native ad entry for the manager's list: the loader that created it, the loaded ad, its
 * isUsAd tag, and display views.
 */
package com.ralritor.hotstarvpn.admob;

import android.widget.FrameLayout;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class AMUnifiedNativeTemp {
    public AMUnifiedNative amUnifiedNative;
    public NativeAd unifiedNativeAd;
    public TemplateView template;
    public boolean isUsAd = false;
    public FrameLayout frameLayout;
    public NativeAdView adView;
}
