/*
 * Spaces RecyclerView items by a pixel amount read from a dimension resource. Outer edges get the
 * full gap and edges between items get half gaps, with items alternating between two columns by
 * position parity.
 */
package com.ut.eld.shared;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ItemDecorationAlbumColumns extends RecyclerView.ItemDecoration {
    private int offset;

    private ItemDecorationAlbumColumns(int columns) {
        offset = columns;
    }

    public ItemDecorationAlbumColumns(@NonNull Context context, @DimenRes int spacing) {
        this(context.getResources().getDimensionPixelSize(spacing));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull
            RecyclerView parent, @NonNull RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        Logger.d("ItemDecorationAlbumColumns", "getItemOffsets :: position " + position);

        // NO_POSITION (-1) is returned for views whose adapter position is unknown, such as views
        // being removed. Their offsets are left untouched.
        if (position == -1) {
            return;
        }

        // The first two positions form the top row and get the full offset on top. With offset
        // 16px, position 0 gets top 16, bottom 8, left 16 and right 8; position 3 gets top 8,
        // bottom 8, left 8 and right 16.
        if (position == 0 || position == 1) {
            outRect.bottom = (outRect.top = offset) / 2;
        } else {
            outRect.top = offset / 2;
            outRect.bottom = offset / 2;
        }

        if (position % 2 == 0) {
            outRect.right = (outRect.left = offset) / 2;
        } else {
            outRect.left = (outRect.right = offset) / 2;
        }
    }
}
