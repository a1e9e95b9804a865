// Stand-in for the Google Mobile Ads SDK: initialization reports one stand-in adapter.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public class MobileAds {

    /**
     * Unlike the SDK, which starts its real adapters, this stub reports one fixed adapter with
     * zero latency, on a posted main-looper task.
     */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        final AdapterStatus adapterStatus = new AdapterStatus() {
            @Override
            public String getDescription() {
                return "Stand-in adapter (test ads only)";
            }

            @Override
            public int getLatency() {
                return 0;
            }
        };
        final Map<String, AdapterStatus> map = Collections.singletonMap("com.google.android.gms.ads.StandInAdapter", adapterStatus);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitializationComplete(new InitializationStatus() {
                        @Override
                        public Map<String, AdapterStatus> getAdapterStatusMap() {
                            return map;
                        }
                    });
                }
            }
        });
    }
}
