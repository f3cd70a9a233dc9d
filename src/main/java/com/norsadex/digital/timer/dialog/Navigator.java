/*
 * Starts the app's screens from one place: each static method builds an explicit Intent for one
 * activity, attaches that screen's extras, and starts it from the given context. Most methods
 * return early without starting anything when the context or activity is null. Methods that may
 * run outside an activity set FLAG_ACTIVITY_NEW_TASK, which the platform needs when the starting
 * context is not an activity. openRingtone and openWorldCupSettings use startActivityForResult, so
 * the result goes back to the calling activity under the given request code. The methods share no
 * state.
 */
package com.norsadex.digital.timer.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.activity.AlarmActivity;
import com.norsadex.digital.timer.activity.AlarmRingActivity;
import com.norsadex.digital.timer.activity.BedsideClockActivity;
import com.norsadex.digital.timer.activity.DialogActivity;
import com.norsadex.digital.timer.activity.MainActivity;
import com.norsadex.digital.timer.activity.PlayMusicActivity;
import com.norsadex.digital.timer.activity.RingtoneActivity;
import com.norsadex.digital.timer.activity.SettingActivity;
import com.norsadex.digital.timer.activity.ThemePreviewActivity;
import com.norsadex.digital.timer.activity.WorldCup2018Activity;
import com.norsadex.digital.timer.activity.WorldCupAlarmActivity;
import com.norsadex.digital.timer.activity.WorldCupRingActivity;
import com.norsadex.digital.timer.activity.WorldCupSettingActivity;
import com.norsadex.digital.timer.alarm.entity.Alarm;
import com.norsadex.digital.timer.alarm.entity.WorldCupAlarm;
import com.norsadex.digital.timer.model.entity.Skin;

/**
 * Description:统一启动各个页面
 */

public class Navigator {
    /**
     * Starts from the application context rather than the caller's, so a service or receiver can
     * call it. That context is not an activity, which is why NEW_TASK is set. The two booleans are
     * passed as the extras "go_to_theme" and "go_to_music".
     */
    public static void openMainActivity(@NonNull Context context, boolean goToTheme,
                                        boolean goToMusic) {
        if (context == null) {
            return;
        }

        Context applicationContext = context.getApplicationContext();
        Intent intent = new Intent(applicationContext, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("go_to_theme", goToTheme);
        intent.putExtra("go_to_music", goToMusic);
        applicationContext.startActivity(intent);
    }

    /**
     * The extra keys are read from ThemePreviewActivity's companion, so sender and receiver use
     * the same key strings. No NEW_TASK flag is set, so the screen opens in the caller's task.
     */
    public static void openThemePreview(@NonNull Context context, @NonNull Skin skin, boolean forUpdate) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, ThemePreviewActivity.class);
        intent.putExtra(ThemePreviewActivity.Companion.getSkinKey(), skin);
        intent.putExtra(ThemePreviewActivity.Companion.getUpdateKey(), forUpdate);
        context.startActivity(intent);
    }

    /**
     * The alarm goes under AlarmActivity.EXTRA_ALARM and the origin code under a plain "from" key.
     * Because putExtra accepts it, Alarm must be Parcelable or Serializable.
     */
    public static void openAlarm(@NonNull Context context, @NonNull Alarm alarm, int from) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, AlarmActivity.class);
        intent.putExtra(AlarmActivity.EXTRA_ALARM, alarm);
        intent.putExtra("from", from);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * NEW_TASK lets a non-activity context, such as a receiver, start the ring screen.
     */
    public static void openAlarmRing(@NonNull Context context, @NonNull Alarm alarm) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, AlarmRingActivity.class);
        intent.putExtra(AlarmRingActivity.EXTRA_ALARM, alarm);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Takes an Activity because only an Activity has startActivityForResult. The chosen ringtone
     * comes back to that activity's onActivityResult with requestCode.
     */
    public static void openRingtone(@NonNull Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, RingtoneActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openSettings(@NonNull Context context) {
        if (context == null) {
            return;
        }

        Intent intent =  new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same launch as openBedsideClockFromActivity, but without the custom transition, so a
     * non-activity context can call it.
     */
    public static void openBedsideClock(@NonNull Context context, int from) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, BedsideClockActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    public static void openBedsideClockFromActivity(@NonNull Activity activity, int from) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, BedsideClockActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", from);
        activity.startActivity(intent);
        // overridePendingTransition only affects the transition when it is called right after
        // startActivity, so it must stay after the line above.
        activity.overridePendingTransition(R.anim.ani_top_go_into, R.anim.ani_bottom_go_out);
    }

    /**
     * The type goes under EXTRA_DIALOG_TYPE and tells DialogActivity which dialog to show for the
     * given alarm.
     */
    public static void openDialog(@NonNull Context context, Alarm alarm, int type) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra(DialogActivity.EXTRA_ALARM, alarm);
        intent.putExtra(DialogActivity.EXTRA_DIALOG_TYPE, type);
        context.startActivity(intent);
    }

    /**
     * Starts MainActivity and DialogActivity as one back stack, so the dialog appears on top and
     * Back returns to MainActivity.
     */
    public static void openMainWithDialog(@NonNull Context context, Alarm alarm, int type) {
        if (context == null) {
            return;
        }

        Context applicationContext = context.getApplicationContext();
        Intent mainIntent = new Intent(applicationContext, MainActivity.class);
        // Only the first Intent carries NEW_TASK, because the whole array opens in the task the
        // first one creates.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Intent dialogIntent = new Intent(applicationContext, DialogActivity.class);
        dialogIntent.putExtra(DialogActivity.EXTRA_ALARM, alarm);
        dialogIntent.putExtra(DialogActivity.EXTRA_DIALOG_TYPE, type);

        // startActivities puts the last array element on top, so the order mainIntent,
        // dialogIntent matters.
        applicationContext.startActivities(new Intent[]{mainIntent, dialogIntent});
    }

    /**
     * Builds an implicit ACTION_VIEW Intent, and the system picks a handler from the URI scheme,
     * for example a browser for http. NEW_TASK is needed because the handler runs in another app's
     * task.
     */
    public static void openUrl(@NonNull Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * addFlags ORs the flag into the existing flags. On a fresh Intent it has the same effect as
     * the setFlags used elsewhere.
     */
    public static void openWorldCup(@NonNull Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WorldCup2018Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openWorldCupAlarm(@NonNull Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WorldCupAlarmActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Uses the same for-result pattern as openRingtone. The settings result reaches the activity's
     * onActivityResult under requestCode.
     */
    public static void openWorldCupSettings(@NonNull Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, WorldCupSettingActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The "world_cup_alarm" key is a literal, so it must match the key the ring screen reads.
     */
    public static void openWorldCupRing(@NonNull Context context, WorldCupAlarm worldCupAlarm) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, WorldCupRingActivity.class);
        intent.putExtra("world_cup_alarm", worldCupAlarm);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openPlayMusic(@NonNull Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PlayMusicActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
