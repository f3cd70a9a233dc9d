/*
 * Sets up the AppsFlyer SDK and reports retention, attribution and loyal-user events, keeping its
 * progress in SharePreUtils so each report survives restarts. init configures the SDK with the
 * account dev key and a conversion listener that forwards attribution results to bbase.usage.
 * activate runs the daily check at most once per 24-hour window. That check reports a session and
 * walks the RetentionEvent values, matching days since FIRST_INSTALL_TIME, and each retention
 * event is sent once. The loyal-user methods count distinct calendar days and record an event when
 * the count reaches its threshold.
 */
package com.daltedex.business.func.appsflyer;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.business.utils.Utils;

import java.util.Map;

public class AppsflyerDataCollect {

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms. It is used both to set the next active time and to turn
     * elapsed time into whole days.
     */
    private static final long DAY_MILLS = 24 * 60 * 60 * 1000L;
    private static final String ACTIVE = "effective_activation";
    private static final String TAG = "RetentionDataCollect";

    /**
     * Each constant gives target days and an event name. checkReport tests every constant in
     * declaration order, and the shared record sends each name at most once.
     */
    private enum RetentionEvent implements IRetentionEvent {
        DAY0 {
            @Override
            int getTargetDays() {
                return 0;
            }

            @Override
            public String getType() {
                return "af_retention_day_0";
            }
        },

        DAY1 {
            @Override
            int getTargetDays() {
                return 1;
            }

            @Override
            public String getType() {
                return "af_retention_day_1";
            }
        },

        DAY3 {
            @Override
            int getTargetDays() {
                return 3;
            }

            @Override
            public String getType() {
                return "af_retention_day_3";
            }
        },
        DAY7 {
            @Override
            int getTargetDays() {
                return 7;
            }

            @Override
            public String getType() {
                return "af_retention_day_7";
            }
        },
        DAY14 {
            @Override
            int getTargetDays() {
                return 14;
            }

            @Override
            public String getType() {
                return "af_retention_day_14";
            }
        },
        /**
         * DAY30 switches to >=, so it fires at the first daily check on day 30 or later. A user
         * who first returns on day 45 is still reported, once.
         */
        DAY30 {
            @Override
            public boolean passedDayMatch(int passDays) {
                return passDays >= getTargetDays();
            }

            @Override
            int getTargetDays() {
                return 30;
            }

            @Override
            public String getType() {
                return "af_retention_day_ge_30";
            }
        },

        /**
         * With target 65535 and a <= match, this event matches any passDays up to 65535, so record
         * runs on every daily check.
         */
        SHOW_3_DAYS {
            private static final int EFFECTIVE_OPEN_DAYS = 3;

            @Override
            int getTargetDays() {
                return 65535;
            }

            @Override
            public boolean passedDayMatch(int passDays) {
                return passDays <= getTargetDays();
            }

            @Override
            public String getType() {
                return "af_effective_open_3_days";
            }

            @Override
            public void record(Context context) {
                // The counter goes up once per daily check. Checks on days 0, 2 and 5 give 1, 2,
                // 3, and the third one reports. Later increments keep counting, but the reported
                // flag stops any resend.
                int openDays = SharePreUtils.getInstance().getInt("EFFECTIVE_OPEN", 0);
                openDays++;
                SharePreUtils.getInstance().putInt("EFFECTIVE_OPEN", openDays);
                if (openDays >= EFFECTIVE_OPEN_DAYS) {
                    super.record(context);
                }
            }
        };

        /**
         * The default is an exact match. DAY3 fires only if a daily check happens while passDays
         * is exactly 3, so a user absent that whole day never gets DAY3.
         */
        @Override
        public boolean passedDayMatch(int passDays) {
            return passDays == getTargetDays();
        }

        // 每个事件只上报一次
        @Override
        public void record(Context context) {
            // The flag is keyed by event name under one category and is set only after trackEvent.
            // Events go out with null values.
            if (!SharePreUtils.getInstance().getBooleanValue("CATEGORY_RETENTION_REPORTED", getType(), false)) {
                AppsFlyerLib.getInstance().trackEvent(context, getType(), null);
                SharePreUtils.getInstance().setBooleanValue("CATEGORY_RETENTION_REPORTED", getType(), true);
                Log.d(TAG, "log event: " + getType());
            }
        }

        /**
         * Whole days since first install that passedDayMatch compares against.
         */
        abstract int getTargetDays();
    }

    /**
     * The FLAG and TIME constants are used as SharePreUtils keys for counts and timestamps. The
     * other three are the names recorded through bbase.usage.
     */
    public static final String EVENT_LOYAL_USER = "gbm_loyal_user";
    public static final String EVENT_LOYAL_USER_TIME = "gbm_loyal_user_time";
    public static final String EVENT_LOYAL_USER_FLAG = "gbm_loyal_user_flag";
    public static final String EVENT_LOYAL_USER_REAL = "gbm_loyal_user_real";
    public static final String EVENT_LOYAL_USER_TIME_REAL = "gbm_loyal_user_time_real";
    public static final String EVENT_LOYAL_USER_FLAG_REAL = "gbm_loyal_user_flag_real";
    public static final String EVENT_LOYAL_USER_TIME_REAL_5_30 = "gbm_loyal_user_time_real_5_30";
    public static final String EVENT_LOYAL_USER_FLAG_REAL_5_30 = "gbm_loyal_user_flag_real_5_30";
    public static final String EVENT_LOYAL_USER_REAL_5_30 = "gbm_loyal_user_real_5_30";

    private interface IRetentionEvent {
        /**
         * 检测事件是需要的天数是否符合要上报的条件
         *
         * @param passDays 过去的天数
         * @return 符合条件返回true
         */
        boolean passedDayMatch(int passDays);

        /**
         * 判断并且进行该事件的上报
         */
        void record(Context context);

        /**
         * @return 返回该事件的名字
         */
        String getType();
    }

    public static void init(Context context) {
        initAppsFlyer(context);
    }

    /**
     * Debug logging is turned off. The Android ID is supplied when present; when it is empty, ID
     * collection is disabled instead. The SDK is then initialized with the account dev key and
     * started, and IMEI collection is switched off.
     */
    private static void initAppsFlyer(Context context) {
        String afdevKey = bbase.account().getAppsflyer().getDevKey();
        AppsFlyerLib.getInstance().setDebugLog(false);
        final String androidID = Utils.getAndroidID(context);
        if (TextUtils.isEmpty(androidID)) {
            AppsFlyerLib.getInstance().setCollectAndroidID(false);
        } else {
            AppsFlyerLib.getInstance().setAndroidIdData(androidID);
        }
        AppsFlyerLib.getInstance().init(afdevKey, appsFlyerConversionListener, bbase.app());
        AppsFlyerLib.getInstance().startTracking(bbase.app());
        AppsFlyerLib.getInstance().setCollectIMEI(false);
    }

    /**
     * As a static field, the listener is set when the class initializes, so it is non-null by the
     * time initAppsFlyer passes it to init.
     */
    private static AppsFlyerConversionListener appsFlyerConversionListener = new AppsFlyerConversionListener() {
        @Override
        public void onInstallConversionDataLoaded(Map<String, String> map) {

            if (map != null) {
                // The af_status value is passed to setAfUrl. An empty or missing value leaves the
                // stored one unchanged.
                String afUrl = map.get("af_status");
                if (!TextUtils.isEmpty(afUrl)) {
                    bbase.appsflyer().setAfUrl(afUrl);
                }

                // Conversion data is recorded once per app version code. The -1 default makes a
                // first run record. After an upgrade from code 12 to 13 it records again, then
                // stays silent until the next change.
                int afRecordLastVersionCode = SharePreUtils.getInstance().getInt("af_record_last_version_code", -1);
                int currentVersionCode = Utils.getVersionCode(bbase.app());
                if (afRecordLastVersionCode != currentVersionCode) {
                    SharePreUtils.getInstance().putInt("af_record_last_version_code", currentVersionCode);
                    bbase.usage().record("af_onInstallConversionDataLoaded", map);
                }
            }
        }

        @Override
        public void onInstallConversionFailure(String errorMessage) {
            // A null or empty message is recorded as "-1", so the event always carries a value.
            // The other callbacks below follow the same rule.
            if (!TextUtils.isEmpty(errorMessage)) {
                bbase.usage().record("af_onInstallConversionFailure", errorMessage);
            } else {
                bbase.usage().record("af_onInstallConversionFailure", "-1");
            }
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> map) {
            if (map != null) {
                bbase.usage().record("af_onAppOpenAttribution", map);
            } else {
                bbase.usage().record("af_onAppOpenAttribution", "-1");
            }
        }

        @Override
        public void onAttributionFailure(String errorMessage) {
            if (!TextUtils.isEmpty(errorMessage)) {
                bbase.usage().record("af_onAttributionFailure", errorMessage);
            } else {
                bbase.usage().record("af_onAttributionFailure", "-1");
            }
        }
    };

    public static void activate() {
        Application application = bbase.app();
        // Effective activation runs first, then the daily check, both with the Application
        // context.
        checkEffectiveActivation(application);
        checkDailyActivation(application);
    }

    private static void checkEffectiveActivation(final Context context) {
    }

    private static void checkDailyActivation(final Context context) {
        // The stored time defaults to 0, so the first call ever passes.
        if (canDoDailyActive()) {
            AppsFlyerLib.getInstance().reportTrackSession(context);
            checkReport(context);
            // The window is measured from this run, not from midnight. A run at 20:00 allows the
            // next one only after 20:00 the following day.
            long next = System.currentTimeMillis() + DAY_MILLS;//后一天
            SharePreUtils.getInstance().putLong("APPSFLYER_NEXT_ACTIVE_TIME", next);
        }
    }

    private static void trackActiveWithAppsFlyer(Context context) {
        AppsFlyerLib.getInstance().trackEvent(context, ACTIVE, null);
    }

    private static boolean canDoDailyActive() {
        return System.currentTimeMillis() > SharePreUtils.getInstance().getLong("APPSFLYER_NEXT_ACTIVE_TIME",
                0L);
    }

    private static void checkReport(Context context) {
        // A missing install time counts as day 0. Integer division floors, so 47 hours after
        // install gives passDays 1.
        long firstInstallTime = SharePreUtils.getInstance().getLong("FIRST_INSTALL_TIME", 0);
        int passDays = firstInstallTime == 0 ? 0 :
                (int) ((System.currentTimeMillis() - firstInstallTime) / DAY_MILLS);
        // Several events can match in one run. At passDays 0, both DAY0 and SHOW_3_DAYS record.
        for (RetentionEvent report : RetentionEvent.values()) {
            if (report.passedDayMatch(passDays)) {
                report.record(context);
            }
        }
    }

    /**
     * Synchronized on the class, so two concurrent calls cannot both count the same day.
     * DateUtils.isToday uses the local calendar day. Calls on Monday, Monday again, Tuesday and
     * Thursday give counts 1, 1, 2, 3; the event is recorded Thursday. The days need not be
     * consecutive.
     */
    public synchronized static void loyalUserRecord() {
        int count = SharePreUtils.getInstance().getInt(EVENT_LOYAL_USER_FLAG, 0);
        if (count >= 3) {
            return;
        }
        long lastLoyalUserTime = SharePreUtils.getInstance().getLong(EVENT_LOYAL_USER_TIME, 0L);
        if (lastLoyalUserTime == 0 || !DateUtils.isToday(lastLoyalUserTime)) {
            count++;
            SharePreUtils.getInstance().putInt(EVENT_LOYAL_USER_FLAG, count);
            SharePreUtils.getInstance().putLong(EVENT_LOYAL_USER_TIME, System.currentTimeMillis());

            if (count == 3) {
                bbase.usage().record(EVENT_LOYAL_USER);
            }
        }
    }

    /**
     * Same rule as loyalUserRecord, but with its own keys, so the two counts move independently.
     */
    public synchronized static void loyalUserRecordReal() {
        int count = SharePreUtils.getInstance().getInt(EVENT_LOYAL_USER_FLAG_REAL, 0);
        if (count >= 3) {
            return;
        }
        long lastLoyalUserTime = SharePreUtils.getInstance().getLong(EVENT_LOYAL_USER_TIME_REAL, 0L);
        if (lastLoyalUserTime == 0 || !DateUtils.isToday(lastLoyalUserTime)) {
            count++;
            SharePreUtils.getInstance().putInt(EVENT_LOYAL_USER_FLAG_REAL, count);
            SharePreUtils.getInstance().putLong(EVENT_LOYAL_USER_TIME_REAL, System.currentTimeMillis());

            if (count == 3) {
                bbase.usage().record(EVENT_LOYAL_USER_REAL);
            }
        }
    }

    /**
     * Needs five distinct calendar days, and stops counting once the install is more than 30 days
     * old.
     */
    public static void loyalUserRecordRealIn30Days() {
        int count = SharePreUtils.getInstance().getInt(EVENT_LOYAL_USER_FLAG_REAL_5_30, 0);
        if (count >= 5) {
            return;
        }

        long firstInstallTime = SharePreUtils.getInstance().getLong("FIRST_INSTALL_TIME", 0);
        long current = System.currentTimeMillis();
        // The helper's day difference plus one; any value above 30 ends the method before the
        // count is touched.
        int passedDays = Utils.diffDaysWithSymbol(firstInstallTime, current) + 1;
        if (passedDays > 30) {
            return;
        }

        long lastLoyalUserTime = SharePreUtils.getInstance().getLong(EVENT_LOYAL_USER_TIME_REAL_5_30, 0L);
        if (lastLoyalUserTime == 0 || !DateUtils.isToday(lastLoyalUserTime)) {
            count++;
            SharePreUtils.getInstance().putInt(EVENT_LOYAL_USER_FLAG_REAL_5_30, count);
            SharePreUtils.getInstance().putLong(EVENT_LOYAL_USER_TIME_REAL_5_30, System.currentTimeMillis());

            if (count == 5) {
                bbase.usage().record(EVENT_LOYAL_USER_REAL_5_30);
            }
        }
    }
}
