/*
 * Builds and posts the app's alarm notifications from a bound service. Clients call bind with a
 * ServiceConnection, receive a LocalBinder and call the public methods on the instance it returns.
 * showAlarmNotification puts the service in the foreground with an ongoing notification showing
 * the next alarm time, and removeForegroundNotification takes it down. snoozeAlarm pushes an alarm
 * some minutes ahead, saves it and posts a snooze notification keyed by the alarm's id;
 * showSnoozeNotification re-posts that notification from the stored ring time, and
 * cancelNotification removes it. Every click and button in these notifications is a broadcast
 * PendingIntent to AlarmsReceiver, told apart by action and request code.
 */
package com.norsadex.digital.timer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.alarm.AlarmsReceiver;
import com.norsadex.digital.timer.alarm.entity.Alarm;
import com.norsadex.digital.timer.model.preference.PreferencesHelper;
import com.daltedex.util.TimeFormat;

import java.util.Calendar;

public class NotificationService extends Service {

    /**
     * Fetched again from the system service inside each method before use; showAlarmNotification
     * sets it only on Android O and later.
     */
    private NotificationManager notificationManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Binder given to clients
        return new LocalBinder();
    }

    /**
     * Binding goes through the application context, so it is not tied to the calling component,
     * and unbinding must use the application context too; BIND_AUTO_CREATE creates the service if
     * it is not running.
     */
    public static void bind(Context context, ServiceConnection serviceConnection) {
        Intent intent = new Intent(context.getApplicationContext(), NotificationService.class);
        context.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * Binder handed to bound clients, giving them direct access to this service.
     */
    public class LocalBinder extends Binder {
        public NotificationService getService() {
            // Return this instance so clients can call public methods
            return NotificationService.this;
        }
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed; the start intent
     * itself is ignored.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }

    /**
     * Falls back to the fixed tip string when alarm is null. Otherwise the text is the weekday and
     * time of getNextValidTime, with an AM/PM marker added when getHourFormat returns false: three
     * parts in that case, two otherwise.
     */
    public void showAlarmNotification(Alarm alarm) {

        String content = getResources().getString(R.string.noti_no_alarm_tips);
        if (alarm != null) {
            if (PreferencesHelper.getHourFormat()) {
                content = TimeFormat.weekdayName(this, alarm.getNextValidTime()) + " " + TimeFormat.formatTime(alarm.getNextValidTime());
            } else {
                content = TimeFormat.weekdayName(this, alarm.getNextValidTime()) + " " + TimeFormat.formatTime(alarm.getNextValidTime()) + " " + TimeFormat.amPmName(this, alarm.getNextValidTime());
            }
        }

        // The custom layout replaces the standard notification body; only its description text and
        // two button clicks are set here.
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_alarm);
        contentView.setTextViewText(R.id.description, content);

        //Notification click
        Intent onIntent = new Intent(this, AlarmsReceiver.class);
        onIntent.setAction(AlarmsReceiver.ACTION_ALARM_NOTIFICATION);
        // The request codes 19993 to 19999 are spread over this service and NotificationHelper;
        // the snooze notifications' intents take their alarm's id, one set per alarm.
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent that matches the same code and
        // intent before creating this one.
        PendingIntent pendingonIntent = PendingIntent.getBroadcast(this, 19999, onIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        //Bedside clock button
        Intent bedsideIntent = new Intent(this, AlarmsReceiver.class);
        // Each of the three PendingIntents has its own action and request code, so cancelling and
        // recreating one under FLAG_CANCEL_CURRENT leaves the others valid.
        bedsideIntent.setAction(AlarmsReceiver.ACTION_ALARM_NOTIFICATION_BEDSIDECLOCK);
        PendingIntent pendingbedsideIntent = PendingIntent.getBroadcast(this, 19998, bedsideIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        contentView.setOnClickPendingIntent(R.id.bedside_clock, pendingbedsideIntent);

        //Alarm button
        Intent alarmIntent = new Intent(this, AlarmsReceiver.class);
        alarmIntent.setAction(AlarmsReceiver.ACTION_ALARM_NOTIFICATION_ALARM);
        PendingIntent pendingalarmIntent = PendingIntent.getBroadcast(this, 19997, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        contentView.setOnClickPendingIntent(R.id.alarm, pendingalarmIntent);

        NotificationCompat.Builder builder = null;
        // Before O the channel id given to the builder is ignored; from O a channel must exist, so
        // "ALARM" is created first, and re-creating an existing channel does not change its
        // importance.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, "ALARM");
        } else {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new
                    NotificationChannel("ALARM", "ALARM", importance);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
            builder = new NotificationCompat.Builder(this, "ALARM");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_notification);
        } else {
            builder.setSmallIcon(R.drawable.ic_notification);
        }
        builder.setContentIntent(pendingonIntent);
        builder.setTicker(content);
        builder.setCustomContentView(contentView);
        // PRIORITY_MAX ranks the notification on systems before O, where the channel's
        // IMPORTANCE_HIGH does not apply; setOngoing stops the user from swiping it away.
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setOngoing(true);
        // startForeground both posts the notification under the fixed id 1015 and moves the
        // service to the foreground; a later call replaces the notification in place.
        startForeground(1015, builder.build());
    }

    /**
     * Sets the alarm's next ring to now plus its snooze minutes, saves it with Alarm.save, then
     * posts an ongoing snooze notification under the alarm's id. Example: at 07:00 with
     * getSnooze() of 10, nextSnoozeTime is 07:10 and the text is the weekday and 07:10, plus AM/PM
     * when getHourFormat returns false.
     */
    public void snoozeAlarm(Alarm alarm) {

        String content = getResources().getString(R.string.noti_no_alarm_tips);
        if (alarm != null) {
            //set next alarm
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.add(Calendar.MINUTE, alarm.getSnooze());
            long nextSnoozeTime = calendar.getTimeInMillis();
            alarm.setNextAlarmRing(nextSnoozeTime);
            Alarm.save(this, alarm);
            content = TimeFormat.weekdayName(this, nextSnoozeTime) + " " + TimeFormat.formatTime(nextSnoozeTime);
            if (!PreferencesHelper.getHourFormat()) {
                content = content + " " + TimeFormat.amPmName(this, nextSnoozeTime);
            }
        }

        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_snooze_alarm);
        contentView.setTextViewText(R.id.next_snoose, content);

        //Notification click
        Intent offIntent = new Intent(this, AlarmsReceiver.class);
        offIntent.setAction(AlarmsReceiver.ACTION_ALARM_SNOOZE_NOTIFICATION);
        // Both PendingIntents below use the alarm's id as request code, but their actions differ,
        // so neither replaces the other.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, alarm.getId(), offIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        //On/off button, carries the alarm
        Intent onIntent = new Intent(this, AlarmsReceiver.class);
        onIntent.setAction(AlarmsReceiver.ACTION_ALARM_SNOOZE);
        // The alarm is wrapped in a Bundle under EXTRA_ALARM, and that Bundle goes under
        // EXTRA_ALARM_BUNDLE, so the receiver reads both levels; the alarm already holds the new
        // ring time because setNextAlarmRing ran above.
        Bundle bundle = new Bundle();
        bundle.putSerializable(AlarmsReceiver.EXTRA_ALARM, alarm);
        onIntent.putExtra(AlarmsReceiver.EXTRA_ALARM_BUNDLE, bundle);
        PendingIntent pendingOnIntent = PendingIntent.getBroadcast(this, alarm.getId(), onIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        contentView.setOnClickPendingIntent(R.id.onoff, pendingOnIntent);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, "SNOOZE");
        } else {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new
                    NotificationChannel("SNOOZE", "SNOOZE", importance);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
            builder = new NotificationCompat.Builder(this, "SNOOZE");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_notification);
        } else {
            builder.setSmallIcon(R.drawable.ic_notification);
        }
        builder.setContentIntent(pendingIntent);
        builder.setTicker(content);
        builder.setCustomContentView(contentView);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setOngoing(true);
        // Posting under the alarm's id replaces any earlier notification for the same alarm;
        // showSnoozeNotification and cancelNotification use that same id.
        notificationManager.notify(alarm.getId(), builder.build());
    }

    /**
     * Re-posts the snooze notification from the ring time already stored on the alarm and neither
     * changes nor saves it; here the content click and the on/off button share one PendingIntent
     * that carries the alarm.
     */
    public void showSnoozeNotification(Alarm alarm) {

        String content = getResources().getString(R.string.noti_no_alarm_tips);
        if (alarm != null) {
            long alarmNextRingTime = alarm.getNextAlarmRing();
            content = TimeFormat.weekdayName(this, alarmNextRingTime) + " " + TimeFormat.formatTime(alarmNextRingTime);
            if (!PreferencesHelper.getHourFormat()) {
                content = content + " " + TimeFormat.amPmName(this, alarmNextRingTime);
            }
        }

        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_snooze_alarm);
        contentView.setTextViewText(R.id.next_snoose, content);

        //Same intent for notification click and on/off button
        Intent offIntent = new Intent(this, AlarmsReceiver.class);
        offIntent.setAction(AlarmsReceiver.ACTION_ALARM_SNOOZE);
        Bundle bundle = new Bundle();
        bundle.putSerializable(AlarmsReceiver.EXTRA_ALARM, alarm);
        offIntent.putExtra(AlarmsReceiver.EXTRA_ALARM_BUNDLE, bundle);
        // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and replaces its extras
        // with this intent's, so earlier holders now deliver the current alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, alarm.getId(), offIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.onoff, pendingIntent);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(this, "SNOOZE");
        } else {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new
                    NotificationChannel("SNOOZE", "SNOOZE", importance);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
            builder = new NotificationCompat.Builder(this, "SNOOZE");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_notification);
        } else {
            builder.setSmallIcon(R.drawable.ic_notification);
        }
        builder.setContentIntent(pendingIntent);
        builder.setTicker(content);
        builder.setCustomContentView(contentView);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setOngoing(true);
        notificationManager.notify(alarm.getId(), builder.build());
    }

    /**
     * Passing true removes the notification posted by showAlarmNotification as the service leaves
     * the foreground; the service itself keeps running.
     */
    public void removeForegroundNotification() {
        stopForeground(true);
    }

    /**
     * Cancels only the snooze notification posted under this alarm's id; the foreground
     * notification is removed through removeForegroundNotification.
     */
    public void cancelNotification(Alarm alarm) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(alarm.getId());
    }
}
