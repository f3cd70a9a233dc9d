/*
 * Posts two one-off reminders, one for sleep music and one for when no valid alarm exists, with
 * the same recipe. Each uses a custom RemoteViews layout, a broadcast PendingIntent to
 * AlarmsReceiver as the click action, a high-importance channel with the default notification
 * sound and a one-second vibration, and logs a usage event after posting. Before Android O the
 * sound and vibration go on the builder; from O they go on the channel. Each reminder has its own
 * fixed notification id, so showing it again replaces the earlier one.
 */
package com.norsadex.digital.timer.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.alarm.AlarmsReceiver;
import com.norsadex.digital.timer.model.UsageConstant;

public class NotificationHelper {

    /**
     * A vibration pattern alternates off and on times in milliseconds, starting with off: no
     * delay, then one second of vibration.
     */
    private static long[] vibratePattern = new long[] { 0, 1 * 1000 };
    /**
     * The device's default notification sound, resolved once when the class loads.
     */
    private static Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    public static void showSleepMusicNotification(Context context){

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_sleep_music);
        contentView.setTextViewText(R.id.term, context.getString(R.string.sleep_music_notice));

        Intent intent = new Intent(context, AlarmsReceiver.class);
        intent.setAction(AlarmsReceiver.ACTION_SLEEP_MUSIC_NOTICE_CLICK);
        // FLAG_CANCEL_CURRENT cancels the earlier PendingIntent for this intent, so an older
        // notification's click stops working once a new one is posted.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 19993, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, "SLEEP_MUSIC_NOTICE");
            // Before O the channel id is ignored, so sound and vibration are set on the
            // notification itself.
            builder.setVibrate(vibratePattern);
            builder.setSound(defaultSound);
        } else {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // From O the channel's sound and vibration take the place of the builder's, so they
            // are set on mChannel instead.
            final NotificationChannel mChannel = new NotificationChannel("SLEEP_MUSIC_NOTICE", "SLEEP_MUSIC_NOTICE", importance);
            builder = new NotificationCompat.Builder(context, "SLEEP_MUSIC_NOTICE");
            mChannel.setVibrationPattern(vibratePattern);
            AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder();
            // CONTENT_TYPE_SONIFICATION marks the sound as a short alert tone rather than music or
            // speech.
            audioAttributesBuilder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
            mChannel.setSound(defaultSound, audioAttributesBuilder.build());
            // Registered once vibration and sound are set: the system keeps a channel as created.
            if(notificationManager!=null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_notification);
        }else{
            builder.setSmallIcon(R.drawable.ic_notification);
        }

        builder.setContentIntent(pendingIntent);
        builder.setTicker("Sleep music");
        builder.setCustomContentView(contentView);
        builder.setContentTitle("Alarm clock");
        builder.setContentText("Alarm clock");
        // Auto-cancel removes the notification when the user taps it, unlike the ongoing
        // notifications in NotificationService.
        builder.setAutoCancel(true);
        builder.setPriority(Notification.PRIORITY_HIGH);
        // The fixed id 1017 means a second call replaces the earlier sleep music notification
        // instead of adding another.
        notificationManager.notify(1017, builder.build());

        // Logged after notify returns, so one usage event is recorded for each posting.
        UsageConstant.pv("/APP/SLEEPMUSIC_NOTIFICATION");
    }

    /**
     * Follows the same flow as showSleepMusicNotification, with its own layout, action, request
     * code 19994, channel "NO_VALID" and notification id 1016.
     */
    public static void showNoValidAlarmNotification(Context context){

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_no_valid_alarm);
        contentView.setTextViewText(R.id.term, context.getString(R.string.no_valid_alarm_notification));

        Intent intent = new Intent(context, AlarmsReceiver.class);
        intent.setAction(AlarmsReceiver.ACTION_NO_VALID_ALARM);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 19994, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, "NO_VALID");
            builder.setVibrate(vibratePattern);
            builder.setSound(defaultSound);
        } else {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            final NotificationChannel mChannel = new NotificationChannel("NO_VALID", "NO_VALID", importance);
            builder = new NotificationCompat.Builder(context, "NO_VALID");
            mChannel.setVibrationPattern(vibratePattern);
            AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder();
            audioAttributesBuilder.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);
            mChannel.setSound(defaultSound, audioAttributesBuilder.build());
            // Registered once vibration and sound are set: the system keeps a channel as created.
            if(notificationManager!=null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            builder.setSmallIcon(R.drawable.ic_notification);
        }else{
            builder.setSmallIcon(R.drawable.ic_notification);
        }

        builder.setContentIntent(pendingIntent);
        builder.setTicker("Check cool theme");
        builder.setCustomContentView(contentView);
        builder.setContentTitle("Alarm clock");
        builder.setContentText("Alarm clock");
        builder.setAutoCancel(true);
        builder.setPriority(Notification.PRIORITY_HIGH);
        notificationManager.notify(1016, builder.build());

        UsageConstant.pv("/APP/THEMES_NOTIFICATION");
    }
}
