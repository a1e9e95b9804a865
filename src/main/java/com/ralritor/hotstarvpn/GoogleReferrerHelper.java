/*
 * Connects to the Play install referrer service and, once setup succeeds, sends the referrer
 * string as the detail of one "InstallReferrer" analytics event through FirebaseManager, then ends
 * the connection.
 */
package com.ralritor.hotstarvpn;

import android.app.Activity;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.ralritor.hotstarvpn.firebase.FirebaseManager;

/**
 * Reads the install referrer once and reports it through FirebaseManager.
 */
public class GoogleReferrerHelper {
    private static final String TAG = GoogleReferrerHelper.class.getSimpleName();
    private static GoogleReferrerHelper instance;

    public static GoogleReferrerHelper getIns() {
        if (instance == null) {
            instance = new GoogleReferrerHelper();
        }
        return instance;
    }

    public void start(Activity activity) {
        final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(activity).build();
        // The listener is called back later, so start returns before any referrer has been read.
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Any response other than OK is only logged and nothing is reported.
                if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) {
                    Log.v(TAG, "install referrer refused:" + responseCode);
                    return;
                }
                try {
                    String referrer = referrerClient.getInstallReferrer().getInstallReferrer();
                    FirebaseManager.getInstance().OnFirebaseAnalytices("InstallReferrer", referrer);
                } catch (RemoteException e) {
                    // A RemoteException from the service skips the report but still reaches
                    // endConnection below.
                    e.printStackTrace();
                }
                referrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // Only logged; the connection is not started again.
                Log.v(TAG, "install referrer service disconnected");
            }
        });
    }
}
