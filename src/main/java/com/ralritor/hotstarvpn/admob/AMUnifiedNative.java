/*
 * Loads AdMob native ads for one ad unit and hands each result to AMUnifieNativeManager's shared
 * list. Every OnLoadAd call makes a fresh AMUnifiedNativeTemp. Its success callback registers that
 * holder with the manager and calls OnLoadAd again while the list is under its cap, so one call
 * keeps the list topped up. Failures retry at once up to a small limit and then wait five minutes;
 * the failure counter belongs to this loader instance, so separate ad units count separately.
 * Listener events log analytics and count clicks in the app manager.
 */
package com.ralritor.hotstarvpn.admob;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.ralritor.hotstarvpn.firebase.FirebaseManager;
import com.ralritor.hotstarvpn.utils.DataManager;
import com.ralritor.hotstarvpn.utils.TimeUtils;

public class AMUnifiedNative {

    private Context context;
    private String unifiedAdId;
    /**
     * Failures allowed before the delayed retry. The counter is checked before it is incremented,
     * so failures at counter 0, 1 and 2 retry at once and the fourth schedules the wait.
     */
    private int failLimitTime = 3;
    private int failLimitTimer = 0;


    private final String TAG = AMUnifiedNative.class.getSimpleName();
    public AMUnifiedNative(Context context, String unifiedAdId) {
        this.context = context;
        this.unifiedAdId = unifiedAdId;
    }

    /**
     * Builds and starts one native ad request. isUsAd tags the resulting holder and is captured by
     * the callbacks, while follow-up loads pass the IsRunning value read when the callback fires.
     */
    public void OnLoadAd(boolean isUsAd) {
        Log.v(TAG, "加载admob高级原生广告" + unifiedAdId);
        FirebaseManager.getInstance().OnFirebaseAnalytices(TAG, "加载原生高级广告unifiedAdId:" + unifiedAdId + ",isUsAd:" + isUsAd);
        // Created before the request so that the success callback fills this call's own holder;
        // the back reference lets the holder reach its loader.
        AMUnifiedNativeTemp amUnifiedNativeTemp = new AMUnifiedNativeTemp();
        amUnifiedNativeTemp.amUnifiedNative=this;
        AdLoader adLoader = new AdLoader.Builder(context, unifiedAdId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                        Log.v(TAG, "ad is onNativeAdLoaded");
                        if (isUsAd)
                            FirebaseManager.getInstance().OnFirebaseAnalytices(TAG, "加载美国原生高级广告成功");
                        if (DataManager.getAppManager().isFirstNLoad && isUsAd) {
                            DataManager.getAppManager().isFirstNLoad = false;
                            DataManager.getAppManager().firstNLoadEndTime = TimeUtils.getCurrentTime();
                        }
                        amUnifiedNativeTemp.isUsAd = isUsAd;
                        // Added before the ad field is assigned below; both refer to the same
                        // holder, so the ad shows through the list once that assignment runs.
                        AMUnifieNativeManager.getInstance().AddAMUnifiedNative(amUnifiedNativeTemp);

                        // The cap check runs after the add: with two held, the add makes three and
                        // another load starts; with three held, it makes four and the chain stops.
                        // While IsRunning is set, the manager's GetAMUnifiedNativeCount is checked
                        // instead of the list size.
                        if (DataManager.getAppManager().IsRunning) {
                            if (AMUnifieNativeManager.getInstance().GetAMUnifiedNativeCount() <= 3)
                                OnLoadAd(DataManager.getAppManager().IsRunning);
                        } else {
                            if (AMUnifieNativeManager.getInstance().GetAMUnifiedNativeList().size() <= 3)
                                OnLoadAd(DataManager.getAppManager().IsRunning);
                        }

                        amUnifiedNativeTemp.unifiedNativeAd = unifiedNativeAd;

                        // A success resets the counter, so the immediate retries are available
                        // again.
                        failLimitTimer = 0;
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Log.v(TAG, "ad load fail:" + adError.getMessage() + ",errorId:" + adError.getCode());
                        FirebaseManager.getInstance().OnFirebaseAnalytices(TAG, "ad load fail:" + adError.getMessage() + ",errorId:" + adError.getCode());
                        // Immediate retries still respect the same cap as the success path.
                        if (failLimitTimer < failLimitTime) {
                            if (DataManager.getAppManager().IsRunning) {
                                if (AMUnifieNativeManager.getInstance().GetAMUnifiedNativeCount() <= 3)
                                    OnLoadAd(DataManager.getAppManager().IsRunning);
                            } else {
                                if (AMUnifieNativeManager.getInstance().GetAMUnifiedNativeList().size() <= 3)
                                    OnLoadAd(DataManager.getAppManager().IsRunning);
                            }

                        } else {
                            // Too many failures in a row: retry after five minutes
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Reset before the delayed reload, so this retry starts a
                                    // fresh run of immediate retries.
                                    failLimitTimer = 0;
                                    OnLoadAd(DataManager.getAppManager().IsRunning);
                                }
                            }, 1000 * (60 * 5));
                        }

                        // Runs on every failure, including the one that schedules the wait; the
                        // delayed task resets the counter to 0 when it fires.
                        failLimitTimer++;

                    }

                    @Override
                    public void onAdClicked() {
                        Log.v(TAG, "ad is clicked");
                        FirebaseManager.getInstance().OnFirebaseAnalytices(TAG, "ad is clicked");
                        // Running click total kept in the app manager.
                        DataManager.getAppManager().amUnifiedNativeClickTime++;
                    }

                    @Override
                    public void onAdOpened() {
                        Log.v(TAG, "ad is opened");
                        FirebaseManager.getInstance().OnFirebaseAnalytices(TAG, "ad is opened");
                    }

                    @Override
                    public void onAdLoaded() {
                        FirebaseManager.getInstance().OnFirebaseAnalytices(TAG, "ad is load");
                        Log.v(TAG, "ad is load");
                    }

                    @Override
                    public void onAdImpression() {
                        // The event name carries the isUsAd flag given to this load.
                        FirebaseManager.getInstance().OnFirebaseAnalytices("N_onAdShow" + isUsAd, "ad is impression");
                        Log.v(TAG, "ad is impression");
                    }

                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());

    }

}
