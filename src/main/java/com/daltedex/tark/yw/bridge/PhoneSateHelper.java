/*
 * Tracks phone call state changes and turns the sequence of idle, ringing and off-hook states into
 * call events, such as a missed call or a hung-up incoming or outgoing call. Hang-up events are
 * sent through YWBridge together with the time since the previous event. One shared instance holds
 * the state stack, which is why onCallStateChanged is synchronized. Init must run first, because
 * it sets the static context used by the listener and by sendToMain. Init also assigns a persisted
 * A/B group, and only GROUP_B registers its own call-state listener.
 */
package com.daltedex.tark.yw.bridge;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.PermissionChecker;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Stack;

public class PhoneSateHelper {

    private static final String TAG = PhoneSateHelper.class.getSimpleName();

    public static final String SOURCE_FROM_GD_INCOMING_CALL = "IC";
    public static final String SOURCE_FROM_GD_OUTGOING_CALL = "OC";
    public static final String SOURCE_FROM_GD_MISS_INCOMING_CALL = "MIC";
    public static final String EXTRA_AD_TIME = "AT";
    public static final String EXTRA_DURATION_TIME = "T";
    public static final String EXTRA_SOURCE_FROM = "F";
    public static final String EXTRA_SPACE = "S";
    public static final String EXTRA_APP = "A";

    public static final String EXTRA_OTS_TYPE = "OT";

    public static final int STATE_IDLE = 0;
    public static final int STATE_RINGING = 1;
    public static final int STATE_OFFHOOK = 2;
    /**
     * mLogStates only feeds debug logging; once it holds this many entries it is printed and
     * cleared.
     */
    private static final int MAX_LOG_SIZE = 15;
    /**
     * These patterns use the TelephonyManager values idle 0, ringing 1 and off-hook 2, each
     * followed by a dash, the way stateToString writes them.
     */
    private static final String INCOMING_MISSED = "1-0-";
    private static final String INCOMING_CONNECTED = "1-2-";
    private static final String INCOMING_HUANGUP = "1-2-0-";
    private static final String OUTGOING_HUANGUP = "2-0-";
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;
    /**
     * Holds the distinct consecutive states of the current call and is cleared when the call
     * returns to idle.
     */
    private Stack<Integer> mStates = new Stack<>();
    private Stack<Integer> mLogStates = new Stack<>();
    /**
     * Static, so the group chosen by Init is shared by every caller and is reported with each
     * hang-up event.
     */
    public static String mGroup = "DEFAULT";
    public String getGroup() {
        return mGroup;
    }

    public static final int ON_UNKOWN_STATE = -1;
    public static final int ON_INCOMING_CALL = 0;
    public static final int ON_OUTGOING_CALL = 1;
    public static final int ON_INCOMING_MISSED = 2;
    public static final int ON_INCOMING_HUANGUP = 3;
    public static final int ON_OUTGOING_HUANGUP = 4;
    public static final int ON_INCOMING_CONNECTED = 5;

    private static final boolean DBG = true;
    private static PhoneSateHelper ourInstance = new PhoneSateHelper();
    /**
     * Times of the latest and the previous recognized events; their difference is the duration
     * sent with each hang-up.
     */
    private long mCurrentStateTime;
    private long mLastStateTime;

    public static Context mContext;
    public static TelephonyManager tManager;
    public static PhoneStateListener pListener;

    public static PhoneSateHelper getInstance() { return ourInstance; }

    private PhoneSateHelper() { }

    /**
     * The group is drawn once and persisted: a random value of 0.5 or more gives GROUP_A, anything
     * lower gives GROUP_B, and later runs reuse the stored group.
     */
    public void Init(Context context){
        mContext = context;

        // 拨随机数，实现AB测试
        SharedPreferences sp = mContext.getSharedPreferences("hangup_ab_test", Context.MODE_PRIVATE);

        mGroup = sp.getString("hangup_ab_group", "DEFAULT");
        if (mGroup == "DEFAULT"){  // 从来没拨过随机数
            SharedPreferences.Editor editor = sp.edit();
            double random = Math.random();
            if (random >= 0.5){  // 新随机数A版本
                editor.putString("hangup_ab_group", "GROUP_A");
                mGroup = "GROUP_A";
            }
            else {  // B版本
                editor.putString("hangup_ab_group", "GROUP_B");
                mGroup = "GROUP_B";
            }
            editor.commit();
        }

        // The TelephonyManager and the listener are static and created only when absent, so
        // repeated Init calls in GROUP_B reuse the same objects.
        if (mGroup.equals("GROUP_B")) {
            if (tManager == null) {
                tManager = (TelephonyManager) mContext
                        .getSystemService(Context.TELEPHONY_SERVICE);
            }
            if(pListener == null) {
                pListener = new ywPhoneStateListener();
            }

            if (tManager != null && pListener != null) {
                tManager.listen(pListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }

        Log.i(TAG, "type:Init Group:" + mGroup);
    }

    private boolean systemReadPhoneGranted(Context context) {
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PermissionChecker.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    public void resetStack(){
        mStates.clear();
        mLogStates.clear();
    }

    public void updateStateTime() {
        mLastStateTime = mCurrentStateTime;
        mCurrentStateTime = System.currentTimeMillis();
    }

    public synchronized void onCallStateChanged(Context context, int state) {
        Log.i(TAG, "onCallStateChanged----->state: " + state);
        if (DBG) {
            // When the log stack is full it is printed and cleared, and the state arriving at that
            // moment is not pushed; mStates is not affected.
            if (mLogStates.size() >= MAX_LOG_SIZE) {
                Log.i(TAG, "onCallStateChanged----->mLogStates: " + mLogStates.toString());
                mLogStates.clear();
            } else {
                mLogStates.push(state);
            }
        }
        int callState = handlePhoneState(state);
        handleState(context, callState);
    }

    /**
     * Returns ON_UNKOWN_STATE for anything that does not complete a recognized pattern. Example:
     * ringing, off-hook, idle builds 1-, then 1-2- (ON_INCOMING_CONNECTED), then 1-2-0-, which
     * does not contain 1-0- and so gives ON_INCOMING_HUANGUP. Ringing then idle gives 1-0-, a
     * missed call, and off-hook then idle gives 2-0-.
     */
    public int handlePhoneState(int state) {
        if (mStates.isEmpty()) {
            // An idle state with no call in progress is ignored and nothing is pushed.
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                return ON_UNKOWN_STATE;
            } else {
                mStates.push(state);
                if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
                    return ON_OUTGOING_CALL;
                } else if (TelephonyManager.CALL_STATE_RINGING == state){
                    return ON_INCOMING_CALL;
                }
            }
        } else {
            int peek = mStates.peek();
            // Idle ends the call: the whole sequence is converted to a string and the stack is
            // cleared before matching, so the next call starts empty. The incoming patterns are
            // tested before 2-0- because 1-2-0- also contains 2-0-.
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                mStates.push(state);
                String stateString = stateToString();
                mStates.clear();
                if (stateString.contains(INCOMING_MISSED)) {
                    return ON_INCOMING_MISSED;
                } else if (stateString.contains(INCOMING_HUANGUP)) {
                    return ON_INCOMING_HUANGUP;
                } else if (stateString.contains(OUTGOING_HUANGUP)) {
                    return ON_OUTGOING_HUANGUP;
                }
            } else if (peek != state) {
                mStates.push(state);
                if (stateToString().endsWith(INCOMING_CONNECTED)) {
                    return ON_INCOMING_CONNECTED;
                }
            }
        }
        return ON_UNKOWN_STATE;
    }

    private void handleState(Context context, int callState) {
        Log.i(TAG, "handleState--->callState: " + callState);
        // Only recognized events move the timestamps. Example: ringing at 1000 ms, off-hook at
        // 5000 and idle at 65000 send a duration of 60000, the time since the call was answered.
        if (callState != ON_UNKOWN_STATE) {
            updateStateTime();
        }
        switch (callState) {
            case PhoneSateHelper.ON_INCOMING_CALL:
                Log.i(TAG, "handleState--->callState: ON_INCOMING_CALL");
                break;
            case PhoneSateHelper.ON_OUTGOING_CALL:
                Log.i(TAG, "handleState--->callState: ON_OUTGOING_CALL");
                break;
            case PhoneSateHelper.ON_INCOMING_MISSED:
                Log.i(TAG, "handleState--->callState: ON_INCOMING_MISSED");
                sendToMain(context, SOURCE_FROM_GD_MISS_INCOMING_CALL);
                break;
            case PhoneSateHelper.ON_INCOMING_HUANGUP:
                Log.i(TAG, "handleState--->callState: ON_INCOMING_HUANGUP");
                sendToMain(context, SOURCE_FROM_GD_INCOMING_CALL);
                break;
            case PhoneSateHelper.ON_OUTGOING_HUANGUP:
                Log.i(TAG, "handleState--->callState: ON_OUTGOING_HUANGUP");
                sendToMain(context, SOURCE_FROM_GD_OUTGOING_CALL);
                break;
            case PhoneSateHelper.ON_INCOMING_CONNECTED:
                Log.i(TAG, "handleState--->callState: ON_INCOMING_CONNECTED");
                break;
        }
    }

    private String stateToString() {
        Integer[] states = mStates.toArray(new Integer[mStates.size()]);
        StringBuilder stringBuilder = new StringBuilder();
        if (states != null) {
            for (Integer state : states) {
                stringBuilder.append(state + "-");
            }
        }
        Log.i(TAG, "stateToString---->stringBuilder: " + stringBuilder.toString());
        return stringBuilder.toString();
    }

    /**
     * Sends a log-type 1 broadcast to this app's own package through YWBridge, which either sends
     * it now or queues it. The analytics record sets listen_type by whether READ_PHONE_STATE is
     * granted, which matches the listener below, since that listener acts only when the permission
     * is not granted. Exceptions are swallowed.
     */
    private void sendToMain(Context context, String source) {
        Intent intent = new Intent("com.daltedex.beita.bridge.LOGGER_MSG");
        intent.putExtra("EXTRA_LOG_TYPE", 1);
        intent.putExtra(EXTRA_SOURCE_FROM, source);
        intent.putExtra(EXTRA_DURATION_TIME, mCurrentStateTime - mLastStateTime);
        try {
            intent.setPackage(context.getPackageName());
            YWBridge.sendToMain(context, 1, intent);
            if (YWBridge.sDataCollector != null) {
                HashMap map = new HashMap<>();

                if (systemReadPhoneGranted(mContext)) {
                    map.put("listen_type", "Receiver");
                    Log.i(TAG, "OnStateType:Receiver");
                }
                else {
                    map.put("listen_type", "Lisener");
                    Log.i(TAG, "OnStateType:Lisener");
                }

                map.put("phone_state", source);
                map.put("hangup_ab_group", mGroup);
                YWBridge.sDataCollector.recordData("YW_PHONE_STATE_NOTIFICATION", map);
            }
        } catch (Exception e) {
            if (DBG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes states to the shared instance only when READ_PHONE_STATE is not granted; when it is
     * granted, the callback returns at once and nothing is tracked here.
     */
    class ywPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (systemReadPhoneGranted(mContext))
                return;
            PhoneSateHelper.getInstance().onCallStateChanged(mContext, state);
            super.onCallStateChanged(state, incomingNumber);
        }
    }

}
