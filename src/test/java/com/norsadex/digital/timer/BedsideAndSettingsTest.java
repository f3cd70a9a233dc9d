/*
 * Drives the home screen, bedside clock, music player, settings and drawer through Robolectric,
 * checking what each screen shows and which intents, notifications, dialogs and toasts it
 * produces. Two shadows stand in for the platform camera classes. The device shadow records
 * whether the opened camera has a flash unit each time a session is made. The session shadow sets
 * the shared static torch flag from each repeating request, so flashlight tests read the torch
 * state without hardware. Helpers start the activity named by the last started intent, advance the
 * main looper's clock and synthesize vertical drags.
 */
package com.norsadex.digital.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Size;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.kyleduo.switchbutton.SwitchButton;
import com.norsadex.digital.timer.activity.BedsideClockActivity;
import com.norsadex.digital.timer.activity.DialogActivity;
import com.norsadex.digital.timer.activity.MainActivity;
import com.norsadex.digital.timer.activity.PlayMusicActivity;
import com.norsadex.digital.timer.activity.SettingActivity;
import com.norsadex.digital.timer.activity.ThemePreviewActivity;
import com.norsadex.digital.timer.model.db.DBManager;
import com.norsadex.digital.timer.utils.SleepMusicManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import vip.frendy.tablayout.CommonTabLayout;

/**
 * From the home screen: the bedside clock and its flashlight, the settings, the drawer and leaving the app. The
 * host's part: a back camera with a flash unit, the installed mail app, the permission answers, binding the
 * service the app asks for, starting the activity an intent asked for, rotating and advancing the clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BedsideAndSettingsTest.TorchSession.class, BedsideAndSettingsTest.TorchCamera.class})
public class BedsideAndSettingsTest {

    /** The shadow camera's torch: lit by a repeating request in torch mode on a camera with a flash unit (a single capture lights it for one frame only), out when its camera closes. */
    static boolean torch;
    // Written when a capture session is created, from the opened camera's characteristics, and
    // read by the session shadow, so a torch request on a camera without a flash leaves the torch
    // off.
    static boolean flashUnit;

    // Named by string because the implementation class sits in a hidden platform package.
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl")
    public static class TorchSession extends ShadowCameraCaptureSessionImpl {
        @Implementation
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback,
                Handler handler) throws CameraAccessException {
            // Putting Integer.valueOf first makes a request with no flash mode, where get returns
            // null, yield false instead of throwing; any repeating request not in torch mode also
            // turns the torch out.
            torch = flashUnit && Integer.valueOf(CaptureRequest.FLASH_MODE_TORCH).equals(request.get(CaptureRequest.FLASH_MODE));
            // The stock shadow still runs, so its behaviour and return value are kept.
            return super.setRepeatingRequest(request, callback, handler);
        }
    }

    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl")
    public static class TorchCamera extends ShadowCameraDeviceImpl {
        /**
         * The real device behind this shadow; its id selects which camera's characteristics are
         * read.
         */
        @RealObject
        CameraDevice device;

        /** As on a device, a null handler means the calling thread's looper. */
        @Implementation
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback,
                Handler handler) throws CameraAccessException {
            // Boolean.TRUE.equals turns a missing key into false. With camera "0" having a flash
            // and "1" not, flashUnit is true only when the app made its session on "0".
            flashUnit = Boolean.TRUE.equals(((CameraManager) RuntimeEnvironment.getApplication().getSystemService(
                    Context.CAMERA_SERVICE)).getCameraCharacteristics(device.getId()).get(CameraCharacteristics.FLASH_INFO_AVAILABLE));
            // On the test thread Looper.myLooper is the main looper, so the session callbacks run
            // when the tests idle it.
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }

        @Implementation
        protected void close() {
            // Cleared before the stock close, so a closed camera always reads as torch off, which
            // the back-press check relies on.
            torch = false;
            super.close();
        }
    }

    /** The system binds the services the app asks for (the alarm notification's service). */
    @BeforeClass
    public static void bindRealServices() {
        // Read by Robolectric; set before any test of this class runs.
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void stopBindingRealServices() {
        // Cleared after the class, so later test classes in the same JVM keep the default of not
        // binding.
        System.clearProperty("robolectric.bindRealServices");
    }

    /** Each test is a fresh install: the app's database singleton opens this test's database. */
    @Before
    public void freshDatabase() {
        // Clearing the static field makes the next DBManager access build a new instance on this
        // test's context; otherwise an earlier test's instance would keep its database. The field
        // name must match exactly, since reflection only fails at run time.
        ReflectionHelpers.setStaticField(DBManager.class, "instance", null);
    }

    // Each call takes one entry off the application's queue of started intents, so calls must
    // follow the starts in order.
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity that the last started intent asked for. */
    static <T extends Activity> ActivityController<T> follow(Class<T> type) {
        Intent started = nextStarted();
        // A clear failure if the click started some other screen.
        assertEquals(type.getName(), started.getComponent().getClassName());
        // setup takes the activity through creation and resume, so its views can be clicked at
        // once.
        return Robolectric.buildActivity(type, started).setup();
    }

    static void idle(long seconds) {
        // Advances the paused main looper's clock by that many seconds, running every posted task
        // due within it; idle(0) runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    static String text(Activity activity, int id) {
        // The id must name a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void drag(Activity activity, float fromY, float toY) {
        drag(activity, fromY, toY, 1);
    }

    /** A vertical drag made of `moves` equal moves. */
    static void drag(Activity activity, float fromY, float toY, int moves) {
        // All events use x 300, so only vertical distance varies, and the move events are timed 10
        // ms apart.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, fromY, 0));
        for (int i = 1; i <= moves; i++) {
            // Float arithmetic spreads the moves evenly: from 900 to 500 in 4 moves gives 800,
            // 700, 600 and 500; in 1 move, just 500.
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, 300, fromY + (toY - fromY) * i / moves, 0));
        }
        // The up lands on the end point 10 ms after the last move, adding no distance.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10 * moves + 10, MotionEvent.ACTION_UP, 300, toY, 0));
    }

    static boolean controlsShown(Activity bedside) {
        // True only if all four are visible, so a false result proves only that at least one is
        // hidden.
        return bedside.findViewById(R.id.close).getVisibility() == View.VISIBLE
                && bedside.findViewById(R.id.flash_fl).getVisibility() == View.VISIBLE
                && bedside.findViewById(R.id.date).getVisibility() == View.VISIBLE
                && bedside.findViewById(R.id.alarm).getVisibility() == View.VISIBLE;
    }

    /** The home screen with its default 07:30 alarm switched on in the alarm list. */
    static MainActivity homeWithAlarmOn() throws Exception {
        MainActivity main = StartApp.launch(true).get();
        // Switches on the default alarm from its row in the alarm list, so the bedside clock and
        // notification have an alarm to count down to.
        main.findViewById(R.id.sw_view).performClick();
        StartApp.settle();
        return main;
    }

    static ActivityController<BedsideClockActivity> openBedsideFromDrawer(MainActivity main) {
        // The drawer is opened before its row is clicked.
        main.findViewById(R.id.drawer_icon).performClick();
        main.findViewById(R.id.drawer_bedside_clock).performClick();
        return follow(BedsideClockActivity.class);
    }

    /** The time in the pattern now and a second ago, since the screens refresh it each second. */
    static List<String> latestTimes(String pattern) {
        // Locale.US fixes English day and month names and the AM/PM markers the assertions expect.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        long now = System.currentTimeMillis();
        // Two candidates cover a refresh that lands on the other side of a minute: at 08:00:00.3
        // the screen may still show 07:59, which matches the second entry.
        return Arrays.asList(format.format(new Date(now)), format.format(new Date(now - 1000)));
    }

    static boolean showsLatestTime(Activity activity, String pattern) {
        List<String> times = latestTimes(pattern);
        View root = activity.getWindow().getDecorView();
        // Either candidate anywhere in the window's view tree is enough.
        return HomeScreenTest.showsText(root, times.get(0)) || HomeScreenTest.showsText(root, times.get(1));
    }

    static String bedsideTime(Activity bedside) {
        // Hour and minute are separate views, joined with a colon to match the HH:mm and hh:mm
        // candidates.
        return text(bedside, R.id.hour) + ":" + text(bedside, R.id.minute);
    }

    @Test
    public void bedsideClockShowsTimeAndCountdownAndHidesItsControls() throws Exception {
        ActivityController<BedsideClockActivity> controller = openBedsideFromDrawer(homeWithAlarmOn());
        BedsideClockActivity bedside = controller.get();
        // One second lets the per-second refresh run at least once.
        idle(1);
        // The window flag lets the clock show over the lock screen.
        assertTrue((bedside.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertTrue(latestTimes("HH:mm").contains(bedsideTime(bedside)));
        // Compared with the current candidate only, since the date line changes only at midnight.
        assertEquals(latestTimes("EEE, MMMM d").get(0), text(bedside, R.id.date));
        // The typeface must come from this assets font file.
        assertEquals("fonts/galderglynn_titling_lt.ttf",
                shadowOf(((TextView) bedside.findViewById(R.id.hour)).getTypeface()).getFontDescription().getFamilyName());
        // Either an hh:mm:ss countdown or text ending in the alarm's 07:30 is accepted; the
        // message argument prints the actual text on failure.
        assertTrue(text(bedside, R.id.alarm), text(bedside, R.id.alarm).matches("\\d\\d:\\d\\d:\\d\\d|.* 07:30"));
        assertTrue(controlsShown(bedside));

        idle(6);
        // Six idle seconds with no touch hide the controls.
        assertFalse(controlsShown(bedside));
        // isShown also checks ancestors, proving the close button is out of sight, not just one of
        // the other controls.
        assertFalse(bedside.findViewById(R.id.close).isShown());
        // A drag with no distance acts as a tap that brings the controls back; idle(0) runs what
        // the touch posted.
        drag(bedside, 300, 300);
        idle(0);
        assertTrue(controlsShown(bedside));

        // Up 400 px reaches full brightness 1 and down 600 px reaches 0, so the value is clamped
        // at both ends.
        drag(bedside, 900, 500);
        assertEquals(1f, bedside.getWindow().getAttributes().screenBrightness, 0.01f);
        drag(bedside, 500, 1100);
        assertEquals(0f, bedside.getWindow().getAttributes().screenBrightness, 0.01f);
        // A 300 px drag made of many moves changes brightness as one 300 px move does.
        drag(bedside, 1100, 500);
        drag(bedside, 500, 800);
        float oneMove = bedside.getWindow().getAttributes().screenBrightness;
        drag(bedside, 1100, 500);
        drag(bedside, 500, 800, 30);
        assertEquals(oneMove, bedside.getWindow().getAttributes().screenBrightness, 0.001f);

        // Measured before rotating, for comparison after.
        float portraitSize = ((TextView) bedside.findViewById(R.id.hour)).getTextSize();
        Configuration landscape = new Configuration(bedside.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // bedside is not fetched again from the controller, so these reads assume the same
        // activity instance takes the change rather than being recreated.
        controller.configurationChange(landscape);
        assertTrue(((TextView) bedside.findViewById(R.id.hour)).getTextSize() > portraitSize);
        // Rotation shows the controls again, and the six-second hide starts over.
        assertTrue(controlsShown(bedside));
        assertTrue(latestTimes("HH:mm").contains(bedsideTime(bedside)));
        idle(6);
        assertFalse(controlsShown(bedside));
        drag(bedside, 300, 300);
        idle(0);
        assertTrue(controlsShown(bedside));
        assertTrue(text(bedside, R.id.alarm).matches("\\d\\d:\\d\\d:\\d\\d|.* 07:30"));

        bedside.findViewById(R.id.close).performClick();
        // Close finishes the activity.
        assertTrue(bedside.isFinishing());
    }

    /** The host's part: a back camera, with or without a flash unit. */
    static void addBackCamera(String id, boolean flash) {
        // A back-facing camera with one PRIVATE 1280×720 output size, so it has at least one size
        // to offer.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder
                .newBuilder().addOutputSize(ImageFormat.PRIVATE, new Size(1280, 720)).build());
        shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE)).addCamera(id, back);
    }

    /** The phone's last back camera has no flash unit; the torch uses the one that has. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void flashlightTurnsTheTorchOnAndOffWhenPermittedAndStaysOffWhenDenied() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // If the app opened "1", flashUnit would be false and the torch would stay off, so the
        // torch-on checks prove it picked "0".
        addBackCamera("0", true);
        addBackCamera("1", false);
        BedsideClockActivity bedside = openBedsideFromDrawer(StartApp.launch(true).get()).get();

        // Denied: no torch, a toast, and the off-state button still shown.
        pressFlashlight(bedside, R.id.flashlight, PackageManager.PERMISSION_DENIED);
        assertFalse(torch);
        assertEquals("It need permission to turn on flashlight", ShadowToast.getTextOfLatestToast());
        assertTrue(flashlightShows(bedside, false));

        // Granted in the shadow application too, so later permission checks by the app pass, not
        // only the answer handed to onRequestPermissionsResult.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.FLASHLIGHT);
        pressFlashlight(bedside, R.id.flashlight, PackageManager.PERMISSION_GRANTED);
        assertTrue(torch);
        assertTrue(flashlightShows(bedside, true));
        StartApp.savePicture(bedside, "bedside-light-on.png");

        // The on-state button turns the torch off; every press asks for permission again, since
        // pressFlashlight checks a request was made.
        pressFlashlight(bedside, R.id.flashlight_on, PackageManager.PERMISSION_GRANTED);
        assertFalse(torch);
        assertTrue(flashlightShows(bedside, false));

        pressFlashlight(bedside, R.id.flashlight, PackageManager.PERMISSION_GRANTED);
        assertTrue(torch);
        // Leaving closes the camera, and the device shadow's close puts the torch out.
        bedside.onBackPressed();
        assertFalse(torch);
        assertTrue(bedside.isFinishing());
    }

    /** Presses a flashlight button; the user answers the permission request it makes. */
    static void pressFlashlight(BedsideClockActivity bedside, int button, int answer) {
        bedside.findViewById(button).performClick();
        // Request code 17 must be used, since the answer below is delivered under that code.
        assertEquals(17, shadowOf(bedside).getLastRequestedPermission().requestCode);
        // The answer array has two entries, one for each permission the request is expected to
        // hold.
        bedside.onRequestPermissionsResult(17, shadowOf(bedside).getLastRequestedPermission().requestedPermissions,
                new int[]{answer, answer});
        // One second lets the camera open and its session callbacks run.
        idle(1);
    }

    static boolean flashlightShows(Activity bedside, boolean on) {
        // Exactly one button is visible; the other must be GONE, not merely INVISIBLE.
        return bedside.findViewById(R.id.flashlight).getVisibility() == (on ? View.GONE : View.VISIBLE)
                && bedside.findViewById(R.id.flashlight_on).getVisibility() == (on ? View.VISIBLE : View.GONE);
    }

    /** The player's bedside button keeps the music on in the bedside clock's panel; close stops it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void bedsideClockFromPlayerShowsMusicPanelAndCloseStopsIt() throws Exception {
        MainActivity main = StartApp.launch(true).get();
        ((CommonTabLayout) main.findViewById(R.id.bottom_navigation)).getChildAt(1).performClick();
        StartApp.settle();
        // The second tab is picked by index, so reordering the tabs changes what this opens.
        main.findViewById(R.id.music_ll).performClick();
        PlayMusicActivity player = follow(PlayMusicActivity.class).get();
        StartApp.settle();
        player.findViewById(R.id.bedside).performClick();
        // Checked before the next start is followed: the player finishes when it opens the bedside
        // clock.
        assertTrue(player.isFinishing());
        BedsideClockActivity bedside = follow(BedsideClockActivity.class).get();
        assertEquals(View.VISIBLE, bedside.findViewById(R.id.music_ll).getVisibility());
        assertEquals("Soft Bells", text(bedside, R.id.song_name));
        StartApp.savePicture(bedside, "bedside-music.png");
        bedside.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, bedside.findViewById(R.id.music_ll).getVisibility());
        // Closing the bedside clock stops playback as well as hiding the panel.
        assertFalse(SleepMusicManager.getInstance().isPlaying());
    }

    /** The alarm page's rope (a downward drag from its icon) and the ongoing notification's button. */
    @Test
    public void ropeAndNotificationButtonOpenTheBedsideClock() throws Exception {
        MainActivity main = homeWithAlarmOn();
        View rope = main.findViewById(R.id.bedside_icon);
        int[] at = new int[2];
        // The icon's screen position, so the touch lands 4 px inside it.
        rope.getLocationOnScreen(at);
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 4, at[1] + 4, 0));
        // A single move 400 px down, with no up, is enough to pull the rope.
        main.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, at[0] + 4, at[1] + 400, 0));
        // "from" tells the bedside clock where it was opened from: 2 here, 1 from the drawer, 0
        // from the notification; -1 means the extra is missing.
        assertEquals(2, follow(BedsideClockActivity.class).get().getIntent().getIntExtra("from", -1));

        main.findViewById(R.id.drawer_icon).performClick();
        main.findViewById(R.id.drawer_setting).performClick();
        follow(SettingActivity.class).get().findViewById(R.id.notification).performClick();
        idle(1);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's remote views are inflated into a throwaway parent so its button can
        // be clicked; index 0 assumes it is the only notification.
        View shown = shadowOf(notifications).getAllNotifications().get(0).contentView.apply(main, new FrameLayout(main));
        shown.findViewById(R.id.bedside_clock).performClick();
        // Lets the click's pending start be recorded before it is followed.
        idle(1);
        assertEquals(0, follow(BedsideClockActivity.class).get().getIntent().getIntExtra("from", -1));
    }

    @Test
    public void hourFormatSwitchChangesAlarmPageAndBedsideClockAndSurvivesRestart() throws Exception {
        MainActivity main = StartApp.launch(true).get();
        // A fresh install shows 24-hour time.
        assertTrue(showsLatestTime(main, "HH:mm"));
        main.findViewById(R.id.drawer_icon).performClick();
        main.findViewById(R.id.drawer_setting).performClick();
        ActivityController<SettingActivity> settings = follow(SettingActivity.class);
        settings.get().findViewById(R.id.hour_format).performClick();
        // The switch's effect reaches the home screen once posted work has run.
        idle(1);
        assertTrue(showsLatestTime(main, "hh:mm a"));

        settings.get().findViewById(R.id.bedside_clock).performClick();
        BedsideClockActivity bedside = follow(BedsideClockActivity.class).get();
        idle(1);
        assertTrue(latestTimes("hh:mm").contains(bedsideTime(bedside)));
        // In 12-hour mode the date line ends with a full-width comma and the current AM/PM marker.
        assertTrue(text(bedside, R.id.date).endsWith("，" + latestTimes("a").get(0)));

        // A new launch still shows 12-hour time, so the choice is stored, not held only in memory.
        MainActivity restarted = StartApp.launch(true).get();
        assertTrue(showsLatestTime(restarted, "hh:mm a"));
    }

    @Test
    public void notificationSwitchAddsAndRemovesTheOngoingNotificationInTheChosenFormat() throws Exception {
        MainActivity main = homeWithAlarmOn();
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Switching the alarm on alone posts no notification.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        main.findViewById(R.id.drawer_icon).performClick();
        main.findViewById(R.id.drawer_setting).performClick();
        SettingActivity settings = follow(SettingActivity.class).get();
        settings.findViewById(R.id.notification).performClick();
        idle(1);
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertTrue((shown.get(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The ticker ends with the alarm time in 24-hour form.
        assertTrue(shown.get(0).tickerText.toString().endsWith(" 07:30"));
        settings.findViewById(R.id.hour_format).performClick();
        idle(1);
        // Changing the hour format updates the same single notification to 12-hour form.
        assertTrue(shadowOf(notifications).getAllNotifications().get(0).tickerText.toString().endsWith(" 07:30 AM"));
        settings.findViewById(R.id.notification).performClick();
        idle(1);
        // Switching off cancels it.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    /** The drawer's rows: bedside clock, settings, feedback to the only mail app, share through the chooser. */
    @Test
    public void drawerRowsOpenWhatTheyName() throws Exception {
        // One activity registered for mailto: SENDTO, so the app finds exactly one mail app and
        // addresses feedback to its package.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.name = "com.example.mail.Compose";
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.applicationInfo = new ApplicationInfo();
        mail.activityInfo.applicationInfo.packageName = "com.example.mail";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mail);
        MainActivity main = StartApp.launch(true).get();
        int[] rows = {R.id.drawer_bedside_clock, R.id.drawer_setting, R.id.drawer_feedback, R.id.drawer_share};
        Intent[] started = new Intent[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // The drawer is opened again before every row.
            main.findViewById(R.id.drawer_icon).performClick();
            main.findViewById(rows[i]).performClick();
            // Read straight after each click, so started[i] lines up with rows[i].
            started[i] = nextStarted();
        }
        assertEquals(BedsideClockActivity.class.getName(), started[0].getComponent().getClassName());
        // 1 marks the drawer as the opener.
        assertEquals(1, started[0].getIntExtra("from", -1));
        assertEquals(SettingActivity.class.getName(), started[1].getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, started[2].getAction());
        assertEquals("com.example.mail", started[2].getPackage());
        assertEquals("[CLOCK]Feedback", started[2].getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("feedback@mail.example", started[2].getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(Intent.ACTION_CHOOSER, started[3].getAction());
        // The chooser wraps the share intent in EXTRA_INTENT; its text must carry the app's
        // package id.
        Intent share = started[3].getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.norsadex.digital.timer"));
    }

    @Test
    public void settingsFeedbackWithoutMailAppToastsAndShareAndLinksStartTheirIntents() throws Exception {
        MainActivity main = StartApp.launch(true).get();
        main.findViewById(R.id.drawer_icon).performClick();
        main.findViewById(R.id.drawer_setting).performClick();
        SettingActivity settings = follow(SettingActivity.class).get();
        // No mail app is registered here, so feedback shows the address in a toast instead of
        // starting an intent.
        settings.findViewById(R.id.feedback).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("write to: feedback@mail.example"));
        settings.findViewById(R.id.share).performClick();
        // Each check consumes its own start, so share, privacy and agreement are checked in click
        // order.
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        settings.findViewById(R.id.privacy).performClick();
        assertEquals("https://docs.example/privacy-policy", nextStarted().getDataString());
        settings.findViewById(R.id.agreement).performClick();
        assertEquals("https://docs.example/user-agreement", nextStarted().getDataString());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void euUserCancelsStoppingPersonalDataAndErasesIt() throws Exception {
        // The German locale qualifier makes the settings show the personal-data switch.
        MainActivity main = StartApp.launch(true).get();
        main.findViewById(R.id.drawer_icon).performClick();
        main.findViewById(R.id.drawer_setting).performClick();
        SettingActivity settings = follow(SettingActivity.class).get();
        SwitchButton send = settings.findViewById(R.id.send_personal);
        assertTrue(send.isShown());
        // Sending is on by default.
        assertTrue(send.isChecked());

        send.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.bbase_gdpr_send_title), shadowOf(dialog).getTitle());
        // Sending is already off while the confirmation dialog is open.
        assertFalse(bbase.gdpr().isSendPersonalDataEnable());
        // Cancelling restores both the switch and the sending state; idle(0) runs what the dialog
        // posted.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(send.isChecked());
        assertTrue(bbase.gdpr().isSendPersonalDataEnable());

        // Kept to show that erasing replaces the token.
        String token = bbase.getToken();
        settings.findViewById(R.id.erase_ll).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.bbase_gdpr_erase_title), shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // Confirming the erase must yield a different token.
        assertNotEquals(token, bbase.getToken());
    }

    @Test
    public void backOnceToastsAndTwiceOpensTheNoValidAlarmDialog() throws Exception {
        // No alarm is switched on here, unlike homeWithAlarmOn.
        MainActivity main = StartApp.launch(true).get();
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_app_press_two), ShadowToast.getTextOfLatestToast());
        // The first press only warns.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        StartApp.settle();
        Intent dialog = nextStarted();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        // The second press opens the dialog activity with type 4 instead of finishing.
        assertEquals(4, dialog.getIntExtra("dialog_type", -1));
    }

    /**
     * With an alarm on and the themes seen, after a theme download the second back press offers rating (five stars
     * open the store); the next press, no longer offered rating, ends the app.
     */
    @Test
    public void backTwiceAfterThemeDownloadOffersRatingThenEndsTheApp() throws Exception {
        MainActivity main = homeWithAlarmOn();
        ((CommonTabLayout) main.findViewById(R.id.bottom_navigation)).getChildAt(2).performClick();
        StartApp.settle();
        RecyclerView themes = main.getSupportFragmentManager().findFragmentByTag("FragmentThemeContent")
                .getView().findViewById(R.id.list);
        // The list is measured and laid out at 720×1280 by hand so it creates child views that can
        // be clicked.
        themes.measure(0, 0);
        themes.layout(0, 0, 720, 1280);
        // The second theme, picked by position.
        themes.getChildAt(1).performClick();
        ActivityController<ThemePreviewActivity> preview = follow(ThemePreviewActivity.class);
        preview.get().findViewById(R.id.apply).performClick();
        StartApp.settle();
        // The preview is torn down so the home screen is on top again for the back presses.
        preview.pause().stop().destroy();

        main.onBackPressed();
        // This second press, after a theme download, offers rating instead of ending the app.
        main.onBackPressed();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.app_name), shadowOf(rate).getTitle());
        ((RatingBar) ((ViewGroup) shadowOf(rate).getView()).getChildAt(0)).setRating(5);
        // Earlier starts are cleared so the next started intent is the store's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Five stars open the app's store page.
        assertEquals("market://details?id=com.norsadex.digital.timer", store.getDataString());

        // Rating is no longer offered, so this press ends the app.
        main.onBackPressed();
        StartApp.settle();
        assertTrue(main.isFinishing());
    }
}
