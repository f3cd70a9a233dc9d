/*
 * Checks under Robolectric that the application object from the manifest sets up its shared
 * singletons at start-up. It also checks that a background start-up step, which posts back to the
 * main looper, stores a repeating 07:30 alarm on five days without Sunday. A second test checks
 * that the hour-format preference written through the helper lands in the shared preferences file.
 */
package com.norsadex.digital.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.norsadex.digital.timer.alarm.entity.Alarm;
import com.norsadex.digital.timer.model.entity.Week;
import com.norsadex.digital.timer.model.entity.WorldCupImgBaseUrl;
import com.norsadex.digital.timer.model.preference.PreferencesHelper;
import com.norsadex.digital.timer.theme.SkinManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/** The app object from the manifest runs its whole start-up chain. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Idles the main looper until the condition holds (background tasks post back to it). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 200 rounds, at least 5 seconds of sleeping (200 × 25 ms) plus the idle
        // time, and checks the condition before each idle, so a condition that already holds costs
        // nothing.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Asserting once more after the loop turns a timeout into a test failure instead of a
        // silent pass.
        assertTrue(condition.call());
    }

    @Test
    public void startUpSetsUpSingletonsAndCreatesDefaultAlarm() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CApplication);
        assertTrue(bbase.app() == app);
        assertNotNull(SkinManager.getInstance().getTheme());
        assertTrue(WorldCupImgBaseUrl.getInstance().getImgBaseUrl().startsWith("http://127.0.0.1:"));

        // The default-alarm flag reading false is taken as the sign that start-up has written its
        // alarm, so the query below runs only after that write.
        waitFor(() -> !PreferencesHelper.getDefaultAlarm());
        List<Alarm> alarms = Alarm.queryAllAsc(app);
        // Takes the last row of the ascending query, on the expectation that the alarm added at
        // start-up sorts last.
        Alarm alarm = alarms.get(alarms.size() - 1);
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(alarm.getTime());
        assertEquals(7, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, time.get(Calendar.MINUTE));
        assertTrue(alarm.isRepeated());
        // Five repeat days with Sunday not among them.
        assertEquals(5, alarm.getRepeatedDays().size());
        assertFalse(alarm.getRepeatedDays().contains(Week.SUNDAY));
    }

    @Test
    public void preferencesWrittenThroughHelperAreStored() {
        Context app = RuntimeEnvironment.getApplication();
        // The first read must be true, the value every test starts from.
        assertTrue(PreferencesHelper.getHourFormat());
        PreferencesHelper.setHourFormat(false);
        assertFalse(PreferencesHelper.getHourFormat());
        // Reading the raw file with the same name and key, defaulting to true, shows that the
        // false was written to storage under that key.
        assertFalse(app.getSharedPreferences(SharePreUtils.PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(PreferencesHelper.HOUR_FORMAT, true));
    }
}
