/*
 * Common base type for the list row holders, adding nothing to RecyclerView.ViewHolder.
 */
package com.norsadex.digital.timer.skin;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class WorldCupViewHolder extends RecyclerView.ViewHolder {
    public WorldCupViewHolder(View itemView) {
        super(itemView);
    }
}
