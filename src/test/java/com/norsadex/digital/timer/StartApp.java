/*
 * Helpers that launch the app under Robolectric as the system would, shared by the other test
 * classes, plus one test that runs a whole start and saves a picture of each home tab. launch
 * grants or denies the splash's permission, polls until the splash asks for the home screen, and
 * builds MainActivity from that intent. settle is called after each step whose results load in the
 * background, and savePicture after each screen worth keeping. Real sleeps alternate with idling
 * the main looper because background threads only move on in real time, while their results are
 * delivered only when the looper is idled.
 */
package com.norsadex.digital.timer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.norsadex.digital.timer.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import contentserver.ContentServer;
import vip.frendy.tablayout.CommonTabLayout;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): the content-server stand-in, then the app under
 * Robolectric as the system starts it, from its launcher through the splash to the home screen, whose tabs are
 * saved as pictures in target/. The host's part only: granting the permission asked for, idling the main looper
 * and starting the activity that an intent asked for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Starts the launcher activity from the manifest and follows it until the home screen shows; the splash's
     * permission request is granted or denied.
     */
    static ActivityController<MainActivity> launch(boolean grant) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (grant) {
            // Granted before the splash starts, so it finds the permission already held; when
            // denied, the request is answered below after the splash has asked.
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        if (!grant) {
            shadowOf(Looper.getMainLooper()).idle();
            // The request code is taken from the splash's last recorded request, so the denial
            // reaches the same branch that asked.
            splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode,
                    new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        }
        Intent next = null;
        // At most 100 rounds of a 20 ms real sleep plus 100 ms of looper time: about 2 s of real
        // time and 10 s of app time. Starts without a component are skipped; if no target comes,
        // next stays null and the assert below throws.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Intent started = shadowOf(app).getNextStartedActivity();
            next = started != null && started.getComponent() != null ? started : null;
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash must have finished itself when it handed over.
        assertEquals(true, splash.isFinishing());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Lets the home screen's first loads arrive before callers inspect it.
        settle();
        return main;
    }

    /** Lets background loads finish and their results reach the main thread. */
    static void settle() throws Exception {
        // 40 rounds of a 25 ms sleep and 50 ms of looper time: about one real second for
        // background threads and two seconds of app time for their posted results.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    static void savePicture(Activity activity, String name) throws Exception {
        savePictureOf(activity.getWindow().getDecorView(), name);
    }

    static void savePictureOf(View root, String name) throws Exception {
        // 720 by 1280 pixels is 360 by 640 dp at xhdpi's density of 2, the qualifiers this class
        // runs with.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // A first frame starts the cross-fades of loaded images; the picture is the frame after them.
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        root.draw(new Canvas(bitmap));
        // Written to the target folder relative to the working directory, which must already
        // exist.
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void start() throws Exception {
        // Stopped in finally, so a failing step still frees the port.
        ContentServer server = new ContentServer(ContentServer.DEFAULT_PORT, new File("stubs/contentserver/data"));
        server.start();
        try {
            MainActivity main = launch(true).get();
            savePicture(main, "home.png");
            CommonTabLayout tabs = main.findViewById(R.id.bottom_navigation);
            tabs.setCurrentTab(1);
            settle();
            savePicture(main, "home-sleep.png");
            tabs.setCurrentTab(2);
            settle();
            savePicture(main, "home-theme.png");
        } finally {
            server.stop();
        }
    }
}
