/*
 * Converts the dp value to pixels once, at construction, and gives every side of each tile that
 * inset, so neighbouring tiles end up twice as far apart as a tile is from the edge.
 */
package com.ixlerel.dev637521.app863552;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Gives the same spacing, in density-independent pixels, around each tile.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingDecoration(Context context, float dp) {
        // The cast truncates: 3 dp at density 1.5 is 4.5 px, kept as 4.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
