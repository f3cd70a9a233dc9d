/*
 * Lists stopwatch laps newest first: addLap inserts at the front, and each bound row gets a lap
 * number counted from the end, plus the next older lap for comparison.
 */
package com.norsadex.digital.timer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.skin.StopWatchLapViewHolder;
import com.norsadex.digital.timer.skin.WorldCupViewHolder;
import com.norsadex.digital.timer.model.entity.StopWatch;

import java.util.ArrayList;

public class StopWatchAdapter extends RecyclerView.Adapter<WorldCupViewHolder> {

    private ArrayList<StopWatch> laps;

    public StopWatchAdapter() {
        laps = new ArrayList<>();
    }

    @Override
    public WorldCupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StopWatchLapViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_stop_watch, parent, false));
    }

    public void addLap(StopWatch lap) {
        laps.add(0, lap);
        notifyDataSetChanged();
    }

    public void clearLaps() {
        int removedCount = laps.size();
        laps.clear();
        // The count is read before clearing, so the removal notice covers every row that was
        // shown.
        notifyItemRangeRemoved(0, removedCount);
    }

    public int getLapCount() {
        return laps.size();
    }

    @Override
    public void onBindViewHolder(WorldCupViewHolder viewHolder, int position) {
        if (viewHolder instanceof StopWatchLapViewHolder) {
            // With three laps, position 0 is lap 3 compared with index 1, position 1 is lap 2
            // compared with index 2, and position 2, the oldest, is lap 1 bound with no earlier
            // lap.
            if (laps.size() > position + 1) {
                // 前一个item
                ((StopWatchLapViewHolder) viewHolder)
                        .bind(laps.size() - position, laps.get(position),
                                laps.get(position + 1));
            } else if (laps.size() > 0) { // 仅有第一个item
                ((StopWatchLapViewHolder) viewHolder)
                        .bind(laps.size() - position, laps.get(laps.size() - 1), null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return laps.size();
    }

}
