/*
 * Item decoration whose offset and drawing hooks each pass straight to the base
 * RecyclerView.ItemDecoration. The list therefore behaves as if undecorated: items get zero
 * offsets, and nothing is drawn under or over them.
 */
package com.norsadex.digital.timer.view.recyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearTextItemDecoration extends RecyclerView.ItemDecoration {

    private int mItemHeight;

    public LinearTextItemDecoration(int height) {
        mItemHeight = height;
    }

    /**
     * The base method sets every side of outRect to zero.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }
}
