/*
 * Checks the interstitial ad pool held by the AMInterstitialAdManager singleton, with a settings
 * screen started before each test: a reload fills it, a running tunnel makes US-tagged ads win,
 * showing an ad takes it out and flags the shown state until the show ends, and failed loads back
 * off. Load attempts are counted from log lines tagged AMInterstitialAdManager that start with
 * "OnLoad", so the retry test depends on that log text.
 */
package com.ralritor.hotstarvpn.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralritor.hotstarvpn.AppTestBase;
import com.ralritor.hotstarvpn.ui.HotSettingUIActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AMInterstitialAdManagerTest extends AppTestBase {

    /**
     * Taken from the singleton, so every test reads and drives the same shared object.
     */
    private final AMInterstitialAdManager pool = AMInterstitialAdManager.getInstance();
    private HotSettingUIActivity screen;

    @Before
    public void openScreen() {
        screen = start(HotSettingUIActivity.class);
    }

    private static long loads() {
        // ShadowLog keeps every entry logged so far in the test, so the count is cumulative and
        // includes retries.
        return ShadowLog.getLogsForTag("AMInterstitialAdManager").stream().filter(log -> log.msg.startsWith("OnLoad")).count();
    }

    @Test
    public void reloadFillsThePool() {
        assertNull(pool.GetInterstitialAd());
        pool.OnReloadAd();
        idle();
        assertNotNull(pool.GetInterstitialAd().mInterstitialAd);
    }

    @Test
    public void whileRunningTheNewestUsTaggedAdIsPreferred() {
        pool.OnReloadAd();
        idle();
        assertFalse(pool.GetInterstitialAd().isUSAd);
        data().IsRunning = true;
        pool.OnReloadAd();
        // runOneTask runs only the next queued main-looper task, letting one load land per step;
        // each step returns a different US-tagged ad, the newest one.
        shadowOf(Looper.getMainLooper()).runOneTask();
        AMInterstitialAdTemp first = pool.GetInterstitialAd();
        assertTrue(first.isUSAd);
        shadowOf(Looper.getMainLooper()).runOneTask();
        AMInterstitialAdTemp second = pool.GetInterstitialAd();
        assertTrue(second.isUSAd);
        assertNotSame(first, second);
    }

    @Test
    public void showTakesTheAdOutOfThePoolAndFlagsItWhileShown() {
        pool.OnReloadAd();
        idle();
        AMInterstitialAdTemp ad = pool.GetInterstitialAd();
        // OnShow takes the ad out of the pool at once, before any looper task runs, so the next
        // read gives another ad or null.
        pool.OnShow(screen, ad);
        assertNotSame(ad, pool.GetInterstitialAd());
        // The first queued task marks the ad as on screen; the remaining idle() lets the show
        // finish, which clears the flag and releases the ad's mInterstitialAd.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(data().isShowAMInterstitialAd);
        idle();
        assertFalse(data().isShowAMInterstitialAd);
        assertNull(ad.mInterstitialAd);
    }

    @Test
    public void failuresRetryThreeTimesThenWaitFiveMinutes() {
        // An empty ad id makes every load fail. Trace: the first attempt plus three retries give 4
        // OnLoad lines; there are none more at 299 s, and at the 300 s mark a new round of four
        // starts, giving 8.
        pool.OnLoad("", false);
        idle();
        assertEquals(4, loads());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(299));
        assertEquals(4, loads());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(8, loads());
    }
}
