/*
 * Checks where the settings and account screens lead: the profile row opens the account screen,
 * all four link rows open the app's Play Store page, close leads to main, and the account screen's
 * back button leads to settings. It also checks that the account screen shows a pooled native ad
 * and reloads it on the main thread.
 */
package com.ralritor.hotstarvpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.FrameLayout;

import com.ralritor.hotstarvpn.AppTestBase;
import com.ralritor.hotstarvpn.R;
import com.ralritor.hotstarvpn.admob.AMUnifieNativeManager;

import org.junit.Test;

public class HotSettingAndAccountUIActivityTest extends AppTestBase {

    @Test
    public void personalProfileOpensTheAccountScreen() {
        start(HotSettingUIActivity.class).findViewById(R.id.person_profile_text_btn).performClick();
        assertEquals(".ui.HotAccountUIActivity", nextScreen());
    }

    @Test
    public void linkRowsOpenTheStorePage() {
        HotSettingUIActivity settings = start(HotSettingUIActivity.class);
        // Each row is clicked in turn and its Intent is read at once, so every row must start its
        // own view intent; all four use the same store address.
        for (int row : new int[] {R.id.privacy_policy_text_btn, R.id.tell_your_friends_text_btn, R.id.about_text_btn, R.id.rate_us_text_btn}) {
            settings.findViewById(row).performClick();
            Intent link = nextStarted();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=com.ralritor.hotstarvpn", link.getDataString());
        }
    }

    @Test
    public void settingsCloseOpensMain() {
        start(HotSettingUIActivity.class).findViewById(R.id.setting_close_btn).performClick();
        assertEquals(".ui.HotMainUIActivity", nextScreen());
    }

    @Test
    public void accountShowsAPooledNativeAd() {
        // Settings is started and the pool filled first, so the account screen finds an ad when it
        // is created.
        start(HotSettingUIActivity.class);
        AMUnifieNativeManager.getInstance().OnReloadAd();
        idle();
        HotAccountUIActivity account = start(HotAccountUIActivity.class);
        assertEquals(1, ((FrameLayout) account.findViewById(R.id.account_ad_img)).getChildCount());
    }

    @Test
    public void accountReloadsItsNativeAdOnTheMainThread() throws Exception {
        assertTrue(reloadsItsNativeAdOnTheMainThread(start(HotAccountUIActivity.class)));
    }

    @Test
    public void accountBackOpensSettings() {
        start(HotAccountUIActivity.class).findViewById(R.id.account_back_btn).performClick();
        assertEquals(".ui.HotSettingUIActivity", nextScreen());
    }
}
