/*
 * Lists ringtones of one kind, chosen by the ARG_TYPE argument, in a RecyclerView whose rows
 * report choices to a RingtoneListener. initData reads the type, shows the empty text view only
 * for the local type, and loads the matching list from RingtonePlayer. reloadRingtones later swaps
 * the contents for music ringtones. The listener is held in a field, not in the arguments bundle.
 */
package com.norsadex.digital.timer.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.adapter.RingtoneAdapter;
import com.norsadex.digital.timer.interfaces.RingtoneListener;
import com.norsadex.digital.timer.ringtone.RingtonePlayer;
import com.norsadex.digital.timer.ringtone.entity.Ringtone;

import java.util.ArrayList;

public class FragmentRingtone extends BaseFragment {

    public static String ARG_TYPE = "ringtone_type";
    private ArrayList<Ringtone> ringtones = new ArrayList<>();
    private RecyclerView recyclerView;
    private RingtoneAdapter adapter;
    private RingtoneListener selectListener;
    private TextView emptyView;

    public static int TYPE_LOCAL = 0;
    public static int TYPE_SYSTEM = 1;
    public static int TYPE_NONE = 2;

    public static FragmentRingtone newInstance(Bundle bundle, RingtoneListener listener) {
        FragmentRingtone fragmentRingtone = new FragmentRingtone();
        fragmentRingtone.setArguments(bundle);
        fragmentRingtone.setSelectListener(listener);
        return fragmentRingtone;
    }

    public void setSelectListener(RingtoneListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    protected void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView = rootView.findViewById(R.id.list);
        emptyView = rootView.findViewById(R.id.term);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    protected void initData() {
        // A missing ARG_TYPE reads as 0, which is TYPE_LOCAL.
        int type = getArguments().getInt(ARG_TYPE);
        if (type == TYPE_LOCAL) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        loadRingtones(type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ringtone;
    }

    private void loadRingtones(int type) {
        // TYPE_NONE, or any other value, adds nothing, so the adapter is still set but with an
        // empty list.
        if (type != TYPE_NONE) {
            if (type == TYPE_SYSTEM) {
                ringtones.addAll(RingtonePlayer.Companion.getInstance().getSystemRingtones());
            } else if (type == TYPE_LOCAL) {
                ringtones.addAll(RingtonePlayer.Companion.getInstance().getAppRingtones());
            }
        }
        adapter = new RingtoneAdapter(ringtones, selectListener);
        recyclerView.setAdapter(adapter);
    }

    public void reloadRingtones() {
        // The list is refilled in place with music ringtones whatever the type was; if initData
        // has not yet built the adapter, only the list changes.
        ringtones.clear();
        ringtones.addAll(RingtonePlayer.Companion.getInstance().getMusicRingtones());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * RingtoneActivity calls this after a selection, to move the check mark.
     */
    @Override
    public void onPageShown() {
        onDataChanged();
    }

    /**
     * Only redraws rows from the current list; nothing is reloaded from RingtonePlayer.
     */
    @Override
    public void onDataChanged() {
        super.onDataChanged();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
