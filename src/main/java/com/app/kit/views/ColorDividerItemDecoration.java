/*
 * Draws solid colored horizontal bars between RecyclerView rows. getItemOffsets reserves
 * mDividerHeight above every item except adapter position 0, and onDraw fills that same gap above
 * each attached child. The two methods must keep the same skip rule and height, or bars overlap
 * content or leave empty gaps. Margins set through the setters inset each bar from the parent's
 * padded left and right edges and apply on the next draw.
 */
package com.app.kit.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ColorDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Paint mPaint = new Paint();
    private int mDividerHeight;
    private int marginLeft;
    private int marginRight;

    /**
     * dividerHeight is the bar's vertical thickness.
     */
    public ColorDividerItemDecoration(int dividerHeight, int color) {
        mPaint.setAntiAlias(true);  //抗锯齿
        mPaint.setColor(color);
        mDividerHeight = dividerHeight;
    }

    /**
     * Each item but the first is pushed down by the divider's height, which is where onDraw
     * paints it.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The first item gets no gap, so nothing sits above the list's top row.
        if (parent.getChildAdapterPosition(view) != 0)
            outRect.top = mDividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(view) != 0) {
                // The bar fills the reserved gap; for example, a child top of 200 and height 2
                // paints from y 198 to 200.
                float top = view.getTop() - mDividerHeight;
                float bottom = view.getTop();
                // The horizontal extent is the parent's width inside its padding, narrowed by
                // marginLeft and marginRight.
                c.drawRect(parent.getPaddingLeft() + marginLeft, top, parent.getWidth() - parent.getPaddingRight() - marginRight, bottom, mPaint);
            }
        }
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }
}
