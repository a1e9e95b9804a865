package com.ralritor.hotstarvpn;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import java.util.Stack;

/**
 * Stack of the app's screens. Each screen adds itself in onCreate, so the newest one still added
 * is the current one. HotNativeAllUIActivity never adds itself, so it is never current.
 */
public class ActivityManager {
    private static ActivityManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    public static ActivityManager getAppManager() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Drops the screen from the stack and finishes it.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * The newest screen still added, or null when none is.
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * Finishes every added screen and ends the app's process.
     */
    public void AppExit(Context context) {
        while (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement());
        }
        Process.killProcess(Process.myPid());
    }
}
