/*
 * Leanback VerticalGridView that ignores its parent's height limit when measuring, so it can take
 * the full height of its rows.
 */
package com.nortetia.atvchannel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

public class MainVerticalGridView extends VerticalGridView {
    public MainVerticalGridView(Context context) {
        super(context);
    }

    public MainVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onMeasure(int widthSpec, int heightSpec) {
        // Replaces the incoming height constraint with AT_MOST and Integer.MAX_VALUE >> 2
        // (536870911). The shift keeps the size within the 30 bits a MeasureSpec holds, since the
        // top two bits carry the mode.
        heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);
    }
}
