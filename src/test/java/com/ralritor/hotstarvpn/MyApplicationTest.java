/*
 * Checks how MyApplication reacts to "connectionState" local broadcasts and to its session timers:
 * each test listens on the default EventBus, sends intents through LocalBroadcastManager, idles
 * the main looper so receivers run, then asserts on DataManager fields, posted messages and
 * FirebaseAnalytics log lines.
 */
package com.ralritor.hotstarvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralritor.hotstarvpn.admob.AMInterstitialAdManager;
import com.ralritor.hotstarvpn.admob.AMRewardAdManager;
import com.ralritor.hotstarvpn.event.ConnectDataEventMsg;
import com.ralritor.hotstarvpn.event.ConnectEevenMsg;
import com.ralritor.hotstarvpn.ui.HotSettingUIActivity;

import de.blinkt.openvpn.OpenVpnApi;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class MyApplicationTest extends AppTestBase {

    /**
     * Collects every posted ConnectEevenMsg and ConnectDataEventMsg, the latter as
     * index:download:upload text so whole sequences compare as strings.
     */
    public static class Events {
        public final List<Boolean> connects = new ArrayList<>();
        public final List<String> traffic = new ArrayList<>();

        @Subscribe
        public void on(ConnectEevenMsg msg) {
            connects.add(msg.getIsConnect());
        }

        @Subscribe
        public void on(ConnectDataEventMsg msg) {
            traffic.add(msg.dataIndex + ":" + msg.downloadStr + ":" + msg.uploadStr);
        }
    }

    private final Events events = new Events();
    private Context app;

    @Before
    public void listen() {
        app = RuntimeEnvironment.getApplication();
        // The default bus is a singleton dropped after each test, so this registration does not
        // reach the next test.
        EventBus.getDefault().register(events);
    }

    private void send(Intent intent) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent);
        // LocalBroadcastManager delivers through a main-looper handler, so receivers run only once
        // the looper is idled.
        idle();
    }

    private void send(String state) {
        send(new Intent("connectionState").putExtra("state", state));
    }

    private static boolean logged(String event) {
        // Looks for a log line under the FirebaseAnalytics tag starting with "logEvent <name> {";
        // the trailing space and brace keep one event name from matching a longer one that shares
        // its start.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith("logEvent " + event + " {"));
    }

    @Test
    public void connectedBroadcastSetsRunningPostsConnectedRefillsAdsAndResetsTimers() {
        assertTrue(app instanceof MyApplication);
        data().connectTimer = 5;
        data().remainTimer = 7;
        send("CONNECTED");
        assertTrue(data().IsRunning);
        assertTrue(events.connects.contains(true));
        assertEquals(data().connectLimitTimerDefalut, data().connectTimer);
        assertEquals(data().remainLimitTimerDefalut, data().remainTimer);
        assertNotNull(AMRewardAdManager.getInstance().GetRewardAd());
        assertNotNull(AMInterstitialAdManager.getInstance().GetInterstitialAd());
        assertTrue(logged("ConnectSucc"));
    }

    @Test
    public void disconnectedClearsRunningAndPostsDisconnected() {
        data().IsRunning = true;
        send("DISCONNECTED");
        assertFalse(data().IsRunning);
        assertTrue(events.connects.contains(false));
        assertFalse(events.connects.contains(true));
    }

    @Test
    public void otherStatesOnlyLogTheirEvents() {
        data().IsRunning = true;
        data().connectState = 0;
        String[] states = {"WAIT", "AUTH", "RECONNECTING", "NONETWORK", "EXITING"};
        String[] eventNames = {"Connect_WAIT", "Connect_AUTH", "Connect_RECONNECTING", "Connect_NONETWORK", "ConnectFail"};
        // States and expected event names pair by index; EXITING is expected to log ConnectFail.
        for (int i = 0; i < states.length; i++) {
            send(states[i]);
            assertTrue(eventNames[i], logged(eventNames[i]));
        }
        // None of these states may touch IsRunning or connectState or post a connect message.
        assertTrue(data().IsRunning);
        assertEquals(0, data().connectState);
        assertTrue(events.connects.isEmpty());
    }

    @Test
    public void trafficExtrasBecomeDownloadAndUploadMessagesWithBlankPlaceholders() {
        send(new Intent("connectionState").putExtra("byteIn", "12 kB").putExtra("byteOut", "3 kB"));
        send(new Intent("connectionState"));
        // Each intent yields a download and an upload message, and distinct drops repeats: the
        // first intent gives 0:12 kB:0 and 1:0:3 kB, and the one with no extras gives a single
        // space where its text would be, as in 0: :0.
        assertEquals(List.of("0:12 kB:0", "1:0:3 kB", "0: :0", "1:0: "), events.traffic.stream().distinct().collect(Collectors.toList()));
    }

    @Test
    public void sessionLimitStopsTheTunnelAndEndsTheSession() throws Exception {
        OpenVpnApi.startVpn(app, "remote 127.0.0.1 1194\n", "US", "user", "password");
        idle();
        data().connectState = 1;
        // With one second left, the app's countdown should end the session within the three
        // seconds await allows.
        data().remainTimer = 1;
        assertTrue(await(() -> data().endConnectTime != 0 && events.connects.contains(false), 3));
        assertFalse(data().IsRunning);
        assertEquals(-1, data().connectState);
        assertEquals(0, data().remainTimer);
        assertTrue(logged("Connect_DISCONNECTED"));
    }

    @Test
    public void connectLimitPostsTheTooManyUsersNotificationAndRestarts() throws Exception {
        start(HotSettingUIActivity.class);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        data().connectTimer = 1;
        data().IsRunning = true;
        // Waits up to three seconds for the app's timer to post the notification with id 4097.
        assertTrue(await(() -> shadowOf(manager).getNotification(4097) != null, 3));
        data().IsRunning = false;
        Notification notification = shadowOf(manager).getNotification(4097);
        assertEquals("Too many users using this server.", notification.extras.getString(Notification.EXTRA_TITLE));
        // The connect countdown must have restarted from its default, allowing for at most one
        // tick since then.
        assertTrue(data().connectLimitTimerDefalut - data().connectTimer <= 1);
    }
}
