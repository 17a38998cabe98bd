/*
 * getItemOffsets reserves size pixels under a row, and onDraw fills that gap with a rectangle.
 * Both apply the same position test, so space is reserved and painted for exactly the same rows.
 * The line runs across the list's padded width, not the row's own width.
 */
package com.callavel.hzyjkd.widget.BswRecyclerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.callavel.hzyjkd.R;

/**
 * Divider of the given height in pixels below every row but the last, drawn in the divider colour.
 */
public class BswDecoration extends RecyclerView.ItemDecoration {

    private int size;
    private Paint paint;

    public BswDecoration(Context context) {
        // One pixel by default.
        this(context, 1);
    }

    public BswDecoration(Context context, int size) {
        this.size = size;
        paint = new Paint();
        paint.setColor(ContextCompat.getColor(context, R.color.line_color));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With 5 items, positions 0 to 3 get the gap and position 4 does not; a view whose adapter
        // position is NO_POSITION gets none.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Same rule as getItemOffsets, so no line is painted where no space was reserved.
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the bottom margin and the translation keeps the line under the row while the
            // row is offset or animating.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + size, paint);
        }
    }
}
