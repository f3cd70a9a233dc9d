/*
 * Time and weekday picker built from three PickerView children and seven SmoothCheckBox day
 * toggles, all inflated from one layout. The hour list, and whether the AM/PM picker shows, follow
 * the 24-hour preference read in init. The default hour and minute, taken from layout attributes
 * or from setTime, are the baseline checkIfChanged compares against, while toggling a day notifies
 * the listener directly. The checked days live in one set shared by the checkbox callbacks,
 * setTime and getDayChecked.
 */
package com.norsadex.digital.timer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.model.entity.Week;
import com.norsadex.digital.timer.model.preference.PreferencesHelper;
import com.daltedex.util.TimeFormat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TimePickerView extends FrameLayout {
    private PickerView mHour, mMinute, mAmPm;

    private IOnTimePickerChangeListener mListener;
    private String mDefaultHour = "07";
    private String mDefaultMinute = "30";
    /**
     * mWeek and mWeekResId are parallel lists: index i of each names the same day, Sunday first,
     * so their orders must stay aligned.
     */
    private ArrayList<Week> mWeek = new ArrayList<Week>() {
        {
            add(Week.SUNDAY);
            add(Week.MONDAY);
            add(Week.TUESDAY);
            add(Week.WEDNESDAY);
            add(Week.THURSDAY);
            add(Week.FRIDAY);
            add(Week.SATURDAY);
        }
    };
    private ArrayList<Integer> mWeekResId = new ArrayList<Integer>() {
        {
            add(R.id.sun);
            add(R.id.mon);
            add(R.id.tue);
            add(R.id.wen);
            add(R.id.thu);
            add(R.id.fri);
            add(R.id.sat);
        }
    };
    /**
     * getDayChecked returns this same instance, so a caller holding it sees later toggles.
     */
    private HashSet<Week> mDayChecked = new HashSet<Week>() {
    };

    public TimePickerView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Only the constructors that take attributes read them; the one-argument constructor keeps the
     * field defaults.
     */
    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        init(context);
    }

    public TimePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        init(context);
    }

    /**
     * Runs before init, so these attribute values become the initial hour and minute selection. An
     * attribute the layout leaves out keeps its default.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TimePickerView);
        if (ta.hasValue(0)) mDefaultHour = ta.getString(0);
        if (ta.hasValue(1)) mDefaultMinute = ta.getString(1);
        ta.recycle();
    }

    private void init(Context context) {
        View view = View.inflate(context, R.layout.view_time_picker, this);
        mHour = view.findViewById(R.id.hour);
        mMinute = view.findViewById(R.id.minute);
        mAmPm = view.findViewById(R.id.am_pm_picker);

        List<String> hourList = new ArrayList<>();
        // True selects 24-hour mode, with hours 00 to 23 zero-padded; otherwise the hours are 1 to
        // 12 without padding.
        if (PreferencesHelper.getHourFormat()) {
            for (int i = 0; i < 24; i++) {
                hourList.add(i < 10 ? "0" + i : String.valueOf(i));
            }
            mHour.setData(hourList);
            mHour.setSelected(mDefaultHour);
        } else {
            // Replaces any hour read from attributes, so the selection is one of the unpadded
            // 12-hour entries.
            mDefaultHour = "7";
            for (int i = 1; i < 13; i++) {
                hourList.add(String.valueOf(i));
            }
            mHour.setData(hourList);
            mHour.setSelected(mDefaultHour);
        }

        List<String> minuteList = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            // Minutes are always two digits, 00 to 59, in both modes.
            minuteList.add((i < 10 ? "0" : "") + i);
        }
        mMinute.setData(minuteList);
        mMinute.setSelected(mDefaultMinute);

        if (PreferencesHelper.getHourFormat()) {
            mAmPm.setVisibility(GONE);
        } else {
            mAmPm.setVisibility(VISIBLE);
            List<String> ampmList = new ArrayList<>();
            ampmList.add(getContext().getString(R.string.hour_format_12_AM));
            ampmList.add(getContext().getString(R.string.hour_format_12_PM));
            // The list holds AM, PM, AM, PM in that order, and the selection starts on the AM
            // text.
            ampmList.add(getContext().getString(R.string.hour_format_12_AM));
            ampmList.add(getContext().getString(R.string.hour_format_12_PM));
            mAmPm.setData(ampmList);
            mAmPm.setSelected(getContext().getString(R.string.hour_format_12_AM));
        }

        // At this point mDayChecked is still empty, so every box starts unchecked until setTime
        // fills the set.
        for (int i = 0; i < mWeekResId.size(); i++) {
            SmoothCheckBox checkBox = findViewById(mWeekResId.get(i));
            checkBox.setChecked(mDayChecked.contains(mWeek.get(i)));
            final int index = i;
            checkBox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                    // Each box adds or removes its own day through the captured index, then
                    // notifies the listener on every toggle, with none of the baseline comparison
                    // checkIfChanged makes.
                    if (isChecked) {
                        mDayChecked.add(mWeek.get(index));
                    } else {
                        mDayChecked.remove(mWeek.get(index));
                    }
                    if (mListener != null) {
                        mListener.onTimePickerChange();
                    }
                }
            });
        }
    }

    /**
     * Returns the selected text as listed, for example "7" in 12-hour mode, which callers pair
     * with getAmpm.
     */
    public String getHour() {
        return mHour.getSelected();
    }

    public String getMinute() {
        return mMinute.getSelected();
    }

    public String getAmpm() {
        return mAmPm.getSelected();
    }

    public HashSet<Week> getDayChecked() {
        return mDayChecked;
    }

    public void setTime(long time, HashSet<Week> days) {
        // hourMinute[0] is parsed as the hour and hourMinute[1] is kept as minute text. In 12-hour
        // mode "19:05" selects AM/PM from the time, hour "7" and minute "05". The defaults are
        // updated too, so checkIfChanged measures changes from this time.
        String[] hourMinute = TimeFormat.formatTime(time).split(":");
        if (PreferencesHelper.getHourFormat()) {
            mDefaultHour = hourMinute[0];
            mDefaultMinute = hourMinute[1];
            if (mHour != null) {
                mHour.setSelected(hourMinute[0]);
            }
            if (mMinute != null) {
                mMinute.setSelected(hourMinute[1]);
            }
        } else {
            mAmPm.setSelected(TimeFormat.amPmName(getContext(), time));
            int hour = Integer.parseInt(hourMinute[0]);
            // Hours 13 to 23 become 1 to 11, and an hour of 12 stays 12.
            if (hour > 12) {
                hour -= 12;
            }
            mDefaultHour = String.valueOf(hour);
            mDefaultMinute = hourMinute[1];
            if (mHour != null) {
                mHour.setSelected(String.valueOf(hour));
            }
            if (mMinute != null) {
                mMinute.setSelected(hourMinute[1]);
            }
        }

        // The given days are added to those already checked and none are removed; every box is
        // then set from the merged set.
        mDayChecked.addAll(days);
        for (int i = 0; i < mWeekResId.size(); i++) {
            SmoothCheckBox checkBox = findViewById(mWeekResId.get(i));
            checkBox.setChecked(mDayChecked.contains(mWeek.get(i)), true);
        }
    }

    /**
     * Only hour and minute text are compared, not AM/PM or days. Example: with defaults 07 and 30,
     * picking 08 makes the hour differ and the listener fires; if both still match, nothing fires.
     */
    public void checkIfChanged() {
        boolean isChanged = !mHour.getSelected().equals(mDefaultHour) || !mMinute.getSelected().equals(mDefaultMinute);
        if (mListener != null && isChanged) {
            mListener.onTimePickerChange();
        }
    }

    public interface IOnTimePickerChangeListener {
        void onTimePickerChange();
    }

    public void setOnTimePickerChangeListener(IOnTimePickerChangeListener listener) {
        mListener = listener;
    }
}
