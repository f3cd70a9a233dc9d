/*
 * Drives the alarm page's user journeys under Robolectric, from the app's launch through the
 * editor, the list's switches and popups, a fired alarm's ring screen, and the notifications that
 * follow. Each test starts the app through StartApp.launch and keeps its controller in main, which
 * the private helpers read to find list rows and buttons. Every screen the app opens is taken from
 * the shadow application's queue of started intents and built with follow, so a test must follow
 * each activity in the order the app asked for them. Results are checked against the stored
 * alarms, the shadow AlarmManager's armed broadcasts, and the shadow NotificationManager. Static
 * singletons, the default time zone and the media player shadow's source info are reset around
 * every test.
 */
package com.norsadex.digital.timer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.MediaPlayer;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsadex.digital.timer.activity.AlarmActivity;
import com.norsadex.digital.timer.activity.AlarmRingActivity;
import com.norsadex.digital.timer.activity.BedsideClockActivity;
import com.norsadex.digital.timer.activity.RingtoneActivity;
import com.norsadex.digital.timer.activity.DialogActivity;
import com.norsadex.digital.timer.activity.MainActivity;
import com.norsadex.digital.timer.activity.SettingActivity;
import com.norsadex.digital.timer.activity.ThemePreviewActivity;
import com.norsadex.digital.timer.alarm.AlarmsReceiver;
import com.norsadex.digital.timer.alarm.AlarmScheduler;
import com.norsadex.digital.timer.alarm.entity.Alarm;
import com.norsadex.digital.timer.fragment.FragmentAlarm;
import com.norsadex.digital.timer.model.db.DBManager;
import com.norsadex.digital.timer.model.preference.PreferencesHelper;
import com.norsadex.digital.timer.ringtone.RingtonePlayer;
import com.norsadex.digital.timer.view.PickerView;
import com.daltedex.util.TimeFormat;

import org.junit.After;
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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import contentserver.ContentServer;
import vip.frendy.tablayout.CommonTabLayout;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The alarm page's jobs from the app's start: the editor, the list's switch/turn-off-once/delete, the alarm firing
 * into the ring screen with snooze and dismiss, and the notifications. The host's part (binding the service for
 * real, telling the MediaPlayer shadow about data sources, delivering the scheduled alarm) is done here.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {

    /**
     * Controller of the home screen that each test launches; row, backHome, pressBack and
     * alarmList all read it, so it must be set before any of them is called.
     */
    private ActivityController<MainActivity> main;

    /**
     * The system property is JVM-wide, so it is set before any test of this class runs and cleared
     * afterwards so that later test classes in the same JVM do not bind real services.
     */
    @BeforeClass
    public static void bindRealServices() {
        System.setProperty("robolectric.bindRealServices", "true");
    }

    @AfterClass
    public static void stopBindingRealServices() {
        System.clearProperty("robolectric.bindRealServices");
    }

    /** Each test is a fresh install: the database and the scheduler of an earlier run in this JVM are dropped. */
    @Before
    public void freshDatabase() throws Exception {
        // Without this the database singleton built for an earlier test's application would
        // outlive it, and the stored alarms of one test would leak into the next.
        clearStatic(DBManager.class, "instance");
        // Every data source the MediaPlayer shadow is given reports an 8000 ms duration and no
        // preparation delay, so any ringtone URI the app sets can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
    }

    @After
    public void freshScheduler() throws Exception {
        // The scheduler singleton is dropped for the same reason as the database: it would
        // otherwise hold the previous test's application.
        clearStatic(AlarmScheduler.class, "sInstance");
        // Passing null makes TimeZone fall back to the JVM's own default, undoing any zone set by
        // localTimeNow.
        TimeZone.setDefault(null);
    }

    /** The host's time zone is set so that it is now hh:mm (and some seconds) there; @After sets it back. */
    private static void localTimeNow(int hour, int minute) {
        // One day in milliseconds; the offset is computed modulo this.
        long day = 24 * 60 * 60 * 1000L;
        long now = System.currentTimeMillis();
        // Target minute of day minus the current UTC minute of day (seconds dropped), shifted into
        // the range from minus to plus half a day. Example: at 10:20:37 UTC, asking for 23:56
        // gives 86,160,000 minus 37,200,000, which is 48,960,000; adding 43,200,000, taking
        // floorMod by a day and subtracting 43,200,000 gives -37,440,000, so the zone is UTC minus
        // 10 h 24 min and the local time reads 23:56:37 of the day before.
        long offset = Math.floorMod((hour * 60 + minute) * 60 * 1000L - (now % day - now % 60000) + day / 2, day) - day / 2;
        // The offset always fits in an int because it lies within half a day.
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "host"));
    }

    /**
     * Nulls a private static field by reflection, so the class builds a new instance on its next
     * use.
     */
    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Builds the activity that the app last asked for, after checking it is the expected one. */
    static <T extends Activity> T follow(Class<T> type) throws Exception {
        // setup runs the activity through create, start, resume and becoming visible, with the
        // exact intent the app sent, so the activity sees its extras as it would in the app.
        T activity = Robolectric.buildActivity(type, started(type)).setup().get();
        StartApp.settle();
        return activity;
    }

    /** The intent with which the app last asked for this activity (intents by action alone, as the ad popup's, skipped). */
    static Intent started(Class<? extends Activity> type) {
        // Each call removes an intent from the queue, so intents for other activities are consumed
        // here and are not seen by later calls.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // Intents with no component, which name only an action, are skipped along with those for
        // other classes.
        while (intent != null && (intent.getComponent() == null
                || !type.getName().equals(intent.getComponent().getClassName()))) {
            intent = shadowOf(app()).getNextStartedActivity();
        }
        // If the queue runs dry before a match, the test fails with the missing activity's simple
        // name.
        assertNotNull(type.getSimpleName() + " was not started", intent);
        return intent;
    }

    static Dialog shownDialog(FragmentActivity activity) {
        // Without a tag the app's dialog fragment is looked up under the tag "dialog".
        return shownDialog(activity, "dialog");
    }

    static Dialog shownDialog(FragmentActivity activity, String tag) {
        // Returns the Dialog object held by the DialogFragment found under the tag, not the
        // fragment itself.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private RecyclerView alarmList() {
        // The alarm page may sit directly in the activity or inside a hosting fragment, so each
        // top-level fragment's children are searched before the fragment itself is checked.
        for (Fragment page : main.get().getSupportFragmentManager().getFragments()) {
            for (Fragment child : page.getChildFragmentManager().getFragments()) {
                if (child instanceof FragmentAlarm) {
                    return child.getView().findViewById(R.id.list);
                }
            }
            if (page instanceof FragmentAlarm) {
                return page.getView().findViewById(R.id.list);
            }
        }
        // Reaching this means neither layout held a FragmentAlarm.
        throw new AssertionError("no alarm page");
    }

    /** The list's row that shows this time, or null; the list is scrolled through, as rows below the ad may be off screen. */
    private View row(String time) {
        RecyclerView list = alarmList();
        // Scrolls up a full height at a time until the list is at its top, so the search always
        // starts from the first row regardless of where an earlier call left it.
        while (list.canScrollVertically(-1)) {
            list.scrollBy(0, -list.getHeight());
        }
        while (true) {
            // Only the rows laid out now are children of the RecyclerView, so each page is scanned
            // before scrolling on.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.time);
                // Compares the whole time text exactly, so "06:15" never matches a row showing
                // "16:15".
                if (text != null && time.contentEquals(text.getText())) {
                    return list.getChildAt(i);
                }
            }
            // The list's end was reached without a match.
            if (!list.canScrollVertically(1)) {
                return null;
            }
            // Moves down one visible height, so no row is skipped between two scans.
            list.scrollBy(0, list.getHeight());
        }
    }

    /** Back on the home screen after another screen closed. */
    private void backHome() throws Exception {
        // Pausing and resuming the home screen runs its onResume as if another screen had just
        // closed on top of it, which refreshes the alarm list.
        main.pause().resume();
        StartApp.settle();
    }

    /** Sets the editor's time and ticks the given repeat days (ids of the day boxes), then saves. */
    private static void setTimeAndSave(AlarmActivity editor, String hour, String minute, int... dayIds) throws Exception {
        ((PickerView) editor.findViewById(R.id.hour)).setSelected(hour);
        ((PickerView) editor.findViewById(R.id.minute)).setSelected(minute);
        // Each click toggles a day box, so passing a day id twice would leave it unticked.
        for (int id : dayIds) {
            editor.findViewById(id).performClick();
        }
        // Saving closes the editor; the assertion below fails if the editor stayed open.
        editor.findViewById(R.id.save).performClick();
        StartApp.settle();
        assertTrue(editor.isFinishing());
    }

    /** Adds an alarm through the add button and the editor; returns the "alarm set" dialog's screen. */
    private DialogActivity addAlarm(String hour, String minute, int... dayIds) throws Exception {
        // The add button opens the editor, which follow then builds from the queued intent.
        main.get().findViewById(R.id.layout_add_clock).performClick();
        setTimeAndSave(follow(AlarmActivity.class), hour, minute, dayIds);
        // Saving makes the app open the "alarm set" screen; it is followed here so the queue is
        // left empty for the caller.
        return follow(DialogActivity.class);
    }

    private static Alarm stored(String time) {
        // Matches by the stored time formatted as text and returns the first match in ascending
        // order, or null when no alarm shows that time.
        for (Alarm alarm : Alarm.queryAllAsc(app())) {
            if (time.equals(TimeFormat.formatTime(alarm.getTime()))) {
                return alarm;
            }
        }
        return null;
    }

    private static ShadowAlarmManager alarmManager() {
        // Shadow of the app's AlarmManager, which records every armed broadcast and can fire one
        // on demand.
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The armed alarm broadcast of this alarm (request code = alarm id), or null. */
    private static ShadowAlarmManager.ScheduledAlarm armed(Alarm alarm) {
        // The app arms each alarm with its id as the PendingIntent's request code, so that code is
        // what links a scheduled broadcast to an alarm.
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarmManager().getScheduledAlarms()) {
            if (shadowOf(scheduled.operation).getRequestCode() == alarm.getId()) {
                return scheduled;
            }
        }
        return null;
    }

    /**
     * Zero-padded hour and minute, in the default zone, of now plus the given minutes; Calendar
     * carries the overflow, so at 23:59 two minutes ahead gives "00" and "01".
     */
    private static String[] minutesAhead(int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, minutes);
        return new String[]{String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)),
                String.format("%02d", calendar.get(Calendar.MINUTE))};
    }

    /**
     * Native graphics and a fixed screen size are needed because this test saves a picture of the
     * dialog.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void addingOneOffAndRepeatingAlarmsStoresArmsAndListsThem() throws Exception {
        main = StartApp.launch(true);
        String[] soon = minutesAhead(2);
        DialogActivity set = addAlarm(soon[0], soon[1]);
        TextView message = shownDialog(set).findViewById(R.id.msg);
        assertFalse(message.getText().toString().isEmpty());
        // The picture is written through StartApp.savePictureOf under the given file name.
        StartApp.savePictureOf(shownDialog(set).getWindow().getDecorView(), "alarm-set.png");
        // Ticks Monday and Wednesday, so the second alarm repeats on two days.
        addAlarm("06", "15", R.id.mon, R.id.wen);
        backHome();

        Alarm oneOff = stored(soon[0] + ":" + soon[1]);
        Alarm repeating = stored("06:15");
        assertTrue(oneOff.isEnable() && !oneOff.isRepeated());
        assertTrue(repeating.isEnable() && repeating.isRepeated() && repeating.getRepeatedDays().size() == 2);
        // An armed alarm's trigger time equals its stored time, which means the stored time is its
        // next firing.
        assertEquals(oneOff.getTime(), armed(oneOff).triggerAtTime);
        assertEquals(repeating.getTime(), armed(repeating).triggerAtTime);
        assertNotNull(row(soon[0] + ":" + soon[1]));
        assertNotNull(row("06:15"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void editingAnAlarmChangesTheTimeShown() throws Exception {
        main = StartApp.launch(true);
        // The app is launched with a 07:30 alarm already stored, which several tests edit, switch
        // or delete without adding one first.
        row("07:30").performClick();
        AlarmActivity editor = follow(AlarmActivity.class);
        StartApp.savePicture(editor, "editor.png");
        setTimeAndSave(editor, "08", "45");
        follow(DialogActivity.class);
        backHome();
        // Editing changes the existing alarm rather than adding one, so the old time is gone from
        // the list.
        assertNull(row("07:30"));
        assertNotNull(row("08:45"));
        Alarm edited = stored("08:45");
        assertTrue(edited.isEnable());
        assertEquals(edited.getTime(), armed(edited).triggerAtTime);
    }

    @Test
    public void switchingAnAlarmOffAndOnDisarmsAndRearmsIt() throws Exception {
        main = StartApp.launch(true);
        addAlarm("06", "15");
        backHome();
        View onOff = row("06:15").findViewById(R.id.sw_view);
        // A one-off alarm is switched off straight away, with no popup.
        onOff.performClick();
        StartApp.settle();
        assertFalse(stored("06:15").isEnable());
        assertNull(armed(stored("06:15")));
        onOff.performClick();
        StartApp.settle();
        // Switching back on opens the "alarm set" screen, which must be followed before the stored
        // and armed state is checked.
        assertNotNull(follow(DialogActivity.class));
        assertTrue(stored("06:15").isEnable());
        assertNotNull(armed(stored("06:15")));
    }

    @Test
    public void turningRepeatingAlarmOffOnceSkipsItsNextDay() throws Exception {
        main = StartApp.launch(true);
        // Repeats every day; switching such an alarm off shows a popup instead of turning it off
        // at once.
        addAlarm("06", "15", R.id.sun, R.id.mon, R.id.tue, R.id.wen, R.id.thu, R.id.fri, R.id.sat);
        backHome();
        row("06:15").findViewById(R.id.sw_view).performClick();
        StartApp.settle();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.turn_off_once).performClick();
        StartApp.settle();
        Alarm skipped = stored("06:15");
        assertFalse(skipped.isEnable());
        // Turning off once stores a next time that is not before the alarm's own time, and the
        // alarm stays disarmed until then.
        assertTrue(skipped.getNextAlarmTime() >= skipped.getTime());
        assertNull(armed(skipped));
        assertFalse(popup.isShowing());
    }

    /** Pressing a row as long as a long press takes and letting go asks only to confirm; the editor does not open. */
    @Test
    public void longPressDeletesAnAlarmAfterConfirming() throws Exception {
        main = StartApp.launch(true);
        addAlarm("06", "15");
        backHome();
        Alarm alarm = stored("06:15");
        View row = row("06:15");
        // Drops queued intents from earlier steps, so the check below sees only what the long
        // press started.
        shadowOf(app()).clearNextStartedActivities();
        long down = SystemClock.uptimeMillis();
        // Touch down at the row's point (1, 1); its time is read from the uptime clock, which the
        // looper idling below advances.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Idling for twice the system's long-press timeout lets the row's long-press callback run
        // before the finger is lifted.
        shadowOf(Looper.getMainLooper()).idleFor(2 * ViewConfiguration.getLongPressTimeout(), TimeUnit.MILLISECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        StartApp.settle();
        // No activity was started, so lifting the finger after a long press did not count as a tap
        // that opens the editor.
        assertNull(shadowOf(app()).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        assertNull(stored("06:15"));
        assertNull(armed(alarm));
        assertNull(row("06:15"));
    }

    /** Adds a one-off alarm two minutes ahead and delivers its scheduled broadcast: the ring screen opens. */
    private AlarmRingActivity ring() throws Exception {
        // Helper for the ring tests: the alarm two minutes ahead is added and its armed broadcast
        // is fired at once, without waiting for its time.
        main = StartApp.launch(true);
        String[] soon = minutesAhead(2);
        addAlarm(soon[0], soon[1]);
        // fireAlarm delivers the scheduled PendingIntent just as the system would at the trigger
        // time.
        alarmManager().fireAlarm(armed(stored(soon[0] + ":" + soon[1])));
        StartApp.settle();
        // Delivering the broadcast makes the app start the ring screen, which is built here.
        return follow(AlarmRingActivity.class);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void firedAlarmRingsAndSnoozeRearmsItUntilTheNotificationEndsTheSnooze() throws Exception {
        AlarmRingActivity ringing = ring();
        MediaPlayer player = RingtonePlayer.getInstance().getMediaPlayer();
        assertTrue(player.isPlaying());
        // The ring screen receives the alarm as a serialized extra; its id ties it to the armed
        // broadcast and the notification.
        Alarm alarm = (Alarm) ringing.getIntent().getSerializableExtra(AlarmRingActivity.EXTRA_ALARM);
        ringing.findViewById(R.id.snooze).performClick();
        StartApp.settle();
        assertFalse(player.isPlaying());
        // Snoozing rearms the same alarm id with a new trigger time.
        long snoozedUntil = armed(alarm).triggerAtTime;
        // The default snooze is five minutes from now; ten seconds of slack cover the time the
        // test itself takes.
        assertTrue(Math.abs(snoozedUntil - (System.currentTimeMillis() + 5 * 60 * 1000)) < 10000);
        // The snooze notification is posted under the alarm's id.
        Notification snoozing = shadowOf(notifications()).getNotification(alarm.getId());
        snoozing.contentIntent.send();
        StartApp.settle();
        // Tapping the notification body opens the home screen; started fails if it did not.
        started(MainActivity.class);

        // The notification's button ends the snooze: the notification goes, the snooze count is
        // reset, and the alarm is armed again for its own time.
        snoozeButton(alarm).send();
        StartApp.settle();
        assertNull(shadowOf(notifications()).getNotification(alarm.getId()));
        assertEquals(0, Alarm.queryById(app(), String.valueOf(alarm.getId())).getSnoozeTimes());
        assertEquals(alarm.getTime(), armed(alarm).triggerAtTime);
    }

    /** The on/off button of an alarm's snooze notification (its request code is the alarm's id), or null. */
    private static PendingIntent snoozeButton(Alarm alarm) {
        // FLAG_NO_CREATE returns only a PendingIntent that already exists with this request code
        // and intent, so null means the notification never created the button.
        return PendingIntent.getBroadcast(app(), alarm.getId(), new Intent(AlarmsReceiver.ACTION_ALARM_SNOOZE)
                .setClass(app(), AlarmsReceiver.class), PendingIntent.FLAG_NO_CREATE);
    }

    private static int alarmIdOf(PendingIntent intent) {
        // The alarm travels inside a Bundle extra, within which it is stored as a serialized
        // extra.
        return ((Alarm) shadowOf(intent).getSavedIntent().getBundleExtra(AlarmsReceiver.EXTRA_ALARM_BUNDLE)
                .getSerializable(AlarmsReceiver.EXTRA_ALARM)).getId();
    }

    /** Two alarms snoozing, their notifications posted and posted anew: each one's button acts on its own alarm. */
    @Test
    public void eachSnoozeNotificationsButtonKeepsItsOwnAlarm() throws Exception {
        main = StartApp.launch(true);
        addAlarm("06", "15");
        // Sets the alarm-ring preference before the notifications are posted.
        PreferencesHelper.setAlarmRing(true);
        List<Alarm> alarms = Alarm.queryAllAsc(app());
        // The alarm present at launch plus the one just added.
        assertEquals(2, alarms.size());
        for (Alarm alarm : alarms) {
            // Ring notifications for both alarms are posted first, then snooze notifications, so
            // each alarm's PendingIntents are created twice.
            AlarmScheduler.getInstance().showRingNotification(alarm);
        }
        for (Alarm alarm : alarms) {
            // The button must still carry its own alarm after the other alarm's notification was
            // posted.
            assertEquals(alarm.getId(), alarmIdOf(snoozeButton(alarm)));
            AlarmScheduler.getInstance().showSnoozeNotification(alarm);
        }
        for (Alarm alarm : alarms) {
            // The body of each snooze notification must open its own alarm too.
            assertEquals(alarm.getId(), alarmIdOf(shadowOf(notifications()).getNotification(alarm.getId()).contentIntent));
        }
    }

    /** Rotated while the no-valid-alarm or the theme offer shows: the dialog the system restores takes both taps. */
    @Test
    public void offerDialogsRestoredAfterARotationTakeTaps() throws Exception {
        // Dialog types 4 and 5 are the no-valid-alarm offer and the theme offer, as their own
        // tests below check.
        for (int type : new int[]{4, 5}) {
            ActivityController<DialogActivity> offer = Robolectric.buildActivity(DialogActivity.class,
                    new Intent(app(), DialogActivity.class).putExtra(DialogActivity.EXTRA_DIALOG_TYPE, type)).setup();
            // Recreating the activity, as after a rotation, makes the fragment manager restore the
            // dialog fragment instead of the app creating a new one.
            offer.recreate();
            StartApp.settle();
            // Every fragment restored here is cast to DialogFragment, and both buttons are tapped;
            // the test passes if neither tap throws.
            for (Fragment restored : offer.get().getSupportFragmentManager().getFragments()) {
                Dialog dialog = ((DialogFragment) restored).getDialog();
                dialog.findViewById(R.id.close).performClick();
                dialog.findViewById(R.id.ok).performClick();
            }
        }
    }

    /** Rung and snoozed for 5 minutes at 23:56: the notification, and the one the hour format's switch posts anew, name the new day. */
    @Test
    public void snoozeOverMidnightNamesTheNewDay() throws Exception {
        // Local time becomes 23:56, so ring arms the alarm for 23:58 and a five-minute snooze from
        // now ends at about 00:01 of the next day.
        localTimeNow(23, 56);
        AlarmRingActivity ringing = ring();
        Alarm alarm = (Alarm) ringing.getIntent().getSerializableExtra(AlarmRingActivity.EXTRA_ALARM);
        ringing.findViewById(R.id.snooze).performClick();
        StartApp.settle();
        long snoozedUntil = armed(alarm).triggerAtTime;
        // The weekday of the day after the alarm is the day the snooze ends on.
        String newDay = TimeFormat.weekdayName(app(), alarm.getTime() + 24 * 60 * 60 * 1000L);
        // The ticker is the weekday name followed by the snooze end's time, such as a weekday name
        // and "00:01".
        assertEquals(newDay + " " + TimeFormat.formatTime(snoozedUntil),
                shadowOf(notifications()).getNotification(alarm.getId()).tickerText.toString());
        main.get().findViewById(R.id.drawer_setting).performClick();
        SettingActivity settings = follow(SettingActivity.class);
        // Toggling the notification and hour-format switches makes the app post the snooze
        // notification anew.
        settings.findViewById(R.id.notification).performClick();
        settings.findViewById(R.id.hour_format).performClick();
        StartApp.settle();
        // Only the weekday prefix is checked, since the switched hour format changes how the time
        // itself is written.
        assertTrue(shadowOf(notifications()).getNotification(alarm.getId()).tickerText.toString().startsWith(newDay + " "));
    }

    @Test
    public void dismissStopsTheSoundAndShowsTheReport() throws Exception {
        AlarmRingActivity ringing = ring();
        ringing.findViewById(R.id.dismiss).performClick();
        StartApp.settle();
        assertFalse(RingtonePlayer.getInstance().getMediaPlayer().isPlaying());
        DialogActivity report = follow(DialogActivity.class);
        // Dismissing opens DialogActivity with dialog type 1, the report, whose dialog holds the
        // snooze count view.
        assertEquals(1, report.getIntent().getIntExtra(DialogActivity.EXTRA_DIALOG_TYPE, -1));
        assertNotNull(shownDialog(report).findViewById(R.id.snooze_times));
    }

    @Test
    public void ongoingNotificationNamesTheNextAlarm() throws Exception {
        main = StartApp.launch(true);
        addAlarm("06", "15");
        backHome();
        main.get().findViewById(R.id.drawer_setting).performClick();
        ((CompoundButton) follow(SettingActivity.class).findViewById(R.id.notification)).performClick();
        StartApp.settle();
        // The ongoing notification is read under the fixed id 1015, which the button test further
        // down also uses.
        Notification ongoing = shadowOf(notifications()).getNotification(1015);
        long next = stored("06:15").getNextValidTime();
        // The ticker is the weekday of the alarm's next valid time plus its time.
        assertEquals(TimeFormat.weekdayName(app(), next) + " 06:15", ongoing.tickerText.toString());
    }

    /** Taps the clickable view that holds the shown text (a list row or a button). */
    static void clickText(View root, String text) {
        // Only a shown TextView whose whole text equals the given text is found.
        View view = find(root, text);
        assertNotNull(text + " is not shown", view);
        // Climbs from the text to the nearest ancestor with a click listener, since a row's text
        // view is usually not clickable itself.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // isShown also requires every ancestor to be visible, so text in hidden parts of the tree
        // is ignored.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth first, in child order, so the first matching view in layout order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void editorSetsSnoozeRingtoneAndVibrationOfTheSavedAlarm() throws Exception {
        main = StartApp.launch(true);
        row("07:30").performClick();
        AlarmActivity editor = follow(AlarmActivity.class);
        editor.findViewById(R.id.snooze_row).performClick();
        StartApp.settle();
        // The label is built from the app's own string resource, so it matches whatever the
        // current locale's resource says.
        String tenMinutes = "10 " + editor.getString(R.string.mins);
        // The snooze choices show in the dialog fragment tagged "snooze".
        clickText(shownDialog(editor, "snooze").getWindow().getDecorView(), tenMinutes);
        editor.findViewById(R.id.vibrate).performClick();
        Thread.sleep(600);
        editor.findViewById(R.id.ringtone_row).performClick();
        RingtoneActivity picker = follow(RingtoneActivity.class);
        // Picks the ringtone titled "Cool" from the picker's list.
        clickText(picker.getWindow().getDecorView(), "Cool");
        picker.onBackPressed();
        // Robolectric does not pass a finished activity's result back by itself, so the picker's
        // result code is handed to the editor here.
        shadowOf(editor).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), null);
        assertEquals(tenMinutes, ((TextView) editor.findViewById(R.id.snooze_value)).getText().toString());
        assertEquals("Cool", ((TextView) editor.findViewById(R.id.ringtone_value)).getText().toString());
        Thread.sleep(600);
        // Saving keeps the time 07:30, so the alarm present at launch is updated rather than a new
        // one added.
        setTimeAndSave(editor, "07", "30");
        Alarm saved = stored("07:30");
        assertEquals(10, saved.getSnooze());
        assertTrue(saved.isVibrate());
        assertEquals("Cool", saved.getRingtone().getTitle());
        alarmManager().fireAlarm(armed(saved));
        StartApp.settle();
        follow(AlarmRingActivity.class);
        // The ring screen plays the saved ringtone's URI.
        assertEquals(saved.getRingtone().getUri(),
                shadowOf(RingtonePlayer.getInstance().getMediaPlayer()).getSourceUri().toString());
        // Vibration uses the pattern 0, 3000, 3000: no delay, then 3000 ms on and 3000 ms off.
        assertArrayEquals(new long[]{0, 3000, 3000},
                shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
    }

    @Test
    public void editorDeletesAnAlarmAfterConfirming() throws Exception {
        main = StartApp.launch(true);
        // The stored alarm is read before deleting, so its id can still be used to check that its
        // broadcast was disarmed.
        Alarm alarm = stored("07:30");
        row("07:30").performClick();
        AlarmActivity editor = follow(AlarmActivity.class);
        editor.findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartApp.settle();
        assertTrue(editor.isFinishing());
        assertNull(stored("07:30"));
        assertNull(armed(alarm));
    }

    @Test
    public void switchingOnShowsTheHelpBannerWhoseDialogCanSilenceIt() throws Exception {
        main = StartApp.launch(true);
        // Switching the launch alarm on opens the "alarm set" screen and then shows the help
        // banner on the home screen.
        row("07:30").findViewById(R.id.sw_view).performClick();
        StartApp.settle();
        follow(DialogActivity.class);
        View banner = main.get().findViewById(R.id.alarm_help);
        assertTrue(banner.isShown());
        banner.performClick();
        DialogActivity help = follow(DialogActivity.class);
        // Dialog type 2 is the help dialog the banner opens.
        assertEquals(2, help.getIntent().getIntExtra(DialogActivity.EXTRA_DIALOG_TYPE, -1));
        // "Never remind" hides the banner and stores the choice, so adding another alarm later
        // does not bring it back.
        shownDialog(help).findViewById(R.id.never_remind).performClick();
        StartApp.settle();
        assertFalse(banner.isShown());
        assertTrue(PreferencesHelper.getAlarmHelp());
        addAlarm("06", "15");
        backHome();
        assertFalse(banner.isShown());
    }

    @Test
    public void savingANewAlarmInTheEditorShowsTheHelpBanner() throws Exception {
        main = StartApp.launch(true);
        addAlarm("06", "15");
        backHome();
        // A new alarm saved through the editor also shows the help banner.
        assertTrue(main.get().findViewById(R.id.alarm_help).isShown());
    }

    /** Back on the home screen: the first press only warns (press twice to exit), the second one acts. */
    private void pressBack() throws Exception {
        // Both presses are needed: the first only warns, and the second acts.
        main.get().onBackPressed();
        main.get().onBackPressed();
        StartApp.settle();
    }

    @Test
    public void leavingWithoutValidAlarmOffersToAddOneAndThenLetsTheAppExit() throws Exception {
        main = StartApp.launch(true);
        pressBack();
        DialogActivity offer = follow(DialogActivity.class);
        // With no valid alarm, leaving offers dialog type 4.
        assertEquals(4, offer.getIntent().getIntExtra(DialogActivity.EXTRA_DIALOG_TYPE, -1));
        shownDialog(offer).findViewById(R.id.ok).performClick();
        StartApp.settle();
        // Accepting the offer opens the editor with "from" set to 4.
        assertEquals(4, follow(AlarmActivity.class).getIntent().getIntExtra("from", -1));
        // The offer is not shown again on the second attempt, so this time the home screen
        // finishes.
        pressBack();
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void closingTheNoValidAlarmDialogExitsWithANotificationThatOpensTheThemes() throws Exception {
        main = StartApp.launch(true);
        pressBack();
        // Closing the offer lets the app exit and posts a notification under the id 1016.
        shownDialog(follow(DialogActivity.class)).findViewById(R.id.close).performClick();
        StartApp.settle();
        assertTrue(main.get().isFinishing());
        shadowOf(notifications()).getNotification(1016).contentIntent.send();
        StartApp.settle();
        // That notification reopens the home screen with the "go_to_theme" extra set.
        assertTrue(follow(MainActivity.class).getIntent().getBooleanExtra("go_to_theme", false));
    }

    @Test
    public void leavingWithAnAlarmButNoThemeVisitOffersTheThemes() throws Exception {
        main = StartApp.launch(true);
        addAlarm("06", "15");
        backHome();
        pressBack();
        DialogActivity offer = follow(DialogActivity.class);
        // With a valid alarm but no visit to the themes, leaving offers dialog type 5 instead.
        assertEquals(5, offer.getIntent().getIntExtra(DialogActivity.EXTRA_DIALOG_TYPE, -1));
        shownDialog(offer).findViewById(R.id.ok).performClick();
        StartApp.settle();
        // Accepting switches the bottom navigation to the tab at index 2.
        assertEquals(2, ((CommonTabLayout) main.get().findViewById(R.id.bottom_navigation)).getCurrentTab());
    }

    @Test
    public void ongoingNotificationButtonsOpenTheEditorAndTheBedsideClock() throws Exception {
        main = StartApp.launch(true);
        main.get().findViewById(R.id.drawer_setting).performClick();
        ((CompoundButton) follow(SettingActivity.class).findViewById(R.id.notification)).performClick();
        StartApp.settle();
        // The buttons are fetched with FLAG_NO_CREATE under request codes 19997 and 19998, so they
        // exist only if the ongoing notification created them; a null here makes send throw.
        PendingIntent.getBroadcast(app(), 19997, new Intent(AlarmsReceiver.ACTION_ALARM_NOTIFICATION_ALARM)
                .setClass(app(), AlarmsReceiver.class), PendingIntent.FLAG_NO_CREATE).send();
        StartApp.settle();
        // The alarm button opens the editor with "from" set to 2, and the clock button opens the
        // bedside clock with "from" set to 0.
        assertEquals(2, follow(AlarmActivity.class).getIntent().getIntExtra("from", -1));
        PendingIntent.getBroadcast(app(), 19998, new Intent(AlarmsReceiver.ACTION_ALARM_NOTIFICATION_BEDSIDECLOCK)
                .setClass(app(), AlarmsReceiver.class), PendingIntent.FLAG_NO_CREATE).send();
        StartApp.settle();
        assertEquals(0, follow(BedsideClockActivity.class).getIntent().getIntExtra("from", -1));
        // The ongoing notification's body opens the home screen.
        shadowOf(notifications()).getNotification(1015).contentIntent.send();
        StartApp.settle();
        started(MainActivity.class);
    }

    @Test
    public void sleepMusicNoticeIsArmedForNineAndItsClickOpensTheMusic() throws Exception {
        main = StartApp.launch(true);
        ShadowAlarmManager.ScheduledAlarm notice = null;
        // The notice is armed with request code 1011; the last matching broadcast wins.
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarmManager().getScheduledAlarms()) {
            if (shadowOf(scheduled.operation).getRequestCode() == 1011) {
                notice = scheduled;
            }
        }
        // The notice is armed for 21:00 of today, as TimeFormat computes it.
        assertEquals(TimeFormat.todayAt2100Millis(), notice.triggerAtTime);
        alarmManager().fireAlarm(notice);
        StartApp.settle();
        Notification shown = shadowOf(notifications()).getNotification(1017);
        // Delivered now, the notice shows only while 21:00 (plus 30 s) is not yet past.
        assertEquals(System.currentTimeMillis() < notice.triggerAtTime + 30 * 1000, shown != null);
        // Once past that time no notification was posted, so the click can only be checked before
        // it.
        if (shown != null) {
            shown.contentIntent.send();
            StartApp.settle();
            assertTrue(follow(MainActivity.class).getIntent().getBooleanExtra("go_to_music", false));
        }
    }

    @Test
    public void turnOffPopupCanSwitchTheRepeatingAlarmOffOrBeCancelled() throws Exception {
        main = StartApp.launch(true);
        addAlarm("06", "15", R.id.sun, R.id.mon, R.id.tue, R.id.wen, R.id.thu, R.id.fri, R.id.sat);
        backHome();
        View onOff = row("06:15").findViewById(R.id.sw_view);
        onOff.performClick();
        StartApp.settle();
        // "Turn off alarm" switches the repeating alarm fully off: no skipped day is stored and
        // nothing stays armed.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.turn_off_alarm).performClick();
        StartApp.settle();
        assertFalse(stored("06:15").isEnable());
        assertEquals(0, stored("06:15").getNextAlarmTime());
        assertNull(armed(stored("06:15")));

        // Switching it back on opens the "alarm set" screen, which is followed before switching
        // off again.
        onOff.performClick();
        StartApp.settle();
        follow(DialogActivity.class);
        onOff.performClick();
        StartApp.settle();
        // Cancelling the popup leaves the alarm as it was: on and armed.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.cancel).performClick();
        StartApp.settle();
        assertTrue(stored("06:15").isEnable());
        assertNotNull(armed(stored("06:15")));
    }

    /**
     * Ids of all seven day boxes, so the alarm repeats every day.
     */
    private static final int[] EVERY_DAY = {R.id.sun, R.id.mon, R.id.tue, R.id.wen, R.id.thu, R.id.fri, R.id.sat};

    /** Switches the repeating alarm off, reads the popup's turn-off-once line and cancels the popup. */
    private String turnOffOnceLine(String time) throws Exception {
        row(time).findViewById(R.id.sw_view).performClick();
        StartApp.settle();
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        String line = ((TextView) popup.findViewById(R.id.turn_off_once)).getText().toString();
        // Cancelling leaves the alarm on, so the same row can be read again.
        popup.findViewById(R.id.cancel).performClick();
        StartApp.settle();
        return line;
    }

    @Test
    public void turnOffPopupSaysTomorrowOnlyForAnOccurrenceTomorrow() throws Exception {
        // Local time becomes noon, so 12:02 lies ahead today and 11:58 has already passed today.
        localTimeNow(12, 0);
        main = StartApp.launch(true);
        addAlarm("12", "02", EVERY_DAY);
        addAlarm("11", "58", EVERY_DAY);
        backHome();
        // The next occurrence of 12:02 is today, so the line does not say "tomorrow".
        assertFalse(turnOffOnceLine("12:02").contains("tomorrow"));
        // The next occurrence of 11:58 is tomorrow, so the line ends with "(tomorrow)".
        assertTrue(turnOffOnceLine("11:58").endsWith("(tomorrow)"));
    }

    private static long noonOf1970(int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear drops every field, including the current time's seconds and milliseconds, so the
        // result is exactly noon in the default zone.
        calendar.clear();
        // Months count from zero, as the Calendar constants the callers pass do.
        calendar.set(1970, month, day, 12, 0);
        return calendar.getTimeInMillis();
    }

    /** Leaves the alarm as turning it off once does: off, with the skipped day stored. */
    private static void skipOnce(String time, int month, int day) {
        Alarm alarm = stored(time);
        // Switched off with a stored next time, which is what the turn-off-once popup leaves
        // behind.
        alarm.setEnable(false);
        alarm.setNextAlarmTime(noonOf1970(month, day));
        Alarm.save(app(), alarm);
    }

    /** Moves the host's clock on to noon of that day and reads the row's repeat line on the alarm page. */
    private String repeatLineOn(int month, int day, String time) throws Exception {
        // Advances by the gap between that noon and the current uptime, so afterwards the host's
        // clock reads that noon counted from 1970-01-01. Each call only moves forward, so callers
        // read the days in date order.
        ShadowSystemClock.advanceBy(Duration.ofMillis(noonOf1970(month, day) - SystemClock.uptimeMillis()));
        backHome();
        // The repeat line under the row's time is the text being checked.
        return ((TextView) row(time).findViewById(R.id.repeated_time)).getText().toString();
    }

    /**
     * TimeFormat, which tells whether a skipped day has passed, is instrumented so that its System.currentTimeMillis
     * reads the host's clock (from 1970-01-01), which the test moves on over the end of January.
     */
    @Test
    @Config(instrumentedPackages = "com.daltedex.util")
    public void skippedDayOverAMonthEndPassesOnTheDayAfterIt() throws Exception {
        // Two alarms are compared: the one present at launch, 07:30, and a new one at 06:15.
        main = StartApp.launch(true);
        addAlarm("06", "15");
        // 07:30 skips February 1, the day after January's end, and 06:15 skips January 31.
        skipOnce("07:30", Calendar.FEBRUARY, 1);
        skipOnce("06:15", Calendar.JANUARY, 31);
        // On January 30 the skip of 07:30 lies ahead, so its repeat line still names the skip.
        assertTrue(repeatLineOn(Calendar.JANUARY, 30, "07:30").startsWith("Turn off once"));
        // On January 31 the skipped day is the next day, so the line ends with "(tomorrow)" even
        // though the month changes.
        assertTrue(repeatLineOn(Calendar.JANUARY, 31, "07:30").endsWith("(tomorrow)"));
        // On February 1 the skipped day of 06:15 has passed, so its repeat line no longer names
        // the skip.
        assertFalse(repeatLineOn(Calendar.FEBRUARY, 1, "06:15").startsWith("Turn off once"));
    }

    @Test
    public void switchingOffASnoozingAlarmEndsOnlyItsSnooze() throws Exception {
        AlarmRingActivity ringing = ring();
        Alarm alarm = (Alarm) ringing.getIntent().getSerializableExtra(AlarmRingActivity.EXTRA_ALARM);
        ringing.findViewById(R.id.snooze).performClick();
        StartApp.settle();
        backHome();
        // Switching a snoozing alarm's row ends the snooze rather than turning the alarm off.
        row(TimeFormat.formatTime(alarm.getTime())).findViewById(R.id.sw_view).performClick();
        StartApp.settle();
        assertNull(shadowOf(notifications()).getNotification(alarm.getId()));
        Alarm after = Alarm.queryById(app(), String.valueOf(alarm.getId()));
        // The snooze count is reset, the alarm stays on, and it is armed for its own time again.
        assertEquals(0, after.getSnoozeTimes());
        assertTrue(after.isEnable());
        assertEquals(alarm.getTime(), armed(alarm).triggerAtTime);
        // The alarm-ring preference is cleared once no alarm rings or snoozes any more.
        assertFalse(PreferencesHelper.getAlarmRing());
    }

    /**
     * The app reads the wall clock, so this test lets real time pass the alarm's minute before the alarm rings.
     * Dismissing then removes the passed one-off alarm and moves the repeating one to its next day.
     */
    @Test
    public void dismissAfterTheAlarmTimeRemovesOneOffAndMovesRepeatingToNextDay() throws Exception {
        main = StartApp.launch(true);
        // Waits until the current second is below 50, leaving about ten seconds for both alarms to
        // be saved before the minute ahead begins.
        while (Calendar.getInstance().get(Calendar.SECOND) >= 50) {
            Thread.sleep(500);
        }
        String[] next = minutesAhead(1);
        addAlarm(next[0], next[1]);
        // Same minute as the one-off alarm, but repeating every day.
        addAlarm(next[0], next[1], R.id.sun, R.id.mon, R.id.tue, R.id.wen, R.id.thu, R.id.fri, R.id.sat);
        Alarm repeating = null;
        for (Alarm alarm : Alarm.queryAllAsc(app())) {
            // Picks the repeating alarm that is on; the alarm present at launch would match only
            // if it were on and repeating.
            if (alarm.isRepeated() && alarm.isEnable()) {
                repeating = alarm;
            }
        }
        // Real time must pass the alarm's minute, since the app decides with the wall clock
        // whether the alarm time is past.
        while (System.currentTimeMillis() <= repeating.getTime()) {
            Thread.sleep(500);
        }
        // Only the repeating alarm's broadcast is fired; dismissing also deals with the one-off
        // alarm whose time has passed.
        alarmManager().fireAlarm(armed(repeating));
        StartApp.settle();
        follow(AlarmRingActivity.class).findViewById(R.id.dismiss).performClick();
        StartApp.settle();
        List<Alarm> left = Alarm.queryAllAsc(app());
        // Two are left: the alarm present at launch and the repeating one; the passed one-off
        // alarm was removed.
        assertEquals(2, left.size());
        Alarm moved = Alarm.queryById(app(), String.valueOf(repeating.getId()));
        // The repeating alarm moves about one day on; one hour of slack allows for a
        // daylight-saving change in between.
        assertEquals(repeating.getTime() + 24 * 60 * 60 * 1000L, moved.getTime(), 60 * 60 * 1000L);
        assertEquals(moved.getTime(), armed(moved).triggerAtTime);
    }

    @Test
    public void pullingTheRopeDownOpensTheBedsideClock() throws Exception {
        main = StartApp.launch(true);
        View rope = main.get().findViewById(R.id.bedside_icon);
        int[] at = new int[2];
        // Screen coordinates of the rope's icon; the touch is sent to the decor view, so it must
        // use screen positions.
        rope.getLocationOnScreen(at);
        float x = at[0] + rope.getWidth() / 2f;
        float y = at[1] + rope.getHeight() / 2f;
        View root = main.get().getWindow().getDecorView();
        // Down at the icon's centre, then a move 400 px straight down 10 ms later, which counts as
        // pulling the rope.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y + 400, 0));
        // The pull opens the bedside clock with "from" set to 2.
        assertEquals(2, follow(BedsideClockActivity.class).getIntent().getIntExtra("from", -1));
    }

    @Test
    public void themeUpdateBannerOpensThePreviewInUpdateMode() throws Exception {
        // The content server offers a newer version of the theme in use (the default, version 1).
        File data = new File("target/alarm-jobs-server");
        File conf = new File(data, "matrix/clock/conf.json");
        conf.getParentFile().mkdirs();
        // The configuration is read from the stub server's data, so everything apart from the
        // version stays as the stub serves it.
        String served = new String(Files.readAllBytes(new File("stubs/contentserver/data/matrix/clock/conf.json").toPath()),
                StandardCharsets.UTF_8);
        // Only the first "version": 1 is replaced, giving version 2, which is newer than the
        // default theme in use.
        Files.write(conf.toPath(), served.replaceFirst("\"version\": 1", "\"version\": 2").getBytes(StandardCharsets.UTF_8));
        // The server listens on its default port, which the app is expected to reach.
        ContentServer server = new ContentServer(ContentServer.DEFAULT_PORT, data);
        server.start();
        try {
            main = StartApp.launch(true);
            View banner = main.get().findViewById(R.id.alarm_help);
            assertTrue(banner.isShown());
            banner.performClick();
            Intent preview = started(ThemePreviewActivity.class);
            // The preview is started in update mode: its update extra is true.
            assertEquals(true, preview.getSerializableExtra(ThemePreviewActivity.Companion.getUpdateKey()));
            // Tapping the banner also hides it.
            assertFalse(banner.isShown());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the port held for later
            // tests.
            server.stop();
        }
    }

    /**
     * Hour of day, in the default zone, of the first stored alarm whose minute matches, or -1 when
     * none does.
     */
    private static int storedHourOfDay(int minute) {
        Calendar calendar = Calendar.getInstance();
        for (Alarm alarm : Alarm.queryAllAsc(app())) {
            calendar.setTimeInMillis(alarm.getTime());
            if (calendar.get(Calendar.MINUTE) == minute) {
                return calendar.get(Calendar.HOUR_OF_DAY);
            }
        }
        return -1;
    }

    @Test
    public void inTwelveHourModeTheEditorTurnsPmAndMidnightIntoTheDaysHours() throws Exception {
        main = StartApp.launch(true);
        main.get().findViewById(R.id.drawer_setting).performClick();
        ((CompoundButton) follow(SettingActivity.class).findViewById(R.id.hour_format)).performClick();
        main.get().findViewById(R.id.layout_add_clock).performClick();
        AlarmActivity evening = follow(AlarmActivity.class);
        ((PickerView) evening.findViewById(R.id.am_pm_picker)).setSelected("PM");
        // 7:05 PM must be stored as hour 19.
        setTimeAndSave(evening, "7", "05");
        main.get().findViewById(R.id.layout_add_clock).performClick();
        AlarmActivity midnight = follow(AlarmActivity.class);
        ((PickerView) midnight.findViewById(R.id.am_pm_picker)).setSelected("AM");
        // 12:10 AM must be stored as hour 0, just after midnight, not as hour 12.
        setTimeAndSave(midnight, "12", "10");
        backHome();
        assertEquals(19, storedHourOfDay(5));
        // 12 AM maps to hour 0.
        assertEquals(0, storedHourOfDay(10));
        // The list writes 19:05 as "07:05" with a separate "PM" label.
        assertEquals("PM", ((TextView) row("07:05").findViewById(R.id.am_pm)).getText().toString());
    }
}
