/*
 * Works on one in-memory Alarm. onCreate reads it from the intent or makes a new one carrying
 * RingtonePlayer's current ringtone, then fills the picker, the labels and the vibration switch
 * from it. The snooze dialog, ringtone picker and switch write their choices straight into that
 * object, and nothing is stored until save. save copies in the picker's time and days, resets the
 * ring state, stores the alarm and re-arms scheduling. Delete asks for confirmation, then removes
 * the stored record and its pending alarm. If a ring is flagged, it also removes the snooze
 * notification.
 */
package com.norsadex.digital.timer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.alarm.AlarmScheduler;
import com.norsadex.digital.timer.alarm.entity.Alarm;
import com.norsadex.digital.timer.dialog.Navigator;
import com.norsadex.digital.timer.extension.DialogExt;
import com.norsadex.digital.timer.fragment.dialog.FragmentDialogSnooze;
import com.norsadex.digital.timer.model.UsageConstant;
import com.norsadex.digital.timer.model.entity.Week;
import com.norsadex.digital.timer.model.eventbus.MessageEvent;
import com.norsadex.digital.timer.model.preference.PreferencesHelper;
import com.norsadex.digital.timer.ringtone.RingtonePlayer;
import com.norsadex.digital.timer.view.TimePickerView;

import java.util.ArrayList;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

/**
 * Alarm editor: time and repeat days (TimePickerView), snooze length, ringtone and vibration; saves
 * or deletes the alarm. Extras: EXTRA_ALARM, the alarm to edit (null adds a new one), and "from"
 * (0 list, 1 add button, 2 notification, 3 "alter" in the alarm-set dialog, 4 no-valid-alarm
 * dialog).
 */
public class AlarmActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent key for the Serializable Alarm to edit.
     */
    public static String EXTRA_ALARM = "alarm";

    /** RingtoneActivity answers with result code 33 when it closes. */
    private static final int REQUEST_RINGTONE = 18;
    private static final int RESULT_RINGTONE = 33;

    private Alarm alarm;
    /**
     * Fixed in onCreate by whether the intent carried an alarm; it hides delete and skips loading
     * the picker.
     */
    private boolean isNew;
    private TimePickerView timePicker;
    private TextView snoozeText;
    private TextView ringtoneText;
    private FragmentDialogSnooze snoozeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm);

        alarm = (Alarm) getIntent().getSerializableExtra(EXTRA_ALARM);
        isNew = alarm == null;
        if (isNew) {
            alarm = new Alarm();
            // A new alarm starts with the ringtone RingtonePlayer has selected, so the label shows
            // it right away.
            alarm.setRingtone(RingtonePlayer.getInstance().getSelectedRingtone());
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.alarm);
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        timePicker = findViewById(R.id.time_picker);
        if (!isNew) {
            // Only an existing alarm loads its time and repeat days into the picker; a new one
            // keeps the picker's initial values.
            timePicker.setTime(alarm.getTime(), alarm.getRepeatedDays());
        }
        snoozeText = findViewById(R.id.snooze_value);
        ringtoneText = findViewById(R.id.ringtone_value);
        showSnooze();
        showRingtone();

        SwitchCompat vibrate = findViewById(R.id.vibrate);
        vibrate.setChecked(alarm.isVibrate());
        vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changes only the in-memory alarm; leaving without save discards it.
                alarm.setVibrate(isChecked);
                UsageConstant.pv("/APP/SETCLOCK_VIBRATION", isChecked ? "1" : "0");
            }
        });

        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.snooze_row).setOnClickListener(this);
        findViewById(R.id.ringtone_row).setOnClickListener(this);
        View delete = findViewById(R.id.delete);
        // Only a stored alarm can be deleted.
        delete.setVisibility(isNew ? View.GONE : View.VISIBLE);
        delete.setOnClickListener(this);

        UsageConstant.pv("/APP/SETCLOCK_SHOW", String.valueOf(getIntent().getIntExtra("from", 0)));
    }

    private void showSnooze() {
        // Joins the alarm's snooze minutes and the mins string; a snooze of 10 shows "10 "
        // followed by that text.
        snoozeText.setText(alarm.getSnooze() + " " + getString(R.string.mins));
    }

    private void showRingtone() {
        // A missing ringtone shows an empty label rather than failing.
        ringtoneText.setText(alarm.getRingtone() == null ? "" : alarm.getRingtone().getTitle());
    }

    @Override
    public void onClick(View view) {
        // Taps within 500 ms of the last accepted one are dropped, so a double tap cannot save
        // twice or open two dialogs.
        if (isFastClick()) return;
        int id = view.getId();
        if (id == R.id.save) {
            save();
        } else if (id == R.id.snooze_row) {
            showSnoozeDialog();
        } else if (id == R.id.ringtone_row) {
            // The picker marks the alarm's current tone and hands back its selection.
            RingtonePlayer.getInstance().setSelectedRingtone(alarm.getRingtone());
            Navigator.openRingtone(this, REQUEST_RINGTONE);
        } else if (id == R.id.delete) {
            confirmDelete();
        }
    }

    private void showSnoozeDialog() {
        Bundle args = new Bundle();
        args.putSerializable(FragmentDialogSnooze.alarmArgKey, alarm);
        // Kept in a field so the listener can dismiss the dialog it belongs to; the chosen value
        // reaches the alarm only through onSnoozeSelected.
        snoozeDialog = FragmentDialogSnooze.newInstance(args, new FragmentDialogSnooze.SnoozeListener() {
            @Override
            public void onSnoozeSelected(int snooze) {
                alarm.setSnooze(snooze);
                showSnooze();
                snoozeDialog.dismiss();
                UsageConstant.pv("/APP/SETCLOCK_SNOOZE", String.valueOf(snooze));
            }

            @Override
            public void onDismissed() {
            }
        });
        snoozeDialog.show(getSupportFragmentManager(), "snooze");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes or result codes leave the ringtone as it was.
        if (requestCode == REQUEST_RINGTONE && resultCode == RESULT_RINGTONE) {
            // The picker leaves its choice in RingtonePlayer's selection, which is read back here.
            alarm.setRingtone(RingtonePlayer.getInstance().getSelectedRingtone());
            showRingtone();
            UsageConstant.pv("/APP/SETCLOCK_TONE", ringtoneText.getText().toString());
        }
    }

    /**
     * Repeat days decide the form: with days the time moves to the first listed day, without them to
     * the next occurrence of the clock time. Saving switches the alarm on, clears a "skip once" and
     * the snooze count, re-arms all alarms, has the alarm page show its help tip and shows the alarm-set
     * dialog.
     */
    private void save() {
        HashSet<Week> days = timePicker.getDayChecked();
        // The picker's AM/PM wheel is only shown, and only meaningful, in 12-hour mode.
        String amPm = PreferencesHelper.getHourFormat() ? null : timePicker.getAmpm();
        alarm.setRepeatedDays(days);
        // Repeated is derived from the day set, so after a save both fields agree; an empty set
        // makes a one-shot alarm.
        alarm.setRepeated(!days.isEmpty());
        if (alarm.isRepeated()) {
            alarm.setTimeByRepeatedDays(this, timePicker.getHour(), timePicker.getMinute(), amPm);
        } else {
            alarm.setTime(this, timePicker.getHour(), timePicker.getMinute(), amPm);
        }
        alarm.setEnable(true);
        // These resets happen before Alarm.save so the stored record carries them.
        alarm.setNextAlarmTime(0L);
        alarm.setSnoozeTimes(0);
        Alarm.save(this, alarm);
        AlarmScheduler.getInstance().rescheduleAll();
        EventBus.getDefault().post(new MessageEvent(MessageEvent.EVENT_ALARM_HELP));
        // Mode 0 opens the alarm-set dialog; AlarmRingActivity passes 1 for the report.
        Navigator.openDialog(this, alarm, 0);
        UsageConstant.pv("/APP/SETCLOCK_SAVE", alarm.isRepeated() ? "1" : "0");
        finish();
    }

    private void confirmDelete() {
        DialogExt.showDialog(this, "", getString(R.string.dialog_tips_del_alarm),
                getString(R.string.ok), getString(R.string.cancle), new DialogExt.IDialogClickListener() {
                    @Override
                    public void onPositiveClick() {
                        // Alarm.delete takes a list, so the single alarm is wrapped in one.
                        ArrayList<Alarm> list = new ArrayList<>();
                        list.add(alarm);
                        Alarm.delete(AlarmActivity.this, list);
                        // Deleting the record alone would leave its scheduled alarm; cancelAlarm
                        // drops that too.
                        AlarmScheduler.getInstance().cancelAlarm(alarm);
                        // Same clean-up as deleting from the alarm list.
                        if (PreferencesHelper.getAlarmRing()) {
                            // The ring flag is set by AlarmRingActivity's snooze, so while it is
                            // set a snooze notification may be showing and is removed along with
                            // the flag.
                            AlarmScheduler.getInstance().cancelSnoozeNotification(alarm);
                            PreferencesHelper.setAlarmRing(false);
                        }
                        AlarmScheduler.getInstance().refreshNotification(AlarmActivity.this);
                        UsageConstant.pv("/APP/SETCLOCK_DELETE");
                        finish();
                    }

                    @Override
                    public void onNegativeClick() {
                    }
                });
    }
}
