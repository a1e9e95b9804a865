package com.ralritor.hotstarvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralritor.hotstarvpn.admob.AMInterstitialAdManager;
import com.ralritor.hotstarvpn.admob.AMRewardAdManager;
import com.ralritor.hotstarvpn.admob.AMUnifieNativeManager;
import com.ralritor.hotstarvpn.admob.AdmobAdManager;
import com.ralritor.hotstarvpn.utils.DataManager;

import de.blinkt.openvpn.core.OpenVPNThread;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.atomic.AtomicInteger;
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

    /** Waits for the screen's native ad reload, about 10 s after it opened: true if its views were inflated on the main thread alone. */
    protected static boolean reloadsItsNativeAdOnTheMainThread(Activity screen) throws InterruptedException {
        final AtomicInteger onMain = new AtomicInteger();
        final AtomicInteger offMain = new AtomicInteger();
        screen.getLayoutInflater().setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                (Looper.myLooper() == Looper.getMainLooper() ? onMain : offMain).incrementAndGet();
                return null;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });
        await(() -> onMain.get() + offMain.get() > 0, 13);
        return onMain.get() > 0 && offMain.get() == 0;
    }
}
