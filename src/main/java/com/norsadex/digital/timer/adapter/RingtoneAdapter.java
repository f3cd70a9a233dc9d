/*
 * Binds each ringtone in the given list to a ringtone row whose holder reports to the shared
 * listener; there is one view type, and a null list shows as empty.
 */
package com.norsadex.digital.timer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.skin.RingtoneViewHolder;
import com.norsadex.digital.timer.skin.WorldCupViewHolder;
import com.norsadex.digital.timer.interfaces.RingtoneListener;
import com.norsadex.digital.timer.ringtone.entity.Ringtone;

import java.util.ArrayList;

public class RingtoneAdapter extends RecyclerView.Adapter<WorldCupViewHolder> {

    private ArrayList<Ringtone> ringtones;
    private RingtoneListener ringtoneListener;


    public RingtoneAdapter(ArrayList<Ringtone> ringtones, RingtoneListener ringtoneListener) {
        this.ringtones = ringtones;
        this.ringtoneListener = ringtoneListener;
    }

    @Override
    public WorldCupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout and the same listener instance.
        return new RingtoneViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ringtone, parent, false),
                ringtoneListener);
    }

    @Override
    public void onBindViewHolder(WorldCupViewHolder viewHolder, int position) {
        // The list is read at bind time, so changes to it appear once the caller notifies the
        // adapter.
        if (viewHolder instanceof RingtoneViewHolder) {
            ((RingtoneViewHolder) viewHolder).bind(ringtones.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return ringtones != null ? ringtones.size() : 0;
    }

}
