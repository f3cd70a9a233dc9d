/*
 * Shows sleep-music items from an internal list. Items flagged as ads get an ad row tied to the
 * refresh listener, and the rest get music rows. setMusics replaces the list contents;
 * getItemViewType then maps each position through isAd to type 100 or 101, which
 * onCreateViewHolder and onBindViewHolder act on.
 */
package com.norsadex.digital.timer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.skin.AdViewHolder2;
import com.norsadex.digital.timer.skin.SleepMusicViewHolder;
import com.norsadex.digital.timer.skin.WorldCupViewHolder;
import com.norsadex.digital.timer.interfaces.Refreshable;
import com.norsadex.digital.timer.model.entity.sleepmusic.MusicsItem;

import java.util.ArrayList;
import java.util.List;

public class SleepMusicAdapter extends RecyclerView.Adapter<WorldCupViewHolder> {

    private List<MusicsItem> musicList;
    private Refreshable musicListener;

    public SleepMusicAdapter(Refreshable musicListener) {
        musicList = new ArrayList<>();
        this.musicListener = musicListener;
    }

    public void setMusics(List<MusicsItem> musics, boolean isRefresh) {
        // A null list leaves the current items untouched; otherwise the items are copied into the
        // adapter's own list, and the view is notified only when isRefresh is true, so with false
        // the new items show only after the caller notifies.
        if (musics != null) {
            musicList.clear();
            musicList.addAll(musics);
            if (isRefresh) {
                notifyDataSetChanged();
            }
        }
    }

    // view types: 100 ad, 101 music item
    @Override
    public WorldCupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 101) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_sleep_music, parent, false);
            return new SleepMusicViewHolder(view);
        }
        if (viewType == 100) {
            View view =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_ad, parent, false);
            return new AdViewHolder2(view, musicListener);
        }
        // getItemViewType only produces 100 and 101, so this branch is not reached with this
        // adapter's own types.
        return null;
    }

    @Override
    public void onBindViewHolder(WorldCupViewHolder viewHolder, int position) {
        if (viewHolder instanceof SleepMusicViewHolder) {
            ((SleepMusicViewHolder) viewHolder)
                    .bind(musicList.get(position));
        }
        if (viewHolder instanceof AdViewHolder2) {
            ((AdViewHolder2) viewHolder).show();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return musicList.get(position).isAd() ?
                100 :
                101;
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }
}
