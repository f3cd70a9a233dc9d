/*
 * Item decoration that sets the offsets of each cell in a grid from its column, so that the gap
 * between neighbouring columns adds up to spacing, subject to integer rounding. With includeEdge,
 * the outer left and right edges and the first row's top get edgeSpacing, and every item gets
 * spacing below. Without it, the outer edges get nothing and each row after the first gets spacing
 * above.
 */
package com.norsadex.digital.timer.view.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private int edgeSpacing;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, int edgeSpacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.edgeSpacing = edgeSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            // Example with 3 columns, spacing 12 and edgeSpacing 24: column 0 gets left 24 and
            // right 4, column 1 gets 8 and 8, column 2 gets 4 and 24, so both inner gaps are 12.
            if (position % spanCount == 0) {
                outRect.left = edgeSpacing - edgeSpacing * column / spanCount;
            } else {
                outRect.left = spacing - spacing * column / spanCount;
            }
            if (position % spanCount == spanCount - 1) {
                outRect.right = edgeSpacing * (column + 1) / spanCount;
            } else {
                outRect.right = spacing * (column + 1) / spanCount;
            }

            if (position < spanCount) { // top edge
                outRect.top = edgeSpacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // Example with 3 columns and spacing 12: left and right are 0 and 8, then 4 and 4,
            // then 8 and 0.
            outRect.left = spacing * column / spanCount;
            outRect.right = spacing - spacing * (column + 1) / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
