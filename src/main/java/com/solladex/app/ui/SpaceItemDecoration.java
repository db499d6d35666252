/*
 * Adds spacing to RecyclerView items through getItemOffsets, which RecyclerView calls for each
 * child during layout. Grid mode takes effect only with a GridLayoutManager; with any other layout
 * manager, grid mode falls back to the list behaviour.
 */
package com.solladex.app.ui;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the items of a RecyclerView.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    /** Items in a vertical list: a gap below each but the last. */
    public static final int TYPE_LIST = 0;
    /** Items in a grid: gaps between columns and between rows, none at the outer edges. */
    public static final int TYPE_GRID = 1;

    private final int mSpace;
    private final int mType;

    /**
     * @param space the gap in pixels
     * @param type  TYPE_LIST or TYPE_GRID (the column count comes from the GridLayoutManager)
     */
    public SpaceItemDecoration(int space, int type) {
        mSpace = space;
        mType = type;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (mType == TYPE_GRID && manager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) manager).getSpanCount();
            // The column comes from the adapter position, which assumes every item spans one
            // column.
            int column = position % spanCount;
            // Each item gives up the same width: column c of n keeps c/n of a gap on its left.
            outRect.left = column * mSpace / spanCount;
            // Worked example: space 30 over 3 columns gives left/right of 0/20, 10/10 and 20/0, so
            // each item loses 20 px and every inner gap is 30.
            outRect.right = mSpace - (column + 1) * mSpace / spanCount;
            // Only rows after the first get a top gap.
            if (position >= spanCount) {
                outRect.top = mSpace;
            }
        } else {
            // The count comes from State, so "last" means the last item of the current layout
            // pass.
            int count = state.getItemCount();
            if (position < count - 1) {
                outRect.bottom = mSpace;
            }
        }
    }
}
