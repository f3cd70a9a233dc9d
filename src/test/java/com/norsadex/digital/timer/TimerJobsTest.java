/*
 * Drives the app from launch and checks the clock tab's timer and stopwatch pages and the ringtone
 * picker. Each test launches MainActivity through StartApp, opens a page of the clock tab's
 * ViewPager, clicks its views and moves time forward, either on the main looper or on the shadow
 * system clock. Activities the app starts are not run by Robolectric itself, so follow builds them
 * from the recorded intents. Playback is checked through the RingtonePlayer singleton's
 * MediaPlayer. knowTone registers a tone with the MediaPlayer shadow, and each test that rings or
 * previews calls it before launch.
 */
package com.norsadex.digital.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.norsadex.digital.timer.activity.DialogActivity;
import com.norsadex.digital.timer.activity.MainActivity;
import com.norsadex.digital.timer.activity.RingtoneActivity;
import com.norsadex.digital.timer.fragment.FragmentRingtone;
import com.norsadex.digital.timer.fragment.FragmentStopWatch;
import com.norsadex.digital.timer.fragment.FragmentTimer;
import com.norsadex.digital.timer.ringtone.RingtonePlayer;
import com.norsadex.digital.timer.view.PickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/**
 * The clock tab's timer and stopwatch pages and the ringtone picker, from the app's start. The pages' package is
 * instrumented so that the stopwatch's System.currentTimeMillis reads the host's clock, which the test advances.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.norsadex.digital.timer.fragment")
public class TimerJobsTest {

    /** The host's part: tells the MediaPlayer shadow about the app's bundled tone. */
    static DataSource knowTone(int raw) {
        // Builds the same android.resource URI form from the package name and raw id, so it is
        // registered under that URI.
        Context app = RuntimeEnvironment.getApplication();
        DataSource tone = DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/" + raw));
        // The media info gives an 8000 ms duration and a zero preparation delay, so preparing
        // finishes without the test waiting.
        ShadowMediaPlayer.addMediaInfo(tone, new ShadowMediaPlayer.MediaInfo(8000, 0));
        return tone;
    }

    /** Opens page `index` of the clock tab and returns its fragment's view. */
    static View clockPage(MainActivity main, int index, Class<? extends Fragment> type) throws Exception {
        ((ViewPager) main.findViewById(R.id.clock_content)).setCurrentItem(index);
        // StartApp.settle is called after the page change and before the child fragments are read.
        StartApp.settle();
        // The pager can keep neighbouring pages alive, so the page is matched by fragment type
        // rather than by position. The first fragment of that type wins.
        for (Fragment fragment : main.getSupportFragmentManager().findFragmentByTag("FragmentClock")
                .getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** The host's part: starts the activity that `from` asked for. */
    static <T extends Activity> T follow(Activity from, Intent started, Class<T> type) {
        // The intent must name the expected class explicitly; an intent without a component would
        // fail here with a NullPointerException.
        assertEquals(type.getName(), started.getComponent().getClassName());
        // setup takes the new activity through its lifecycle up to resumed, with the app's own
        // intent.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    static boolean playing() throws Exception {
        // A zero step never moves the looper's clock, so this check cannot itself make a due ring
        // fire.
        return playing(Duration.ZERO);
    }

    /** Waits for playback, letting step pass at each look: a frame's time where frames only come as the clock moves. */
    static boolean playing(Duration step) throws Exception {
        // Looks at most 250 times, 20 ms apart, which is about five seconds of real time. The real
        // sleep gives other threads time to run, and idleFor then runs the main-looper work due
        // within step. On timeout it returns false rather than throwing.
        for (int i = 0; i < 250 && !RingtonePlayer.getInstance().getMediaPlayer().isPlaying(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(step);
        }
        return RingtonePlayer.getInstance().getMediaPlayer().isPlaying();
    }

    static String text(View root, int id) {
        // Throws ClassCastException if the id does not belong to a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void timerCountsDownRingsAndOkStopsIt() throws Exception {
        // The returned source is kept so the player's data source can be compared with it once the
        // timer rings.
        DataSource tone = knowTone(R.raw.banjo_short_8s);
        MainActivity main = StartApp.launch(true).get();
        View page = clockPage(main, 1, FragmentTimer.class);
        ((PickerView) page.findViewById(R.id.seconds)).setSelected("03 s");
        ((SwitchButton) page.findViewById(R.id.vibrate)).setChecked(true);
        ((SwitchButton) page.findViewById(R.id.screen_on)).setChecked(true);
        // Checking screen_on is expected to set the window brightness to 200/255 at once, within
        // 0.001.
        assertEquals(200 / 255f, main.getWindow().getAttributes().screenBrightness, 0.001f);

        page.findViewById(R.id.start).performClick();
        // With 3 s picked, the seconds field reads "01" after the first second and "00" after the
        // second.
        for (String shown : new String[]{"01", "00"}) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            assertEquals(shown, text(page, R.id.count_second));
        }
        // At 2 s nothing plays yet; it rings only once the third second has passed.
        assertFalse(playing());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(playing());
        assertEquals(tone, shadowOf(RingtonePlayer.getInstance().getMediaPlayer()).getDataSource());
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        // When the timer rings, the page returns to the time picker.
        assertEquals(View.VISIBLE, page.findViewById(R.id.time_pick).getVisibility());

        // getNextStartedActivity removes the dialog's intent from the queue, so a later call sees
        // only newer starts.
        DialogActivity dialog = follow(main, shadowOf(main).getNextStartedActivity(), DialogActivity.class);
        DialogFragment timeUp = (DialogFragment) dialog.getSupportFragmentManager().findFragmentByTag("dialog");
        timeUp.getDialog().findViewById(R.id.timer_ok).performClick();
        // Idling runs the work posted by the OK click before its effects are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(RingtonePlayer.getInstance().getMediaPlayer().isPlaying());
        assertFalse(shadowOf(vibrator).isVibrating());
        // OK also leaves the vibrate switch unchecked.
        assertFalse(((SwitchButton) page.findViewById(R.id.vibrate)).isChecked());
        assertTrue(dialog.isFinishing());
    }

    /** The timer still runs a second before `ms` have passed and has rung half a second after; returns the time's-up dialog. */
    static DialogFragment ringsAfter(MainActivity main, View page, long ms) throws Exception {
        // Worked case for ms = 14_500: after 13_500 ms the count-down is still visible, and after
        // 1_500 ms more (15_000 in all, half a second past the end) the picker is back and the
        // tone plays.
        shadowOf(Looper.getMainLooper()).idleFor(ms - 1000, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, page.findViewById(R.id.count_down_time).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, page.findViewById(R.id.time_pick).getVisibility());
        assertTrue(playing());
        // Each call expects exactly one new dialog intent, so the previous ring's dialog must
        // already have been taken.
        DialogActivity dialog = follow(main, shadowOf(main).getNextStartedActivity(), DialogActivity.class);
        return (DialogFragment) dialog.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /** One tick chain at a time: a pause resumed at once, or a start right after OK, takes no extra seconds off. */
    @Test
    public void timerPausedAndResumedAtOnceAndStartedRightAfterOkRingAfterTwentySeconds() throws Exception {
        knowTone(R.raw.banjo_short_8s);
        MainActivity main = StartApp.launch(true).get();
        View page = clockPage(main, 1, FragmentTimer.class);
        ((PickerView) page.findViewById(R.id.seconds)).setSelected("20 s");
        page.findViewById(R.id.start).performClick();
        // Trace: 20 s picked and 5.5 s run, so 14.5 s remain. The pause and resume take no time
        // between them.
        shadowOf(Looper.getMainLooper()).idleFor(5500, TimeUnit.MILLISECONDS);
        page.findViewById(R.id.pause_resume).performClick();
        page.findViewById(R.id.pause_resume).performClick();
        // A second tick chain left running would take extra seconds off and ring before the 13.5 s
        // check, failing the visibility assertion.
        ringsAfter(main, page, 14_500).getDialog().findViewById(R.id.timer_ok).performClick();
        // A start made right after OK must again take the full 20 s.
        page.findViewById(R.id.start).performClick();
        ringsAfter(main, page, 20_000).getDialog().findViewById(R.id.timer_ok).performClick();
    }

    @Test
    public void pickerSelectsAndPreviewsToneAndTimerRowShowsIt() throws Exception {
        DataSource cool = knowTone(R.raw.cool_8s);
        knowTone(R.raw.banjo_short_8s);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // The alarm volume is set to 3 before any preview so that the level restored on back can
        // be checked.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
        MainActivity main = StartApp.launch(true).get();
        View page = clockPage(main, 1, FragmentTimer.class);
        page.findViewById(R.id.ringtone).performClick();
        // The request intent is kept because the picker's result is later delivered against it.
        Intent request = shadowOf(main).getNextStartedActivity();
        RingtoneActivity picker = follow(main, request, RingtoneActivity.class);
        StartApp.settle();
        // Child 0 of the picker's pager is taken as the app's own tones page, so this relies on
        // child order.
        RecyclerView appTones = (RecyclerView) ((ViewPager) picker.findViewById(R.id.content)).getChildAt(0)
                .findViewById(R.id.list);
        // Two previews raise the alarm volume; back puts back the level from before them.
        appTones.findViewHolderForAdapterPosition(0).itemView.performClick();
        StartApp.settle();
        assertTrue(playing());
        appTones.findViewHolderForAdapterPosition(1).itemView.performClick();
        StartApp.settle();
        assertTrue(playing());
        // Row 1 plays the cool tone, so the last preview replaced the first in the shared player.
        assertEquals(cool, shadowOf(RingtonePlayer.getInstance().getMediaPlayer()).getDataSource());
        View coolRow = appTones.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Cool", text(coolRow, R.id.title));
        assertEquals(View.VISIBLE, coolRow.findViewById(R.id.selected).getVisibility());
        // Only the row tapped last is marked as selected.
        assertEquals(View.GONE, appTones.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.selected).getVisibility());

        picker.onBackPressed();
        assertFalse(RingtonePlayer.getInstance().getMediaPlayer().isPlaying());
        // After back the volume reads 3 again, the level from before the two previews.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        // The host hands the picker's result code and intent back to MainActivity as the answer to
        // the request.
        shadowOf(main).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Cool", text(page, R.id.ringtone_name));
    }

    /** The picker's Local page, with reading storage granted, lists each of the device's songs once, also on a third visit. */
    @Test
    public void localPageListsEachSongOnceOnEveryVisit() throws Exception {
        // The host's part: the device's two songs.
        for (String title : new String[]{"Morning", "Evening"}) {
            ContentValues song = new ContentValues();
            song.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
            song.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
            song.put(MediaStore.Audio.Media.TITLE, title);
            // The rows go into the shadow content resolver under the external audio URI, where the
            // Local page queries.
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        }
        MainActivity main = StartApp.launch(true).get();
        View page = clockPage(main, 1, FragmentTimer.class);
        // Three visits, so songs added again on a later visit would show as more than two rows.
        for (int visit = 1; visit <= 3; visit++) {
            page.findViewById(R.id.ringtone).performClick();
            RingtoneActivity picker = follow(main, shadowOf(main).getNextStartedActivity(), RingtoneActivity.class);
            ((ViewPager) picker.findViewById(R.id.content)).setCurrentItem(2);
            assertEquals(19, shadowOf(picker).getLastRequestedPermission().requestCode);
            // Grants both requested permissions under the same request code, as the system would
            // answer.
            picker.onRequestPermissionsResult(19, shadowOf(picker).getLastRequestedPermission().requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            StartApp.settle();
            for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
                // Reads arguments from every fragment in the picker, so a fragment without
                // arguments would throw here.
                if (f.getArguments().getInt(FragmentRingtone.ARG_TYPE) == FragmentRingtone.TYPE_NONE) {
                    assertEquals(2, ((RecyclerView) f.getView().findViewById(R.id.list)).getAdapter().getItemCount());
                }
            }
            // Back closes this picker; the next visit follows a fresh intent from the next click.
            picker.onBackPressed();
        }
    }

    /** Lets `ms` pass on the clock; the stopwatch's next tick redraws. */
    static void elapse(long ms) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        // Idling after the advance lets the stopwatch's pending tick run and redraw from the new
        // time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stopwatchLapsShowTimesAndIncreasesAcrossPause() throws Exception {
        MainActivity main = StartApp.launch(true).get();
        View page = clockPage(main, 2, FragmentStopWatch.class);
        // Frames come only as the test advances the clock, so the buttons' animations take no time of their own.
        ShadowChoreographer.setPaused(true);
        page.findViewById(R.id.start).performClick();
        elapse(58_900);
        // 58_900 ms shows as minutes, seconds and hundredths: "00:58.90".
        assertEquals("00:58.90", text(page, R.id.count_down));
        page.findViewById(R.id.lap_reset).performClick();
        page.findViewById(R.id.pause_resume).performClick();
        // The 10 s that pass while paused must not be counted.
        elapse(10_000);
        page.findViewById(R.id.pause_resume).performClick();
        elapse(6_334);
        // Running time is 58_900 + 6_334 = 65_234 ms, shown truncated as "01:05.23".
        assertEquals("01:05.23", text(page, R.id.count_down));
        page.findViewById(R.id.lap_reset).performClick();
        StartApp.settle();

        RecyclerView laps = page.findViewById(R.id.stop_recycler);
        // The newest lap sits at adapter position 0 and the first lap below it.
        View newest = laps.findViewHolderForAdapterPosition(0).itemView;
        View first = laps.findViewHolderForAdapterPosition(1).itemView;
        // The lap's increase is 65_234 − 58_900 = 6_334 ms, shown as "+00:06.33".
        assertEquals(main.getString(R.string.num_lap, "2") + " 01:05.23 +00:06.33",
                text(newest, R.id.number) + " " + text(newest, R.id.seconds) + " " + text(newest, R.id.increase_seconds));
        assertEquals(main.getString(R.string.num_lap, "1") + " 00:58.90 +00:58.90",
                text(first, R.id.number) + " " + text(first, R.id.seconds) + " " + text(first, R.id.increase_seconds));

        page.findViewById(R.id.pause_resume).performClick();
        // While paused, lap_reset resets the stopwatch: the display goes back to zero and the lap
        // list is emptied.
        page.findViewById(R.id.lap_reset).performClick();
        assertEquals("00:00.00", text(page, R.id.count_down));
        assertEquals(0, laps.getAdapter().getItemCount());
    }
}
