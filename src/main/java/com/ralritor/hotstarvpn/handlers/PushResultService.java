/*
 * Handles push notification actions on the IntentService worker thread; only the ChangeServer
 * action has an effect, reopening the app at its current activity's class and logging a Firebase
 * event.
 */
package com.ralritor.hotstarvpn.handlers;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.ralritor.hotstarvpn.ActivityManager;
import com.ralritor.hotstarvpn.firebase.FirebaseManager;

public class PushResultService extends IntentService {


    private static final String TAG = "PushResultService";

    public static final String ACTION_CANCEL = "action_cancel";
    public static final String ACTION_CLICK = "action_click";


    public PushResultService() {
        super("PushResultService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.v(TAG, "onHandleIntent(): " + intent);
        // A null intent is ignored.
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        Log.v(TAG, "action: " + action);
        // Putting the constant first means a null action simply fails the check instead of
        // throwing.
        if ("ChangeServer".equals(action)) {
            Log.v(TAG, "切换服务器，返回app");
            Intent activityIntent = new Intent(PushResultService.this, ActivityManager.getAppManager().currentActivity().getClass());
            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // The launch goes through the current activity, so one must be registered with
            // ActivityManager when this runs.
            ActivityManager.getAppManager().currentActivity().startActivity(activityIntent);

            //统计数据
            FirebaseManager.getInstance().OnFirebaseAnalytices("Push_ChangServer_"+action,"");

        }

    }
}
