/*
 * Tests for Common's rewarded-ad flow and its view-tree helper. Each test opens the settings
 * screen and records the remaining timer. It then drives the rewarded and interstitial ad managers
 * and checks how many seconds are added, and when. Ad loads and the reward arrive as tasks posted
 * to the main looper, so the tests run the looper between steps to see each effect.
 */
package com.ralritor.hotstarvpn.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralritor.hotstarvpn.AppTestBase;
import com.ralritor.hotstarvpn.admob.AMInterstitialAdManager;
import com.ralritor.hotstarvpn.admob.AMRewardAdManager;
import com.ralritor.hotstarvpn.ui.HotSettingUIActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class CommonTest extends AppTestBase {

    private HotSettingUIActivity screen;
    /**
     * The remaining timer in seconds before each test. Every expected value is this baseline plus
     * the seconds a reward adds.
     */
    private int remain;

    @Before
    public void openScreen() {
        screen = start(HotSettingUIActivity.class);
        remain = data().remainTimer;
    }

    @Test
    public void rewardedAdAddsTwoHoursOnceTheRewardIsEarned() {
        AMRewardAdManager.getInstance().OnReloadAd();
        // The load answers on a posted task, so the looper must run before there is an ad to show.
        idle();
        Common.OnShowRewardAd(screen);
        assertEquals(2, data().remainRewardType);
        // The reward callback is posted between the shown and dismissed events, so the timer has
        // not changed yet when the show call returns.
        assertEquals(remain, data().remainTimer);
        idle();
        // 7200 seconds is the two hours that reward type 2 gives.
        assertEquals(remain + 7200, data().remainTimer);
    }

    @Test
    public void withoutARewardedAdAnInterstitialIsShownAndTwoHoursAddedAtOnce() {
        AMInterstitialAdManager.getInstance().OnReloadAd();
        idle();
        Common.OnShowRewardAd(screen);
        // With only an interstitial loaded, the two hours are added during the show call itself,
        // not in a later callback.
        assertEquals(remain + 7200, data().remainTimer);
        idle();
        assertTrue(ShadowLog.getLogsForTag("AMInterstitialAdManager").stream().anyMatch(log -> log.msg.equals("The ad was shown.")));
    }

    @Test
    public void rewardedLoadsStopAfterFiveFailuresInARow() {
        AMRewardAdManager.getInstance().OnLoad("", false);
        // With an empty ad unit id every load fails with No fill, so only the limit on failures in
        // a row can stop the loads counted here.
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).runOneTask();
        long loads = ShadowLog.getLogsForTag("AMRewardAdManager").stream().filter(log -> log.msg.equals("OnLoad：")).count();
        // Drops the retry that an endless chain leaves queued, so the test ends either way.
        shadowOf(Looper.getMainLooper().getQueue()).reset();
        assertEquals(5, loads);
    }

    @Test
    public void withNoAdNothingIsAdded() {
        Common.OnShowRewardAd(screen);
        idle();
        // Even with no ad to show, the reward type is set to 2, yet no time is added.
        assertEquals(2, data().remainRewardType);
        assertEquals(remain, data().remainTimer);
    }

    @Test
    public void rewardTypesAddOneOrTwoHoursAndOthersNothing() {
        Common.OnRewardRemainTimer(1);
        assertEquals(remain + 3600, data().remainTimer);
        Common.OnRewardRemainTimer(2);
        // Type 1 adds 3600 and type 2 adds 7200, giving remain + 10800. Type 3 then leaves the
        // total unchanged.
        assertEquals(remain + 10800, data().remainTimer);
        Common.OnRewardRemainTimer(3);
        assertEquals(remain + 10800, data().remainTimer);
    }

    @Test
    public void childsListsAllDescendantsParentsFirstWithoutTheRoot() {
        LinearLayout root = new LinearLayout(screen);
        FrameLayout group = new FrameLayout(screen);
        View inner = new View(screen);
        View last = new View(screen);
        group.addView(inner);
        root.addView(group);
        root.addView(last);
        // The expected order is depth-first with each parent before its children, so inner comes
        // between group and last, and root itself is left out.
        assertEquals(List.of(group, inner, last), Common.Childs(root, false));
    }
}
