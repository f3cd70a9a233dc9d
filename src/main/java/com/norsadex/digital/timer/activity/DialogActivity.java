/*
 * Hosts a single fragment dialog chosen by the dialog_type intent extra, values 0 to 6, and
 * finishes right away for any other value. Each show method builds its fragment with a listener,
 * shows it under the tag "dialog", and most listeners end the activity when the dialog is
 * dismissed or its button is pressed. The two alarm dialogs read a serialized Alarm from the alarm
 * extra. Button choices are passed to the rest of the app as EventBus messages, preference writes,
 * analytics page views, an alarm-editor navigation or a broadcast.
 */
package com.norsadex.digital.timer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.alarm.AlarmsReceiver;
import com.norsadex.digital.timer.alarm.entity.Alarm;
import com.norsadex.digital.timer.dialog.Navigator;
import com.norsadex.digital.timer.fragment.dialog.FragmentDialogAlarm;
import com.norsadex.digital.timer.fragment.dialog.FragmentDialogAlarmHelp;
import com.norsadex.digital.timer.fragment.dialog.FragmentDialogAlarmReport;
import com.norsadex.digital.timer.fragment.dialog.FragmentDialogGotoTheme;
import com.norsadex.digital.timer.fragment.dialog.FragmentDialogMusicTerm;
import com.norsadex.digital.timer.fragment.dialog.FragmentDialogNoValidAlarm;
import com.norsadex.digital.timer.fragment.dialog.FragmentDialogTimer;
import com.norsadex.digital.timer.model.UsageConstant;
import com.norsadex.digital.timer.model.eventbus.MessageEvent;
import com.norsadex.digital.timer.model.preference.PreferencesHelper;

import org.greenrobot.eventbus.EventBus;

public class DialogActivity extends BaseActivity {
    /**
     * Key of an int extra; the value picks the dialog in onCreate, and -1 is the default when it
     * is missing.
     */
    public static String EXTRA_DIALOG_TYPE = "dialog_type";
    /**
     * Key of a Serializable Alarm extra, read only for types 0 and 1.
     */
    public static String EXTRA_ALARM = "alarm";

    private FragmentDialogAlarm alarmDialog;
    private FragmentDialogAlarmReport alarmReportDialog;
    private FragmentDialogAlarmHelp alarmHelpDialog;
    private FragmentDialogTimer timerDialog;
    private FragmentDialogNoValidAlarm noValidAlarmDialog;
    private FragmentDialogGotoTheme gotoThemeDialog;
    private FragmentDialogMusicTerm musicTermDialog;
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        int type = getIntent().getIntExtra(EXTRA_DIALOG_TYPE, -1);
        // Exactly one dialog is shown per launch, and the activity's lifetime follows that dialog.
        if (type == 0) {
            // Type 0 shows the alarm dialog through showAlarmDialog.
            showAlarmDialog();
        } else if (type == 1) {
            showAlarmReportDialog();
        } else if (type == 2) {
            showAlarmHelpDialog();
        } else if (type == 3) {
            showTimerDialog();
        } else if (type == 4) {
            showNoValidAlarmDialog();
        } else if (type == 5) {
            showGotoThemeDialog();
        } else if (type == 6) {
            showMusicTermDialog();
        } else {
            finish();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void showAlarmDialog() {
        // The cast yields null when the extra is absent, and null is then passed on to the
        // fragment and to Navigator.
        Alarm alarm = (Alarm) getIntent().getSerializableExtra(EXTRA_ALARM);
        Bundle args = new Bundle();
        args.putSerializable(FragmentDialogAlarm.alarmKey, alarm);
        alarmDialog = FragmentDialogAlarm.newInstance(args, new FragmentDialogAlarm
                .AlarmDialogListener() {
            @Override
            public void onOkClicked() {
            }

            // For this dialog the activity finishes only through onDismissed, not from either
            // button.
            @Override
            public void onAlterClicked() {
                Navigator.openAlarm(context, alarm, 3);
            }

            @Override
            public void onDismissed() {
                finish();
            }
        });
        alarmDialog.show(getSupportFragmentManager(), "dialog");
    }

    private void showAlarmReportDialog() {
        Alarm alarm = (Alarm) getIntent().getSerializableExtra(EXTRA_ALARM);
        Bundle args = new Bundle();
        args.putSerializable(FragmentDialogAlarmReport.alarmKey, alarm);
        alarmReportDialog = FragmentDialogAlarmReport.newInstance(args, new FragmentDialogAlarmReport
                .ReportDialogListener() {
            @Override
            public void onDismissed() {
                finish();
            }
        });
        alarmReportDialog.show(getSupportFragmentManager(), "dialog");
    }

    private void showAlarmHelpDialog() {
        alarmHelpDialog = FragmentDialogAlarmHelp.newInstance(new FragmentDialogAlarmHelp.HelpDialogListener() {
            @Override
            public void onOkClicked() {
                // Both buttons post the same dismiss event; only never-remind also saves the
                // preference, and they log different page views.
                EventBus.getDefault().post(new MessageEvent(MessageEvent.EVENT_ALARM_HELP_DISMISS));
                UsageConstant.pv("/APP/HOME_CLOCKDISABLE_SHOWLATER");
                finish();
            }

            @Override
            public void onNeverRemindClicked() {
                PreferencesHelper.setAlarmHelp(true);
                EventBus.getDefault().post(new MessageEvent(MessageEvent.EVENT_ALARM_HELP_DISMISS));
                UsageConstant.pv("/APP/HOME_CLOCKDISABLE_NEVERSHOW");
                finish();
            }
        });
        alarmHelpDialog.show(getSupportFragmentManager(), "dialog");
    }

    private void showNoValidAlarmDialog() {
        noValidAlarmDialog = FragmentDialogNoValidAlarm.newInstance(new FragmentDialogNoValidAlarm
                .NoValidAlarmDialogListener() {
            @Override
            public void onOkClicked() {
                // Opens the alarm screen with no alarm and the value 4, then posts the yes event
                // for other listeners.
                Navigator.openAlarm(context, null, 4);
                EventBus.getDefault().post(new MessageEvent(MessageEvent.EVENT_ALARM_NO_VALID_ALARM_YES));
                UsageConstant.pv("/APP/ADDALARM_POPUPTIPS_OK");
            }

            @Override
            public void onCloseClicked() {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.EVENT_ALARM_NO_VALID_ALARM_NO));
                UsageConstant.pv("/APP/ADDALARM_POPUPTIPS_NO");
            }

            @Override
            public void onDismissed() {
                finish();
            }
        });
        noValidAlarmDialog.show(getSupportFragmentManager(), "dialog");

        // The page view is logged when the popup is shown, separate from the OK and close logs.
        UsageConstant.pv("/APP/ADDALARM_POPUPTIPS");
    }

    private void showGotoThemeDialog() {
        gotoThemeDialog = FragmentDialogGotoTheme.newInstance(new FragmentDialogGotoTheme
                .GotoThemeDialogListener() {
            @Override
            public void onGotoThemeClicked() {
                // Saves the preference before posting the event, so a subscriber that reads it
                // sees true.
                PreferencesHelper.setHasGoIntoTheme(true);
                EventBus.getDefault().post(new MessageEvent(MessageEvent.EVENT_ALARM_NEVER_INTO_THEME_YES));
                UsageConstant.pv("/APP/THEMES_POPUPTIPS_OK");
            }

            @Override
            public void onCloseClicked() {
                EventBus.getDefault().post(new MessageEvent(MessageEvent.EVENT_ALARM_NEVER_INTO_THEME_NO));
                UsageConstant.pv("/APP/THEMES_POPUPTIPS_NO");
            }

            @Override
            public void onDismissed() {
                finish();
            }
        });
        gotoThemeDialog.show(getSupportFragmentManager(), "dialog");

        UsageConstant.pv("/APP/THEMES_POPUPTIPS");
    }

    private void showMusicTermDialog() {
        musicTermDialog = FragmentDialogMusicTerm.newInstance(new FragmentDialogMusicTerm.MusicTermDialogListener() {
            @Override
            public void onGotItClicked() {
                // Unlike most others, this listener has no dismiss callback, so the activity
                // finishes only when this button is pressed.
                finish();
            }
        });
        musicTermDialog.show(getSupportFragmentManager(), "dialog");
    }

    private void showTimerDialog() {
        timerDialog = FragmentDialogTimer.newInstance(new FragmentDialogTimer
                .TimerListener() {
            @Override
            public void onOkClicked() {
                // An explicit intent to AlarmsReceiver with ACTION_TIME_UP hands the
                // timer-finished step to that receiver before this activity closes.
                Intent intent = new Intent(DialogActivity.this, AlarmsReceiver.class);
                intent.setAction(AlarmsReceiver.ACTION_TIME_UP);
                DialogActivity.this.sendBroadcast(intent);
                finish();
            }
        });
        timerDialog.show(getSupportFragmentManager(), "dialog");
    }
}
