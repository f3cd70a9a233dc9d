/*
 * Binds each snooze option in the given list to a snooze row whose holder reports selection
 * through the shared listener; a null list yields no rows.
 */
package com.norsadex.digital.timer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.skin.SnoozeViewHolder;
import com.norsadex.digital.timer.skin.WorldCupViewHolder;
import com.norsadex.digital.timer.alarm.entity.Snooze;
import com.norsadex.digital.timer.interfaces.AlarmSelectListener;

import java.util.ArrayList;

public class SnoozeAdapter extends RecyclerView.Adapter<WorldCupViewHolder> {

    private ArrayList<Snooze> snoozes;
    private AlarmSelectListener snoozeListener;


    public SnoozeAdapter(ArrayList<Snooze> snoozes, AlarmSelectListener snoozeListener) {
        this.snoozes = snoozes;
        this.snoozeListener = snoozeListener;
    }

    @Override
    public WorldCupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows share one layout and the same listener instance.
        return new SnoozeViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_snooze, parent, false),
                snoozeListener);
    }

    @Override
    public void onBindViewHolder(WorldCupViewHolder viewHolder, int position) {
        // The position indexes the list directly, since there is no header or ad row.
        if (viewHolder instanceof SnoozeViewHolder) {
            ((SnoozeViewHolder) viewHolder).bind(snoozes.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return snoozes != null ? snoozes.size() : 0;
    }

}
