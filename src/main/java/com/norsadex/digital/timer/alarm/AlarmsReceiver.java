/*
 * Handles the app's alarm broadcasts and notification actions, choosing a branch by the intent's
 * action string. Alarm and match broadcasts carry a serialized entity inside a nested Bundle and
 * open a ring screen. Notification actions open screens, collapse the status bar and log page-view
 * events, and the snooze-off action drives AlarmScheduler through a fixed sequence of calls.
 */
package com.norsadex.digital.timer.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norsadex.digital.timer.alarm.entity.Alarm;
import com.norsadex.digital.timer.alarm.entity.WorldCupAlarm;
import com.norsadex.digital.timer.dialog.Navigator;
import com.norsadex.digital.timer.fragment.FragmentTimer;
import com.norsadex.digital.timer.model.UsageConstant;
import com.norsadex.digital.timer.model.preference.PreferencesHelper;
import com.norsadex.digital.timer.utils.NotificationHelper;
import com.daltedex.util.StatusBarUtil;
import com.daltedex.util.TimeFormat;

import java.util.List;

public class AlarmsReceiver extends BroadcastReceiver {
    /**
     * These values are compared with equals in onReceive, so a broadcast built with any other
     * string reaches no branch.
     */
    public static String ACTION_ALARM = "clock.alarm.INTENT_FLITER_ALARM";
    public static String ACTION_ALARM_NOTIFICATION = "clock.alarm.INTENT_FLITER_ALARM_NOTIFICATION";
    public static String ACTION_ALARM_NOTIFICATION_BEDSIDECLOCK = "clock.alarm.INTENT_FLITER_ALARM_NOTIFICATION_BEDSIDECLOCK";
    public static String ACTION_ALARM_NOTIFICATION_ALARM = "clock.alarm.INTENT_FLITER_ALARM_NOTIFICATION_ALARM";
    public static String ACTION_ALARM_SNOOZE = "clock.alarm.INTENT_FILTER_ALARM_SNOOZE";
    public static String ACTION_ALARM_SNOOZE_NOTIFICATION = "clock.alarm.INTENT_FILTER_ALARM_SNOOZE_NOTIFICATION";
    public static String ACTION_TIME_UP = "clock.alarm.INTENT_FILTER_TIME_UP";
    public static String ACTION_WORLD_CUP_RING = "clock.alarm.INTENT_FILTER_WORLD_CUP_RING";
    public static String ACTION_NO_VALID_ALARM = "clock.alarm.INTENT_FILTER_NO_VALID_ALARM";
    public static String ACTION_SLEEP_MUSIC_NOTICE = "clock.alarm.INTENT_FILTER_SLEEP_MUSIC_NOTICE";
    public static String ACTION_SLEEP_MUSIC_NOTICE_CLICK = "clock.alarm.INTENT_FILTER_SLEEP_MUSIC_NOTICE_CLICK";

    /**
     * Key of the Alarm inside the Bundle stored under EXTRA_ALARM_BUNDLE, matching how
     * AlarmScheduler writes it.
     */
    public static String EXTRA_ALARM = "alarm";
    public static String EXTRA_ALARM_BUNDLE = "alarm_bundle";

    public static String EXTRA_WORLD_CUP_ALARM = "world_cup_alarm";
    public static String EXTRA_WORLD_CUP_ALARM_BUNDLE = "world_cup_alarm_bundle";

    @Override
    public void onReceive(final Context context, Intent intent) {

        // Every branch compares the action, so an intent without one is ignored.
        if (intent == null || intent.getAction() == null) return;

        if (intent.getAction().equals(ACTION_ALARM)) {
            // The alarm is the copy deserialized from the broadcast, not a fresh query; a null
            // entry opens nothing.
            final Alarm alarm = (Alarm) intent.getBundleExtra(EXTRA_ALARM_BUNDLE).getSerializable(EXTRA_ALARM);
            if (alarm != null) {
                Navigator.openAlarmRing(context, alarm);
            }
        } else if (intent.getAction().equals(ACTION_ALARM_NOTIFICATION)) {
            Navigator.openMainActivity(context, false, false);
            UsageConstant.pv("/APP/NOTIFICATION_CLICK");
        } else if (intent.getAction().equals(ACTION_ALARM_NOTIFICATION_BEDSIDECLOCK)) {
            StatusBarUtil.collapseStatusBar(context);
            Navigator.openBedsideClock(context, 0);
            UsageConstant.pv("/APP/NOTIFICATION_BESIDE");
        } else if (intent.getAction().equals(ACTION_ALARM_NOTIFICATION_ALARM)) {
            StatusBarUtil.collapseStatusBar(context);
            Navigator.openAlarm(context, null, 2);
            UsageConstant.pv("/APP/NOTIFICATION_CLOCK");
        } else if (intent.getAction().equals(ACTION_ALARM_SNOOZE)) {
            // Turning off a snooze: the ring preference is cleared so no ring notification
            // appears, then playback and vibration stop, the snooze count is reset to zero and
            // saved, and the snooze notification and pending broadcast are removed. With the count
            // at zero, rescheduleAll then moves a passed repeating alarm to its next day and
            // deletes a passed one-shot alarm.
            StatusBarUtil.collapseStatusBar(context);
            PreferencesHelper.setAlarmRing(false);
            Bundle bundle = intent.getBundleExtra(EXTRA_ALARM_BUNDLE);
            final Alarm alarm = (Alarm) bundle.getSerializable(EXTRA_ALARM);
            alarm.setNextAlarmRing(0);
            AlarmScheduler.getInstance().stopRingtone();
            AlarmScheduler.getInstance().resetSnooze(alarm);
            AlarmScheduler.getInstance().cancelSnoozeNotification(alarm);
            AlarmScheduler.getInstance().cancelAlarm(alarm);
            AlarmScheduler.getInstance().rescheduleAll();

            UsageConstant.pv("/APP/NOTIFICATION_SNOOZE_TURNOFF");
            UsageConstant.pv("/APP/HOME_REPEATCLOCK_CLOSESNOOZE");
            UsageConstant.flyerPv("/APP/HOME_REPEATCLOCK_CLOSESNOOZE");
        } else if (intent.getAction().equals(ACTION_ALARM_SNOOZE_NOTIFICATION)) {
            Navigator.openMainActivity(context, false, false);
            UsageConstant.pv("/APP/NOTIFICATION_SNOOZE");
        } else if (intent.getAction().equals(ACTION_TIME_UP)) {
            FragmentTimer.reset();
        } else if (intent.getAction().equals(ACTION_NO_VALID_ALARM)) {
            StatusBarUtil.collapseStatusBar(context);
            Navigator.openMainActivity(context, true, false);
            UsageConstant.pv("/APP/THEME_HOT","2");
            UsageConstant.pv("/APP/THEMES_NOTIFICATION_CLICK");
        } else if (intent.getAction().equals(ACTION_WORLD_CUP_RING)) {
            Bundle bundle = intent.getBundleExtra(EXTRA_WORLD_CUP_ALARM_BUNDLE);
            final WorldCupAlarm alarm = (WorldCupAlarm) bundle.getSerializable(EXTRA_WORLD_CUP_ALARM);
            // Rings only if the time from TimeFormat.parseGmt8ToMillis for the alarm's date is
            // still ahead. A broadcast arriving later instead records and deletes the alarms that
            // queryByMatchTimeAndEnabled returns for this alarm's time.
            if (alarm != null && TimeFormat.parseGmt8ToMillis(alarm.getBeijingDate()) > System.currentTimeMillis()) {
                Navigator.openWorldCupRing(context, alarm);
            } else if (alarm != null) {
                recordRungMatches(context, WorldCupAlarm.queryByMatchTimeAndEnabled(context, alarm.getTime()));
            }
        } else if (intent.getAction().equals(ACTION_SLEEP_MUSIC_NOTICE)) {
            // With the target at T, a broadcast at T + 20 s shows the notice, one at T + 45 s does
            // not, and an early one always does.
            long noticeTime = TimeFormat.todayAt2100Millis();
            // Skip the notice if it fires more than 30 seconds late
            if (System.currentTimeMillis() < noticeTime + 30 * 1000) {
                NotificationHelper.showSleepMusicNotification(context);
            }
        } else if (intent.getAction().equals(ACTION_SLEEP_MUSIC_NOTICE_CLICK)) {
            Navigator.openMainActivity(context, false, true);
            UsageConstant.pv("/APP/SLEEPMUSIC_NOTIFICATION_CLICK");
        }

    }

    /** Adds the matches to the finished record and deletes their alarms; the ring screen records its matches so too. */
    public static void recordRungMatches(Context context, List<WorldCupAlarm> list) {
        // This batch's entries come first and the existing record is appended after them, so the
        // newest matches lead the stored string.
        StringBuilder builder = new StringBuilder();
        for (WorldCupAlarm worldCupAlarm : list) {
            builder.append(worldCupAlarm.getMatchTimeAndLeft());
        }
        builder.append(PreferencesHelper.getWorldCupRingFinish());
        PreferencesHelper.setWorldCupRingFinish(builder.toString());
        // The alarms are deleted only after the record is saved.
        WorldCupAlarm.deleteAlarmList(context, list);
    }
}
