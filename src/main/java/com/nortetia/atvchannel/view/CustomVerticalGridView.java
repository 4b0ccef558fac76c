package com.nortetia.atvchannel.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.VerticalGridView;

/**
 * The grid of the channel and store screens; setNumColumns and setItemSpacing come from
 * VerticalGridView.
 */
public class CustomVerticalGridView extends VerticalGridView {
    public CustomVerticalGridView(Context context) {
        super(context);
    }

    public CustomVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
