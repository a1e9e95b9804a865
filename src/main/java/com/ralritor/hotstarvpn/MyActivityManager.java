/*
 * Lazily created singleton holding a weak reference to one activity; each setCurrentActivity call
 * replaces the previous reference, so only the last activity passed is held.
 */
package com.ralritor.hotstarvpn;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the resumed activity without keeping it alive.
 */
public class MyActivityManager {
    private static MyActivityManager instance;
    private WeakReference<Activity> currentActivity;

    public static MyActivityManager getInstance() {
        if (instance == null) {
            instance = new MyActivityManager();
        }
        return instance;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }
}
