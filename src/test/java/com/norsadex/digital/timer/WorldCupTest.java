/*
 * Runs the World Cup feature end to end in a Robolectric sandbox, with match data served by a
 * local ContentServer and the clock fixed in UTC. setUp starts the server, switches the default
 * zone and clock, and clears stored alarm rows. tearDown restores the zone. openEntry opens the
 * feature through an A/B broadcast and the home entry, and pickTeams goes on through the team
 * picker to the reminders activity. Robolectric records started activities instead of running
 * them, so startNext builds each next screen from the recorded intent. The tests then check the
 * stored WorldCupAlarm rows, the pages, the AlarmManager alarm that armedRing finds, and what
 * happens when it fires.
 */
package com.norsadex.digital.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daltedex.tark.abtest.TestConfigReceiver;
import com.norsadex.digital.timer.activity.MainActivity;
import com.norsadex.digital.timer.activity.WorldCup2018Activity;
import com.norsadex.digital.timer.activity.WorldCupAlarmActivity;
import com.norsadex.digital.timer.activity.WorldCupRingActivity;
import com.norsadex.digital.timer.alarm.AlarmsReceiver;
import com.norsadex.digital.timer.alarm.entity.WorldCupAlarm;
import com.norsadex.digital.timer.model.db.DBManager;
import com.norsadex.digital.timer.model.preference.PreferencesHelper;
import com.norsadex.digital.timer.ringtone.RingtonePlayer;
import com.norsadex.digital.timer.utils.SwitchUtils;
import com.daltedex.util.TimeFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import contentserver.ContentServer;

/**
 * The World Cup pages from the home screen's entry, with the served 2018 round-of-16 data. The app's own classes
 * are instrumented so that their System.currentTimeMillis() reads Robolectric's clock, which the test sets to the
 * morning of the first match and moves on to the ring time (the host's part).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.norsadex.digital.timer", "com.daltedex.util"})
public class WorldCupTest {
    /** 2018-06-30 00:00 UTC; France - Argentina kicks off at 22:00 GMT+8, 14:00 UTC. */
    private static final long JUNE_30 = 1530316800000L;
    // JUNE_30 plus 14 hours: 1530316800000 + 14 × 3600000 = 1530367200000.
    private static final long FRANCE_ARGENTINA = 1530367200000L;
    private static final long MINUTE = 60000L;

    private ContentServer server;
    private Application app;
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        // Serves the files under stubs/contentserver/data on the server's default port, where the
        // app's data requests go.
        server = new ContentServer(ContentServer.DEFAULT_PORT, new File("stubs/contentserver/data"));
        server.start();
        app = RuntimeEnvironment.getApplication();
        // Saved so tearDown can put it back, because the default zone is process-wide and other
        // test classes depend on it.
        zone = TimeZone.getDefault();
        // UTC makes the date and time texts the app formats, such as the "06-30" day headers,
        // independent of the machine's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        SystemClock.setCurrentTimeMillis(JUNE_30);
        // The database object lives as long as the sandbox: rows of an earlier test go.
        DBManager.getInstance(app).deleteAll(WorldCupAlarm.class);
    }

    @After
    public void tearDown() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    /** The A/B config that opens sw_115 comes in by broadcast, then the app starts and its entry is tapped. */
    private Activity openEntry() throws Exception {
        // setPackage limits the broadcast to this app, so it reaches the app's own
        // TestConfigReceiver.
        Intent config = new Intent(TestConfigReceiver.ACTION_UPDATE_AB_TEST).setPackage(app.getPackageName());
        // The rules field is itself JSON inside a string, so its quotes are escaped twice.
        config.putExtra(TestConfigReceiver.EXTRA_AB_TEST_CONFIG,
                "[{\"name\":\"world_cup\",\"validate_name\":\"on\",\"type\":\"sw_115\",\"rules\":\"{\\\"open\\\":true}\"}]");
        app.sendBroadcast(config);
        // The app is launched only once isSw115Open holds, so the home screen reads the opened
        // switch when it decides whether to show the entry.
        AppStartTest.waitFor(SwitchUtils::isSw115Open);
        MainActivity main = StartApp.launch(true).get();
        View entry = main.findViewById(R.id.world_cup);
        assertTrue(entry.isShown());
        entry.performClick();
        return startNext();
    }

    /** Starts the activity that the last intent asked for. */
    private Activity startNext() throws Exception {
        // Taking the intent removes it from the shadow's queue, so each call builds the next
        // screen asked for after the previous one.
        Intent next = shadowOf(app).getNextStartedActivity();
        // Passing the recorded intent lets the new activity read the extras its caller put in.
        Activity activity = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        StartApp.settle();
        return activity;
    }

    /** From the app's start, picks the teams in the team picker and confirms: the reminders open. */
    private WorldCupAlarmActivity pickTeams(String... teams) throws Exception {
        WorldCup2018Activity picker = (WorldCup2018Activity) openEntry();
        RecyclerView list = picker.findViewById(R.id.teams_recycler_view);
        for (String team : teams) {
            // Only rows currently laid out are children of the RecyclerView, so a team whose row
            // is off screen would not be clicked. A team may sit on either side of its match row.
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (team.equals(((TextView) row.findViewById(R.id.country_left_name)).getText().toString())) {
                    row.findViewById(R.id.select_left).performClick();
                } else if (team.equals(((TextView) row.findViewById(R.id.country_right_name)).getText().toString())) {
                    row.findViewById(R.id.select_right).performClick();
                }
            }
        }
        picker.findViewById(R.id.ok).performClick();
        // The picker closes itself on confirm, and the screen it asks for is the reminders
        // activity, which the cast requires.
        assertTrue(picker.isFinishing());
        return (WorldCupAlarmActivity) startNext();
    }

    /** Turns to a tab of the World Cup pages and gives its page. */
    private static View page(WorldCupAlarmActivity reminders, int item) throws Exception {
        // The pages hold three tabs: 0 is the reminders, 1 the schedule and 2 the news.
        ViewPager pager = reminders.findViewById(R.id.content);
        pager.setCurrentItem(item);
        StartApp.settle();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". The
        // fragment exists only after the settle that follows setCurrentItem.
        return reminders.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.content + ":" + item).getView();
    }

    /** Seconds to the reminder shown by the countdown "HH:mm:ss", from the clock's now. */
    private static long countdownLag(View page, long ringAt) {
        String[] parts = ((TextView) page.findViewById(R.id.next_match_alarm)).getText().toString().split(":");
        // Turns "HH:mm:ss" into seconds. With the clock at 00:00 and the ring due at 13:50, the
        // countdown should read 13:50:00: 13 × 3600 + 50 × 60 = 49800, giving a lag of 0. Callers
        // allow 2 seconds either way.
        long shown = Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2]);
        return (ringAt - SystemClock.uptimeMillis()) / 1000 - shown;
    }

    private ShadowAlarmManager.ScheduledAlarm armedRing() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // The ring alarm is told apart from any other alarm the app sets by the action of the
            // intent inside its PendingIntent.
            if (AlarmsReceiver.ACTION_WORLD_CUP_RING.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        // Null when no ring is armed, so callers that read its trigger time fail with a
        // NullPointerException rather than an assertion.
        return null;
    }

    @Test
    public void pickedTeamsStoreTheirMatchesAndArePreselected() throws Exception {
        WorldCupAlarmActivity reminders = pickTeams("France", "Portugal");
        List<WorldCupAlarm> stored = WorldCupAlarm.queryAllAsc(app);
        // Every served round-of-16 match is stored (8 rows), but only the 2 involving a picked
        // team are enabled. Ascending order puts France–Argentina first.
        assertEquals(8, stored.size());
        assertEquals(FRANCE_ARGENTINA, stored.get(0).getTime());
        assertEquals(2, WorldCupAlarm.queryAllIsEnabled(app).size());
        // The chosen team goes left.
        WorldCupAlarm uruguayPortugal = WorldCupAlarm.queryByPrimaryKey(app, "2018-07-01 02:00Uruguay");
        assertEquals("Portugal", uruguayPortugal.getCountryLeft());
        assertTrue(uruguayPortugal.isEnable());
        assertEquals("[France, Portugal]", PreferencesHelper.getWorldCupSelectedTeam());

        reminders.findViewById(R.id.teams).performClick();
        WorldCup2018Activity picker = (WorldCup2018Activity) startNext();
        // Coming back to the picker, the stored teams are already selected, so OK is enabled
        // without a new pick.
        assertTrue(picker.findViewById(R.id.ok).isEnabled());
    }

    // Native graphics and a fixed 360×640 dp xhdpi screen give the saved picture real pixels at a
    // known size.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void remindersListChosenMatchesByDayCountDownAndArmTheRing() throws Exception {
        pickTeams("France", "Spain");
        // With a team chosen, the home screen's entry opens the reminders.
        WorldCupAlarmActivity reminders = (WorldCupAlarmActivity) openEntry();
        View page = page(reminders, 0);
        RecyclerView list = page.findViewById(R.id.list);
        // Two reminders, one per picked team, listed under their days: France on 06-30 and Spain's
        // match on 07-01.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(HomeScreenTest.showsText(list, "06-30"));
        assertTrue(HomeScreenTest.showsText(list, "07-01"));
        assertTrue(HomeScreenTest.showsText(list, "Argentina"));
        assertEquals("", TimeFormat.toLocalTimeText("06-30"));
        // Without a setting, the ring comes 10 minutes before kick-off: 14:00 UTC minus 10 minutes
        // is 13:50.
        assertTrue(Math.abs(countdownLag(page, FRANCE_ARGENTINA - 10 * MINUTE)) <= 2);
        assertEquals(FRANCE_ARGENTINA - 10 * MINUTE, armedRing().getTriggerAtMs());
        StartApp.savePicture(reminders, "world-cup-reminders.png");
    }

    @Test
    public void scheduleListsEveryMatchAndItsTogglesChangeTheReminders() throws Exception {
        WorldCupAlarmActivity reminders = pickTeams("France");
        // The schedule page's root view is the RecyclerView itself, unlike the reminders page,
        // which holds its list under R.id.list.
        RecyclerView schedule = (RecyclerView) page(reminders, 1);
        assertEquals(8, schedule.getAdapter().getItemCount());
        CompoundButton uruguay = (CompoundButton) schedule.getChildAt(1).findViewById(R.id.alarm_switch);
        // Row 1 is a match without France. Switching it on adds it as a second reminder.
        uruguay.performClick();
        assertEquals(2, ((RecyclerView) page(reminders, 0).findViewById(R.id.list)).getAdapter().getItemCount());

        // Both off: the empty reminders page leads to the schedule.
        View page = page(reminders, 0);
        RecyclerView list = page.findViewById(R.id.list);
        ((CompoundButton) list.getChildAt(1).findViewById(R.id.alarm_switch)).performClick();
        ((CompoundButton) list.getChildAt(0).findViewById(R.id.alarm_switch)).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.check_schedule_ll).getVisibility());
        page.findViewById(R.id.check_schedule).performClick();
        // The empty page's link turns the pager to the schedule tab.
        assertEquals(1, ((ViewPager) reminders.findViewById(R.id.content)).getCurrentItem());
    }

    /** Scrolling rebinds rows to other matches: a switch that follows its new match's reminder toggles nothing. */
    @Test
    public void rowsRebindToOtherMatchesWithoutTogglingTheirReminders() throws Exception {
        RecyclerView schedule = (RecyclerView) page(pickTeams("France"), 1);
        RecyclerView.ViewHolder france = schedule.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder uruguay = schedule.findViewHolderForAdapterPosition(1);
        // After this bind, the holder that showed the switched-off match at position 1 shows
        // France's enabled reminder, so both kinds of row now have their switch on. Logs from this
        // bind are cleared next.
        schedule.getAdapter().bindViewHolder(uruguay, 0);
        ShadowLog.clear();
        // Both kinds of row, their switch on, take the match whose reminder is off.
        schedule.getAdapter().bindViewHolder(france, 1);
        schedule.getAdapter().bindViewHolder(uruguay, 1);
        // A toggle leaves a "usage" log mentioning WORLDCUP, so finding none shows that rebinding
        // flipped nothing. The count of 1 then shows that France's reminder is still on.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("usage")) {
            assertFalse(item.msg, item.msg.contains("WORLDCUP"));
        }
        assertEquals(1, WorldCupAlarm.queryAllIsEnabled(app).size());
    }

    /** A locale without a country, and a link for which no app is installed: the news page stays. */
    @Test
    public void newsPageTakesALocaleWithoutCountryAndALinkNoAppOpens() throws Exception {
        Locale locale = Locale.getDefault();
        // Locale.ENGLISH has a language but an empty country, so the country part that follows the
        // URL resource is empty too.
        Locale.setDefault(Locale.ENGLISH);
        try {
            View news = page(pickTeams("France"), 2);
            android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) news.findViewById(R.id.kwebview)).getChildAt(0);
            assertEquals(app.getString(R.string.world_cup_news_url) + "&language=en", shadowOf(web).getLastLoadedUrl());
            // With activity checks on, starting an intent that no installed app handles throws
            // ActivityNotFoundException, the way a device does.
            shadowOf(app).checkActivities(true);
            // The client still returns true for the store link, so the WebView does not try to
            // load it and the news page stays open.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=clock"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void newsPageLoadsTheFeedForTheLocale() throws Exception {
        View news = page(pickTeams("France"), 2);
        // Under the default en-US locale, the country "US" is added before the language.
        assertEquals(app.getString(R.string.world_cup_news_url) + "US&language=en",
                shadowOf((android.webkit.WebView) ((ViewGroup) news.findViewById(R.id.kwebview)).getChildAt(0))
                        .getLastLoadedUrl());
    }

    @Test
    public void ringAtReminderTimeShowsTheMatchPlaysAndRecordsIt() throws Exception {
        pickTeams("France");
        WorldCupAlarm france = WorldCupAlarm.queryClosestMatch(app);
        // ShadowMediaPlayer fails to prepare a data source it has no info for. The ringtone is
        // registered here as 60 seconds long with no preparation delay, so it can start playing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(france.getRingtone().getUri())),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowAlarmManager.ScheduledAlarm ring = armedRing();
        // The clock is moved to the trigger time before firing, because firing alone does not move
        // the time the app reads.
        SystemClock.setCurrentTimeMillis(ring.getTriggerAtMs());
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(ring);
        StartApp.settle();

        WorldCupRingActivity ringing = (WorldCupRingActivity) startNext();
        RecyclerView matches = ringing.findViewById(R.id.list);
        // The ring screen lists only the match the alarm was for.
        assertEquals(1, matches.getAdapter().getItemCount());
        assertTrue(HomeScreenTest.showsText(matches, "France"));
        assertTrue(HomeScreenTest.showsText(matches, "Argentina"));
        assertTrue(RingtonePlayer.getInstance().getMediaPlayer().isPlaying());
        // The ringing match's key, its time text plus its left team, is kept as the last ring
        // handled. Its alarm row is then deleted.
        assertEquals("2018-06-30 22:00France", PreferencesHelper.getWorldCupRingFinish());
        assertNull(WorldCupAlarm.queryByPrimaryKey(app, "2018-06-30 22:00France"));
    }

    @Test
    public void ringDeliveredAfterKickOffOnlyRecordsTheMatch() throws Exception {
        pickTeams("France");
        ShadowAlarmManager.ScheduledAlarm ring = armedRing();
        // One minute after kick-off, the ring is past its use.
        SystemClock.setCurrentTimeMillis(FRANCE_ARGENTINA + MINUTE);
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(ring);
        StartApp.settle();

        // No ring screen is started late, yet the match is still recorded and its row deleted, as
        // in an on-time ring.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("2018-06-30 22:00France", PreferencesHelper.getWorldCupRingFinish());
        assertNull(WorldCupAlarm.queryByPrimaryKey(app, "2018-06-30 22:00France"));
    }

    @Test
    public void minutesBeforeSettingMovesCountdownAndArmedRing() throws Exception {
        WorldCupAlarmActivity reminders = pickTeams("France");
        reminders.findViewById(R.id.settings).performClick();
        // The settings screen is opened for a result, so it is built from that request and its
        // result is later sent back by hand.
        ShadowActivity.IntentForResult asked = shadowOf(reminders).getNextStartedActivityForResult();
        Activity settings = Robolectric.buildActivity(
                Class.forName(asked.intent.getComponent().getClassName()).asSubclass(Activity.class), asked.intent)
                .setup().get();
        RadioGroup before = settings.findViewById(R.id.before_group);
        for (int i = 0; i < before.getChildCount(); i++) {
            // The radio buttons carry Integer tags, so the match is on Integer.valueOf(30) rather
            // than on a string.
            if (Integer.valueOf(30).equals(before.getChildAt(i).getTag())) {
                before.getChildAt(i).performClick();
            }
        }
        settings.finish();
        // Robolectric does not route results between activities, so the settings screen's result
        // code and intent are handed to the reminders activity directly.
        shadowOf(reminders).receiveResult(asked.intent, shadowOf(settings).getResultCode(),
                shadowOf(settings).getResultIntent());
        StartApp.settle();

        // Thirty minutes before 14:00 UTC is 13:30, and both the countdown and the armed alarm
        // follow the new setting.
        assertTrue(Math.abs(countdownLag(page(reminders, 0), FRANCE_ARGENTINA - 30 * MINUTE)) <= 2);
        assertEquals(FRANCE_ARGENTINA - 30 * MINUTE, armedRing().getTriggerAtMs());
    }
}
