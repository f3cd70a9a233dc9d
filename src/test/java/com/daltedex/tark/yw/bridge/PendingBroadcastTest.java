/*
 * Uses PhoneStateBridgeTest's helpers: queues a missed-call broadcast in group B, moves the clock
 * 11 s on, registers the receiving side, then runs onYWPlugin and checks that nothing arrives and
 * that the usage log records a cancellation instead of a send.
 */
package com.daltedex.tark.yw.bridge;

import static com.daltedex.tark.yw.bridge.PhoneStateBridgeTest.missedCallInGroupB;
import static com.daltedex.tark.yw.bridge.PhoneStateBridgeTest.recorded;
import static com.daltedex.tark.yw.bridge.PhoneStateBridgeTest.registerLogger;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

/** A logger broadcast queued more than 10 s before the receiving side registers is dropped (the bridge reads Robolectric's clock). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.daltedex.tark.yw")
public class PendingBroadcastTest {

    @Test
    public void broadcastQueuedOverTenSecondsIsCancelledNotSent() {
        Application app = RuntimeEnvironment.getApplication();
        missedCallInGroupB(app);
        // Eleven seconds is just over the ten-second limit.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        List<Intent> received = registerLogger(app);

        YWBridge.onYWPlugin(app);
        // Runs pending main-thread work, including any broadcast delivery, before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, received.size());
        // The log_type=1 filter counts only records of this broadcast's type.
        assertEquals(1, recorded("YW_PENDED_BROADCAST_CANCELLED", "log_type=1"));
        assertEquals(0, recorded("YW_PENDED_BROADCAST_SENT", "log_type=1"));
    }
}
