/*
 * Lists every World Cup alarm in a RecyclerView and marks which rows start a new day. initViews
 * builds the list with an empty adapter, initData fills it, and setUserVisibleHint refills it each
 * time the page becomes visible. All three loads go through loadAlarms, which queries through the
 * application context that onAttach stores.
 */
package com.norsadex.digital.timer.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.adapter.WorldCupAlarmAdapter;
import com.norsadex.digital.timer.alarm.entity.WorldCupAlarm;
import com.daltedex.util.TimeFormat;

import java.util.List;

public class FragmentWorldCupSchedule extends BaseFragment {

    private RecyclerView recyclerView;
    private WorldCupAlarmAdapter adapter;

    private boolean visibleToUser;

    private Context appContext;

    /**
     * Keeps the application context rather than the activity, so the layout manager and the alarm
     * queries do not hold on to the activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context.getApplicationContext();
    }

    public static FragmentWorldCupSchedule newInstance() {
        return new FragmentWorldCupSchedule();
    }

    @Override
    protected void initViews() {
        visibleToUser = true;

        recyclerView = rootView.findViewById(R.id.schedule_rv);

        adapter = new WorldCupAlarmAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        // Change animations run with zero duration, so rebinding rows after setAlarms does not
        // cross-fade them.
        recyclerView.getItemAnimator().setChangeDuration(0L);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        adapter.setAlarms(loadAlarms());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        // adapter stays null until initViews has run, so a visibility hint that arrives before the
        // views exist loads nothing.
        if (adapter != null && visibleToUser) {
            adapter.setAlarms(loadAlarms());
        }
    }

    /**
     * Sets title 1 on the first alarm and on each alarm whose local time text, up to the first
     * space, differs from the previous alarm's; otherwise it sets 0. With leading parts D, D, E
     * the titles come out 1, 0, 1, and an empty list is returned unchanged.
     */
    private List<WorldCupAlarm> loadAlarms(){
        List<WorldCupAlarm> alarms = WorldCupAlarm.queryAllAsc(appContext);
        for (int i = 0; i < alarms.size(); i++) {
            WorldCupAlarm worldCupAlarm = alarms.get(i);
            if (i == 0) {
                worldCupAlarm.setTitle(1);
            } else {
                WorldCupAlarm previous = alarms.get(i - 1);
                String dateText = TimeFormat.toLocalTimeText(worldCupAlarm.getBeijingDate());
                String previousDateText = TimeFormat.toLocalTimeText(previous.getBeijingDate());
                String[] date = dateText.split(" ");
                String[] previousDate = previousDateText.split(" ");
                if (date[0].equals(previousDate[0])) {
                    worldCupAlarm.setTitle(0);
                } else {
                    worldCupAlarm.setTitle(1);
                }
            }
        }
        return alarms;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_world_cup_schedule;
    }
}
