/*
 * Collects the event path strings the app records for usage tracking, plus static helpers that
 * forward an event to bbase.usage(). Every value has the form "/APP/NAME", and callers pass one of
 * these constants to pv or flyerPv. The constants are grouped by feature area: home screen,
 * settings, world cup, bedside clock and notifications, alarm setup, timer, stopwatch, themes,
 * sleep music, and a few standalone events. Nothing here holds state, so the helpers may be called
 * in any order.
 */
package com.norsadex.digital.timer.model;

import com.daltedex.business.bbase;

public class UsageConstant {
    /**
     * Home screen events. Names and values mostly match; for example, HOME_CLOCK is recorded as
     * "/APP/HOME_CLOCK", so a recorded path can be traced back by searching for its value.
     */
    public static final String HOME_CLOCK = "/APP/HOME_CLOCK";
    public static final String HOME_CLOCK_CLICK = "/APP/HOME_CLOCK_CLICK";
    public static final String HOME_LEFTNAV = "/APP/HOME_LEFTNAV";
    public static final String HOME_REPEATCLOCK_CLOSED = "/APP/HOME_REPEATCLOCK_CLOSED";
    public static final String HOME_REPEATCLOCK_CLOSESNOOZE = "/APP/HOME_REPEATCLOCK_CLOSESNOOZE";
    public static final String HOME_REPEATCLOCK_CLOSEONCE = "/APP/HOME_REPEATCLOCK_CLOSEONCE";
    public static final String HOME_REPEATCLOCK_CLOSETIPS = "/APP/HOME_REPEATCLOCK_CLOSETIPS";
    public static final String HOME_ADD_CLOCK = "/APP/HOME_ADD_CLOCK";
    public static final String HOME_CLOCKLIST_CLICK = "/APP/HOME_CLOCKLIST_CLICK";
    /**
     * Here the constant name and its value differ: the value drops the HOME_ prefix, so search for
     * "/APP/NOTIFICATION_SNOOZE" when matching recorded data. The next constant follows the same
     * pattern.
     */
    public static final String HOME_NOTIFICATION_SNOOZE = "/APP/NOTIFICATION_SNOOZE";
    public static final String HOME_NOTIFICATION_SNOOZE_TURNOFF = "/APP/NOTIFICATION_SNOOZE_TURNOFF";
    /**
     * HOME_CLOCKLIST_NUM and its _CLOSE and _OPEN variants are three separate paths, and each is
     * recorded on its own.
     */
    public static final String HOME_CLOCKLIST_NUM = "/APP/HOME_CLOCKLIST_NUM";
    public static final String HOME_CLOCKLIST_NUM_CLOSE = "/APP/HOME_CLOCKLIST_NUM_CLOSE";
    public static final String HOME_CLOCKLIST_NUM_OPEN = "/APP/HOME_CLOCKLIST_NUM_OPEN";
    public static final String HOME_CLOCKLIST_DELETE = "/APP/HOME_CLOCKLIST_DELETE";
    public static final String HOME_CLOCKLIST_TURNON = "/APP/HOME_CLOCKLIST_TURNON";
    public static final String HOME_CLOCKLIST_TURNOFF = "/APP/HOME_CLOCKLIST_TURNOFF";

    /**
     * Events for the clock-disable tip: shown, clicked, SHOWLATER and NEVERSHOW. Each one is a
     * separate path.
     */
    public static final String HOME_CLOCKDISABLE_TIPS_SHOW = "/APP/HOME_CLOCKDISABLE_TIPS_SHOW";
    public static final String HOME_CLOCKDISABLE_TIPS_CLICK = "/APP/HOME_CLOCKDISABLE_TIPS_CLICK";
    public static final String HOME_CLOCKDISABLE_SHOWLATER = "/APP/HOME_CLOCKDISABLE_SHOWLATER";
    public static final String HOME_CLOCKDISABLE_NEVERSHOW = "/APP/HOME_CLOCKDISABLE_NEVERSHOW";
    /**
     * HOME_SETTING keeps the HOME_ prefix in both its name and its value, while the constants
     * after it start with SETTING_.
     */
    public static final String HOME_SETTING = "/APP/HOME_SETTING";
    public static final String SETTING_SHOW = "/APP/SETTING_SHOW";
    public static final String SETTING_BEDSIDECLOCK = "/APP/SETTING_BEDSIDECLOCK";
    public static final String SETTING_NOTIFICATION = "/APP/SETTING_NOTIFICATION";
    public static final String SETTING_SHARE = "/APP/SETTING_SHARE";
    public static final String SETTING_FEEDBACK = "/APP/SETTING_FEEDBACK";


    /**
     * World-cup events. The first two names contain WORLD_CUP with an underscore, but their values
     * use WORLDCUP, as in "/APP/HOME_WORLDCUP_SHOW".
     */
    public static final String HOME_WORLD_CUP_SHOW = "/APP/HOME_WORLDCUP_SHOW";
    public static final String HOME_WORLD_CUP_CLICK = "/APP/HOME_WORLDCUP_CLICK";
    public static final String WORLDCUP_CHOOSE_TEAM = "/APP/WORLDCUP_CHOOSE_TEAM";
    public static final String WORLDCUP_TEAM_NUM = "/APP/WORLDCUP_TEAM_NUM";
    public static final String WORLDCUP_TEAM_CHANGE = "/APP/WORLDCUP_TEAM_CHANGE";
    public static final String WORLDCUP_NEWS = "/APP/WORLDCUP_NEWS";
    public static final String WORLDCUP_ALARM = "/APP/WORLDCUP_ALARM";
    public static final String WORLDCUP_ALARM_BEFORE = "/APP/WORLDCUP_ALARM_BEFORE";
    public static final String WORLDCUP_REMINDER_REMAIN = "/APP/WORLDCUP_REMINDER_REMAIN";
    public static final String WORLDCUP_REMINDER_CLOSE = "/APP/WORLDCUP_REMINDER_CLOSE";
    public static final String WORLDCUP_SCHEDULE_OPEN = "/APP/WORLDCUP_SCHEDULE_OPEN";
    public static final String WORLDCUP_SETTING = "/APP/WORLDCUP_SETTING";


    /**
     * Bedside clock and notification events. The names use both the BEDSIDE and BESIDE spellings
     * as they stand, and each value matches its own name, so search with the exact spelling.
     */
    public static final String BEDSIDE_ROPE_CLICK = "/APP/BEDSIDE_ROPE_CLICK";
    public static final String BESIDE_CLOCK = "/APP/BESIDE_CLOCK";
    public static final String BESIDE_CLOCK_TIME = "/APP/BESIDE_CLOCK_TIME";
    public static final String BESIDE_CLOCK_HOR = "/APP/BESIDE_CLOCK_HOR";
    public static final String NOTIFICATION_CLOCK = "/APP/NOTIFICATION_CLOCK";
    public static final String NOTIFICATION_BESIDE = "/APP/NOTIFICATION_BESIDE";
    public static final String NOTIFICATION_CLICK = "/APP/NOTIFICATION_CLICK";
    public static final String BESIDE_CLOCK_MUSIC_OFF = "/APP/BESIDE_CLOCK_MUSIC_OFF";
    /**
     * Alarm setup events, with one constant per setting row plus save and delete. The
     * SETCLOCK_ALARM_ constants form their own small group of snooze, stop and report paths.
     */
    public static final String SETCLOCK_SHOW = "/APP/SETCLOCK_SHOW";
    public static final String SETCLOCK_TIPS = "/APP/SETCLOCK_TIPS";
    public static final String SETCLOCK_TIPS_OK = "/APP/SETCLOCK_TIPS_OK";
    public static final String SETCLOCK_TIPS_ALTER = "/APP/SETCLOCK_TIPS_ALTER";
    public static final String SETCLOCK_TIME = "/APP/SETCLOCK_TIME";
    public static final String SETCLOCK_SNOOZE = "/APP/SETCLOCK_SNOOZE";
    public static final String SETCLOCK_REPEATE = "/APP/SETCLOCK_REPEATE";
    public static final String SETCLOCK_TONE = "/APP/SETCLOCK_TONE";
    public static final String SETCLOCK_TONE_FILE = "/APP/SETCLOCK_TONE_FILE";
    public static final String SETCLOCK_FADE_IN = "/APP/SETCLOCK_FADE_IN";
    public static final String SETCLOCK_VOLUME = "/APP/SETCLOCK_VOLUME";
    public static final String SETCLOCK_VIBRATION = "/APP/SETCLOCK_VIBRATION";
    public static final String SETCLOCK_SAVE = "/APP/SETCLOCK_SAVE";
    public static final String SETCLOCK_DELETE = "/APP/SETCLOCK_DELETE";
    public static final String SETCLOCK_ALARM_SNOOZE = "/APP/SETCLOCK_ALARM_SNOOZE";
    public static final String SETCLOCK_ALARM_STOP = "/APP/SETCLOCK_ALARM_STOP";
    public static final String SETCLOCK_ALARM_REPORT = "/APP/SETCLOCK_ALARM_REPORT";
    public static final String SETCLOCK_ALARM = "/APP/SETCLOCK_ALARM";

    /**
     * Timer events. Spellings such as TIMER_PAUSE_CANCLE and TIMER_VIRATE are the same in the name
     * and the value, so changing either spelling changes the recorded path.
     */
    public static final String TIMER_SHOW = "/APP/TIMER_SHOW";
    public static final String TIMER_START = "/APP/TIMER_START";
    public static final String TIMER_PAUSE = "/APP/TIMER_PAUSE";
    public static final String TIMER_CONTINUE = "/APP/TIMER_CONTINUE";
    public static final String TIMER_PAUSE_CANCLE = "/APP/TIMER_PAUSE_CANCLE";
    public static final String TIMER_SCREENON = "/APP/TIMER_SCREENON";
    public static final String TIMER_VIRATE = "/APP/TIMER_VIRATE";
    public static final String TIMER_RINGTONE = "/APP/TIMER_RINGTONE";
    public static final String TIMER_RUNNING_CANCLE = "/APP/TIMER_RUNNING_CANCLE";

    /**
     * Stopwatch events. STOPWATCH_LAP_NUM is its own path beside STOPWATCH_LAP, not a suffix added
     * at record time.
     */
    public static final String STOPWATCH_SHOW = "/APP/STOPWATCH_SHOW";
    public static final String STOPWATCH_START = "/APP/STOPWATCH_START";
    public static final String STOPWATCH_PAUSE = "/APP/STOPWATCH_PAUSE";
    public static final String STOPWATCH_CONTINUE = "/APP/STOPWATCH_CONTINUE";
    public static final String STOPWATCH_RESET = "/APP/STOPWATCH_RESET";
    public static final String STOPWATCH_LAP = "/APP/STOPWATCH_LAP";
    public static final String STOPWATCH_LAP_NUM = "/APP/STOPWATCH_LAP_NUM";

    /**
     * Popup tip events come in sets of three: the tip itself plus _OK and _NO. THEMES_POPUPTIPS
     * below follows the same pattern.
     */
    public static final String ADDALARM_POPUPTIPS = "/APP/ADDALARM_POPUPTIPS" ;
    public static final String ADDALARM_POPUPTIPS_OK = "/APP/ADDALARM_POPUPTIPS_OK";
    public static final String ADDALARM_POPUPTIPS_NO = "/APP/ADDALARM_POPUPTIPS_NO";
    /**
     * Theme events. Some declarations leave out the space before "=", which has no effect on the
     * values.
     */
    public static final String THEME_SHOW = "/APP/THEME_SHOW";
    public static final String THEME_HOT = "/APP/THEME_HOT";
    public static final String THEME_LOCAL = "/APP/THEME_LOCAL";
    public static final String THEME_CLICK = "/APP/THEME_CLICK";
    public static final String THEME_DETAIL= "/APP/THEME_DETAIL";
    public static final String THEME_NUM= "/APP/THEME_NUM";
    public static final String THEME_PIC_SHOW = "/APP/THEME_PIC_SHOW";
    public static final String THEME_DOWNLOAD = "/APP/THEME_DOWNLOAD";
    public static final String THEME_USING = "/APP/THEME_USING";
    public static final String THEME_DELETE = "/APP/THEME_DELETE";
    public static final String THEME_APPLY= "/APP/THEME_APPLY";

    /**
     * Themes popup and notification events. The THEMES_ prefix here is separate from the THEME_
     * group above.
     */
    public static final String THEMES_POPUPTIPS = "/APP/THEMES_POPUPTIPS";
    public static final String THEMES_POPUPTIPS_OK = "/APP/THEMES_POPUPTIPS_OK";
    public static final String THEMES_POPUPTIPS_NO = "/APP/THEMES_POPUPTIPS_NO";
    public static final String THEMES_NOTIFICATION = "/APP/THEMES_NOTIFICATION";
    public static final String THEMES_NOTIFICATION_CLICK= "/APP/THEMES_NOTIFICATION_CLICK";

    /**
     * BESIDE_CLOCK_LIGHT is declared apart from the other bedside events but follows the same
     * /APP/ path form.
     */
    public static final String BESIDE_CLOCK_LIGHT = "/APP/BESIDE_CLOCK_LIGHT";

    /**
     * Sleep music events, covering the tab, the audio list, playback, and its notification.
     */
    public static final String SLEEPMUSIC_TAB_SHOW= "/APP/SLEEPMUSIC_TAB_SHOW";
    public static final String SLEEPMUSIC_AUDIO_SHOW= "/APP/SLEEPMUSIC_AUDIO_SHOW";
    public static final String SLEEPMUSIC_AUDIO_CLICK= "/APP/SLEEPMUSIC_AUDIO_CLICK";
    public static final String SLEEPMUSIC_PLAY_TIME = "/APP/SLEEPMUSIC_PLAY_TIME";
    public static final String SLEEPMUSIC_PLAY_BEDSIDE = "/APP/SLEEPMUSIC_PLAY_BEDSIDE";
    public static final String SLEEPMUSIC_PLAY= "/APP/SLEEPMUSIC_PLAY";
    public static final String SLEEPMUSIC_NOTIFICATION= "/APP/SLEEPMUSIC_NOTIFICATION";
    public static final String SLEEPMUSIC_NOTIFICATION_CLICK= "/APP/SLEEPMUSIC_NOTIFICATION_CLICK";

    /**
     * Standalone event for the phone-state permission step.
     */
    public static final String READ_PHONE_STATE = "/APP/READ_PHONE_STATE";

    /**
     * HOME_THEME's value matches its name.
     */
    public static final String HOME_THEME = "/APP/HOME_THEME";
    /**
     * Unlike its name, this value has no HOME_ prefix and keeps the mixed-case suffix:
     * "/APP/SETTING_24format".
     */
    public static final String HOME_SETTING_24format = "/APP/SETTING_24format";


    /**
     * Passes the event and an extra path string unchanged to the two-argument
     * bbase.usage().record.
     */
    public static void pv(String pageView, String path){
        bbase.usage().record(pageView, path);
    }

    /**
     * Passes only the event path, using the one-argument record overload.
     */
    public static void pv(String pageView){
        bbase.usage().record(pageView);
    }

    /**
     * Uses recordForAppsflyer rather than record. pv and flyerPv are separate calls, so an event
     * meant for both must be passed to each one.
     */
    public static void flyerPv(String pageView){
        bbase.usage().recordForAppsflyer(pageView);
    }
}
