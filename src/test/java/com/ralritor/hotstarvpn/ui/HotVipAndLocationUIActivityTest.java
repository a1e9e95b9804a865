/*
 * Tests that click the exit buttons of the VIP offer, buy-VIP and location screens and check which
 * activity each one starts, by the short class name that nextScreen returns. A further test reads
 * the location screen's map fragment, which shows its markers and camera target as text.
 */
package com.ralritor.hotstarvpn.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ralritor.hotstarvpn.AppTestBase;
import com.ralritor.hotstarvpn.R;

import org.junit.Test;

public class HotVipAndLocationUIActivityTest extends AppTestBase {

    @Test
    public void vipOfferBackOpensMainAndWithoutAnInterstitialTheNativePanel() {
        start(HotOpenVipUIActivity.class).findViewById(R.id.open_vip_back_btn).performClick();
        assertEquals(".ui.HotNativeAllUIActivity", nextScreen()); // the most recent start comes first
        // The VIP offer's back button starts two screens, the main screen and then the native
        // panel, so the second call gives the main screen.
        assertEquals(".ui.HotMainUIActivity", nextScreen());
    }

    @Test
    public void mainOpensBuyVip() {
        start(HotMainUIActivity.class).OnOpenBuyVipButtonClick();
        assertEquals(".ui.HotBuyVipUIActivity", nextScreen());
    }

    @Test
    public void buyVipCloseOpensMain() {
        start(HotBuyVipUIActivity.class).findViewById(R.id.buy_vip_back_btn).performClick();
        assertEquals(".ui.HotMainUIActivity", nextScreen());
    }

    @Test
    public void locationMapShowsTheSydneyMarkerWithTheCameraThere() {
        HotLocationUIActivity location = start(HotLocationUIActivity.class);
        // The map text is filled in only by the posted getMapAsync callback, so the main looper
        // has to run before the text is read.
        idle();
        TextView map = (TextView) location.getSupportFragmentManager().findFragmentById(R.id.google_map).getView();
        assertEquals("Marker in Sydney (-34.0, 151.0)\nCamera (-34.0, 151.0)", map.getText().toString());
    }

    @Test
    public void locationBackOpensMain() {
        start(HotLocationUIActivity.class).findViewById(R.id.location_return_btn).performClick();
        assertEquals(".ui.HotMainUIActivity", nextScreen());
    }
}
