/*
 * Shows the music of one sleep category, chosen by the ARG_TYPE argument, in a RecyclerView.
 * initData reads the type, and loadMusics copies that category from data DataManager already
 * holds, inserting an ad placeholder on the first load. When refresh is called through the
 * Refreshable passed to the adapter, the list is rebuilt without the placeholder and handed to the
 * existing adapter.
 */
package com.norsadex.digital.timer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.adapter.SleepMusicAdapter;
import com.norsadex.digital.timer.interfaces.Refreshable;
import com.norsadex.digital.timer.model.DataManager;
import com.norsadex.digital.timer.model.entity.sleepmusic.MusicsItem;
import com.norsadex.digital.timer.model.entity.sleepmusic.SleepMusicResponse;

import java.util.ArrayList;
import java.util.List;

public class FragmentSleepMusic extends BaseFragment implements Refreshable {

    private RecyclerView recyclerView;
    private SleepMusicAdapter adapter;

    public static String ARG_TYPE = "sleep_music_type";
    private Context context;
    private List<MusicsItem> musics = new ArrayList<>();

    private int sleepType;

    private boolean adEnabled = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for initViews, which builds the layout manager; onAttach runs before onCreateView,
        // so the field is set by then.
        this.context = context;
    }

    public static FragmentSleepMusic newInstance(Bundle bundle) {
        FragmentSleepMusic fragmentSleepMusic = new FragmentSleepMusic();
        fragmentSleepMusic.setArguments(bundle);
        return fragmentSleepMusic;
    }

    @Override
    protected void initViews() {
        recyclerView = rootView.findViewById(R.id.music_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
    }

    @Override
    protected void initData() {
        sleepType = getArguments().getInt(ARG_TYPE);
        loadMusics(sleepType);


    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sleep_music;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }


    private void loadMusics(int sleepType) {
        // Assumes the data has already loaded; FragmentSleepContent creates these pages only after
        // a successful load.
        SleepMusicResponse response = DataManager.Companion.getInstance().getSleepMusicData();
        switch (sleepType) {
            case 0:
                musics.clear();
                musics.addAll(response.getSleepSounds().getMusics());
                break;
            case 1:
                musics.clear();
                musics.addAll(response.getNatural().getMusics());
                break;
            case 2:
                musics.clear();
                musics.addAll(response.getAntiStress().getMusics());
                break;
        }
        // an ad placeholder goes in as the third item
        if (adEnabled && musics.size() > 2) {
            MusicsItem item = new MusicsItem();
            item.setAd(true);
            musics.add(2, item);
        }

        // refresh
        if (adEnabled) {
            // The first load always builds the adapter here. The else branch reuses it, so refresh
            // must not run before initData.
            adapter = new SleepMusicAdapter(this);
            recyclerView.setAdapter(adapter);
            adapter.setMusics(musics, false);
        } else {
            adapter.setMusics(musics, true);
        }
    }

    @Override
    public void refresh() {
        adEnabled = false;
        loadMusics(sleepType);
    }
}
