/*
 * Saves and reads the app's settings as typed key-value pairs. Each static getter or setter reads
 * or writes one key in the SharedPrefs.getInstance() singleton, and this class keeps no state of
 * its own. Every getter passes a default that is returned while the key has never been written, so
 * first-run behaviour comes from those defaults, for example true for first launch and -1 for the
 * current theme. The keys are grouped by area: theme and launch flags, world-cup alarm settings,
 * alarm options, the theme red-dot flag, an alarm count and rate-dialog state.
 */
package com.norsadex.digital.timer.model.preference;

import com.daltedex.prefs.SharedPrefs;

public class PreferencesHelper {

    /**
     * These strings are the keys that values are saved under. Renaming one leaves any value
     * already saved under the old key unreadable through this class.
     */
    public static final String CURRENT_THEME = "current_theme";
    public static final String FIRST_INTO_SLEEP = "first_into_sleep";
    public static final String HAS_GO_INTO_THEME = "has_go_into_theme";

    public static final String WORLD_CUP_ALARM_TIME_ZONE = "world_cup_alarm_time_zone";
    public static final String WORLD_CUP_ALARM_RING_FINISH = "world_cup_alarm_ring_finish";
    /**
     * The saved key is "world_cup_select_team", which differs from the constant's name. Changing
     * it to match the name would lose each team already saved.
     */
    public static final String WORLD_CUP_SELECTED_TEAM = "world_cup_select_team";
    public static final String WORLD_CUP_ALARM_BEFORE = "world_cup_alarm_before";
    public static final String WORLD_CUP_STATE = "world_cup_state";

    public static final String CURRENT_THEME_VERSION = "current_theme_version";
    public static final String FIRST_LAUNCH = "first_launch";
    public static final String HOUR_FORMAT = "hour_format";
    public static final String ALARM_HELP = "alarm_help";
    public static final String ALARM_RING = "alarm_ring";
    public static final String NOTIFICATION_ALARM = "notification_alarm";
    public static final String DEFAULT_ALARM = "default_alarm";

    public static final String RED_DOT_THEME = "red_dot_theme";
    public static final String ALARM_NUMBERS = "alarm_numbers";

    public static final String RATE_DIALOG_SHOW = "rate_dialog_show";
    public static final String RATE_DIALOG_ENABLE = "rate_dialog_enable";
    public static final String RATE_DIALOG_TIME = "rate_dialog_time";


    /**
     * Returns true until setFirstIntoSleep(false) has been stored.
     */
    public static boolean isFirstIntoSleep() {
        return SharedPrefs.getInstance().getBoolean(FIRST_INTO_SLEEP, true);
    }

    public static void setFirstIntoSleep(boolean first) {
        SharedPrefs.getInstance().putBoolean(FIRST_INTO_SLEEP, first);
    }

    public static boolean hasGoIntoTheme() {
        // Stays false until setHasGoIntoTheme(true) is called.
        return SharedPrefs.getInstance().getBoolean(HAS_GO_INTO_THEME, false);
    }

    public static void setHasGoIntoTheme(boolean first) {
        SharedPrefs.getInstance().putBoolean(HAS_GO_INTO_THEME, first);
    }

    public static void setWorldCupTimeZone(String timeZone) {
        SharedPrefs.getInstance().putString(WORLD_CUP_ALARM_TIME_ZONE, timeZone);
    }

    public static String getWorldCupTimeZone() {
        // An empty string is returned when nothing is saved, so a caller cannot tell an unset zone
        // from a saved "".
        return SharedPrefs.getInstance().getString(WORLD_CUP_ALARM_TIME_ZONE, "");
    }

    public static void setWorldCupRingFinish(String finished) {
        SharedPrefs.getInstance().putString(WORLD_CUP_ALARM_RING_FINISH, finished);
    }

    public static String getWorldCupRingFinish() {
        return SharedPrefs.getInstance().getString(WORLD_CUP_ALARM_RING_FINISH, "");
    }

    public static void setWorldCupSelectedTeam(String team) {
        SharedPrefs.getInstance().putString(WORLD_CUP_SELECTED_TEAM, team);
    }

    public static String getWorldCupSelectedTeam() {
        return SharedPrefs.getInstance().getString(WORLD_CUP_SELECTED_TEAM, "");
    }


    public static void setWorldCupAlarmBefore(int num) {
        SharedPrefs.getInstance().putInt(WORLD_CUP_ALARM_BEFORE, num);
    }

    public static int getWorldCupAlarmBefore() {
        // Returns 10 when no value has been saved.
        return SharedPrefs.getInstance().getInt(WORLD_CUP_ALARM_BEFORE, 10);
    }

    public static int getWorldCupState() {
        // Returns 0x20 (32) until setWorldCupState writes a value.
        return SharedPrefs.getInstance().getInt(WORLD_CUP_STATE, 0x20);
    }

    public static void setWorldCupState(int num) {
        SharedPrefs.getInstance().putInt(WORLD_CUP_STATE, num);
    }

    public static int getCurrentThemeVersion() {
        // Returns -1 until a version is saved, which lets a caller detect that none has been
        // recorded yet.
        return SharedPrefs.getInstance().getInt(CURRENT_THEME_VERSION, -1);
    }

    public static void setCurrentThemeVersion(int version) {
        SharedPrefs.getInstance().putInt(CURRENT_THEME_VERSION, version);
    }

    public static void setFirstLaunch(boolean first) {
        SharedPrefs.getInstance().putBoolean(FIRST_LAUNCH, first);
    }

    public static boolean isFirstLaunch() {
        // Stays true until setFirstLaunch(false) has been stored.
        return SharedPrefs.getInstance().getBoolean(FIRST_LAUNCH, true);
    }

    public static void setCurrentTheme(int theme) {
        SharedPrefs.getInstance().putInt(CURRENT_THEME, theme);
    }

    public static int getCurrentTheme() {
        // Returns -1 while no theme has been saved.
        return SharedPrefs.getInstance().getInt(CURRENT_THEME, -1);
    }

    public static void setHourFormat(boolean hour24) {
        SharedPrefs.getInstance().putBoolean(HOUR_FORMAT, hour24);
    }

    public static boolean getHourFormat() {
        // The setter's parameter is hour24, so true means 24-hour format, which is also the
        // default.
        return SharedPrefs.getInstance().getBoolean(HOUR_FORMAT, true);
    }

    public static void setAlarmHelp(boolean hasShow) {
        SharedPrefs.getInstance().putBoolean(ALARM_HELP, hasShow);
    }

    public static boolean getAlarmHelp() {
        // Stays false until setAlarmHelp(true) is called.
        return SharedPrefs.getInstance().getBoolean(ALARM_HELP, false);
    }

    public static void setAlarmRing(boolean ring) {
        SharedPrefs.getInstance().putBoolean(ALARM_RING, ring);
    }

    public static boolean getAlarmRing() {
        return SharedPrefs.getInstance().getBoolean(ALARM_RING, false);
    }

    public static void setNotificationAlarm(boolean enable) {
        SharedPrefs.getInstance().putBoolean(NOTIFICATION_ALARM, enable);
    }

    public static boolean getNotificationAlarm() {
        return SharedPrefs.getInstance().getBoolean(NOTIFICATION_ALARM, false);
    }

    public static void setDefaultAlarm(boolean enable) {
        SharedPrefs.getInstance().putBoolean(DEFAULT_ALARM, enable);
    }

    public static boolean getDefaultAlarm() {
        // Unlike the other alarm flags, this one defaults to true.
        return SharedPrefs.getInstance().getBoolean(DEFAULT_ALARM, true);
    }

    public static void setThemeRedDotShowed(boolean dot) {
        SharedPrefs.getInstance().putBoolean(RED_DOT_THEME, dot);
    }

    public static boolean isShowedThemeRedDot() {
        // Reads the same key that setThemeRedDotShowed writes, and returns true when nothing is
        // saved.
        return SharedPrefs.getInstance().getBoolean(RED_DOT_THEME, true);
    }

    public static void setAlarmNumbers(int num) {
        SharedPrefs.getInstance().putInt(ALARM_NUMBERS, num);
    }

    public static int getAlarmNumbers() {
        // Returns 0 when no count has been saved.
        return SharedPrefs.getInstance().getInt(ALARM_NUMBERS, 0);
    }

    public static void setRateDialogShow(int num) {
        SharedPrefs.getInstance().putInt(RATE_DIALOG_SHOW, num);
    }

    public static int getRateDialogShow() {
        return SharedPrefs.getInstance().getInt(RATE_DIALOG_SHOW, 0);
    }

    public static boolean getRateDialogEnable() {
        return SharedPrefs.getInstance().getBoolean(RATE_DIALOG_ENABLE, false);
    }

    public static void setRateDialogEnable(boolean enable) {
        SharedPrefs.getInstance().putBoolean(RATE_DIALOG_ENABLE, enable);
    }

    public static void setRateDialogTime(long time) {
        SharedPrefs.getInstance().putLong(RATE_DIALOG_TIME, time);
    }

    public static long getRateDialogTime() {
        // Saved with putLong and read back with getLong under the same key. Returns 0L when unset.
        // Each key here is written and read with one matching value type.
        return SharedPrefs.getInstance().getLong(RATE_DIALOG_TIME, 0L);
    }
}
