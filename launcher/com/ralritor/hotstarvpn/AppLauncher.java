/*
 * Drives the app as Android would, to watch it rather than assert anything: start resolves and
 * shows the launcher activity, then ticks the main looper a second at a time and passes every
 * activity start queued since the last tick to show, which stops the previous screen and saves a
 * numbered PNG of the new one.
 */
package com.ralritor.hotstarvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: plays the Android host under Robolectric. It starts the manifest's launcher activity,
 * runs the main looper, starts each activity that the app asks for, prints each screen as it is
 * shown and saves a PNG of it under target/screens/. It stops once nothing new has been shown for
 * a while, or after a bounded number of looper seconds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    private static final int MAX_SECONDS = 60;
    /**
     * A tick that starts no in-app screen counts toward this; if the last screen opens at tick 5,
     * ticks 6 to 17 bring quiet to 12 and the loop ends.
     */
    private static final int QUIET_SECONDS = 12;

    private int shown = 0;

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Throws if the manifest declares no launcher activity for this package; with several, the
        // first one resolved is used.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        ActivityController<? extends Activity> current = show(null, main);

        int quiet = 0;
        for (int second = 0; second < MAX_SECONDS && quiet < QUIET_SECONDS; second++) {
            // Runs tasks due within the next looper second, the real sleep lets the app's own
            // threads progress, and the final idle runs what they posted back to the main thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            quiet++;
            while (next != null) {
                // Implicit intents, such as ones aimed at other apps, have no component and cannot
                // be built here, so they are only printed and do not reset quiet.
                if (next.getComponent() == null) {
                    System.out.println("intent outside the app: " + next);
                } else {
                    current = show(current, next);
                    quiet = 0;
                }
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        System.out.println("came to rest on " + current.get().getClass().getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> show(ActivityController<? extends Activity> previous, Intent intent) throws Exception {
        if (previous != null && !previous.get().isDestroyed()) {
            previous.pause().stop();
            // Only a finishing screen is destroyed; others stay stopped, like an activity left on
            // the back stack.
            if (previous.get().isFinishing()) previous.destroy();
        }
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        shown++;
        // The zero-padded counter keeps files in display order: the third screen, of class Foo,
        // becomes 03-Foo.png.
        File file = new File("target/screens", String.format("%02d-%s.png", shown, screen.getSimpleName()));
        file.getParentFile().mkdirs();
        View root = controller.get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + screen.getSimpleName() + " -> " + file);
        return controller;
    }
}
