/*
 * onCreate shows the screen over the lock screen, starts the alarm sound through AlarmScheduler,
 * starts a once-a-second clock loop and registers a HomeKeyReceiver. Every way out ends in snooze
 * or dismiss. The handled flag lets only the first of them act, and both finish the screen.
 * Finishing ends the clock loop on its next run, and onDestroy unregisters the receiver.
 */
package com.norsadex.digital.timer.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.alarm.AlarmScheduler;
import com.norsadex.digital.timer.alarm.entity.Alarm;
import com.norsadex.digital.timer.dialog.Navigator;
import com.norsadex.digital.timer.model.UsageConstant;
import com.norsadex.digital.timer.model.preference.PreferencesHelper;
import com.norsadex.digital.timer.receiver.HomeKeyReceiver;
import com.daltedex.threading.MainThreadRunner;
import com.daltedex.util.TimeFormat;

/**
 * Ringing screen, opened by AlarmsReceiver. Plays the alarm (and vibrates) over the lock screen
 * until the user snoozes or dismisses it. Back, Home and Recents snooze, so a ringing alarm is
 * never lost.
 */
public class AlarmRingActivity extends BaseActivity implements View.OnClickListener,
        HomeKeyReceiver.HomeKeyCallback {
    public static String EXTRA_ALARM = "alarm";

    private Alarm alarm;
    private TextView timeText;
    private TextView dateText;
    private HomeKeyReceiver homeKeyReceiver;
    /** Set by the first snooze or dismiss, so later key events do nothing. */
    private boolean handled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on and lets the activity show over, wake and unlock a locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // Set before the window gets focus, so BaseActivity hides the system bars as soon as it
        // does.
        immersiveMode = true;
        setContentView(R.layout.activity_alarm_ring);

        // The alarm comes only from the intent; its snooze minutes label the snooze button.
        alarm = (Alarm) getIntent().getSerializableExtra(EXTRA_ALARM);
        timeText = findViewById(R.id.ring_time);
        dateText = findViewById(R.id.ring_date);
        TextView snooze = findViewById(R.id.snooze);
        snooze.setText(getString(R.string.alarm_ring_snooze, alarm.getSnooze()));
        snooze.setOnClickListener(this);
        findViewById(R.id.dismiss).setOnClickListener(this);
        refreshTime();

        AlarmScheduler.getInstance().playAlarmRingtone(alarm);
        homeKeyReceiver = new HomeKeyReceiver(this, this);
        UsageConstant.pv("/APP/SETCLOCK_ALARM");
    }

    // Updates the clock once a second until the screen closes.
    private void refreshTime() {
        // The loop reposts itself each second; once finish has been called, the next run returns
        // without posting, which ends it.
        if (isFinishing()) {
            return;
        }
        String time = TimeFormat.currentTime();
        // With 24-hour format off, as in AlarmActivity's AM/PM handling, the AM/PM text is
        // appended to the time.
        if (!PreferencesHelper.getHourFormat()) {
            time += " " + TimeFormat.currentAmPm(this);
        }
        timeText.setText(time);
        dateText.setText(TimeFormat.currentDateString(this));
        MainThreadRunner.postDelayedOnMain(new Runnable() {
            @Override
            public void run() {
                refreshTime();
            }
        }, 1000L);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.snooze) {
            snooze();
        } else if (view.getId() == R.id.dismiss) {
            dismiss();
        }
    }

    /**
     * Rings again after the alarm's snooze minutes. The ring flag lets AlarmScheduler post the
     * snooze notification, whose button ends the snooze (AlarmsReceiver.ACTION_ALARM_SNOOZE).
     */
    private void snooze() {
        if (handled) return;
        handled = true;
        // The sound stops before the snooze is scheduled.
        AlarmScheduler.getInstance().stopRingtone();
        PreferencesHelper.setAlarmRing(true);
        AlarmScheduler.getInstance().snooze(alarm);
        UsageConstant.pv("/APP/SETCLOCK_ALARM_SNOOZE");
        finish();
    }

    /**
     * Stops the alarm and shows the report, then does what ending a snooze from the notification
     * does: with the snooze count back at 0, rescheduleAll moves a repeating alarm to its next day
     * and removes a one-shot alarm.
     */
    private void dismiss() {
        if (handled) return;
        handled = true;
        // The report reads the snooze count, so it is opened before the count is reset.
        Navigator.openDialog(this, alarm, 1);
        // Undoes everything snooze set up: the ring flag, the next ring, the snooze count and its
        // notification, then the pending alarm itself.
        PreferencesHelper.setAlarmRing(false);
        alarm.setNextAlarmRing(0);
        AlarmScheduler scheduler = AlarmScheduler.getInstance();
        scheduler.stopRingtone();
        scheduler.resetSnooze(alarm);
        scheduler.cancelSnoozeNotification(alarm);
        scheduler.cancelAlarm(alarm);
        // Runs last, after the pending ring is cancelled, so only the re-armed schedule remains.
        scheduler.rescheduleAll();
        UsageConstant.pv("/APP/SETCLOCK_ALARM_STOP");
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never simply closes the screen; snooze does the finishing.
        snooze();
    }

    @Override
    public void onHomeKeyPressed() {
        snooze();
    }

    @Override
    public void onRecentAppsPressed() {
        snooze();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver created in onCreate, whichever way the screen closed.
        homeKeyReceiver.unregister();
        super.onDestroy();
    }
}
