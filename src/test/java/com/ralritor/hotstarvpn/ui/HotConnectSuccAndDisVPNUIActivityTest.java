/*
 * Checks the connected and disconnected screens. The connected screen shows the saved server's
 * country and the traffic from "connectionState" local broadcasts, reloads its native ad on the
 * main thread, goes back to main, and starts or stops the tunnel through OnConnectVPN and
 * OnDisConnectVPN. The disconnected screen shows the session length and closes to main. Values in
 * data() are set before each screen is started, so they are read when it is created.
 */
package com.ralritor.hotstarvpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralritor.hotstarvpn.AppTestBase;
import com.ralritor.hotstarvpn.R;

import de.blinkt.openvpn.OpenVpnApi;
import de.blinkt.openvpn.core.OpenVPNService;

import org.junit.Test;

public class HotConnectSuccAndDisVPNUIActivityTest extends AppTestBase {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void connectedScreenShowsTheCountryOfTheSavedServer() {
        // Index 5 is the server shown as JP; the picker test maps a button to the same index.
        data().curVpnIndex = 5;
        assertEquals("JP", text(start(HotConnectSuccUIActivity.class), R.id.select_vpn_ca_txt));
    }

    @Test
    public void connectedScreenShowsTheTrafficOfAConnectionStateBroadcast() {
        HotConnectSuccUIActivity screen = start(HotConnectSuccUIActivity.class);
        LocalBroadcastManager.getInstance(screen).sendBroadcast(
                new Intent("connectionState").putExtra("byteIn", "12 kB").putExtra("byteOut", "3 kB"));
        // The receiver runs only after idle(), not inside sendBroadcast.
        idle();
        assertEquals("12 kB", text(screen, R.id.connect_succ_download_text));
        assertEquals("3 kB", text(screen, R.id.connect_succ_upload_text));
    }

    @Test
    public void connectedScreenReloadsItsNativeAdOnTheMainThread() throws Exception {
        assertTrue(reloadsItsNativeAdOnTheMainThread(start(HotConnectSuccUIActivity.class)));
    }

    @Test
    public void connectedScreenBackOpensMain() {
        start(HotConnectSuccUIActivity.class).findViewById(R.id.connect_succ_back_btn).performClick();
        assertEquals(".ui.HotMainUIActivity", nextScreen());
    }

    @Test
    public void connectStartsTheTunnelOnceVpnConsentIsGiven() {
        HotConnectSuccUIActivity screen = start(HotConnectSuccUIActivity.class);
        screen.OnConnectVPN(1);
        // Connecting first needs VPN consent; once it is granted, idle() lets the tunnel start and
        // set IsRunning.
        grantVpnConsent(screen);
        idle();
        assertTrue(data().IsRunning);
    }

    @Test
    public void disconnectStopsTheRunningTunnelAndRecordsTheEnd() throws Exception {
        HotConnectSuccUIActivity screen = start(HotConnectSuccUIActivity.class);
        // Starts a tunnel directly with a minimal config, so that disconnect has something to
        // stop.
        OpenVpnApi.startVpn(screen, "remote 127.0.0.1 1194\n", "US", "u", "p");
        idle();
        assertTrue(data().IsRunning);
        screen.OnDisConnectVPN(0);
        idle();
        assertFalse(data().IsRunning);
        // Once the tunnel is gone, getStatus on a fresh service instance is null.
        assertNull(new OpenVPNService().getStatus());
        assertTrue(data().endConnectTime > 0);
    }

    @Test
    public void disconnectedScreenShowsTheSessionLength() {
        data().startConnectTime = 100;
        // 3825 - 100 = 3725 s, which is 1 h 2 min 5 s, so the label reads 01:02:05 after the
        // "Duration:" prefix and two spaces.
        data().endConnectTime = 3825;
        assertEquals("Duration:  01:02:05", text(start(HotDisVPNUIActivity.class), R.id.dis_time_text));
    }

    @Test
    public void disconnectedScreenCloseOpensMain() {
        start(HotDisVPNUIActivity.class).findViewById(R.id.closeBtn).performClick();
        assertEquals(".ui.HotMainUIActivity", nextScreen());
    }
}
