/*
 * Shows each WorldCupAlarm of a given list as one row, always with the ring layout and a
 * WorldCupRingViewHolder, whatever view type RecyclerView passes in.
 */
package com.norsadex.digital.timer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.adapter.holder.WorldCupRingViewHolder;
import com.norsadex.digital.timer.skin.WorldCupViewHolder;
import com.norsadex.digital.timer.alarm.entity.WorldCupAlarm;

import java.util.List;

public class WorldCupRingAdapter extends RecyclerView.Adapter {


    /**
     * The constructor keeps the caller's list itself rather than a copy, so the caller's later
     * changes show once the adapter is notified.
     */
    private List<WorldCupAlarm> alarms;


    public WorldCupRingAdapter(List<WorldCupAlarm> alarms) {

        this.alarms = alarms;

    }

    public WorldCupViewHolder createHolder(ViewGroup parent, int viewType) {
        return new WorldCupRingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_world_cup_ring, parent, false));
    }

    public void bindHolder(WorldCupViewHolder holder, int position) {
        // Binds only WorldCupRingViewHolder instances and hands over the alarm at this position.
        if (holder instanceof WorldCupRingViewHolder) {
            ((WorldCupRingViewHolder) holder).bind(alarms.get(position));
        }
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
