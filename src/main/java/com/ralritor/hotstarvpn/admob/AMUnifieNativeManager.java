package com.ralritor.hotstarvpn.admob;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralritor.hotstarvpn.ActivityManager;
import com.ralritor.hotstarvpn.R;
import com.ralritor.hotstarvpn.firebase.FirebaseManager;
import com.ralritor.hotstarvpn.utils.DataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pool of loaded native ads, filled by one AMUnifiedNative load chain per unit. Entries are tagged
 * like the interstitial and reward pools, and the cap counts only tagged entries while IsRunning.
 */
public class AMUnifieNativeManager {
    private final String TAG = AMUnifieNativeManager.class.getSimpleName();
    private static AMUnifieNativeManager instance;

    private List<AMUnifiedNativeTemp> amUnifiedNativeList = new ArrayList<>();

    public static AMUnifieNativeManager getInstance() {
        if (instance == null) {
            instance = new AMUnifieNativeManager();
        }
        return instance;
    }

    /**
     * Starts one load chain per native unit, against the current screen as AMInterstitialAdManager
     * does.
     */
    public void OnReloadAd() {
        DataManager dataManager = DataManager.getAppManager();
        String[] unitIds = {dataManager.amUnifiedNativeId1, dataManager.amUnifiedNativeId2, dataManager.amUnifiedNativeId3};
        for (String unitId : unitIds) {
            new AMUnifiedNative(ActivityManager.getAppManager().currentActivity(), unitId).OnLoadAd(dataManager.IsRunning);
        }
    }

    public void AddAMUnifiedNative(AMUnifiedNativeTemp amUnifiedNativeTemp) {
        amUnifiedNativeList.add(amUnifiedNativeTemp);
    }

    public List<AMUnifiedNativeTemp> GetAMUnifiedNativeList() {
        return amUnifiedNativeList;
    }

    public int GetAMUnifiedNativeCount() {
        int count = 0;
        for (AMUnifiedNativeTemp amUnifiedNativeTemp : amUnifiedNativeList) {
            if (amUnifiedNativeTemp.isUsAd) count++;
        }
        return count;
    }

    /**
     * The newest tagged entry whose ad has arrived, else the oldest such entry, else null. The
     * entry stays in the pool.
     */
    public AMUnifiedNativeTemp GetAMUnifiedNative() {
        AMUnifiedNativeTemp oldest = null;
        for (int i = amUnifiedNativeList.size() - 1; i >= 0; i--) {
            AMUnifiedNativeTemp amUnifiedNativeTemp = amUnifiedNativeList.get(i);
            if (amUnifiedNativeTemp.unifiedNativeAd == null) continue;
            if (amUnifiedNativeTemp.isUsAd) return amUnifiedNativeTemp;
            oldest = amUnifiedNativeTemp;
        }
        return oldest;
    }

    /**
     * Shows the entry in the native panel's container.
     */
    public void OnShow(Activity activity, AMUnifiedNativeTemp amUnifiedNativeTemp) {
        Log.v(TAG, "展示admob原生高级广告");
        FrameLayout frameLayout = activity.findViewById(R.id.native_all_ad_img);
        NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified, null);
        ShowIn(frameLayout, adView, amUnifiedNativeTemp);
    }

    /**
     * Releases the entry's ad and drops the entry from the pool.
     */
    public void OnDestory(AMUnifiedNativeTemp amUnifiedNativeTemp) {
        Log.v(TAG, "释放admob原生高级广告");
        if (amUnifiedNativeTemp.unifiedNativeAd != null) {
            amUnifiedNativeTemp.unifiedNativeAd.destroy();
            amUnifiedNativeTemp.unifiedNativeAd = null;
        }
        amUnifiedNativeList.remove(amUnifiedNativeTemp);
    }

    /**
     * Fills the ad's views and puts it into the container in place of what it held.
     */
    void ShowIn(FrameLayout frameLayout, NativeAdView adView, AMUnifiedNativeTemp amUnifiedNativeTemp) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setNativeAd(amUnifiedNativeTemp.unifiedNativeAd);
        amUnifiedNativeTemp.frameLayout = frameLayout;
        amUnifiedNativeTemp.adView = adView;
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }
}
