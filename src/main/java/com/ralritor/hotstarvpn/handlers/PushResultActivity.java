/*
 * Handles a tap on a push notification by reopening the class of whichever activity
 * ActivityManager reports as current, closing itself, and logging the tap to Firebase analytics.
 */
package com.ralritor.hotstarvpn.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralritor.hotstarvpn.ActivityManager;
import com.ralritor.hotstarvpn.R;
import com.ralritor.hotstarvpn.firebase.FirebaseManager;

public class PushResultActivity extends Activity {

    private static final String TAG = "PushResultActivity";

    public static final String ACTION_CANCEL = "action_cancel";
    public static final String ACTION_CLICK = "action_click";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Log.v(TAG, "push result action:" + getIntent().getAction());
        // Only the class of the current activity is taken, so no extras or state from that
        // activity are carried into the new launch.
        Intent intent = new Intent(PushResultActivity.this, ActivityManager.getAppManager().currentActivity().getClass());
        startActivity(intent);
        // finish() only marks this activity to close, so the analytics call below still runs.
        finish();

        // The event name joins a fixed prefix with the intent action, e.g. action_click gives
        // Push_ChangServer_action_click.
        FirebaseManager.getInstance().OnFirebaseAnalytices("Push_ChangServer_"+getIntent().getAction(),"");
    }
}
