/*
 * Checks two ways a missed call reaches the bridge against the same assertions. missedCallInGroupB
 * resets the bridge's static state, stores group B in shared preferences, routes the bridge's data
 * collector into bbase's usage recorder, initialises PhoneSateHelper and drives the shadow
 * TelephonyManager through ringing and then idle. sendsAndRecordsLoggerBroadcastOnce registers the
 * receiver, expects nothing before onYWPlugin, exactly one pended broadcast after it and no more
 * after a second call. recorded counts log lines under the usage tag. The helpers are
 * package-visible so PendingBroadcastTest can reuse them.
 */
package com.daltedex.tark.yw.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.daltedex.business.bbase;
import com.daltedex.tark.yw.api.IUsageDataCollector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The phone-state bridge after the app's start, set up as the README shows: in group B a missed call (from the
 * shadow telephony service, READ_PHONE_STATE not granted, or with it granted from the host app's PHONE_STATE
 * receiver) queues the logger broadcast until the receiving side registers, then sends it once, and records each
 * step through bbase's usage recorder.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStateBridgeTest {

    @Test
    public void groupBSendsAndRecordsLoggerBroadcastAfterMissedCall() {
        Application app = RuntimeEnvironment.getApplication();
        missedCallInGroupB(app);
        sendsAndRecordsLoggerBroadcastOnce(app);
    }

    /** With READ_PHONE_STATE granted the SDK's listener ignores the states: the README's receiver hands them in. */
    @Test
    public void withThePermissionGrantedTheHostAppsReceiverHandsTheMissedCallIn() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting the permission moves the call states onto the receiver path below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String extra = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                // Maps the string extra to the helper's constants; a missing or unknown extra
                // counts as idle.
                int state = TelephonyManager.EXTRA_STATE_RINGING.equals(extra) ? PhoneSateHelper.STATE_RINGING
                        : TelephonyManager.EXTRA_STATE_OFFHOOK.equals(extra) ? PhoneSateHelper.STATE_OFFHOOK
                        : PhoneSateHelper.STATE_IDLE;
                PhoneSateHelper.getInstance().onCallStateChanged(context, state);
            }
        }, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        missedCallInGroupB(app);
        // The host's part: the system also broadcasts each call state to the apps holding the permission.
        for (String state : new String[]{TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE}) {
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        }
        // Delivers the two broadcasts before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        sendsAndRecordsLoggerBroadcastOnce(app);
    }

    /** The receiving side registers: nothing came before, then onYWPlugin sends the queued broadcast once. */
    private static void sendsAndRecordsLoggerBroadcastOnce(Application app) {
        List<Intent> received = registerLogger(app);
        // registerLogger has already run the looper, so zero here shows the broadcast is still
        // held rather than merely undelivered.
        assertEquals(0, received.size());

        YWBridge.onYWPlugin(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals(PhoneSateHelper.SOURCE_FROM_GD_MISS_INCOMING_CALL,
                received.get(0).getStringExtra(PhoneSateHelper.EXTRA_SOURCE_FROM));
        // The pended flag marks the copy sent from the queue.
        assertTrue(received.get(0).getBooleanExtra("EXTRA_PENDED", false));
        assertEquals(1, recorded("YW_PHONE_STATE_NOTIFICATION", "phone_state=MIC"));
        assertEquals(1, recorded("YW_BROADCAST_RECEIVED", "pended=true"));
        assertEquals(1, recorded("YW_PENDED_BROADCAST_SENT", "log_type=1"));

        // A second onYWPlugin must not send again: the count stays at one.
        YWBridge.onYWPlugin(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }

    /** Group B (drawn on an earlier run), the README's set-up, then a call that rings and stops. */
    static void missedCallInGroupB(Application app) {
        // Each test is a new process: the bridge's process-wide state starts afresh.
        YWBridge.sPlugin = false;
        PhoneSateHelper.tManager = null;
        // commit writes before returning, so the group is stored before Init runs.
        app.getSharedPreferences("hangup_ab_test", Context.MODE_PRIVATE).edit()
                .putString("hangup_ab_group", "GROUP_B").commit();
        YWBridge.setDataCollector(new IUsageDataCollector() {
            @Override
            public void recordData(String key, Map<String, Object> params) {
                // Forwards each record to bbase's usage recorder, whose output recorded counts.
                bbase.usage().record(key, params);
            }
        });
        PhoneSateHelper.getInstance().Init(app);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Rings and then goes idle without ever going off-hook.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
    }

    /** The receiving side: collects the logger broadcasts. */
    static List<Intent> registerLogger(Application app) {
        final List<Intent> received = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.daltedex.beita.bridge.LOGGER_MSG"));
        // Runs pending main-thread work so anything already sent for this action reaches the list
        // before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return received;
    }

    static int recorded(String key, String value) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("usage")) {
            // The key must be the message's first word, so a key that is only the start of a
            // longer key is not counted; the value may appear anywhere after it.
            if (item.msg.startsWith(key + " ") && item.msg.contains(value)) {
                count++;
            }
        }
        return count;
    }
}
