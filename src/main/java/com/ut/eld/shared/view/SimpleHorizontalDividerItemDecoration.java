/*
 * Gives every item a right offset of space pixels; the orientation argument is not stored or used.
 */
package com.ut.eld.shared.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleHorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SimpleHorizontalDividerItemDecoration(int space, boolean verticalOrientation) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = space;
    }
}
