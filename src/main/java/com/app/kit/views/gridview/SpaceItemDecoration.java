/*
 * Adds fixed spacing between RecyclerView items by giving every item the same right and bottom
 * offset.
 */
package com.app.kit.views.gridview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int numColumn;
    private int hSpace;
    private int vSpace;

    public SpaceItemDecoration(int numColumn,int hSpace, int vSpace) {
        this.numColumn = numColumn;
        this.hSpace = hSpace;
        this.vSpace = vSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect,
                               View view, RecyclerView parent, RecyclerView.State state) {

        // 只设置右边和底部的偏移量，那上面和左边就是0
        outRect.right = hSpace;
        // With hSpace 8 and vSpace 12, neighbours in a row are 8 apart and rows are 12 apart, and
        // the last column and last row also get that space on their outer edge.
        outRect.bottom = vSpace;
    }
}
