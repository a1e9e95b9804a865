package com.ralritor.hotstarvpn.admob;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralritor.hotstarvpn.firebase.FirebaseManager;
import com.ralritor.hotstarvpn.ui.HotNativeAllUIActivity;

/**
 * Shows the pooled ads on the screens: an interstitial, or the native panel when none is pooled,
 * and a native ad inside a screen's container.
 */
public class AdmobAdManager {
    private final String TAG = AdmobAdManager.class.getSimpleName();
    private static AdmobAdManager instance;

    public static AdmobAdManager getInstance() {
        if (instance == null) {
            instance = new AdmobAdManager();
        }
        return instance;
    }

    public void showInterstitialAd(Activity activity) {
        AMInterstitialAdTemp amInterstitialAdTemp = AMInterstitialAdManager.getInstance().GetInterstitialAd();
        if (amInterstitialAdTemp != null) {
            AMInterstitialAdManager.getInstance().OnShow(activity, amInterstitialAdTemp);
        } else {
            Log.v(TAG, "没有插屏缓存广告,展示原生全屏面板");
            FirebaseManager.getInstance().OnFirebaseAnalytices("AM_Native_All_Instead_I", "" + activity);
            activity.startActivity(new Intent(activity, HotNativeAllUIActivity.class));
        }
    }

    /**
     * Changes the views, so screens call it on the UI thread, their refresh timer included.
     */
    public void showNativeAd(Activity activity, FrameLayout frameLayout, NativeAdView adView) {
        AMUnifiedNativeTemp amUnifiedNativeTemp = AMUnifieNativeManager.getInstance().GetAMUnifiedNative();
        if (amUnifiedNativeTemp == null) {
            Log.v(TAG, "不存在admob原生高级广告缓存数据,展示失败");
            FirebaseManager.getInstance().OnFirebaseAnalytices("AM_Native_Show_Fail", "" + activity);
            return;
        }
        AMUnifieNativeManager.getInstance().ShowIn(frameLayout, adView, amUnifiedNativeTemp);
        FirebaseManager.getInstance().OnFirebaseAnalytices("AM_Native_Show_Succ", "" + activity);
    }
}
