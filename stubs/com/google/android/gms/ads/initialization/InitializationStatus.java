// Stand-in for the Google Mobile Ads SDK: the result handed to OnInitializationCompleteListener.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
