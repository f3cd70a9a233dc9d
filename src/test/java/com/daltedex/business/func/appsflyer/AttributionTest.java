/*
 * Counts the log lines written under the AppsFlyer library's tag to check how often the business
 * layer's activate sends a session and each retention event. The first assertions rely on an
 * activation having already run during the app's start under the test runner. A second activate on
 * the same day must send nothing more; after moving Robolectric's clock forward it must send one
 * more session and the day-1 event.
 */
package com.daltedex.business.func.appsflyer;

import static org.junit.Assert.assertEquals;

import com.daltedex.business.bbase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Attribution from the app's start: the start activates once (session and the day-0 retention event), a second
 * activation that day does nothing, the next day's records the session and the day-1 event. The AppsFlyer
 * stand-in logs what it is asked to send; the clock is Robolectric's (the SDK reads it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.daltedex.business")
public class AttributionTest {

    @Test
    public void activateRecordsDayZeroOncePerDayAndDayOneNextDay() {
        // Counts start at one because startup activated before the test body ran.
        assertEquals(1, sent("reportTrackSession"));
        assertEquals(1, sent("trackEvent af_retention_day_0 "));

        bbase.appsflyer().activate();
        assertEquals(1, sent("reportTrackSession"));

        // 25 hours puts the clock past a full day after the start, whatever time of day the start
        // was.
        ShadowSystemClock.advanceBy(Duration.ofHours(25));
        bbase.appsflyer().activate();
        assertEquals(2, sent("reportTrackSession"));
        assertEquals(1, sent("trackEvent af_retention_day_0 "));
        assertEquals(1, sent("trackEvent af_retention_day_1 "));
    }

    private static int sent(String call) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppsFlyerLib")) {
            // The appended space lets a message that is exactly the call name match, while the
            // trailing space in the pattern keeps "day_0 " from matching a longer event name such
            // as "day_01".
            if ((item.msg + " ").startsWith(call)) {
                count++;
            }
        }
        return count;
    }
}
