/*
 * Checks the screen stack with real Robolectric activities: added pushes a freshly set-up activity
 * onto the shared stack, and each test starts from an empty one because AppTestBase drops the
 * singleton afterwards.
 */
package com.ralritor.hotstarvpn;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Process;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

public class ActivityManagerTest extends AppTestBase {

    private final ActivityManager screens = ActivityManager.getAppManager();

    private Activity added() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        screens.addActivity(activity);
        return activity;
    }

    @Test
    public void theNewestAddedScreenIsCurrentUntilItIsFinished() {
        // An empty stack yields null rather than throwing.
        assertNull(screens.currentActivity());
        Activity below = added();
        Activity top = added();
        assertSame(top, screens.currentActivity());
        screens.finishActivity(top);
        assertTrue(top.isFinishing());
        // Finishing the top screen removes it from the stack, so the one below becomes current
        // again.
        assertSame(below, screens.currentActivity());
    }

    @Test
    public void appExitFinishesEveryScreenAndKillsTheProcess() {
        Activity below = added();
        Activity top = added();
        screens.AppExit(top);
        assertTrue(below.isFinishing() && top.isFinishing());
        assertNull(screens.currentActivity());
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
