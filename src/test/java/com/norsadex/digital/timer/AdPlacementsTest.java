/*
 * Tests each ad placement the app shows after start, through bbase.hades() and mediation, and
 * reads show, click and close events from messages logged under the tag "usage". The static
 * helpers are package-visible so other tests can use them, as ABTestJobsTest uses records().
 * Activities that an intent asks for are not started by Robolectric, so each test takes the intent
 * from the started-activity queue with nextStarted and builds the activity itself. Every filled ad
 * shows the title "Ad " followed by the davinci id of its slot in the account material, which ties
 * each container to the slot the test expects.
 */
package com.norsadex.digital.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.norsadex.digital.timer.activity.AlarmRingActivity;
import com.norsadex.digital.timer.activity.BedsideClockActivity;
import com.norsadex.digital.timer.activity.DialogActivity;
import com.norsadex.digital.timer.activity.MainActivity;
import com.norsadex.digital.timer.activity.ThemePreviewActivity;
import com.norsadex.digital.timer.alarm.AlarmsReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import contentserver.ContentServer;
import vip.frendy.tablayout.CommonTabLayout;

/**
 * The ad placements from the app's start, through bbase.hades() and the mediation stand-in; shows and clicks are
 * read from the usage records. The host's part only: starting the activity an intent asked for (the ad popup
 * too) and idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPlacementsTest {

    /**
     * Copies the messages ShadowLog collected for the tag "usage", in the order they were logged;
     * tests look for entries such as "AD_SHOWN <id>".
     */
    static List<String> records() {
        List<String> records = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("usage")) {
            records.add(item.msg);
        }
        return records;
    }

    /**
     * Depth-first search that returns the first view with the id that is also shown, meaning
     * visible along its whole parent chain; views with the same id that are hidden are skipped,
     * and null means none is shown.
     */
    static View findShown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The ad's title inside a filled container, its template's root being the container's only child. */
    static String adTitle(View container) {
        // The title is looked up anywhere below the container, and the cast assumes the template's
        // title view is a TextView.
        return ((TextView) container.findViewById(R.id.title)).getText().toString();
    }

    /**
     * Pops started activities until one matches, by action when one is given or else by component
     * class name. Non-matching intents are removed from the queue too, so a later call cannot find
     * them, and null means the queue ran out.
     */
    static Intent nextStarted(String action, Class<?> activity) {
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (action != null ? action.equals(started.getAction())
                    : started.getComponent() != null && started.getComponent().getClassName().equals(activity.getName())) {
                return started;
            }
        }
        return null;
    }

    /** Starts the ad popup that an intent asked for, as the system resolves it. */
    static Activity openPopup() throws Exception {
        // Finds the popup's start by action alone, so its activity class comes from the manifest
        // through resolveActivity; setup() then runs it up to resumed.
        Intent intent = nextStarted("com.eldedor.android.mediation.SHOW_POPUP", null);
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    static View button(Activity popup, String text) {
        // Searches only the direct children of the popup layout's root; contentEquals compares the
        // CharSequence from getText without converting it first.
        ViewGroup layout = (ViewGroup) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof TextView && text.contentEquals(((TextView) layout.getChildAt(i)).getText())) {
                return layout.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The davinci id of the index-th entry in the material's others list; for example slot(0) is
     * the alarm list row and slot(6) the sleep list row in the tests below.
     */
    static int slot(int index) {
        return bbase.account().getMaterial().getOthers().get(index).getDavinciId();
    }

    @Test
    public void splashShowsItsPopupBeforeTheHomeScreen() throws Exception {
        StartApp.launch(true);
        // The splash popup uses the enter slot, not one of the others, and its show has to be
        // logged by the time launch returns.
        assertTrue(records().contains("AD_SHOWN " + bbase.account().getMaterial().getEnter().getDavinciId()));
    }

    @Test
    public void alarmListAdRowIsFilledClickedAndClosed() throws Exception {
        MainActivity main = StartApp.launch(true).get();
        View root = main.getWindow().getDecorView();
        // The alarm list's ad row must be both filled and shown on the home screen.
        View container = findShown(root, R.id.embedded_container);
        assertEquals("Ad " + slot(0), adTitle(container));
        ((ViewGroup) container).getChildAt(0).performClick();
        assertTrue(records().contains("AD_SHOWN " + slot(0)));
        assertTrue(records().contains("AD_CLICK " + slot(0)));
        ((View) container.getParent()).findViewById(R.id.close).performClick();
        StartApp.settle();
        assertNull(findShown(root, R.id.embedded_container));
    }

    @Test
    public void sleepListAdRowIsFilledAndClosed() throws Exception {
        MainActivity main = StartApp.launch(true).get();
        ((CommonTabLayout) main.findViewById(R.id.bottom_navigation)).setCurrentTab(1);
        StartApp.settle();
        View root = main.getWindow().getDecorView();
        View container = findShown(root, R.id.ad_view);
        assertEquals("Ad " + slot(6), adTitle(container));
        ((View) container.getParent()).findViewById(R.id.close).performClick();
        StartApp.settle();
        assertNull(findShown(root, R.id.ad_view));
    }

    @Test
    public void sleepAndNaturalListsShowTheirAdRowsAtOnce() throws Exception {
        // The served sleep config's Natural list is as long as its Sleep list, so each page asks the slot for an ad row.
        File conf = new File("target/ad-placements-server/matrix/sleep_music/conf.json");
        conf.getParentFile().mkdirs();
        JSONObject served = new JSONObject(new String(Files.readAllBytes(
                new File("stubs/contentserver/data/matrix/sleep_music/conf.json").toPath()), StandardCharsets.UTF_8));
        served.getJSONObject("Natural").put("musics", served.getJSONObject("Sleep Sounds").getJSONArray("musics"));
        Files.write(conf.toPath(), served.toString().getBytes(StandardCharsets.UTF_8));
        // The server root is three directories above conf.json, target/ad-placements-server, so
        // the request path matrix/sleep_music/conf.json maps onto the copy.
        ContentServer server = new ContentServer(ContentServer.DEFAULT_PORT, conf.getParentFile().getParentFile().getParentFile());
        server.start();
        try {
            MainActivity main = StartApp.launch(true).get();
            ((CommonTabLayout) main.findViewById(R.id.bottom_navigation)).setCurrentTab(1);
            StartApp.settle();
            for (int page = 0; page < 2; page++) {
                // Each page's fragment is found by the tag FragmentPagerAdapter gives it,
                // "android:switcher:" followed by the pager id and the page index.
                View list = main.getSupportFragmentManager().findFragmentByTag("FragmentSleepContent").getChildFragmentManager()
                        .findFragmentByTag("android:switcher:" + R.id.sleep_content + ":" + page).getView();
                assertEquals("Ad " + slot(6), adTitle(findShown(list, R.id.ad_view)));
            }
        } finally {
            server.stop();
        }
    }

    static View dialogView(Intent intent, int id) throws Exception {
        // Builds DialogActivity from the intent and settles, then searches the decor view of the
        // dialog held by the fragment tagged "dialog".
        DialogActivity activity = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        StartApp.settle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().getWindow()
                .getDecorView().findViewById(id);
    }

    @Test
    public void alarmSetDialogShowsItsAd() throws Exception {
        MainActivity main = StartApp.launch(true).get();
        // Switching on the first shown alarm row opens DialogActivity, whose ad uses slot 1.
        findShown(main.getWindow().getDecorView(), R.id.onoff).findViewById(R.id.sw_view).performClick();
        View container = dialogView(nextStarted(null, DialogActivity.class), R.id.bbase_mv_view);
        assertTrue(container.isShown());
        assertEquals("Ad " + slot(1), adTitle(container));
    }

    @Test
    public void alarmReportShowsItsAdWhenTheRingingAlarmIsDismissed() throws Exception {
        MainActivity main = StartApp.launch(true).get();
        findShown(main.getWindow().getDecorView(), R.id.onoff).findViewById(R.id.sw_view).performClick();
        StartApp.settle();
        // Only the alarm whose saved intent has ACTION_ALARM is sent, and the clock is set to its
        // trigger time first so the receiver sees it as due.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms()) {
            if (AlarmsReceiver.ACTION_ALARM.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                SystemClock.setCurrentTimeMillis(alarm.triggerAtTime);
                alarm.operation.send();
            }
        }
        // Idling runs the receiver's main-thread work, which queues the ringing activity.
        shadowOf(Looper.getMainLooper()).idle();
        // Dismissing the ringing alarm starts the report dialog, which shows slot 3.
        Robolectric.buildActivity(AlarmRingActivity.class, nextStarted(null, AlarmRingActivity.class)).setup().get()
                .findViewById(R.id.dismiss).performClick();
        View container = dialogView(nextStarted(null, DialogActivity.class), R.id.bbase_mv_view);
        assertTrue(container.isShown());
        assertEquals("Ad " + slot(3), adTitle(container));
    }

    @Test
    public void themePreviewShowsAdWhileDownloadingAndItsPopupAfterApplyLeadsHome() throws Exception {
        ContentServer server = new ContentServer(ContentServer.DEFAULT_PORT, new File("stubs/contentserver/data"));
        server.start();
        try {
            MainActivity main = StartApp.launch(true).get();
            ((CommonTabLayout) main.findViewById(R.id.bottom_navigation)).setCurrentTab(2);
            StartApp.settle();
            RecyclerView themes = main.getSupportFragmentManager().findFragmentByTag("FragmentThemeContent").getView()
                    .findViewById(R.id.list);
            // Clicking the list's second child starts ThemePreviewActivity with that theme.
            themes.getChildAt(1).performClick();
            ThemePreviewActivity preview = Robolectric.buildActivity(ThemePreviewActivity.class,
                    nextStarted(null, ThemePreviewActivity.class)).setup().get();
            // The first apply starts the download, during which slot 2 is shown inside adContent;
            // closeAd hides it again.
            preview.findViewById(R.id.apply).performClick();
            StartApp.settle();
            assertTrue(preview.findViewById(R.id.adContent).isShown());
            assertEquals("Ad " + slot(2), adTitle(preview.findViewById(R.id.adView)));
            preview.findViewById(R.id.closeAd).performClick();
            assertFalse(preview.findViewById(R.id.adContent).isShown());
            // The second apply leads to slot 4's popup; pressing Open and then Close logs a click
            // and a close, finishes the popup and queues MainActivity.
            preview.findViewById(R.id.apply).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Activity popup = openPopup();
            button(popup, "Open").performClick();
            button(popup, "Close").performClick();
            assertTrue(popup.isFinishing());
            assertTrue(records().contains("AD_CLICK " + slot(4)));
            assertTrue(records().contains("AD_CLOSE " + slot(4)));
            assertTrue(nextStarted(null, MainActivity.class) != null);
        } finally {
            server.stop();
        }
    }

    @Test
    public void backAtTheHomeScreenShowsTheExitAd() throws Exception {
        MainActivity main = StartApp.launch(true).get();
        // Two back presses at the home screen lead to the exit dialog.
        main.onBackPressed();
        main.onBackPressed();
        StartApp.settle();
        // After the dialog closes, the loop waits for "/B/EXIT_AD_SHOW" for up to 40 rounds of 100
        // ms, sleeping and idling the looper in each.
        dialogView(nextStarted(null, DialogActivity.class), R.id.close).performClick();
        for (int i = 0; i < 40 && !records().contains("/B/EXIT_AD_SHOW"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(main.isFinishing());
        assertTrue(records().contains("AD_SHOWN " + slot(5)));
        assertTrue(openPopup() != null);
    }

    @Test
    public void bedsideClockTurnsTheLockScreenSwitchOffWhileItShows() throws Exception {
        MainActivity main = StartApp.launch(true).get();
        // The lock-screen switch reads false while the bedside clock is running and true again
        // once its activity is destroyed.
        main.findViewById(R.id.drawer_bedside_clock).performClick();
        ActivityController<BedsideClockActivity> bedside =
                Robolectric.buildActivity(BedsideClockActivity.class, nextStarted(null, BedsideClockActivity.class)).setup();
        assertFalse(bbase.hades().getUserSwitches().ls());
        bedside.pause().stop().destroy();
        assertTrue(bbase.hades().getUserSwitches().ls());
    }
}
