/*
 * Binds one Alarm to a row: time, repeat text, an optional AM/PM label, a themed on/off switch and
 * click handlers. bind fills the texts and colors the row through applyTheme. It then handles an
 * alarm switched off only once, which can flip its enabled flag and so needs a second applyTheme.
 * Switch changes, taps and long presses go to the AlarmListener given at construction.
 */
package com.norsadex.digital.timer.skin;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.alarm.entity.Alarm;
import com.norsadex.digital.timer.interfaces.AlarmListener;
import com.norsadex.digital.timer.model.preference.PreferencesHelper;
import com.norsadex.digital.timer.theme.SkinManager;
import com.norsadex.digital.timer.theme.SkinTheme;
import com.norsadex.digital.timer.view.SwitchView;
import com.daltedex.util.TimeFormat;

public class AlarmViewHolder extends WorldCupViewHolder {
    private TextView timeText, repeatedTimeText, amPmText;
    private SwitchView onOffSwitch;
    private AlarmListener listener;

    private Context context;

    public AlarmViewHolder(View view, AlarmListener listener) {
        super(view);
        context = view.getContext();
        this.listener = listener;
        timeText = view.findViewById(R.id.time);
        repeatedTimeText = view.findViewById(R.id.repeated_time);
        onOffSwitch = view.findViewById(R.id.onoff);
        amPmText = view.findViewById(R.id.am_pm);
    }

    public void bind(final Alarm alarm, final int position) {
        final SkinTheme theme = SkinManager.getInstance().getTheme();
        timeText.setText(TimeFormat.formatTime(alarm.getTime()));
        repeatedTimeText.setText(TimeFormat.repeatDescription(context, alarm.getRepeatedDays()));
        // The AM/PM label's visibility must be set before applyTheme, which colors the label only
        // while it is visible.
        if(PreferencesHelper.getHourFormat()){
            amPmText.setVisibility(View.GONE);
        } else {
            amPmText.setVisibility(View.VISIBLE);
            amPmText.setText(TimeFormat.amPmName(context, alarm.getTime()));
        }
        applyTheme(alarm, theme);

        // alarm switched off only once: re-enable it once that day has passed
        if (!alarm.isEnable() && alarm.getNextAlarmTime() != 0) {
            // Both the enabled flag and the next alarm time are written on the Alarm object
            // itself, so resetting the time to 0 keeps this branch from running on later binds.
            if (TimeFormat.isPastDay(alarm.getNextAlarmTime())) {
                alarm.setEnable(true);
                alarm.setNextAlarmTime(0);
            } else {
                boolean isTomorrow = TimeFormat.isTomorrow(alarm.getNextAlarmTime());
                String monthDay = TimeFormat.formatMonthDay(context, alarm.getNextAlarmTime());
                // The text names the stored day: its month and day plus the word tomorrow when it
                // is the next day, otherwise plus its weekday name.
                if (isTomorrow) {
                    repeatedTimeText.setText(context.getString(R.string.turn_off_once_on, monthDay, "tomorrow"));
                } else {
                    String weekdayName = TimeFormat.weekdayName(context, alarm.getNextAlarmTime());
                    repeatedTimeText.setText(context.getString(R.string.turn_off_once_on, monthDay, weekdayName));
                }
                // Keeps the alarm disabled until that day has passed.
                alarm.setEnable(false);
            }
            // Runs again because the branch above may have enabled the alarm.
            applyTheme(alarm, theme);
        }

        onOffSwitch.init(alarm.isEnable(), theme.getSwitchOnDrawable(), theme.getSwitchOffDrawable());
        // The switch updates the Alarm and its colors at once, then passes the position captured
        // at this bind to the listener.
        onOffSwitch.setOnCheckedChangeListener(new SwitchView.ICheckedChangeListener() {
            @Override
            public void onCheckedChanged(View v, boolean enable) {

                alarm.setEnable(enable);
                applyTheme(alarm, theme);

                if (listener != null) {
                    listener.onAlarmSwitched(alarm, enable, position);
                }

            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAlarmSaved(alarm);
                }
            }
        });
        // Returning true consumes the long press, so no click, and so no onAlarmSaved, follows it.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onAlarmRemoved(alarm);
                }
                return true;
            }
        });

    }

    /**
     * Enabled rows get the normal background and foreground colors; disabled rows get the
     * transparent background and the dim color on every text.
     */
    private void applyTheme(Alarm alarm, SkinTheme theme) {
        if (alarm.isEnable()) {
            itemView.setBackgroundDrawable(theme.getNormalDrawable());
            timeText.setTextColor(theme.getForegroundColor());
            if (amPmText.getVisibility() == View.VISIBLE)
                amPmText.setTextColor(theme.getForegroundColor());
            repeatedTimeText.setTextColor(theme.getForegroundColor1());
        } else {
            itemView.setBackgroundDrawable(theme.getTransparentDrawable());
            timeText.setTextColor(theme.getForegroundDimColor());
            if (amPmText.getVisibility() == View.VISIBLE)
                amPmText.setTextColor(theme.getForegroundDimColor());
            repeatedTimeText.setTextColor(theme.getForegroundDimColor());
        }
    }
}
