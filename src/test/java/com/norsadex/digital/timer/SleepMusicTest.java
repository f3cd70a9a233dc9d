/*
 * Exercises the sleep tab and the music player it opens. Before each test a local content server
 * starts on DEFAULT_PORT, the MediaPlayer shadow learns the served sound's length, and the app is
 * launched to the home screen; after each test the server stops. play() chains openSleepTab, a tap
 * on a sound's row and a hand-built PlayMusicActivity, with frames paused so the animations
 * advance only with the clock. pass() moves the system clock one second at a time, which is what
 * ticks the sleep timer and its mm:ss display. Playback is read from the MediaPlayer of the
 * RingtonePlayer singleton.
 */
package com.norsadex.digital.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsadex.digital.timer.activity.DialogActivity;
import com.norsadex.digital.timer.activity.BedsideClockActivity;
import com.norsadex.digital.timer.activity.MainActivity;
import com.norsadex.digital.timer.activity.PlayMusicActivity;
import com.norsadex.digital.timer.alarm.AlarmsReceiver;
import com.norsadex.digital.timer.model.preference.PreferencesHelper;
import com.norsadex.digital.timer.ringtone.RingtonePlayer;
import com.norsadex.digital.timer.view.wheelview.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import contentserver.ContentServer;
import vip.frendy.tablayout.CommonTabLayout;

/** The sleep tab and its player with the sleep timer, from the app's start with the content server running. */
@RunWith(RobolectricTestRunner.class)
public class SleepMusicTest {
    /**
     * Started before the app launches, so the loads made at start get answers; stopped after every
     * test so the next test can bind the same port.
     */
    private ContentServer server;
    private MainActivity main;

    @Before
    public void startServerAndApp() throws Exception {
        server = new ContentServer(ContentServer.DEFAULT_PORT, new File("stubs/contentserver/data"));
        server.start();
        // The host's part: the MediaPlayer shadow learns the sounds' file, which the served config names, an hour long.
        Context app = RuntimeEnvironment.getApplication();
        // Built from the same cdn_base_url resource the app reads, so this DataSource equals the
        // one the player is given and the registered info applies to it.
        Uri sound = Uri.parse(app.getString(R.string.cdn_base_url) + "music/tone_1s.wav");
        // A duration of 3600000 ms (one hour) and a preparation delay of 0 ms, so the sound
        // outlasts every timer these tests run.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        main = StartApp.launch(true).get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Clicks the tab's own view, as a finger would, rather than calling setCurrentTab; settle then
     * lets the tab's content load.
     */
    void tapTab(int index) throws Exception {
        ((ViewGroup) main.findViewById(R.id.bottom_navigation)).getChildAt(index).performClick();
        StartApp.settle();
    }

    /** Opens the sleep tab; the first visit's music-terms dialog is answered. Returns whether it showed. */
    boolean openSleepTab() throws Exception {
        tapTab(1);
        boolean terms = false;
        // Every started activity is drained, so none is left over for later getNextStartedActivity
        // calls; only the one whose dialog-type extra is 6 is opened and answered.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            // -1 as the default keeps intents without this extra from matching.
            if (started.getIntExtra(DialogActivity.EXTRA_DIALOG_TYPE, -1) == 6) {
                DialogActivity dialog = TimerJobsTest.follow(main, started, DialogActivity.class);
                ((DialogFragment) dialog.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog()
                        .findViewById(R.id.get_it).performClick();
                // Tapping get_it must close the dialog activity.
                assertTrue(dialog.isFinishing());
                terms = true;
            }
        }
        return terms;
    }

    static View showing(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a plain View skips the loop and falls
        // through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = showing(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the sound's row on the sleep tab, follows to the player and waits until the sound plays. */
    ActivityController<PlayMusicActivity> play(String title) throws Exception {
        openSleepTab();
        ((View) showing(main.getWindow().getDecorView(), title).getParent()).performClick();
        // The tap only records a start request; the test checks it targets the player and then
        // builds the activity itself.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayMusicActivity.class.getName(), started.getComponent().getClassName());
        // Frames come only as the clock moves, so the player's endless animations take no time of their own.
        ShadowChoreographer.setPaused(true);
        // setup() takes the player through create, start and resume, which starts loading the
        // sound.
        ActivityController<PlayMusicActivity> player = Robolectric.buildActivity(PlayMusicActivity.class, started).setup();
        // With frames paused, a layout pass's barrier holds the prepared call back until a frame's time passes.
        assertTrue(TimerJobsTest.playing(ShadowChoreographer.getFrameDelay()));
        return player;
    }

    static String clock(PlayMusicActivity player) {
        // The countdown exactly as displayed, for example "29:59".
        return ((TextView) player.findViewById(R.id.clock_text)).getText().toString();
    }

    /** A home screen closed before its sleep music has loaded takes the late answer: nothing is built for it. */
    @Test
    public void homeScreenClosedBeforeTheSleepMusicLoadsTakesTheLateAnswer() throws Exception {
        // Created and started but never resumed, then stopped and destroyed at once, so whatever
        // onCreate began loading answers after the activity has gone; settle delivers that answer,
        // and the test fails if handling it throws.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).create().start();
        closed.stop().destroy();
        StartApp.settle();
        assertTrue(closed.get().isDestroyed());
    }

    @Test
    public void musicTermsShowOnFirstVisitOnly() throws Exception {
        assertTrue(openSleepTab());
        // The first visit is recorded in PreferencesHelper, so leaving for tab 0 and coming back
        // finds no dialog to answer.
        assertFalse(PreferencesHelper.isFirstIntoSleep());
        tapTab(0);
        assertFalse(openSleepTab());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void tappedSoundPlaysWithThirtyMinuteTimerAndBackStopsIt() throws Exception {
        PlayMusicActivity player = play("Slow Waves").get();
        assertEquals("Slow Waves", ((TextView) player.findViewById(R.id.song_name)).getText().toString());
        assertEquals(View.GONE, player.findViewById(R.id.loading_icon).getVisibility());
        // The default timer is thirty minutes; each passed second lowers the display by one, so
        // pass(2) turns 29:59 into 29:57.
        assertEquals("29:59", clock(player));
        pass(2);
        assertEquals("29:57", clock(player));
        // Writes target/player.png for a visual check of the player.
        StartApp.savePicture(player, "player.png");
        // The whole "mm:ss" shows: the clock is as tall as its text.
        TextView clockText = player.findViewById(R.id.clock_text);
        assertTrue(clockText.getHeight() >= clockText.getTextSize());

        // Back has to stop the shared player, not only finish the activity.
        player.onBackPressed();
        assertFalse(RingtonePlayer.getInstance().getMediaPlayer().isPlaying());
        assertTrue(player.isFinishing());
    }

    @Test
    public void pickedSleepTimeRestartsTimerAndAtZeroTheSoundStops() throws Exception {
        PlayMusicActivity player = play("Night Rain").get();
        // Tapping the clock opens the wheel of timer lengths, preselected on the running 30
        // minutes.
        player.findViewById(R.id.clock_text).performClick();
        WheelView wheel = player.findViewById(R.id.wheelview);
        assertEquals(View.VISIBLE, wheel.getVisibility());
        assertEquals("30mins", wheel.getSelected());
        wheel.setSelected("10mins");
        // Five seconds pass between the pick and the confirm; the new timer starts at the confirm
        // tap, so 09:59 shows right after it and not 09:54.
        pass(5);
        player.findViewById(R.id.play_select_view).performClick();
        assertEquals("09:59", clock(player));
        pass(1);
        assertEquals("09:58", clock(player));
        assertTrue(RingtonePlayer.getInstance().getMediaPlayer().isPlaying());
        // After 09:58, 598 seconds reach 00:00, and the sound is stopped there; the last two of
        // the 600 seconds change nothing.
        pass(600);
        assertEquals("00:00", clock(player));
        assertFalse(RingtonePlayer.getInstance().getMediaPlayer().isPlaying());
    }

    /** One sleep-timer chain at a time: five minutes picked right after tapping the clock run their five minutes. */
    @Test
    public void fiveMinutesPickedRightAfterTappingTheClockRunTheirTime() throws Exception {
        PlayMusicActivity player = play("Night Rain").get();
        player.findViewById(R.id.clock_text).performClick();
        ((WheelView) player.findViewById(R.id.wheelview)).setSelected("5mins");
        player.findViewById(R.id.play_select_view).performClick();
        // The confirm shows 04:59 at once; 298 seconds later that is 00:01, and one more second
        // reaches 00:00, when the sound must stop.
        pass(298);
        assertEquals("00:01", clock(player));
        assertTrue(RingtonePlayer.getInstance().getMediaPlayer().isPlaying());
        pass(1);
        assertEquals("00:00", clock(player));
        assertFalse(RingtonePlayer.getInstance().getMediaPlayer().isPlaying());
    }

    @Test
    public void bedsideClockKeepsMusicUntilBack() throws Exception {
        ActivityController<PlayMusicActivity> player = play("Slow Waves");
        // The bedside button finishes the player; the player is then paused, stopped and
        // destroyed, and the music must survive all of that.
        player.get().findViewById(R.id.bedside).performClick();
        assertTrue(player.get().isFinishing());
        player.pause().stop().destroy();
        Intent started = shadowOf(player.get()).getNextStartedActivity();
        // The request carries the "from" extra with value 3, which the test pins for this route.
        assertEquals(3, started.getIntExtra("from", -1));
        ActivityController<BedsideClockActivity> bedside = Robolectric.buildActivity(BedsideClockActivity.class, started).setup();
        assertTrue(RingtonePlayer.getInstance().getMediaPlayer().isPlaying());
        // The bedside screen shows the title of the sound still playing.
        assertTrue(showing(bedside.get().getWindow().getDecorView(), "Slow Waves") != null);

        // On the bedside clock, Back is what finally stops the music.
        bedside.get().onBackPressed();
        assertFalse(RingtonePlayer.getInstance().getMediaPlayer().isPlaying());
    }

    /** Lets whole seconds pass one by one. */
    static void pass(int seconds) {
        // One second and one idle per step, so a tick that reposts itself a second later runs once
        // per second, as with a real clock, rather than once after a single large jump.
        for (int i = 0; i < seconds; i++) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void sleepMusicNoticeOpensSleepTabAndPlayer() throws Exception {
        // Addressed to AlarmsReceiver by class with the notice-click action; idling the looper
        // lets the receiver run.
        main.sendBroadcast(new Intent(main, AlarmsReceiver.class).setAction(AlarmsReceiver.ACTION_SLEEP_MUSIC_NOTICE_CLICK));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver asks for the home screen, which is built from that intent.
        Intent home = shadowOf(main).getNextStartedActivity();
        MainActivity opened = TimerJobsTest.follow(main, home, MainActivity.class);
        StartApp.settle();
        // Tab 1 is the sleep tab, the one the notice opens.
        assertEquals(1, ((CommonTabLayout) opened.findViewById(R.id.bottom_navigation)).getCurrentTab());
        boolean player = false;
        // All requests started by the opened home screen are drained; the player only has to be
        // among them, in any position.
        for (Intent next = shadowOf(opened).getNextStartedActivity(); next != null; next = shadowOf(opened).getNextStartedActivity()) {
            player |= PlayMusicActivity.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue(player);
    }
}
