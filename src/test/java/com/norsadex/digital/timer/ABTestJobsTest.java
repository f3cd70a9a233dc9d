/*
 * Starts the app and then drives the A/B test update by doing by hand what Robolectric leaves to
 * the system: advancing the clock, firing the service alarm, and feeding every started-service
 * intent to one ServiceController per service class. The fields services and startId are shared by
 * runScheduledUpdate and allStopped, and they last across calls so that a second update reaches
 * the same running instances. TLS to the local server works because its trust store is written to
 * a temporary JKS and set in the javax.net.ssl system properties before launch; the finally block
 * clears them again. The effects are checked through the world_cup view's visibility, the
 * snooze_ad gap rule and the stored preference.
 */
package com.norsadex.digital.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.daltedex.business.bbase;
import com.daltedex.tark.abtest.ABTest;
import com.daltedex.tark.abtest.ExperimentAttribute;
import com.daltedex.tark.abtest.ExperimentValue;
import com.daltedex.tark.abtest.TestConfigReceiver;
import com.norsadex.digital.timer.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import contentserver.AbTestServer;

/**
 * The A/B test job from the app's start against the stand-in A/B server (TLS on loopback): the scheduled update
 * stores the served experiments, a second one gets 304 and keeps them, a config sent to TestConfigReceiver replaces
 * them. The host's part: trusting the server's certificate, the clock (the A/B engine reads Robolectric's), and
 * delivering the update alarm and starting the service its intents ask for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.daltedex.tark.abtest")
public class ABTestJobsTest {
    /**
     * Reads the rule field gap_ms as a long; the calls below pass 0L as the default returned when
     * no experiment supplies it.
     */
    private static final ExperimentAttribute GAP = new ExperimentAttribute("gap_ms", ExperimentValue.TYPE_LONG);

    /**
     * Keyed by the service class name that the package manager resolves, so each class is built
     * and created once and then receives every later intent.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * One counter for all services; each start gets the next value, and allStopped compares every
     * service's last stopSelf id with this latest value.
     */
    private int startId;

    @Test
    public void scheduledUpdateStoresServedExperimentsAndTestConfigReplacesThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server answers with the experiments in abtest.json.
        AbTestServer server = new AbTestServer(AbTestServer.DEFAULT_PORT,
                new File("stubs/contentserver/data/integrated/abtest.json"));
        server.start();
        // The trust store is written with the password changeit, and the same password goes into
        // trustStorePassword below; both properties are set before the app starts so its TLS
        // connections to the server can use them.
        File trust = File.createTempFile("abtest-trust", ".jks");
        try (FileOutputStream out = new FileOutputStream(trust)) {
            server.trustStore().store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trust.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        try {
            MainActivity main = StartApp.launch(true).get();
            View worldCup = main.findViewById(R.id.world_cup);
            // Before any update runs, the world cup entry is hidden.
            assertEquals(View.GONE, worldCup.getVisibility());
            // Drains the service intents queued during launch, so runScheduledUpdate handles only
            // those the update alarm causes.
            while (shadowOf(app).getNextStartedService() != null) {
                // started by the home screen, not by this job
            }

            ABTest.setRandomUpdateDelay(1);
            // The argument is in minutes, so the clock moves one minute past
            // DEFAULT_UPDATE_INTERVAL and the repeating update falls due.
            runScheduledUpdate(app, ABTest.DEFAULT_UPDATE_INTERVAL + 1);
            waitFor(() -> worldCup.getVisibility() == View.VISIBLE);
            // The value is the one abtest.json serves for snooze_ad; getting it back instead of
            // the 0L default shows the served experiments were applied.
            assertEquals(5000000000L, (long) bbase.abtest().getSingleRule("snooze_ad", GAP, 0L));
            // The stored JSON is kept so the next step can show that a 304 answer leaves it
            // untouched.
            String stored = settings(app).getString("EXPERIMENT_SETTING", null);

            // This second update gets a 304 Not Modified, counted by the server, and both the
            // stored settings and the rule stay the same.
            runScheduledUpdate(app, 61);
            assertEquals(1, server.notModifiedCount());
            assertEquals(stored, settings(app).getString("EXPERIMENT_SETTING", null));
            assertEquals(5000000000L, (long) bbase.abtest().getSingleRule("snooze_ad", GAP, 0L));

            // The broadcast is limited to the app's package, and its extra holds a JSON array of
            // one experiment whose rules field is itself an escaped JSON string.
            Intent test = new Intent(TestConfigReceiver.ACTION_UPDATE_AB_TEST).setPackage(app.getPackageName())
                    .putExtra(TestConfigReceiver.EXTRA_AB_TEST_CONFIG,
                            "[{\"name\":\"world_cup_entry\",\"validate_name\":\"closed\",\"type\":\"sw_115\","
                                    + "\"rules\":\"{\\\"open\\\":\\\"false\\\"}\"}]");
            app.sendBroadcast(test);
            waitFor(() -> worldCup.getVisibility() == View.GONE);
            // The broadcast config has no snooze_ad experiment, so the rule lookup falls back to
            // 0L.
            assertEquals(0L, (long) bbase.abtest().getSingleRule("snooze_ad", GAP, 0L));
            // The broadcast's one experiment is recorded once.
            assertEquals(1, AdPlacementsTest.records().stream()
                    .filter(r -> r.startsWith("/COMMERCIAL/AB_TEST/ON_AB_TEST ") && r.contains("=closed")).count());
        } finally {
            // Runs even when an assertion fails, so the properties, temp file and port do not leak
            // into later tests.
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            trust.delete();
            server.stop();
        }
    }

    /**
     * The private preferences file in which the A/B engine stores its experiments under the key
     * EXPERIMENT_SETTING.
     */
    private static android.content.SharedPreferences settings(Context context) {
        return context.getSharedPreferences("ab_test_settings", Context.MODE_PRIVATE);
    }

    /**
     * Lets the given minutes pass and delivers the repeating update alarm, then gives each intent asked for to the
     * service's running instance (as the system does) until all are handled.
     */
    private void runScheduledUpdate(Application app, int minutes) throws Exception {
        // Moves Robolectric's clock, which the A/B engine reads, so the update alarm and the
        // engine's elapsed-time checks both see the time as passed.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(minutes));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Only alarms whose PendingIntent starts a service are fired; every other scheduled alarm
        // is left alone.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (alarm.operation != null && shadowOf(alarm.operation).isService()) {
                alarms.fireAlarm(alarm);
            }
        }
        // Gives up after 400 rounds of 25 ms, about 10 seconds, and then throws.
        for (int i = 0; i < 400; i++) {
            Intent intent = shadowOf(app).getNextStartedService();
            // With no intent queued and every service stopped, the queue is read once more,
            // because background work may have started a service between the two checks; the
            // method returns only if it is still empty.
            if (intent == null && allStopped()) {
                intent = shadowOf(app).getNextStartedService();
                if (intent == null) {
                    return;
                }
            }
            if (intent != null) {
                // The service class comes from the manifest through resolveService, as the system
                // would pick it.
                String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
                if (!services.containsKey(name)) {
                    // Built and created only for the first intent of its class; later intents
                    // reuse the running instance.
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
                }
                // Each start gets flags 0 and a new start id, which allStopped compares with
                // getStopSelfId.
                services.get(name).withIntent(intent).startCommand(0, ++startId);
            }
            // The sleep lets the service's background threads make progress between polls.
            Thread.sleep(25);
        }
        throw new AssertionError("services still running");
    }

    /**
     * Returns true only when every service's last stopSelf id equals the latest start id; with no
     * services built yet it returns true.
     */
    private boolean allStopped() {
        for (ServiceController<? extends Service> service : services.values()) {
            if (shadowOf(service.get()).getStopSelfId() != startId) {
                return false;
            }
        }
        return true;
    }

    /** Lets background work finish and its results (and delayed posts) reach the main thread. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round sleeps 25 ms of real time for background threads and then runs the main
        // looper 100 ms ahead, so delayed posts fire; after 200 rounds the final assertTrue fails.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.call());
    }
}
