/*
 * Only forwards the row view to the parent constructor; all binding and view lookup live in
 * WorldCupViewHolder2.
 */
package com.norsadex.digital.timer.adapter.holder;

import android.view.View;

import com.norsadex.digital.timer.skin.WorldCupViewHolder2;

/**
 * Row of the ringing-match list; the same row as WorldCupViewHolder2 (names and flags).
 */
public class WorldCupRingViewHolder extends WorldCupViewHolder2 {

    public WorldCupRingViewHolder(View itemView) {
        super(itemView);
    }
}
