/*
 * Lists the enabled match reminders grouped by day, shows a live countdown to the closest match
 * and keeps a system alarm set for it. refresh and reloadAlarms both load the list, store the
 * closest match in nextAlarm and schedule from it. scheduleAlarm and updateCountdownText share
 * that field and the lead time in minutes. While the page is visible, a main-looper runnable
 * redraws the countdown each second; hiding the page or destroying the fragment removes it.
 * Becoming visible, or an onToggled callback, reloads everything, and the empty-state link
 * switches the host ViewPager to page 1.
 */
package com.norsadex.digital.timer.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.adapter.WorldCupAlarmAdapter;
import com.norsadex.digital.timer.alarm.AlarmsReceiver;
import com.norsadex.digital.timer.alarm.entity.WorldCupAlarm;
import com.norsadex.digital.timer.interfaces.BooleanCallback;
import com.norsadex.digital.timer.model.UsageConstant;
import com.norsadex.digital.timer.model.preference.PreferencesHelper;
import com.daltedex.util.TimeFormat;

import java.util.List;

public class FragmentWorldCupReminder extends BaseFragment
        implements View.OnClickListener, BooleanCallback {

    private Context context;
    private TextView nextMatchText;
    private TextView checkScheduleText;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private WorldCupAlarmAdapter adapter;
    private ViewPager viewPager;

    private boolean visible;
    private Handler handler;
    private WorldCupAlarm nextAlarm;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the application context, which the queries, the layout manager and the alarm use,
        // so none of them hold the host activity.
        this.context = context.getApplicationContext();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_world_cup_reminder;
    }

    @Override
    protected void initData() {
        refresh();
    }

    public static FragmentWorldCupReminder newInstance(ViewPager viewPager) {
        FragmentWorldCupReminder worldCupFragment = new FragmentWorldCupReminder();
        worldCupFragment.setViewPager(viewPager);
        return worldCupFragment;
    }

    @Override
    protected void initViews() {
        visible = true;
        nextMatchText = rootView.findViewById(R.id.next_match_alarm);
        recyclerView = rootView.findViewById(R.id.list);
        emptyLayout = rootView.findViewById(R.id.check_schedule_ll);
        checkScheduleText = rootView.findViewById(R.id.check_schedule);

        adapter = new WorldCupAlarmAdapter(this);
        checkScheduleText.setOnClickListener(this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Change animations take no time, so rebound items redraw at once.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.setAdapter(adapter);

        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown's refreshes end with the fragment.
        if (handler != null) handler.removeCallbacks(refreshRunnable);
    }

    public void refresh() {
        // Returns until initViews has built the list, so an earlier call, such as from initData,
        // does nothing.
        if (recyclerView == null) {
            return;
        }

        List<WorldCupAlarm> alarms = loadEnabledAlarms();
        if (alarms.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            adapter.setAlarms(alarms);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

        nextAlarm = WorldCupAlarm.queryClosestMatch(context);
        if (nextAlarm == null) {
            nextMatchText.setText("- -:- -:- -");
        } else {
            // This first text counts to the match time itself; when the page is visible,
            // scheduleRefresh at once replaces it with the count to the lead-adjusted time.
            nextMatchText.setText(TimeFormat.formatCountdownWithDays(nextAlarm.getTime()));
            scheduleAlarm();
            scheduleRefresh();
        }
    }

    /**
     * Each call draws the countdown and posts refreshRunnable a second later, and that runnable
     * calls back here, so the chain runs while the page is visible. Once visible is false, the
     * next call removes the pending post and posts no more.
     */
    private void scheduleRefresh() {
        if (visible) {
            updateCountdownText();
            handler.postDelayed(refreshRunnable, 1000);
        } else {
            handler.removeCallbacks(refreshRunnable);
        }
    }

    private void updateCountdownText() {
        if (nextAlarm == null) {
            nextMatchText.setText("- -:- -:- -");
            return;
        }
        int alarmBefore = PreferencesHelper.getWorldCupAlarmBefore();
        // Example: a lead of 15 minutes gives 15 * 60 * 1000 = 900000 ms taken off the match time.
        long alarmMillis = alarmBefore * 60 * 1000;
        long time = nextAlarm.getTime() - alarmMillis;
        nextMatchText.setText(TimeFormat.formatCountdownWithDays(time));
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            scheduleRefresh();
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // visible gates both the countdown chain and alarm setup in reloadAlarms. adapter is
        // non-null only after initViews, so an earlier hint only records the flag.
        visible = isVisibleToUser;

        if (adapter != null && isVisibleToUser) {
            reloadAlarms();
        }
    }

    private void reloadAlarms() {
        List<WorldCupAlarm> alarms = loadEnabledAlarms();
        if (alarms.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            adapter.setAlarms(alarms);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }

        nextAlarm = WorldCupAlarm.queryClosestMatch(context);
        // onToggled can call this while the page is hidden, and then no alarm is set;
        // scheduleRefresh below also stops the countdown in that case.
        if (nextAlarm != null && visible) {
            scheduleAlarm();
        }

        scheduleRefresh();
        UsageConstant.pv("/APP/WORLDCUP_REMINDER_REMAIN", String.valueOf(alarms.size()));
    }

    // Marks the first alarm of each day (title 1) so the list can group alarms by date.
    private List<WorldCupAlarm> loadEnabledAlarms() {
        List<WorldCupAlarm> alarms = WorldCupAlarm.queryAllIsEnabled(context);
        for (int i = 0; i < alarms.size(); i++) {
            WorldCupAlarm alarm = alarms.get(i);
            if (i == 0) {
                alarm.setTitle(1);
            } else {
                // Only the text before the first space of each local-time string is compared, and
                // only with the previous alarm. Grouping therefore relies on the query returning
                // same-day alarms next to each other.
                String[] currentDate = TimeFormat.toLocalTimeText(alarm.getBeijingDate()).split(" ");
                String[] preDate = TimeFormat.toLocalTimeText(alarms.get(i - 1).getBeijingDate()).split(" ");
                alarm.setTitle(currentDate[0].equals(preDate[0]) ? 0 : 1);
            }
        }

        return alarms;
    }

    private void scheduleAlarm() {
        int alarmBefore = PreferencesHelper.getWorldCupAlarmBefore();
        long alarmMillis = alarmBefore * 60 * 1000;
        long time = nextAlarm.getTime() - alarmMillis;
        // A reminder whose lead-adjusted time has already passed schedules nothing.
        if (time <= System.currentTimeMillis()) {
            return;
        }

        Intent alarmIntent = new Intent(AlarmsReceiver.ACTION_WORLD_CUP_RING);
        alarmIntent.setClass(context, AlarmsReceiver.class);
        Bundle data = new Bundle();
        data.putSerializable(AlarmsReceiver.EXTRA_WORLD_CUP_ALARM, nextAlarm);
        alarmIntent.putExtra(AlarmsReceiver.EXTRA_WORLD_CUP_ALARM_BUNDLE, data);
        // The fixed request code 1010 with FLAG_UPDATE_CURRENT reuses one PendingIntent holding
        // the newest alarm extras. AlarmManager replaces an alarm set with a matching
        // PendingIntent, so only the latest closest match stays scheduled from here.
        PendingIntent pending = PendingIntent.getBroadcast(context,
                1010, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        // From KitKat on, set is inexact, so setExact keeps the ring on time; older versions use
        // set, which was exact there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pending);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pending);
        }
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.check_schedule) {
            // viewPager is set only through newInstance or setViewPager.
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onToggled(boolean isChecked) {
        // isChecked is not used; any toggle reloads the list and reschedules.
        reloadAlarms();
    }
}
