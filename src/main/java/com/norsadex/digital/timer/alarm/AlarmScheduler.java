/*
 * Schedules, cancels and rings alarms through one shared instance, which must be given a Context
 * by initialize before other calls. Each alarm becomes an exact RTC wakeup broadcast to
 * AlarmsReceiver, and its PendingIntent request code is the alarm id, so scheduling an id again
 * replaces its earlier broadcast, and cancelling rebuilds the same PendingIntent. Ringing plays
 * the alarm's ringtone once it is prepared, can fade the volume up in half-second steps on the
 * main thread, and can vibrate in a repeating pattern until stopRingtone. Notification calls go to
 * a bound NotificationService and do nothing while the binding is absent.
 */
package com.norsadex.digital.timer.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import com.norsadex.digital.timer.alarm.entity.Alarm;
import com.norsadex.digital.timer.flash.FlashManager;
import com.norsadex.digital.timer.extension.AsyncExt;
import com.norsadex.digital.timer.model.entity.Week;
import com.norsadex.digital.timer.model.preference.PreferencesHelper;
import com.norsadex.digital.timer.ringtone.RingtonePlayer;
import com.norsadex.digital.timer.service.NotificationService;
import com.daltedex.threading.MainThreadRunner;
import com.daltedex.util.TimeFormat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

public class AlarmScheduler {

    /**
     * fadeSteps is computed once from this value when the instance is created, giving 60 × 2 = 120
     * half-second steps.
     */
    private int fadeDuration = 60; //seconds
    private int fadeSteps = fadeDuration * 2; // Fade steps are .5 seconds
    private Context mContext;
    private static AlarmScheduler sInstance;
    private Vibrator mVibrator = null;
    /**
     * Pattern for Vibrator.vibrate: no initial delay, 3 s on, 3 s off; vibrate passes repeat index
     * 0, so it loops until stopRingtone cancels it.
     */
    private long[] mVibratePattern = {0, 3000, 3000};

    private NotificationService mNotificationService;

    /**
     * Lazily creates the shared instance, which holds no Context until initialize runs, so
     * initialize must come before any scheduling call.
     */
    public static AlarmScheduler getInstance() {
        if (sInstance == null) {
            sInstance = new AlarmScheduler();
        }
        return sInstance;
    }

    /**
     * Stores the Context used by every later call, then starts ringtone loading, flash setup and
     * the notification service binding. Alarms are rescheduled only when the ringtone player
     * reports the system ringtones loaded, not directly here.
     */
    public void initialize(final Context context) {
        mContext = context;

        RingtonePlayer.getInstance().initialize(context, new RingtonePlayer.LoadListener() {
            @Override
            public void onSystemLoaded() {
                rescheduleAll();
            }

            @Override
            public void onMusicLoaded() {
            }
        });

        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        FlashManager.getInstance().init(mContext);

        startNotificationService();
    }

    /**
     * An enabled alarm gets a broadcast at the given time, and the notification is refreshed to
     * the nearest enabled alarm; a disabled alarm instead has any pending broadcast for its id
     * removed.
     */
    public void scheduleAlarm(Alarm alarm, long time) {
        if (alarm.isEnable()) {
            scheduleAlarmIntent(mContext, AlarmsReceiver.ACTION_ALARM, alarm, time);
            refreshNotification(mContext);
        } else {
            cancelAlarm(alarm);
        }
    }

    public void rescheduleAll() {

        // The query, rescheduling and deletion run in the background task; the notification
        // refresh happens in the callback once they finish.
        AsyncExt.Companion.doBackground(new AsyncExt.IBackgroundTask<Object>() {
            @Override
            public Object run() {
                List<Alarm> alarmList = Alarm.queryAllAsc(mContext);
                ArrayList<Alarm> invalidAlarms = new ArrayList<>();
                long now = System.currentTimeMillis();
                // The default alarm is created and saved only once, because the preference flag is
                // cleared right after, so later reschedules skip this block.
                if (PreferencesHelper.getDefaultAlarm()) {
                    Alarm defaultAlarm = new Alarm();
                    defaultAlarm.initAsDefault(mContext);
                    Alarm.save(mContext, defaultAlarm);
                    alarmList.add(defaultAlarm);
                    PreferencesHelper.setDefaultAlarm(false);
                }
                for (Alarm a : alarmList) {
                    // Window in ms that the alarm may still be inside its snooze run; for example,
                    // 2 snoozes of 5 minutes give 2 × 5 × 60 × 1000 = 600000 ms.
                    long snoozeDelay = a.getSnoozeTimes() * a.getSnooze() * 60 * 1000;
                    // Past the alarm time plus its snooze window, the snooze count is reset;
                    // repeating alarms move to their next day and one-shot alarms are collected
                    // for deletion. An alarm between its time and the end of that window matches
                    // neither branch and is left as it is by this loop.
                    if (now > a.getTime() + snoozeDelay) {
                        a.setSnoozeTimes(0);
                        if (a.isRepeated()) {
                            // 重复闹钟
                            scheduleNextRepeat(a);
                        } else {
                            invalidAlarms.add(a);
                        }
                        continue;
                    }
                    // A future alarm is registered again at its stored time, replacing any
                    // broadcast already pending for its id.
                    if (now <= a.getTime()) {
                        scheduleAlarm(a, a.getTime());
                        continue;
                    }
                }
                // One-shot alarms whose time and snooze window have passed are removed from
                // storage in one call.
                Alarm.delete(mContext, invalidAlarms);
                return null;
            }

            @Override
            public void callback(Object arg) {
                refreshNotification(mContext);
            }
        });
    }

    /**
     * The snooze count is increased and saved first, so rescheduleAll widens its window by count ×
     * snooze minutes. The next ring is snooze minutes from now, for example now + 600000 ms for 10
     * minutes, under the same id, so it replaces the previous broadcast.
     */
    public void snooze(Alarm alarm) {
        alarm.setSnoozeTimes(alarm.getSnoozeTimes() + 1);
        Alarm.save(mContext, alarm);
        if (alarm.isEnable()) {
            long time = System.currentTimeMillis() + alarm.getSnooze() * 60 * 1000;
            scheduleAlarmIntent(mContext, AlarmsReceiver.ACTION_ALARM, alarm, time);
            showRingNotification(alarm);
        } else {
            cancelAlarm(alarm);
        }

    }

    public void resetSnooze(Alarm alarm) {
        alarm.setSnoozeTimes(0);
        Alarm.save(mContext, alarm);
    }

    /**
     * Moves a repeating alarm to its next occurrence at the same time of day: whole days are added
     * until the date is no longer before now, then single days until the weekday is in the repeat
     * set. For example, Monday 07:00 checked on Wednesday 08:00 becomes Thursday 07:00, and with
     * only Saturday repeated it becomes Saturday 07:00. The new time is saved before it is
     * scheduled.
     */
    public void scheduleNextRepeat(Alarm alarm) {
        Calendar nowCalendar = Calendar.getInstance();
        Calendar alarmCalendar = Calendar.getInstance();
        alarmCalendar.setTimeInMillis(alarm.getTime());

        while (alarmCalendar.before(nowCalendar)) {
            alarmCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        HashSet<Week> repeatedDays = alarm.getRepeatedDays();
        while (!repeatedDays.contains(TimeFormat.toWeek(alarmCalendar))) {
            alarmCalendar.add(Calendar.DAY_OF_WEEK, 1);
        }
        alarm.setTime(alarmCalendar.getTimeInMillis());
        Alarm.save(mContext, alarm);
        scheduleAlarm(alarm, alarm.getTime());
    }

    /**
     * Rebuilds the same action, receiver and id as scheduleAlarmIntent; extras play no part in
     * PendingIntent matching, so no alarm data is needed.
     */
    public void cancelAlarm(Alarm alarm) {
        cancelAlarmIntent(mContext, AlarmsReceiver.ACTION_ALARM, alarm.getId());
    }

    /**
     * Volume and vibration start only after the player reports it is prepared, so the fade works
     * on the player that is about to sound.
     */
    public void playAlarmRingtone(final Alarm alarm) {
          RingtonePlayer.getInstance().playRingtone(mContext, alarm.getRingtone(), new RingtonePlayer.PreparedListener() {
              @Override
              public void onPrepared(MediaPlayer mp) {
                  AlarmScheduler.this.setVolumeWithFade(alarm.getVolume(), alarm.isFadeIn());
                  if (alarm.isVibrate()) {
                      vibrate();
                  }
              }
          });
    }

    public void stopRingtone() {
        if (mVibrator != null) {
            mVibrator.cancel();
        }
        RingtonePlayer.getInstance().stopPlayback();
    }

    /**
     * Updates the notification only when the alarm-notification preference is on; with it off, any
     * shown notification is left untouched.
     */
    public void refreshNotification(final Context context) {
        if (PreferencesHelper.getNotificationAlarm()) {
            Alarm alarm = Alarm.queryRecentEnableOne(context);
            notifyAlarm(context, alarm);
        }
    }

    public void showRingNotification(Alarm alarm) {
        // Also requires the alarm-ring preference, which AlarmsReceiver clears when the user turns
        // snoozing off.
        if (PreferencesHelper.getAlarmRing() && mNotificationService != null) {
            mNotificationService.snoozeAlarm(alarm);
        }
    }

    public void clearAllNotifications() {
        removeNotification();
    }

    public void showRecentAlarmNotification(Context context) {
        if (mNotificationService != null) {
            Alarm alarm = Alarm.queryRecentEnableOne(context);
            mNotificationService.showAlarmNotification(alarm);
        }
    }

    public void cancelSnoozeNotification(Alarm alarm) {
        if (mNotificationService != null) {
            mNotificationService.cancelNotification(alarm);
        }
    }

    public void showSnoozeNotification(Alarm alarm) {
        if (mNotificationService != null) {
            mNotificationService.showSnoozeNotification(alarm);
        }
    }

    /**
     * Serializes the alarm into a nested Bundle under EXTRA_ALARM_BUNDLE, the shape AlarmsReceiver
     * reads back. FLAG_UPDATE_CURRENT keeps one PendingIntent per alarm id and overwrites its
     * extras with this alarm. From API 19 setExact is used, because plain set may be deferred
     * there.
     */
    private void scheduleAlarmIntent(Context context, String action, Alarm alarm, long time) {
        Intent intent = new Intent(action);
        intent.setClass(context, AlarmsReceiver.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(AlarmsReceiver.EXTRA_ALARM, alarm);
        intent.putExtra(AlarmsReceiver.EXTRA_ALARM_BUNDLE, bundle);
        PendingIntent sender = PendingIntent.getBroadcast(context, alarm.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, time, sender);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, time, sender);
        }
    }

    private void cancelAlarmIntent(Context context, String action, int id) {
        Intent intent = new Intent(action);
        intent.setClass(context, AlarmsReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) return;
        am.cancel(sender);
    }

    private void setVolumeWithFade(float volume, boolean fadeIn) {
        final MediaPlayer player = RingtonePlayer.getInstance().getMediaPlayer();
        // One increment per half-second step; for example, volume 0.6 over 120 steps rises by
        // 0.005 each step. Without fade-in the full volume is set at once.
        float volumeIncrement = volume / fadeSteps;
        if (fadeIn) {
            stepVolume(volume, volumeIncrement, 0, 0);
        } else {
            player.setVolume(volume, volume);
        }
    }

    /**
     * Sets the current level and, while it is below target and the player is still playing, posts
     * itself on the main thread 500 ms later with both channels one increment higher. The chain
     * ends when the level reaches target or playback stops, and the last step may pass target by
     * less than one increment.
     */
    private void stepVolume(final float target, final float increment, final float left, final float right) {
        final MediaPlayer player = RingtonePlayer.getInstance().getMediaPlayer();
        player.setVolume(left, right);
        if (left < target && player.isPlaying()) {
            final float newLeft = left + increment;
            final float newRight = right + increment;
            MainThreadRunner.postDelayedOnMain(new Runnable() {
                @Override
                public void run() {
                    stepVolume(target, increment, newLeft, newRight);
                }
            }, 500L);
        }
    }

    private void vibrate() {
        if (mVibrator != null) {
            mVibrator.vibrate(mVibratePattern, 0);
        }
    }

    /**
     * Binds only once; while a service is held, later calls return early.
     */
    private void startNotificationService() {
        if (mNotificationService != null) {
            return;
        }

        NotificationService.bind(mContext, mServiceConnection);
    }

    /**
     * Takes the service from its local binder and refreshes the notification at once, since
     * earlier refresh calls did nothing while the service was null.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            if ((service instanceof NotificationService.LocalBinder)) {
                mNotificationService = ((NotificationService.LocalBinder) service).getService();

                refreshNotification(mContext);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clearing the reference makes every notification call a no-op until the service
            // connects again.
            mNotificationService = null;
        }
    };

    private void notifyAlarm(Context context, Alarm alarm) {
        if (mNotificationService != null) {
            mNotificationService.showAlarmNotification(alarm);
        }
    }

    private void removeNotification() {
        if (mNotificationService != null) {
            mNotificationService.removeForegroundNotification();
        }
    }

    /**
     * The fixed request code 1011 means repeated calls replace the one pending notice instead of
     * adding more. The trigger is TimeFormat.todayAt2100Millis, the same value the receiver checks
     * the arrival time against.
     */
    public void scheduleSleepMusicNotice() {
        Intent intent = new Intent(AlarmsReceiver.ACTION_SLEEP_MUSIC_NOTICE);
        intent.setClass(mContext, AlarmsReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(mContext, 1011, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        if (am == null) return;
        long time = TimeFormat.todayAt2100Millis();
        Log.e("trimillis", time + "...");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, time, sender);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, time, sender);
        }
    }
}
