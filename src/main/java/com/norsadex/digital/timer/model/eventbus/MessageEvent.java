package com.norsadex.digital.timer.model.eventbus;

/**
 * Event-bus payload holding a single integer code. Receivers compare getMessage() with the EVENT_
 * constants, which use the values 100 to 108.
 */
public class MessageEvent {
    public static int EVENT_ALARM_HELP = 100;
    public static int EVENT_ALARM_HELP_DISMISS = 101;
    public static int EVENT_ALARM_UPDATE_THEME_APPLY = 102;
    public static int EVENT_ALARM_UPDATE_THEME_DELETE = 103;
    public static int EVENT_TIMER_IS_UP = 104;
    public static int EVENT_ALARM_NO_VALID_ALARM_NO = 105;
    public static int EVENT_ALARM_NO_VALID_ALARM_YES = 106;
    public static int EVENT_ALARM_NEVER_INTO_THEME_NO = 107;
    public static int EVENT_ALARM_NEVER_INTO_THEME_YES = 108;

    private final int mMessage;

    public MessageEvent(int message) {
        mMessage = message;
    }

    public int getMessage() {
        return mMessage;
    }
}
