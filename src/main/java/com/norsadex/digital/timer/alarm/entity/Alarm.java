/*
 * Represents a user's clock alarm stored in the clock_alarm table through the DBManager singleton.
 * Its static helpers save, query and delete rows, and they return an empty list or null, or do
 * nothing, when the context is null. The stored time holds the chosen firing instant in epoch
 * milliseconds: the setTime overloads build it from hour and minute strings, and
 * setTimeByRepeatedDays also moves it onto a selected weekday. getNextValidTime combines time,
 * nextAlarmTime, the snooze settings and repeatedDays to decide when the alarm fires next, and
 * queryRecentEnableOne uses it to pick the soonest pending alarm. initAsDefault fills a new
 * instance with weekday 7:30 defaults, left disabled.
 */
package com.norsadex.digital.timer.alarm.entity;

import android.content.Context;
import android.text.TextUtils;

import com.norsadex.digital.timer.model.db.DBManager;
import com.norsadex.digital.timer.model.entity.Week;
import com.norsadex.digital.timer.ringtone.entity.Ringtone;
import com.norsadex.digital.timer.ringtone.RingtonePlayer;
import com.daltedex.util.LogUtil;
import com.daltedex.util.TimeFormat;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;

@Table("clock_alarm")
public class Alarm implements Serializable {

    private static final long serialVersionUID = 2931468029693787454L;
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column("_id")
    private int id;
    @Column("_time")
    private long time;
    /**
     * Snooze length in minutes; getNextValidTime turns it into milliseconds with 60 * 1000.
     */
    private int snooze = 5;
    /**
     * Multiplied by snooze to size the window after time during which a repeated alarm still
     * counts as just rung; for example, 5 minutes times 2 gives 600000 ms.
     */
    private int snoozeTimes = 0;
    private boolean isRepeated = false;
    private Ringtone ringtone;
    private float volume = 0.8f;
    private boolean isFadeIn = false;
    private boolean isVibrate = false;
    private HashSet<Week> repeatedDays = new HashSet<>();
    private boolean enable = true;
    private boolean isAd = false;
    /**
     * Epoch milliseconds; queryRecentEnableOne and getNextValidTime treat any value later than now
     * as a pending snooze, and the default 0 never counts.
     */
    private long nextAlarmTime = 0L;
    private long nextAlarmRing = 0L;

    private static final String COL_ID = "_id";
    private static final String COL_TIME = "_time";

    public static void save(Context context, Alarm alarm) {
        if (context != null) DBManager.getInstance(context).save(alarm);
    }

    /**
     * Returns every stored alarm, enabled or not, sorted by time ascending; queryAllDesc does the
     * same in reverse order.
     */
    public static ArrayList<Alarm> queryAllAsc(Context context) {
        if (context != null)
            return DBManager.getInstance(context).query(new QueryBuilder<>(Alarm.class).appendOrderAscBy(COL_TIME));
        return new ArrayList<>();
    }

    public static ArrayList<Alarm> queryAllDesc(Context context) {
        if (context != null)
            return DBManager.getInstance(context).query(new QueryBuilder<>(Alarm.class).appendOrderDescBy(COL_TIME));
        return new ArrayList<>();
    }

    public static Alarm queryById(Context context, String id) {
        if (context != null) {
            return DBManager.getInstance(context).queryById(id, Alarm.class);
        }
        return null;
    }

    /**
     * Scans all alarms and keeps the one with the smallest getNextValidTime among those that are
     * snoozing, or that are enabled and either still in the future or repeated. Because the
     * comparison is strict, a tie keeps the row that comes earlier in ascending time order.
     * Returns null when no alarm qualifies, which includes a null context, since that yields an
     * empty list.
     */
    public static Alarm queryRecentEnableOne(Context context) {
        long now = System.currentTimeMillis();
        ArrayList<Alarm> alarmArrayList = queryAllAsc(context);
        Alarm target = null;
        for (Alarm alarm : alarmArrayList) {
            boolean isSnoozing = alarm.getNextAlarmTime() > now;
            if ((isSnoozing || (alarm.isEnable() && (alarm.getTime() > now || alarm.isRepeated())))
                    && (target == null || target.getNextValidTime() > alarm.getNextValidTime()))
                target = alarm;
        }
        return target;
    }

    public static void deleteAll(Context context) {
        if (context != null) DBManager.getInstance(context).deleteAll(Alarm.class);
    }

    /**
     * Deletes one row at a time with a DBManager call per alarm; a null context, or a null or
     * empty list, does nothing.
     */
    public static void delete(Context context, ArrayList<Alarm> alarmList) {
        if (context == null || alarmList == null || alarmList.isEmpty()) return;
        for (Alarm alarm : alarmList) {
            DBManager.getInstance(context).delete(alarm);
        }
    }

    public int getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    /**
     * Returns the instant the alarm should fire next, chosen among three cases. Both rolling cases
     * step day by day until the weekday is in repeatedDays, so that set must not be empty when
     * they apply or the loop never ends.
     */
    public long getNextValidTime() {
        long now = System.currentTimeMillis();
        // Snoozing case: starts from nextAlarmTime, ensures it is not before now, then skips at
        // least one whole day before searching for a repeated weekday, so the result lands on a
        // later selected day rather than on the snooze itself.
        if (nextAlarmTime > now) {
            Calendar nowCalendar = Calendar.getInstance();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(nextAlarmTime);
            while (calendar.before(nowCalendar)) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            HashSet<Week> repeatedDays = getRepeatedDays();
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            while (!repeatedDays.contains(TimeFormat.toWeek(calendar))) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            return calendar.getTimeInMillis();
        }
        else if (getTime() < now && getTime() + getSnoozeTimes() * getSnooze() * 60 * 1000 >= now && isRepeated()) {
            Calendar nowCalendar = Calendar.getInstance();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(getTime());
            while (calendar.before(nowCalendar)) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            HashSet<Week> repeatedDays = getRepeatedDays();
            while (!repeatedDays.contains(TimeFormat.toWeek(calendar))) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            return calendar.getTimeInMillis();
        }
        else {
            return getTime();
        }
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Sets time to the next occurrence of hour:minute: today if that is still ahead, otherwise
     * tomorrow. A non-empty amPm is looked up in TimeFormat.amPmMap: a value of 1 adds 12 hours to
     * any hour except 12, and a value of 0 turns 12 into 0. So "7" with 1 becomes 19, and "12"
     * with 0 becomes 0. A null or empty amPm leaves the hour as 24-hour input, and hour and minute
     * must parse as integers or parseInt throws.
     */
    public void setTime(Context context, String hour, String minute, String amPm) {
        String[] current = TimeFormat.currentDateParts();
        int year = Integer.parseInt(current[0]);
        int month = Integer.parseInt(current[1]);
        int date = Integer.parseInt(current[2]);
        int hour_ = Integer.parseInt(hour);
        int minute_ = Integer.parseInt(minute);
        Map<String ,Integer> map = TimeFormat.amPmMap(context);
        if(!TextUtils.isEmpty(amPm)) {
            if (map.get(amPm) == 1&&12==hour_) {
                hour_ = 12;
            }else if(map.get(amPm) == 1 ) hour_ = hour_+12;

            if (map.get(amPm) == 0&&12==hour_) hour_ = 0;
        }
        Calendar nowCalendar = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so the one-based month from the date parts is reduced by
        // one.
        calendar.set(year, month - 1, date, hour_, minute_, 0);
        // Advances whole days until the instant is no longer before now, so a time already past
        // today moves to tomorrow.
        while (calendar.before(nowCalendar)) {
            calendar.add(Calendar.DATE, 1);
        }
        time = calendar.getTimeInMillis();
    }

    /**
     * Applies the same conversion as setTime, then keeps adding days until the weekday is in
     * repeatedDays. setRepeatedDays must therefore run first, and the set must not be empty. For
     * example, 7:30 set on a Saturday evening with Monday to Friday selected lands on Monday at
     * 7:30.
     */
    public  void setTimeByRepeatedDays(Context context, String hour, String minute, String amPm){
        String[] current = TimeFormat.currentDateParts();
        int year = Integer.parseInt(current[0]);
        int month = Integer.parseInt(current[1]);
        int date = Integer.parseInt(current[2]);
        int hour_ = Integer.parseInt(hour);
        int minute_ = Integer.parseInt(minute);
        Map<String ,Integer> map = TimeFormat.amPmMap(context);
        if(!TextUtils.isEmpty(amPm)) {
            if (map.get(amPm) == 1&&12==hour_) {
                hour_ = 12;
            }else if(map.get(amPm) == 1 ) hour_ = hour_+12;

            if (map.get(amPm) == 0&&12==hour_) hour_ = 0;

        }
        Calendar nowCalendar = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, date, hour_, minute_, 0);
        while (calendar.before(nowCalendar)){
            calendar.add(Calendar.DATE, 1);
        }
            while (!repeatedDays.contains(TimeFormat.toWeek(calendar))) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        time = calendar.getTimeInMillis();
        LogUtil.log("time",""+time);
    }

    public int getSnooze() {
        return snooze;
    }

    public void setSnooze(int snooze) {
        this.snooze = snooze;
    }

    public int getSnoozeTimes() {
        return snoozeTimes;
    }

    public void setSnoozeTimes(int snoozeTimes) {
        this.snoozeTimes = snoozeTimes;
    }

    public Ringtone getRingtone() {
        return ringtone;
    }


    public void setRingtone(Ringtone ringtone) {
        this.ringtone = ringtone;
    }

    public boolean isRepeated() {
        return isRepeated;
    }

    public void setRepeated(boolean repeated) {
        isRepeated = repeated;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public boolean isFadeIn() {
        return isFadeIn;
    }

    public void setFadeIn(boolean fadeIn) {
        isFadeIn = fadeIn;
    }

    public boolean isVibrate() {
        return isVibrate;
    }

    public void setVibrate(boolean vibrate) {
        isVibrate = vibrate;
    }

    /**
     * Returns the live set, so any change the caller makes alters this alarm directly.
     */
    public HashSet<Week> getRepeatedDays() {
        return repeatedDays;
    }

    /**
     * Copies into the existing set rather than storing the argument, so the field never becomes
     * null and later changes to the argument do not carry over.
     */
    public void setRepeatedDays(HashSet<Week> repeatedDays) {
        this.repeatedDays.clear();
        this.repeatedDays.addAll(repeatedDays);
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }

    public long getNextAlarmTime() {
        return nextAlarmTime;
    }

    public void setNextAlarmTime(long nextAlarmTime) {
        this.nextAlarmTime = nextAlarmTime;
    }

    public long getNextAlarmRing() {
        return nextAlarmRing;
    }

    public void setNextAlarmRing(long nextAlarmRing) {
        this.nextAlarmRing = nextAlarmRing;
    }

    /**
     * Copies the alarm settings from another instance but keeps this instance's id, nextAlarmTime,
     * nextAlarmRing and isAd. repeatedDays is merged into the current set without clearing it
     * first, and the ringtone object is shared rather than duplicated.
     */
    public void copy(Alarm alarm) {
        time = alarm.getTime();
        snooze = alarm.getSnooze();
        snoozeTimes = alarm.getSnoozeTimes();
        ringtone = alarm.getRingtone();
        isRepeated = alarm.isRepeated();
        volume = alarm.getVolume();
        isFadeIn = alarm.isFadeIn();
        isVibrate = alarm.isVibrate();
        repeatedDays.addAll(alarm.getRepeatedDays());
        enable = alarm.isEnable();
    }


    /**
     * Makes a disabled Monday-to-Friday alarm that uses the currently selected ringtone. The
     * repeated days are set before setTimeByRepeatedDays because that call searches them, and
     * passing null as amPm makes 7:30 a 24-hour time.
     */
    public void initAsDefault(Context context){
        setRingtone(RingtonePlayer.getInstance().getSelectedRingtone());
        setRepeated(true);
        setRepeatedDays(new HashSet<Week>() {{
            add(Week.MONDAY);
            add(Week.TUESDAY);
            add(Week.WEDNESDAY);
            add(Week.THURSDAY);
            add(Week.FRIDAY);
        }});
        //默认时分秒
        setTimeByRepeatedDays(context,"7", "30", null);
        setEnable(false);
    }
}
