/*
 * Checks the terms screen and the server picker. Accepting the terms clears isFirstOpen and opens
 * main, while closing opens main and leaves the terms pending. Picking a server stores its index
 * and opens main with isConnectVpn, while back opens main without that extra. Both screens write
 * the changed value to the "data" shared preferences only when stopped, so the tests stop the
 * controller before reading them.
 */
package com.ralritor.hotstarvpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.RadioGroup;

import com.ralritor.hotstarvpn.AppTestBase;
import com.ralritor.hotstarvpn.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class HotTramsAndSelectVpnUIActivityTest extends AppTestBase {

    private static String screenOf(Intent intent) {
        // Short class name relative to the app package, such as .ui.HotMainUIActivity.
        return intent.getComponent().getShortClassName();
    }

    @Test
    public void acceptClearsIsFirstOpenSavesItOnStopAndOpensMain() {
        ActivityController<HotTramsUIActivity> terms = Robolectric.buildActivity(HotTramsUIActivity.class).setup();
        terms.get().findViewById(R.id.trams_accept_btn).performClick();
        assertFalse(data().isFirstOpen);
        assertEquals(".ui.HotMainUIActivity", nextScreen());
        terms.pause().stop();
        // The default true would be returned if nothing were written, so false proves the stop
        // saved it.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).getBoolean("isFirstOpen", true));
    }

    @Test
    public void closeOpensMainAndKeepsTheTermsPending() {
        start(HotTramsUIActivity.class).findViewById(R.id.trams_close_btn).performClick();
        assertEquals(".ui.HotMainUIActivity", nextScreen());
        assertTrue(data().isFirstOpen);
    }

    @Test
    public void pickerChecksTheSavedServerWithoutLeaving() {
        data().curVpnIndex = 9;
        HotSelectVpnUIActivity picker = start(HotSelectVpnUIActivity.class);
        // Index 9 checks this button when the picker is created, and the picker starts nothing.
        assertEquals(R.id.select_ca_trt12_rBtn, ((RadioGroup) picker.findViewById(R.id.select_vpn_radio_group)).getCheckedRadioButtonId());
        assertNull(nextStarted());
    }

    @Test
    public void aPickStoresItsIndexSavesItOnStopAndOpensMainToConnect() {
        ActivityController<HotSelectVpnUIActivity> picker = Robolectric.buildActivity(HotSelectVpnUIActivity.class).setup();
        // This button maps to index 5.
        picker.get().findViewById(R.id.select_jp_tky1_rBtn).performClick();
        assertEquals(5, data().curVpnIndex);
        Intent main = nextStarted();
        assertEquals(".ui.HotMainUIActivity", screenOf(main));
        assertTrue(main.getBooleanExtra("isConnectVpn", false));
        picker.pause().stop();
        // The default 1 differs from 5, so reading 5 shows the stop wrote the pick.
        assertEquals(5, RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).getInt("curVpnIndex", 1));
    }

    @Test
    public void pickerBackOpensMainWithoutConnecting() {
        start(HotSelectVpnUIActivity.class).findViewById(R.id.select_vpn_return_btn).performClick();
        Intent main = nextStarted();
        assertEquals(".ui.HotMainUIActivity", screenOf(main));
        // The extra is absent, not just false, so main opens without connecting.
        assertFalse(main.hasExtra("isConnectVpn"));
    }
}
