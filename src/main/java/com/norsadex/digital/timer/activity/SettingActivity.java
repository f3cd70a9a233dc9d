/*
 * Runs the settings screen: two preference switches, a personal-data switch and rows that open
 * other screens, links, sharing and an erase dialog. Stored preferences are read once in onCreate
 * to set the switches without firing their listener; later changes go through onCheckedChanged,
 * which writes the preference first and then updates alarm notifications. onResume shows the
 * personal-data row, erase row and their dividers only when bbase.gdpr() reports an EU country,
 * and re-syncs that switch from its stored value on every resume. Most actions log a usage event.
 */
package com.norsadex.digital.timer.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.alarm.AlarmScheduler;
import com.norsadex.digital.timer.alarm.entity.Alarm;
import com.norsadex.digital.timer.dialog.Navigator;
import com.norsadex.digital.timer.model.UsageConstant;
import com.norsadex.digital.timer.model.preference.PreferencesHelper;
import com.norsadex.digital.timer.utils.FeedbackUtils;
import com.norsadex.digital.timer.utils.ShareUtils;
import com.daltedex.business.bbase;
import com.daltedex.business.func.gdpr.GDPRManager;
import com.daltedex.util.StatusBarUtil;
import com.daltedex.util.TimeFormat;
import com.kyleduo.switchbutton.SwitchButton;

import qiu.niorgai.StatusBarCompat;

public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private Toolbar toolbar;
    private SwitchButton notificationSwitch;
    private SwitchButton hourFormatSwitch;
    private SwitchButton personalDataSwitch;
    private LinearLayout sendLayout;
    private LinearLayout eraseLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        StatusBarCompat.translucentStatusBar(this, true);

        toolbar = findViewById(com.daltedex.business.R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        StatusBarUtil.setToolbarPadding(toolbar);
        toolbar.setNavigationIcon(R.mipmap.ic_back);

        findViewById(R.id.bedside_clock).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        findViewById(R.id.agreement).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);

        eraseLayout = findViewById(R.id.erase_ll);
        sendLayout = findViewById(R.id.send_ll);
        personalDataSwitch = findViewById(R.id.send_personal);
        eraseLayout.setOnClickListener(this);
        personalDataSwitch.setOnCheckedChangeListener(this);

        hourFormatSwitch = findViewById(R.id.hour_format);
        hourFormatSwitch.setOnCheckedChangeListener(this);
        // The switch library's no-event setter applies the stored value without calling
        // onCheckedChanged, so opening the screen neither writes preferences nor logs events.
        hourFormatSwitch.setCheckedImmediatelyNoEvent(PreferencesHelper.getHourFormat());

        notificationSwitch = findViewById(R.id.notification);
        notificationSwitch.setOnCheckedChangeListener(this);
        notificationSwitch.setCheckedImmediatelyNoEvent(PreferencesHelper.getNotificationAlarm());

        UsageConstant.pv("/APP/SETTING_SHOW");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Visibility is set again on each resume, so a change in the country result takes effect
        // when the screen returns.
        if (!bbase.gdpr().isEUCountry()) {
            findViewById(R.id.send_line).setVisibility(View.GONE);
            findViewById(R.id.send_line_2).setVisibility(View.GONE);
            eraseLayout.setVisibility(View.GONE);
            sendLayout.setVisibility(View.GONE);
        }else {
            // Unlike the no-event setter, setChecked goes through onCheckedChanged whenever the
            // checked state changes.
            personalDataSwitch.setChecked(bbase.gdpr().isSendPersonalDataEnable());
            findViewById(R.id.send_line).setVisibility(View.VISIBLE);
            eraseLayout.setVisibility(View.VISIBLE);
            sendLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.send_line_2).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bedside_clock) {
            // Passes 1 where the music screen passes 3 to the same navigator method.
            Navigator.openBedsideClock(this, 1);
            UsageConstant.pv("/APP/SETTING_BEDSIDECLOCK", TimeFormat.formatTime(System.currentTimeMillis()));
        } else if (v.getId() == R.id.feedback) {
            // Opens feedback to a fixed address, then logs the event.
            FeedbackUtils.sendFeedback(this, "feedback@mail.example");
            UsageConstant.pv("/APP/SETTING_FEEDBACK");
        } else if (v.getId() == R.id.privacy) {
            Navigator.openUrl(this, "https://docs.example/privacy-policy");
        } else if (v.getId() == R.id.agreement) {
            Navigator.openUrl(this, "https://docs.example/user-agreement");
        } else if (v.getId() == R.id.share) {
            ShareUtils.shareApp(this);
            UsageConstant.pv("/APP/SETTING_SHARE");
        }else if (v.getId() == R.id.erase_ll) {
            // No listener is passed, so nothing here reacts to the dialog's outcome.
            bbase.gdpr().showErasePersonalDataDialog(this, null);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.notification) {
            // The preference is written before notifications are refreshed or cleared, which read
            // it.
            PreferencesHelper.setNotificationAlarm(isChecked);
            if (isChecked) {
                AlarmScheduler.getInstance().refreshNotification(this);
                UsageConstant.pv("/APP/SETTING_NOTIFICATION", "1");
            } else {
                AlarmScheduler.getInstance().clearAllNotifications();
                UsageConstant.pv("/APP/SETTING_NOTIFICATION", "0");
            }
        } else if (buttonView.getId() == R.id.hour_format) {
            PreferencesHelper.setHourFormat(isChecked);
            // Notifications are rebuilt only when they are enabled, after the new format is
            // stored: first the recent alarm notification, then the snooze ones.
            if (PreferencesHelper.getNotificationAlarm()) {
                AlarmScheduler.getInstance().showRecentAlarmNotification(this);
                dismissAlarmNotifications();
            }
            if (isChecked) {
                UsageConstant.pv("/APP/SETTING_24format", "1");
            } else {
                UsageConstant.pv("/APP/SETTING_24format", "0");
            }
        }else if (buttonView.getId() == R.id.send_personal) {
            // The new value is applied at once; turning it off then asks for confirmation.
            bbase.gdpr().enableSendPersonalData(isChecked);
            if (!isChecked) {
                bbase.gdpr().showSendPersonalDataDialog(buttonView.getContext(), new GDPRManager.OnDialogResponseListener() {
                    @Override public void onNegativeButtonClick() {
                        // Turning the switch back on re-enters onCheckedChanged with true, which
                        // enables sending again and shows no dialog.
                        personalDataSwitch.setChecked(true);
                    }

                    @Override public void onPositiveButtonClick() {
                    }

                    @Override public void onDialogCancel() {
                        personalDataSwitch.setChecked(true);
                    }
                });
            }
        }
    }

    private void dismissAlarmNotifications() {
        for (Alarm item : Alarm.queryAllAsc(this)) {
            // Skips disabled alarms and alarms whose next ring is 0, and skips every alarm when
            // the alarm-ring preference is off.
            if (!item.isEnable() || item.getNextAlarmRing() == 0 || !PreferencesHelper.getAlarmRing()) continue;
            AlarmScheduler.getInstance().showSnoozeNotification(item);
        }
    }

}
