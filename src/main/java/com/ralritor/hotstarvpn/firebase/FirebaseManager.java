/*
 * Lazily created singleton wrapping one FirebaseAnalytics instance; every event goes out with a
 * single string parameter under the key "detail".
 */
package com.ralritor.hotstarvpn.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends the app's analytics events to Firebase Analytics. OnInit must run before the first event.
 */
public class FirebaseManager {
    private static FirebaseManager instance;
    private FirebaseAnalytics firebaseAnalytics;

    public static FirebaseManager getInstance() {
        if (instance == null) {
            instance = new FirebaseManager();
        }
        return instance;
    }

    public void OnInit(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void OnFirebaseAnalytices(String event, String detail) {
        Bundle bundle = new Bundle();
        bundle.putString("detail", detail);
        // Called before OnInit, firebaseAnalytics is still null and this throws a
        // NullPointerException.
        firebaseAnalytics.logEvent(event, bundle);
    }
}
