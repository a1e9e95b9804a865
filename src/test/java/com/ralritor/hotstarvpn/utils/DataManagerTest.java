/*
 * Tests that DataManager saves its fields to the data shared preferences and loads them back. They
 * also check that a load on a day other than the stored updateTime zeroes the AdMob click counts
 * but keeps the Facebook native count.
 */
package com.ralritor.hotstarvpn.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.ralritor.hotstarvpn.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DataManagerTest extends AppTestBase {

    @Test
    public void savedDataLoadsBack() {
        data().curVpnIndex = 4;
        data().isFirstOpen = false;
        data().amIerstitialClickTime = 3;
        data().amUnifiedNativeClickTime = 5;
        data().fbNativeClickTime = 7;
        data().OnSaveData();
        // Overwriting every field before loading shows that the checked values come from storage,
        // not from memory.
        data().curVpnIndex = 1;
        data().isFirstOpen = true;
        data().amIerstitialClickTime = data().amUnifiedNativeClickTime = data().fbNativeClickTime = 0;
        data().OnLoadData();
        assertEquals(4, data().curVpnIndex);
        assertFalse(data().isFirstOpen);
        assertEquals(3, data().amIerstitialClickTime);
        assertEquals(5, data().amUnifiedNativeClickTime);
        assertEquals(7, data().fbNativeClickTime);
    }

    /**
     * Writes the click counts and the last update time straight into the preferences, then loads
     * them, so a test can choose the day of the last save.
     */
    private void loadStoredOn(int updateTime) {
        RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putInt("amIerstitialClickTime", 3).putInt("amUnifiedNativeClickTime", 4)
                .putInt("fbNativeClickTime", 5).putInt("updateTime", updateTime).commit();
        DataManager.getAppManager().OnLoadData();
    }

    @Test
    public void aNewDayResetsTheAdMobClickCountsButKeepsTheFacebookOne() {
        loadStoredOn(TimeUtils.getCurrentTime());
        assertEquals(3, data().amIerstitialClickTime);
        assertEquals(4, data().amUnifiedNativeClickTime);
        // 2 * 86400 seconds is two days back, which can never be the same local day, so the AdMob
        // counts must reset.
        loadStoredOn(TimeUtils.getCurrentTime() - 2 * 86400);
        assertEquals(0, data().amIerstitialClickTime);
        assertEquals(0, data().amUnifiedNativeClickTime);
        assertEquals(5, data().fbNativeClickTime);
        data().amIerstitialClickTime = 3;
        data().OnSaveData();
        // If updateTime were not moved to today by the save, this reload would zero the count
        // again.
        data().OnLoadData();
        assertEquals(3, data().amIerstitialClickTime);
    }
}
