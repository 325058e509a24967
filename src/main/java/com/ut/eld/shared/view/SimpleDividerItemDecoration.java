/*
 * Sets a fixed gap of space before each item except adapter position 0, on the left when
 * verticalOrientation is true and on top otherwise. With showLastDivider, the last item by adapter
 * count also gets that gap below it.
 */
package com.ut.eld.shared.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private boolean verticalOrientation;
    private boolean showLastDivider = false;

    public SimpleDividerItemDecoration(int space, boolean verticalOrientation) {
        this.space = space;
        this.verticalOrientation = verticalOrientation;
    }

    public SimpleDividerItemDecoration(int space, boolean verticalOrientation, boolean showLastDivider) {
        this.space = space;
        this.verticalOrientation = verticalOrientation;
        this.showLastDivider = showLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        int itemPosition = parent.getChildAdapterPosition(view);
        if(itemPosition != 0) {
            if (verticalOrientation) {
                outRect.set(space, 0, 0, 0);
            } else {
                outRect.set(0, space, 0, 0);
            }
        }
        // The last item is judged by the state's item count, not by how many children are
        // attached.
        if(showLastDivider && childCount > 0 && itemPosition == state.getItemCount() - 1){
            outRect.bottom = space;
        }
    }
}
