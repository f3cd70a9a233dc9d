/*
 * Shows a list of alarms in a RecyclerView, optionally preceded by a header view, and gives
 * entries flagged as ads an ad row instead of an alarm row. All position arithmetic shifts by one
 * when a header is set. getItemViewType, onBindViewHolder and getItemCount read the same
 * headerView field, so they agree on the row layout.
 */
package com.norsadex.digital.timer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.skin.AdViewHolder;
import com.norsadex.digital.timer.skin.AlarmViewHolder;
import com.norsadex.digital.timer.skin.WorldCupViewHolder;
import com.norsadex.digital.timer.alarm.entity.Alarm;
import com.norsadex.digital.timer.interfaces.AlarmListener;
import com.norsadex.digital.timer.interfaces.Refreshable;

import java.util.ArrayList;

public class AlarmAdapter extends RecyclerView.Adapter<WorldCupViewHolder> {

    private ArrayList<Alarm> alarms;
    private AlarmListener alarmListener;
    private Refreshable adListener;

    private View headerView;

    public AlarmAdapter(ArrayList<Alarm> alarms, AlarmListener alarmListener, Refreshable adListener) {
        this.alarms = alarms;
        this.alarmListener = alarmListener;
        this.adListener = adListener;
    }

    // view types: 0 header, 1 alarm, 2 ad
    @Override
    public WorldCupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 becomes the stored header itself; with no header set it falls through to an alarm
        // row.
        if (viewType == 0 && headerView != null) {
            return new WorldCupViewHolder(headerView);
        } else if (viewType == 2) {
            View view =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad, parent, false);
            return new AdViewHolder(view, adListener);
        }
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alarm, parent, false);
        return new AlarmViewHolder(view, alarmListener);
    }

    @Override
    public void onBindViewHolder(WorldCupViewHolder viewHolder, int position) {
        if (getItemViewType(position) == 0) {
            return;
        }
        // Uses the holder's layout position minus the header, so with a header and three alarms,
        // position 2 binds alarm index 1.
        int pos = getAlarmPosition(viewHolder);
        if (viewHolder instanceof AlarmViewHolder) {
            ((AlarmViewHolder) viewHolder)
                    .bind(alarms.get(pos), viewHolder.getLayoutPosition());
        } else if (viewHolder instanceof AdViewHolder) {
            ((AdViewHolder) viewHolder).showAd();
        }
    }

    private int getAlarmPosition(WorldCupViewHolder viewHolder) {
        int pos = viewHolder.getLayoutPosition();
        pos = headerView != null ? pos - 1 : pos;
        return pos;
    }

    @Override
    public int getItemCount() {
        if (alarms == null) {
            return 0;
        }
        // Three alarms plus a header give four rows; a null list gives none.
        return headerView == null ? alarms.size() : alarms.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && headerView != null) {
            return 0;
        }
        int pos = position;
        pos = headerView != null ? pos - 1 : pos;
        // The type comes from the alarm at the shifted index, so the list itself decides where ad
        // rows appear.
        boolean isAd = alarms.get(pos).isAd();
        return isAd ? 2 : 1;
    }


    public void setHeaderView(View headerView) {
        // Only stores the view; counts and types read it on their next call.
        this.headerView = headerView;
    }

}
