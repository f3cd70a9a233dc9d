/*
 * Binds each skin in the given list to a theme row whose holder reports choices through the shared
 * listener; a null list yields no rows.
 */
package com.norsadex.digital.timer.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norsadex.digital.timer.R;
import com.norsadex.digital.timer.skin.SkinViewHolder;
import com.norsadex.digital.timer.skin.WorldCupViewHolder;
import com.norsadex.digital.timer.interfaces.SkinListener;
import com.norsadex.digital.timer.model.entity.Skin;

import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter<WorldCupViewHolder> {

    private ArrayList<Skin> skins;
    private SkinListener skinListener;

    public ThemeAdapter(ArrayList<Skin> skins, SkinListener skinListener) {
        this.skins = skins;
        this.skinListener = skinListener;
    }

    @Override
    public WorldCupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout and one listener instance serve every row.
        return new SkinViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false),
                skinListener);
    }

    @Override
    public void onBindViewHolder(WorldCupViewHolder viewHolder, int position) {
        // The position indexes the skin list directly, with no offset.
        if (viewHolder instanceof SkinViewHolder) {
            ((SkinViewHolder) viewHolder).bind(skins.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return skins != null ? skins.size() : 0;
    }

}
