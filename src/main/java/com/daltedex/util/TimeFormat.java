/*
 * Static helpers that turn epoch milliseconds and the current clock into display text, read GMT+8
 * date strings, and map calendar days onto the Week enum and localized resource arrays. Several
 * formatters call PreferencesHelper.getHourFormat() to choose between a 24-hour "HH" pattern
 * (true) and a 12-hour "hh" pattern (false), and formatCountdown builds on weekdayName, formatTime
 * and amPmName for targets a day or more away. Name lookups index R.array.arr_week with index 0
 * used for Sunday, and arr_month and arr_month_num with index 0 used for January, so those arrays
 * need at least seven and twelve entries. The class keeps no fields, so calls share no state.
 */
package com.daltedex.util;

import android.annotation.SuppressLint;
import android.content.Context;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.model.entity.Week;
import com.norsadex.digital.timer.model.preference.PreferencesHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class TimeFormat {


    /**
     * Formats the instant in the default zone as year, month and day run together, a space, then a
     * 24-hour time, ignoring the hour-format preference.
     */
    public static String formatDateTimeCompact(long time) {
        return new SimpleDateFormat("yyyyMMdd HH:mm", Locale.getDefault()).format(time);
    }

    /**
     * Shows a clock countdown while the target is less than a day away, otherwise the target's
     * weekday and time of day.
     */
    public static String formatCountdown(Context context, long alarmTimeMillis) {
        StringBuilder sb = new StringBuilder();
        Formatter f = new Formatter(sb, Locale.getDefault());

        // Remaining whole seconds split into parts; for example 3,661,000 ms left gives 3661 s, so
        // 1 hour, 1 minute and 1 second, and 90,061,000 ms gives 25 hours, so 1 day and 1 hour.
        int totalSeconds = (int) (alarmTimeMillis - System.currentTimeMillis()) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        int days = hours / 24;
        hours = hours % 24;

        sb.setLength(0);

        // At least 24 hours left: the target itself is named; in the 12-hour mode the AM/PM label
        // is appended because "hh:mm" carries none.
        if (days > 0) {
            if (PreferencesHelper.getHourFormat()) {
                return weekdayName(context, alarmTimeMillis)+" "+formatTime(alarmTimeMillis);
            } else {
                return weekdayName(context, alarmTimeMillis)+" "+formatTime(alarmTimeMillis) + " " + amPmName(context, alarmTimeMillis);
            }
        } else {
            // Under a day, including targets already past, the parts print zero-padded, so 3661 s
            // becomes "01:01:01".
            return f.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
        }
    }

    /**
     * Like formatCountdown but always a countdown, prefixed with a day count when a day or more
     * remains.
     */
    public static String formatCountdownWithDays(long alarmTimeMillis) {
        StringBuilder sb = new StringBuilder();
        Formatter f = new Formatter(sb, Locale.getDefault());

        // For example 183,845 s left splits into 2 days, 3 hours, 4 minutes and 5 seconds.
        int totalSeconds = (int) ((alarmTimeMillis - System.currentTimeMillis()) / 1000);
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        int days = hours / 24;
        hours = hours % 24;

        sb.setLength(0);

        if (days > 0) {
            // Both branches yield "Nd HH:MM:SS"; the widths match the day text for one- and
            // two-digit counts, so 2 days gives "2d 03:04:05" and 12 days "12d 03:04:05", while
            // 100 days or more simply exceeds %3s.
            if (days >= 10) {
                return f.format("%3s" + " %02d:%02d:%02d", days+"d", hours, minutes, seconds).toString();
            } else {
                return f.format("%2s " + "%02d:%02d:%02d", days+"d", hours, minutes, seconds).toString();
            }
        } else {
            return f.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
        }
    }

    /**
     * Picks a localized sentence by how many days, hours and minutes a millisecond duration holds;
     * seconds are dropped and days, when present, hide the hours and minutes.
     */
    public static String describeDuration(Context context, int duration) {

        int totalSeconds = duration / 1000;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        int days = hours / 24;
        hours = hours % 24;

        // Branch order matters: days first, then hours and minutes both nonzero, each split by
        // singular (exactly 1) or plural (above 1). For example 3,900,000 ms is 1 hour 5 minutes
        // and uses the set_6 string with (1, 5).
        if (days > 1) {
            return String.format(context.getString(R.string.dialog_tips_alarm_set_0), days);
        } else if (days > 0) {
            return String.format(context.getString(R.string.dialog_tips_alarm_set_1), days);
        } else if (hours > 1 && minutes > 1) {
            return String.format(context.getString(R.string.dialog_tips_alarm_set_2), hours, minutes);
        } else if (hours > 1 && minutes > 0) {
            return String.format(context.getString(R.string.dialog_tips_alarm_set_5), hours, minutes);
        } else if (hours > 0 && minutes > 1) {
            return String.format(context.getString(R.string.dialog_tips_alarm_set_6), hours, minutes);
        } else if (hours > 0 && minutes > 0) {
            return String.format(context.getString(R.string.dialog_tips_alarm_set_7), hours, minutes);
        } else {
            // Only one of hours or minutes is nonzero here, or neither; with zero hours and at
            // most one minute the set_4 string receives a fixed 1, so 30 seconds and 90 seconds
            // both read as one minute.
            if (hours > 1) {
                return String.format(context.getString(R.string.dialog_tips_alarm_set_8), hours);
            } else if (hours > 0) {
                return String.format(context.getString(R.string.dialog_tips_alarm_set_9), hours);
            } else if (minutes > 1) {
                return String.format(context.getString(R.string.dialog_tips_alarm_set_3), minutes);
            } else {
                return String.format(context.getString(R.string.dialog_tips_alarm_set_4), 1);
            }
        }

    }


    /**
     * Formats the time of day in the default zone, with "HH:mm" for the 24-hour preference and
     * "hh:mm" otherwise.
     */
    public static String formatTime(long time) {
        return new SimpleDateFormat(PreferencesHelper.getHourFormat() ? "HH:mm" : "hh:mm", Locale.getDefault()).format(time);
    }


    public static String currentTime() {
        // Unlike formatTime, no locale is passed, so the platform default locale applies.
        return new SimpleDateFormat(PreferencesHelper.getHourFormat() ? "HH:mm" : "hh:mm").format(new Date(System.currentTimeMillis()));
    }

    @SuppressLint("SimpleDateFormat")
    public static String currentDayHourMinute() {
        // Day of month, hour and minute as six digits with no separators, using the same
        // 24/12-hour choice.
        return new SimpleDateFormat(PreferencesHelper.getHourFormat() ? "ddHHmm" : "ddhhmm").format(new Date(System.currentTimeMillis()));
    }

    public static String[] currentDateParts() {
        long timeMillis = System.currentTimeMillis();
        // Splitting on ":" gives five strings: year, month, day, hour and minute.
        return new SimpleDateFormat(PreferencesHelper.getHourFormat() ? "yyyy:MM:dd:HH:mm" : "yyyy:MM:dd:hh:mm").format(timeMillis).split(":");
    }

    /**
     * Calendar.DATE is the day of month, returned without zero padding.
     */
    public static String currentDayOfMonth() {
        return String.valueOf(Calendar.getInstance().get(Calendar.DATE));
    }

    public static String currentWeekdayName(Context context) {

        String[] week = context.getResources().getStringArray(R.array.arr_week);

        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), mapped onto array indices 0 to 6.
        switch (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                return week[0];
            case Calendar.MONDAY:
                return week[1];
            case Calendar.TUESDAY:
                return week[2];
            case Calendar.WEDNESDAY:
                return week[3];
            case Calendar.THURSDAY:
                return week[4];
            case Calendar.FRIDAY:
                return week[5];
            case Calendar.SATURDAY:
                return week[6];
            default:
                return "";
        }

    }

    public static String weekdayName(Context context, long time) {

        String[] week = context.getResources().getStringArray(R.array.arr_week);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Same mapping as currentWeekdayName, but for the given instant in the default zone rather
        // than now.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                return week[0];
            case Calendar.MONDAY:
                return week[1];
            case Calendar.TUESDAY:
                return week[2];
            case Calendar.WEDNESDAY:
                return week[3];
            case Calendar.THURSDAY:
                return week[4];
            case Calendar.FRIDAY:
                return week[5];
            case Calendar.SATURDAY:
                return week[6];
            default:
                return "";
        }

    }

    /**
     * Converts the calendar's weekday to the Week constant; the default branch yields SUNDAY.
     */
    public static Week toWeek(Calendar calendar) {
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                return Week.SUNDAY;
            case Calendar.MONDAY:
                return Week.MONDAY;
            case Calendar.TUESDAY:
                return Week.TUESDAY;
            case Calendar.WEDNESDAY:
                return Week.WEDNESDAY;
            case Calendar.THURSDAY:
                return Week.THURSDAY;
            case Calendar.FRIDAY:
                return Week.FRIDAY;
            case Calendar.SATURDAY:
                return Week.SATURDAY;
            default:
                return Week.SUNDAY;
        }
    }

    /**
     * Inverse lookup of toWeek into arr_week, giving "" for any value outside the seven days.
     */
    public static String weekName(Context context, Week day) {
        String[] week = context.getResources().getStringArray(R.array.arr_week);
        if (day.equals(Week.SUNDAY)) {
            return week[0];
        } else if (day.equals(Week.MONDAY)) {
            return week[1];
        } else if (day.equals(Week.TUESDAY)) {
            return week[2];
        } else if (day.equals(Week.WEDNESDAY)) {
            return week[3];
        } else if (day.equals(Week.THURSDAY)) {
            return week[4];
        } else if (day.equals(Week.FRIDAY)) {
            return week[5];
        } else if (day.equals(Week.SATURDAY)) {
            return week[6];
        }
        return "";
    }

    public static String repeatDescription(Context context, HashSet<Week> repeatingDays) {
        // Checks run from widest to narrowest: all seven days, then the weekday set with neither
        // weekend day, then the weekend set with no weekday.
        if (repeatingDays.containsAll(Week.EVERYDAY)) {
            return context.getString(R.string.everyday);
        } else if (repeatingDays.containsAll(Week.WEEKDAYS) && !repeatingDays.contains(Week.SATURDAY) && !repeatingDays.contains(Week.SUNDAY)) {
            return context.getString(R.string.weekdays);
        } else if (repeatingDays.containsAll(Week.WEEKENDS) && !repeatingDays.contains(Week.MONDAY) && !repeatingDays.contains(Week.MONDAY) && !repeatingDays.contains(Week.TUESDAY) && !repeatingDays.contains(Week.WEDNESDAY) && !repeatingDays.contains(Week.THURSDAY) && !repeatingDays.contains(Week.FRIDAY)) {
            return context.getString(R.string.weekends);
        }

        String description = "";
        if (repeatingDays.size() > 0) {
            StringBuilder days = new StringBuilder();
            // Otherwise the matching names are listed in Week.EVERYDAY's iteration order, each
            // followed by a space, so Monday and Wednesday give both names with a trailing space;
            // an empty set gives "".
            for (Week day : Week.EVERYDAY) {
                if (repeatingDays.contains(day)) {
                    days.append(weekName(context, day)).append(" ");
                }
            }
            description = days.toString();
        }
        return description;
    }

    public static int currentWeekdayIndex() {
        // Sunday gives 0 and Saturday 6, the same indices used into arr_week.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
    }

    public static String currentMonthName(Context context) {

        String[] month = context.getResources().getStringArray(R.array.arr_month);
        // Calendar.MONTH is zero-based, so January reads 0 and the +1 makes cases 1 to 12, each
        // mapped back to index month - 1.
        switch (Calendar.getInstance().get(Calendar.MONTH) + 1) {
            case 1:
                return month[0];
            case 2:
                return month[1];
            case 3:
                return month[2];
            case 4:
                return month[3];
            case 5:
                return month[4];
            case 6:
                return month[5];
            case 7:
                return month[6];
            case 8:
                return month[7];
            case 9:
                return month[8];
            case 10:
                return month[9];
            case 11:
                return month[10];
            case 12:
                return month[11];
            default:
                return "";
        }
    }


    public static String currentDateString(Context context) {
        // Joins weekday, month name and unpadded day as "weekday, month day".
        return currentWeekdayName(context) + ", " + currentMonthName(context) + " " + currentDayOfMonth();
    }


    public static String currentAmPm(Context context) {
        long now = System.currentTimeMillis();
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTimeInMillis(now);

        // Labels come from localized resources rather than the formatter's own AM/PM text.
        if (gregorianCalendar.get(GregorianCalendar.AM_PM) == GregorianCalendar.AM) {
            return context.getString(R.string.hour_format_12_AM);
        } else if (gregorianCalendar.get(GregorianCalendar.AM_PM) == GregorianCalendar.PM) {
            return context.getString(R.string.hour_format_12_PM);
        }
        return null;
    }


    /**
     * Same label choice as currentAmPm, for the given instant in the default zone.
     */
    public static String amPmName(Context context, long daytime) {
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTimeInMillis(daytime);
        if (gregorianCalendar.get(GregorianCalendar.AM_PM) == GregorianCalendar.AM) {
            return context.getString(R.string.hour_format_12_AM);
        } else if (gregorianCalendar.get(GregorianCalendar.AM_PM) == GregorianCalendar.PM) {
            return context.getString(R.string.hour_format_12_PM);
        }
        return null;
    }

    /**
     * Reverse of amPmName: maps each label to Calendar.AM (0) or Calendar.PM (1); if both labels
     * were the same string the map would keep one entry.
     */
    public static Map<String, Integer> amPmMap(Context context) {
        Map<String, Integer> map = new HashMap<>();
        map.put(context.getString(R.string.hour_format_12_AM), GregorianCalendar.AM);
        map.put(context.getString(R.string.hour_format_12_PM), GregorianCalendar.PM);
        return map;
    }

    /**
     * The whole dates in the default zone are compared: the given time falls on the day after today.
     */
    public static boolean isTomorrow(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.setTimeInMillis(System.currentTimeMillis());
        // Adding to DAY_OF_MONTH rolls over month and year ends, so the last day of a month
        // compares against the first of the next.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        return simpleDateFormat.format(time).equals(simpleDateFormat.format(tomorrow.getTime()));
    }

    /**
     * The whole dates are compared here as well: the given day is before today ("yyyy-MM-dd" sorts
     * as the dates do).
     */
    public static boolean isPastDay(long currentTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // True only when today's date sorts after the given date; the same calendar day gives
        // false.
        return simpleDateFormat.format(System.currentTimeMillis()).compareTo(simpleDateFormat.format(currentTime)) > 0;
    }


    /**
     * Builds the month text from arr_month_num, a space, then the two-digit day, with "日" appended
     * only for the Locale.CHINA default; for example a time in March on day 5 gives months[2] + "
     * 05".
     */
    public static String formatMonthDay(Context context, long timeMillis) {

        StringBuilder sb = new StringBuilder();
        String[] months = context.getResources().getStringArray(R.array.arr_month_num);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);

        switch (calendar.get(Calendar.MONTH) + 1) {
            case 1:
                sb.append(months[0]);
                break;
            case 2:
                sb.append(months[1]);
                break;
            case 3:
                sb.append(months[2]);
                break;
            case 4:
                sb.append(months[3]);
                break;
            case 5:
                sb.append(months[4]);
                break;
            case 6:
                sb.append(months[5]);
                break;
            case 7:
                sb.append(months[6]);
                break;
            case 8:
                sb.append(months[7]);
                break;
            case 9:
                sb.append(months[8]);
                break;
            case 10:
                sb.append(months[9]);
                break;
            case 11:
                sb.append(months[10]);
                break;
            case 12:
                sb.append(months[11]);
                break;
        }

        sb.append(" " + new SimpleDateFormat("dd").format(timeMillis));
        if (Locale.getDefault().equals(Locale.CHINA)) {
            sb.append("日");
        }
        return sb.toString();
    }


    /**
     * The input is read as a wall-clock time in GMT+8 and shown in the device zone. For example,
     * "... 08:00" becomes "... 00:00" on a device set to UTC. Text that does not parse gives "".
     */
    public static String toLocalTimeText(String gmt8) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");

        Date date = null;
        try {
            TimeZone sourceTimeZone = TimeZone.getTimeZone("GMT+8");
            TimeZone localTimeZone = TimeZone.getDefault();
            simpleDateFormat.setTimeZone(sourceTimeZone);
            formatter.setTimeZone(localTimeZone);
            // Parsing in GMT+8 fixes an absolute instant, which the formatter then renders in the
            // device zone without the year.
            date = simpleDateFormat.parse(gmt8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return formatter.format(date);
    }

    /**
     * Returns the epoch milliseconds of a "yyyy-MM-dd HH:mm" wall-clock time read in GMT+8, or 0
     * when it does not parse.
     */
    public static long parseGmt8ToMillis(String gmt8) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Date date = null;
        try {
            TimeZone sourceTimeZone = TimeZone.getTimeZone("GMT+8");
            TimeZone localTimeZone = TimeZone.getDefault();

            simpleDateFormat.setTimeZone(sourceTimeZone);
            formatter.setTimeZone(localTimeZone);

            // Formatting the instant in the device zone and parsing it back in that same zone
            // returns the same instant at minute precision.
            date = formatter.parse(formatter.format(simpleDateFormat.parse(gmt8)));

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        return date.getTime();
    }


    /**
     * Epoch milliseconds of 21:00 on today's date in the default zone, which lies in the past once
     * the local clock passes 21:00; 0 if parsing fails.
     */
    public static long todayAt2100Millis() {
        try {

            String todayAt2100 = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()) + " 21:00";
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(todayAt2100).getTime();

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
