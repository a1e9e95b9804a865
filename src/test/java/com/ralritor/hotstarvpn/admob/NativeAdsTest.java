/*
 * Checks the native ad pool of the AMUnifieNativeManager singleton. Before each test a settings
 * screen is started and one reload is run to completion. The tests then check the pool's size, how
 * a pooled ad is shown and clicked on the account screen, and how an entry is released. One
 * OnReloadAd ends with six loaded entries, so a reload chains further loads until that count.
 */
package com.ralritor.hotstarvpn.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralritor.hotstarvpn.AppTestBase;
import com.ralritor.hotstarvpn.R;
import com.ralritor.hotstarvpn.ui.HotAccountUIActivity;
import com.ralritor.hotstarvpn.ui.HotSettingUIActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NativeAdsTest extends AppTestBase {

    private final AMUnifieNativeManager pool = AMUnifieNativeManager.getInstance();
    private HotSettingUIActivity screen;

    @Before
    public void fillPool() {
        screen = start(HotSettingUIActivity.class);
        pool.OnReloadAd();
        idle();
    }

    @Test
    public void reloadChainsFillThePoolAndStopAtTheCap() {
        assertNotNull(pool.GetAMUnifiedNative().unifiedNativeAd);
        // Six is the cap that one reload reaches; changing the pool limit changes this number.
        assertEquals(6, pool.GetAMUnifiedNativeList().size());
        for (AMUnifiedNativeTemp entry : pool.GetAMUnifiedNativeList()) assertNotNull(entry.unifiedNativeAd);
    }

    @Test
    public void screenShowsThePooledAdsHeadlineAndCountsItsClicks() {
        ActivityController<HotAccountUIActivity> account = Robolectric.buildActivity(HotAccountUIActivity.class).setup();
        FrameLayout frame = account.get().findViewById(R.id.account_ad_img);
        // The account screen puts a NativeAdView, filled from the pooled ad, as the first child of
        // its ad frame.
        NativeAdView adView = (NativeAdView) frame.getChildAt(0);
        TextView headline = adView.findViewById(R.id.ad_headline);
        assertEquals(pool.GetAMUnifiedNative().unifiedNativeAd.getHeadline(), headline.getText().toString());
        adView.performClick();
        // The click count does not rise during the click itself, only after idle(), so the
        // counting runs as queued work.
        assertEquals(0, data().amUnifiedNativeClickTime);
        idle();
        assertEquals(1, data().amUnifiedNativeClickTime);
        account.pause().stop();
    }

    @Test
    public void destroyReleasesTheAdAndDropsTheEntry() {
        AMUnifiedNativeTemp entry = pool.GetAMUnifiedNative();
        // One call both nulls the entry's ad and removes the entry from the list.
        pool.OnDestory(entry);
        assertNull(entry.unifiedNativeAd);
        assertFalse(pool.GetAMUnifiedNativeList().contains(entry));
    }
}
