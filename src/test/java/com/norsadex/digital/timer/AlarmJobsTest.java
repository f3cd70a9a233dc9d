package com.norsadex.digital.timer;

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
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norsadex.digital.timer.activity.AlarmActivity;
import com.norsadex.digital.timer.activity.AlarmRingActivity;
import com.norsadex.digital.timer.activity.DialogActivity;
import com.norsadex.digital.timer.activity.MainActivity;
import com.norsadex.digital.timer.alarm.AlarmScheduler;
import com.norsadex.digital.timer.alarm.entity.Alarm;
import com.norsadex.digital.timer.fragment.FragmentAlarm;
import com.norsadex.digital.timer.model.db.DBManager;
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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The alarm page's jobs from the app's start: the editor, the list's switch/turn-off-once/delete, the alarm firing
 * into the ring screen with snooze and dismiss, and the notifications. The host's part (binding the service for
 * real, telling the MediaPlayer shadow about data sources, delivering the scheduled alarm) is done here.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {

    private ActivityController<MainActivity> main;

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
        clearStatic(DBManager.class, "instance");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
    }

    @After
    public void freshScheduler() throws Exception {
        clearStatic(AlarmScheduler.class, "sInstance");
    }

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
        Intent intent = shadowOf(app()).getNextStartedActivity();
        while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app()).getNextStartedActivity();
        }
        assertNotNull(type.getSimpleName() + " was not started", intent);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        StartApp.settle();
        return activity;
    }

    static Dialog shownDialog(FragmentActivity activity) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
    }

    private RecyclerView alarmList() {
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
        throw new AssertionError("no alarm page");
    }

    /** The list's row that shows this time, or null. */
    private View row(String time) {
        RecyclerView list = alarmList();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.time);
            if (text != null && time.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Back on the home screen after another screen closed. */
    private void backHome() throws Exception {
        main.pause().resume();
        StartApp.settle();
    }

    /** Sets the editor's time and ticks the given repeat days (ids of the day boxes), then saves. */
    private static void setTimeAndSave(AlarmActivity editor, String hour, String minute, int... dayIds) throws Exception {
        ((PickerView) editor.findViewById(R.id.hour)).setSelected(hour);
        ((PickerView) editor.findViewById(R.id.minute)).setSelected(minute);
        for (int id : dayIds) {
            editor.findViewById(id).performClick();
        }
        editor.findViewById(R.id.save).performClick();
        StartApp.settle();
        assertTrue(editor.isFinishing());
    }

    /** Adds an alarm through the add button and the editor; returns the "alarm set" dialog's screen. */
    private DialogActivity addAlarm(String hour, String minute, int... dayIds) throws Exception {
        main.get().findViewById(R.id.layout_add_clock).performClick();
        setTimeAndSave(follow(AlarmActivity.class), hour, minute, dayIds);
        return follow(DialogActivity.class);
    }

    private static Alarm stored(String time) {
        for (Alarm alarm : Alarm.queryAllAsc(app())) {
            if (time.equals(TimeFormat.formatTime(alarm.getTime()))) {
                return alarm;
            }
        }
        return null;
    }

    private static ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The armed alarm broadcast of this alarm (request code = alarm id), or null. */
    private static ShadowAlarmManager.ScheduledAlarm armed(Alarm alarm) {
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarmManager().getScheduledAlarms()) {
            if (shadowOf(scheduled.operation).getRequestCode() == alarm.getId()) {
                return scheduled;
            }
        }
        return null;
    }

    private static String[] minutesAhead(int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, minutes);
        return new String[]{String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)),
                String.format("%02d", calendar.get(Calendar.MINUTE))};
    }

    @Test
    public void addingOneOffAndRepeatingAlarmsStoresArmsAndListsThem() throws Exception {
        main = StartApp.launch(true);
        String[] soon = minutesAhead(2);
        DialogActivity set = addAlarm(soon[0], soon[1]);
        TextView message = shownDialog(set).findViewById(R.id.msg);
        assertFalse(message.getText().toString().isEmpty());
        addAlarm("06", "15", R.id.mon, R.id.wen);
        backHome();

        Alarm oneOff = stored(soon[0] + ":" + soon[1]);
        Alarm repeating = stored("06:15");
        assertTrue(oneOff.isEnable() && !oneOff.isRepeated());
        assertTrue(repeating.isEnable() && repeating.isRepeated() && repeating.getRepeatedDays().size() == 2);
        assertEquals(oneOff.getTime(), armed(oneOff).triggerAtTime);
        assertEquals(repeating.getTime(), armed(repeating).triggerAtTime);
        assertNotNull(row(soon[0] + ":" + soon[1]));
        assertNotNull(row("06:15"));
    }
}
