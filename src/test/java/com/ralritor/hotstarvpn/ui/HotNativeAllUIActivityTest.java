/*
 * Checks the full-screen native ad panel: it shows one pooled ad and drops it from the pool when
 * stopped, shows nothing when the pool is empty, and its close button reopens the current screen
 * and finishes. The last test drives the isActive flag in data() through resumes of the settings
 * screen, where every other resume opens this panel.
 */
package com.ralritor.hotstarvpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.ralritor.hotstarvpn.AppTestBase;
import com.ralritor.hotstarvpn.R;
import com.ralritor.hotstarvpn.admob.AMUnifieNativeManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HotNativeAllUIActivityTest extends AppTestBase {

    private static int pooled() {
        return AMUnifieNativeManager.getInstance().GetAMUnifiedNativeList().size();
    }

    private static int adViews(ActivityController<HotNativeAllUIActivity> panel) {
        return ((FrameLayout) panel.get().findViewById(R.id.native_all_ad_img)).getChildCount();
    }

    @Test
    public void showsACachedNativeAdAndReleasesItWhenStopped() {
        start(HotSettingUIActivity.class);
        AMUnifieNativeManager.getInstance().OnReloadAd();
        idle();
        int before = pooled();
        ActivityController<HotNativeAllUIActivity> panel = Robolectric.buildActivity(HotNativeAllUIActivity.class).setup();
        assertEquals(1, adViews(panel));
        panel.pause().stop();
        // Stopping the panel removes exactly one entry from the pool.
        assertEquals(before - 1, pooled());
    }

    @Test
    public void withNothingCachedItShowsNothing() {
        // No reload was run, so the pool is empty and the frame gets no child.
        ActivityController<HotNativeAllUIActivity> panel = Robolectric.buildActivity(HotNativeAllUIActivity.class).setup();
        assertEquals(0, adViews(panel));
        panel.pause().stop().destroy();
    }

    @Test
    public void closeReturnsToTheCurrentScreenAndCloses() {
        start(HotSettingUIActivity.class);
        HotNativeAllUIActivity panel = start(HotNativeAllUIActivity.class);
        panel.findViewById(R.id.native_close_btn).performClick();
        assertEquals(".ui.HotSettingUIActivity", nextScreen());
        // After starting the current screen, the panel finishes itself.
        assertTrue(panel.isFinishing());
    }

    @Test
    public void laterResumesAlternateBetweenTheNativePanelAndClearingTheFlag() {
        // With isActive false the first resume does nothing, the next opens the panel and sets
        // isActive, and the one after clears it without starting anything, so the two alternate.
        data().isActive = false;
        ActivityController<HotSettingUIActivity> settings = Robolectric.buildActivity(HotSettingUIActivity.class).setup();
        assertNull(nextStarted());
        settings.pause().resume();
        assertEquals(".ui.HotNativeAllUIActivity", nextScreen());
        assertTrue(data().isActive);
        settings.pause().resume();
        assertNull(nextStarted());
        assertFalse(data().isActive);
    }
}
