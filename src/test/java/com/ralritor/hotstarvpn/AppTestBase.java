package com.ralritor.hotstarvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralritor.hotstarvpn.admob.AMInterstitialAdManager;
import com.ralritor.hotstarvpn.admob.AMRewardAdManager;
import com.ralritor.hotstarvpn.admob.AMUnifieNativeManager;
import com.ralritor.hotstarvpn.admob.AdmobAdManager;
import com.ralritor.hotstarvpn.utils.DataManager;

import de.blinkt.openvpn.core.OpenVPNThread;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs each test on a fresh MyApplication; the app's singletons are dropped after each test so the
 * next application starts them anew, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @After
    public void dropSingletons() throws Exception {
        OpenVPNThread.stop();
        idle();
        Class<?>[] singletons = {DataManager.class, ActivityManager.class, AMInterstitialAdManager.class,
                AMRewardAdManager.class, AMUnifieNativeManager.class, AdmobAdManager.class, EventBus.class,
                LocalBroadcastManager.class};
        for (Class<?> type : singletons) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static DataManager data() {
        return DataManager.getAppManager();
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Answers the system's VPN consent request that the screen started with RESULT_OK. */
    protected static void grantVpnConsent(Activity screen) {
        Intent consent = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(consent, Activity.RESULT_OK, null);
    }

    /** The class name of the next activity the app started, or null. */
    protected static String nextScreen() {
        Intent intent = nextStarted();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getShortClassName();
    }

    /** Idles the main looper and waits real time for the app's Timer threads, up to seconds. */
    protected static boolean await(BooleanSupplier condition, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(100);
        }
        idle();
        return condition.getAsBoolean();
    }
}
