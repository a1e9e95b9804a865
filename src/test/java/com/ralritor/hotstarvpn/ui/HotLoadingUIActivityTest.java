/*
 * Checks the splash screen. It opens the terms on first start and main once they were accepted,
 * and it still moves on without an interstitial. A China answer from the region lookup shows a
 * Policy dialog and keeps it in place. The tests also cover the VPN connect path and the
 * install-source check that shows a store dialog outside the Play Store. The region lookup is
 * answered by a URL stream handler installed in the JVM, whose replies are held back by a latch so
 * the test decides when the answer arrives. Because the splash moves on by itself, tests that
 * drive its dialog or connect path first stop its logo fade.
 */
package com.ralritor.hotstarvpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Process;

import com.ralritor.hotstarvpn.AppTestBase;
import com.ralritor.hotstarvpn.R;
import com.ralritor.hotstarvpn.admob.AMInterstitialAdManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class HotLoadingUIActivityTest extends AppTestBase {

    /**
     * URL.setURLStreamHandlerFactory may be called only once per JVM and throws an Error on a
     * second call, so this flag keeps it to one install across all tests.
     */
    private static boolean factoryInstalled;
    /**
     * Body of the next answer; null makes both connect and read fail. It is volatile because the
     * test thread writes it and the thread opening the connection reads it.
     */
    private static volatile String regionBody;
    /**
     * Starts open with a count of 0, so connections never wait unless serveRegion has armed a new
     * latch.
     */
    private static volatile CountDownLatch regionGate = new CountDownLatch(0);

    /** Makes http://ip-api.com/json answer json once the gate opens; with no body it fails like no network. */
    private static synchronized void serveRegion(String json) {
        if (!factoryInstalled) {
            // Returning null for other protocols keeps their default handlers; every http URL, not
            // only the region one, goes through this handler.
            URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) {
                    return new HttpURLConnection(url) {
                        @Override
                        public void connect() throws IOException {
                            if (regionBody == null) throw new IOException("no network");
                            try {
                                // Waits at most 5 s; if the gate is never opened, the connection
                                // goes on after the timeout rather than hanging.
                                regionGate.await(5, TimeUnit.SECONDS);
                            } catch (InterruptedException e) {
                                throw new IOException(e);
                            }
                        }

                        @Override
                        public InputStream getInputStream() throws IOException {
                            String body = regionBody;
                            if (body == null) throw new IOException("no network");
                            return new ByteArrayInputStream(body.getBytes());
                        }

                        @Override
                        public int getResponseCode() {
                            return HTTP_OK;
                        }

                        @Override
                        public void disconnect() {
                        }

                        @Override
                        public boolean usingProxy() {
                            return false;
                        }
                    };
                }
            });
            factoryInstalled = true;
        }
        // A new closed latch on each call, so each test controls its own release.
        regionGate = new CountDownLatch(1);
        regionBody = json;
    }

    @After
    public void closeRegion() {
        // The body is cleared before the gate opens, so a connection still waiting fails on read
        // instead of getting a stale answer.
        regionBody = null;
        regionGate.countDown();
    }

    private static Intent awaitStarted(int seconds) throws InterruptedException {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda pass the found Intent out; if nothing starts
        // before the seconds run out, the result stays null.
        await(() -> (started[0] = nextStarted()) != null, seconds);
        return started[0];
    }

    private static String screenOf(Intent intent) {
        // Accepts null so that a test can assert that no screen was started.
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    private static String dialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // getLatestAlertDialog is null when no dialog was shown; the title is made a String so it
        // can be compared with equals.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getTitle());
    }

    /** The splash created; its 2000 ms logo fade, which leads on, runs on the next idle(). */
    private static HotLoadingUIActivity createSplash() {
        return Robolectric.buildActivity(HotLoadingUIActivity.class).create().get();
    }

    /** The splash created with its logo fade stopped, so it never moves on. */
    private static HotLoadingUIActivity createSplashThatStays() {
        HotLoadingUIActivity splash = createSplash();
        // Clearing the animation stops the fade whose end moves the splash on.
        splash.findViewById(R.id.rushvpn_logo).clearAnimation();
        return splash;
    }

    @Test
    public void firstStartOpensTheTermsWithIsShowAtOnceWhenAnInterstitialIsPooled() throws Exception {
        start(HotLoadingUIActivity.class);
        // The pool is filled right after start, and that makes the splash pass isShow to the next
        // screen.
        assertNotNull(AMInterstitialAdManager.getInstance().GetInterstitialAd());
        Intent next = awaitStarted(2);
        assertEquals(".ui.HotTramsUIActivity", screenOf(next));
        assertTrue(next.getBooleanExtra("isShow", false));
    }

    @Test
    public void afterTheTermsWereAcceptedItOpensMain() throws Exception {
        data().isFirstOpen = false;
        start(HotLoadingUIActivity.class);
        assertEquals(".ui.HotMainUIActivity", screenOf(awaitStarted(2)));
    }

    @Test
    public void withoutAnInterstitialItStillOpensTheNextScreenAfterThreeSeconds() throws Exception {
        // Empty ids leave the pool empty, and the splash then waits about three seconds: nothing
        // starts within 1 s, but a screen starts within the next 5 s.
        data().amInterstitialId1 = "";
        data().amInterstitialId2 = "";
        start(HotLoadingUIActivity.class);
        assertNull(AMInterstitialAdManager.getInstance().GetInterstitialAd());
        assertNull(awaitStarted(1));
        assertEquals(".ui.HotTramsUIActivity", screenOf(awaitStarted(5)));
    }

    @Test
    public void aChinaRegionAnswerShowsThePolicyDialogAndStaysOnTheSplash() throws Exception {
        serveRegion("{\"country\":\"China\"}");
        createSplash();
        // The held region answer is released only after the splash has begun its lookup.
        regionGate.countDown();
        // Polls up to 50 × 100 ms = 5 s, because the answer is handled asynchronously.
        for (int i = 0; i < 50 && !"Policy".equals(dialogTitle()); i++) Thread.sleep(100);
        assertEquals("Policy", dialogTitle());
        // No screen starts within 2 s, so the China answer keeps the splash where it is.
        assertNull(awaitStarted(2));
    }

    @Test
    public void connectAsksForVpnConsentThenStartsTheTunnelAndMovesOn() throws Exception {
        HotLoadingUIActivity splash = createSplashThatStays();
        // With the fade stopped, only the connect path can start the next screen.
        splash.OnConnectVPN();
        grantVpnConsent(splash);
        idle();
        assertTrue(data().IsRunning);
        assertNotNull(awaitStarted(2));
    }

    @Test
    public void outsideThePlayStoreItsDialogOkOpensTheStorePageAndExits() {
        createSplashThatStays();
        // With no installer set, the store dialog is shown on creation.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ralritor.hotstarvpn", store.getDataString());
        // ShadowProcess records the kill that follows OK, so the test JVM keeps running.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aPlayStoreInstallShowsNoDialog() {
        // Setting com.android.vending as installer marks this as a Play Store install.
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("com.ralritor.hotstarvpn", "com.android.vending");
        createSplashThatStays();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
