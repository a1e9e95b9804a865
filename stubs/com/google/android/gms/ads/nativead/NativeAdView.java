// Stand-in for the Google Mobile Ads SDK: shows a NativeAd's texts in the registered views and
// reports its impression and clicks to the AdListener it was loaded with.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;

public class NativeAdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View headlineView;
    private View bodyView;
    private View callToActionView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    /**
     * In the SDK the app writes an ad's texts into the asset views itself, and setNativeAd only
     * registers the ad. This stub instead fills the registered TextViews, with empty text for a
     * null or destroyed ad, and posts an impression on every call.
     */
    public void setNativeAd(final NativeAd nativeAd) {
        final boolean live = nativeAd != null && !nativeAd.destroyed;
        showText(headlineView, live ? nativeAd.getHeadline() : "");
        showText(bodyView, live ? nativeAd.getBody() : "");
        showText(callToActionView, live ? nativeAd.getCallToAction() : "");

        OnClickListener click = null;
        if (live) {
            click = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AdListener listener = nativeAd.adListener;
                    if (nativeAd.destroyed || listener == null) return;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdClicked();
                            listener.onAdOpened();
                        }
                    });
                }
            };
        }
        setOnClickListener(click);
        if (callToActionView != null) callToActionView.setOnClickListener(click);

        if (live && nativeAd.adListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    nativeAd.adListener.onAdImpression();
                }
            });
        }
    }

    private static void showText(View view, String text) {
        if (view instanceof TextView) ((TextView) view).setText(text);
    }
}
