/*
 * Reserves a gap of height pixels above each row whose adapter position is above 0 and paints a
 * filled bar of the paint's color in that gap. getItemOffsets makes the space and onDraw fills it,
 * so both must use the same position test to stay in step.
 */
package com.ixdelin.mobile.module.gamble.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider line of the given height in pixels between the rows of a list.
 */
public class LineItemDecoration extends RecyclerView.ItemDecoration {

    private final int height;
    private final Paint paint = new Paint();

    public LineItemDecoration(int height) {
        this.height = height;
        paint.setColor(0xFFDDDDDD);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no gap, so the first row has no bar above it; a view without an adapter
        // position gets NO_POSITION (-1) and no gap either.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = height;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) > 0) {
                // The bar spans exactly the gap made above: a child whose top is 120 with height 2
                // gets a bar from 118 to 120, and the parent's left and right padding stay
                // unpainted.
                canvas.drawRect(parent.getPaddingLeft(), child.getTop() - height, parent.getWidth() - parent.getPaddingRight(), child.getTop(), paint);
            }
        }
    }
}
