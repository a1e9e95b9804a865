/*
 * Checks the main screen. It shows the saved server, the connect state and a pooled native ad, and
 * an isShow entry shows a pooled interstitial. Connect asks for VPN consent, starts the tunnel,
 * runs a "Boosting..." countdown and then opens the connected screen, while leaving or cancelling
 * stops the countdown or the tunnel. With a tunnel up, connect opens a disconnect dialog instead.
 * connectState in data() is asserted as 0 while connecting, 1 when connected and -1 after a cancel
 * or disconnect.
 */
package com.ralritor.hotstarvpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralritor.hotstarvpn.AppTestBase;
import com.ralritor.hotstarvpn.R;
import com.ralritor.hotstarvpn.admob.AMInterstitialAdManager;
import com.ralritor.hotstarvpn.admob.AMUnifieNativeManager;

import de.blinkt.openvpn.OpenVpnApi;
import de.blinkt.openvpn.core.OpenVPNService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class HotMainUIActivityTest extends AppTestBase {

    private HotMainUIActivity main;

    private TextView connectText() {
        return main.findViewById(R.id.connect_vpn_text);
    }

    /**
     * Clicks connect and grants the consent that the click asks for; the tunnel starts only after
     * both.
     */
    private void connect() {
        main.findViewById(R.id.connect_vpn_btn).performClick();
        grantVpnConsent(main);
    }

    @Test
    public void showsTheSavedServerTheStateAndANativeAd() {
        data().curVpnIndex = 9;
        // Index 9 is shown as CA, and state 1 makes the label read Connected.
        data().connectState = 1;
        main = start(HotMainUIActivity.class);
        AMUnifieNativeManager.getInstance().OnReloadAd();
        idle();
        // The first start comes before the pool is filled and the second after it, so only the
        // second can put an ad in its frame.
        main = start(HotMainUIActivity.class);
        assertEquals("CA", ((TextView) main.findViewById(R.id.select_vpn_ca_txt)).getText().toString());
        assertEquals("Connected", connectText().getText().toString());
        assertEquals(1, ((FrameLayout) main.findViewById(R.id.main_ad_img)).getChildCount());
    }

    @Test
    public void entryWithIsShowShowsAPooledInterstitial() {
        main = start(HotMainUIActivity.class);
        AMInterstitialAdManager.getInstance().OnReloadAd();
        idle();
        start(HotMainUIActivity.class, new Intent(main, HotMainUIActivity.class).putExtra("isShow", true));
        idle();
        // The show can only be seen in the manager's log, so this relies on that exact message.
        assertTrue(ShadowLog.getLogsForTag("AMInterstitialAdManager").stream().anyMatch(log -> log.msg.equals("The ad was shown.")));
    }

    @Test
    public void connectGoesThroughTheTunnelAndTheCountdownToTheConnectedScreen() throws Exception {
        main = start(HotMainUIActivity.class);
        connect();
        assertEquals(0, data().connectState);
        // "Connectting" is the label as the screen spells it, and the assertion must match it.
        assertEquals("Connectting", connectText().getText().toString());
        assertTrue(await(() -> connectText().getText().toString().startsWith("Boosting..."), 3));
        // Once the countdown text shows, the connecting spinner no longer has an animation.
        assertNull(main.findViewById(R.id.connecting_vpn_image).getAnimation());
        String shown = connectText().getText().toString();
        // Without any looper idling for 1.5 s the label must not change, so the countdown sets the
        // text only through main-thread work.
        Thread.sleep(1500);
        assertEquals("the label changes on the main thread alone", shown, connectText().getText().toString());
        assertTrue(data().IsRunning);
        // The countdown may take up to 15 s to bring connectState to 1.
        assertTrue(await(() -> data().connectState == 1, 15));
        assertEquals("Connected", connectText().getText().toString());
        assertTrue(await(() -> ".ui.HotConnectSuccUIActivity".equals(nextScreen()), 2));
    }

    @Test
    public void leavingDuringTheCountdownStopsIt() throws Exception {
        ActivityController<HotMainUIActivity> screen = Robolectric.buildActivity(HotMainUIActivity.class).setup();
        main = screen.get();
        connect();
        assertTrue(await(() -> connectText().getText().toString().startsWith("Boosting..."), 3));
        // Opening the server picker and then destroying the screen must stop the countdown: after
        // 1.5 s more and idle(), the label has not moved.
        main.findViewById(R.id.select_vpn_btn).performClick();
        screen.pause().stop().destroy();
        idle();
        String shown = connectText().getText().toString();
        Thread.sleep(1500);
        idle();
        assertEquals(shown, connectText().getText().toString());
    }

    @Test
    public void connectWhileTheTunnelRunsGoesStraightToTheConnectedScreen() {
        data().IsRunning = true;
        main = start(HotMainUIActivity.class);
        main.findViewById(R.id.connect_vpn_btn).performClick();
        // With IsRunning already set, the click sets state 1 and opens the connected screen with
        // no consent step or countdown.
        assertEquals(1, data().connectState);
        assertEquals(".ui.HotConnectSuccUIActivity", nextScreen());
    }

    @Test
    public void connectWithoutNetworkStartsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main = start(HotMainUIActivity.class);
        main.findViewById(R.id.connect_vpn_btn).performClick();
        idle();
        assertNull(new OpenVPNService().getStatus());
        assertFalse(data().IsRunning);
    }

    @Test
    public void cancelWhileConnectingByButtonOrSpinnerStopsTheTunnel() throws Exception {
        main = start(HotMainUIActivity.class);
        connect();
        // A second click while connecting cancels: the label reads No Connect at once, and after
        // idle() the state is -1, the tunnel is stopped and the native panel is opened.
        main.findViewById(R.id.connect_vpn_btn).performClick();
        assertEquals("No Connect", connectText().getText().toString());
        idle();
        assertEquals(-1, data().connectState);
        assertFalse(data().IsRunning);
        assertEquals(".ui.HotNativeAllUIActivity", nextScreen());
        // Waiting 1.5 s checks that no late countdown step puts the state back.
        Thread.sleep(1500);
        assertEquals(-1, data().connectState);

        connect();
        // Clicking the spinner cancels in the same way as the button.
        main.findViewById(R.id.connecting_vpn_image).performClick();
        idle();
        assertEquals(-1, data().connectState);
        assertFalse(data().IsRunning);
    }

    @Test
    public void disconnectDialogShowsAnAdAndItsButtonsCancelOrDisconnect() throws Exception {
        main = start(HotMainUIActivity.class);
        OpenVpnApi.startVpn(main, "remote 127.0.0.1 1194\n", "US", "user", "password");
        AMUnifieNativeManager.getInstance().OnReloadAd();
        idle();
        // State 1 with a started tunnel makes the connect button open the disconnect dialog
        // instead of connecting.
        data().connectState = 1;

        main.findViewById(R.id.connect_vpn_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, ((FrameLayout) dialog.findViewById(R.id.disconnect_vpn_alert_ad_img)).getChildCount());
        dialog.findViewById(R.id.cancel_button).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(data().IsRunning);

        main.findViewById(R.id.connect_vpn_btn).performClick();
        // The same dialog object shows again, so its buttons are reached through the earlier
        // reference.
        dialog.findViewById(R.id.disconect_button).performClick();
        idle();
        assertEquals(-1, data().connectState);
        assertFalse(data().IsRunning);
        assertEquals(".ui.HotDisVPNUIActivity", nextScreen());
    }
}
