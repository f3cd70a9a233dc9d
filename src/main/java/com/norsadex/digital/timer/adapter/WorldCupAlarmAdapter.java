/*
 * Feeds a RecyclerView from its own list of WorldCupAlarm entries and picks one of two row layouts
 * for each entry from its title value. setAlarms replaces the list and redraws every row. For each
 * row, getItemViewType picks the type, createHolder builds the matching holder, and bindHolder
 * hands that row's entry to it. Both holder types get the BooleanCallback given to the
 * constructor.
 */
package com.norsadex.digital.timer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.skin.WorldCupReminderViewHolder;
import com.norsadex.digital.timer.skin.WorldCupScheduleViewHolder;
import com.norsadex.digital.timer.skin.WorldCupViewHolder;
import com.norsadex.digital.timer.alarm.entity.WorldCupAlarm;
import com.norsadex.digital.timer.interfaces.BooleanCallback;

import java.util.ArrayList;
import java.util.List;

public class WorldCupAlarmAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty, so getItemCount is 0 until setAlarms runs; entries are copied in, so later
     * changes to the caller's list do not reach the adapter.
     */
    private List<WorldCupAlarm> alarms = new ArrayList<>();
    private BooleanCallback listener;

    public WorldCupAlarmAdapter(BooleanCallback listener) {
        this.listener = listener;
    }

    /**
     * A null list is ignored and the current rows stay; an empty list clears them.
     */
    public void setAlarms(List<WorldCupAlarm> list) {
        if (list != null) {
            alarms.clear();
            alarms.addAll(list);
            notifyDataSetChanged();
        }
    }

    // view type 0: item without title, 1: item with title
    public WorldCupViewHolder createHolder(ViewGroup parent, int viewType) {

        if (viewType == 0) {
            return new WorldCupScheduleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_world_cup_alarm_no_title, parent, false), listener);
        } else if (viewType == 1) {
            return new WorldCupReminderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_world_cup_alarm_with_title, parent, false), listener);
        } else {
            return null;
        }
    }

    public void bindHolder(WorldCupViewHolder holder, int position) {
        // Each instanceof check binds only its own holder type and passes that row's alarm and
        // position.
        if (holder instanceof WorldCupScheduleViewHolder) {
            ((WorldCupScheduleViewHolder) holder).bind(alarms.get(position), position);
        }
        if (holder instanceof WorldCupReminderViewHolder) {
            ((WorldCupReminderViewHolder) holder).bind(alarms.get(position), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A title of 0 or 1 is used directly as the view type; any other value falls to the
        // RecyclerView default of 0, so it gets the layout without a title.
        if (alarms.get(position).getTitle() == 0) {
            return 0;
        } else if (alarms.get(position).getTitle() == 1) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return alarms.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((WorldCupViewHolder)holder,position);

    }
}
