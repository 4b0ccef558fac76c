/*
 * Leanback BaseCardView that switches its background between a default and a selected color from
 * resources each time setSelected is called. Every constructor loads the two colors and a default
 * card image once.
 */
package com.nortetia.atvchannel.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.leanback.widget.BaseCardView;

import androidx.core.content.ContextCompat;

import com.nortetia.atvchannel.R;

public class NMBaseCardView extends BaseCardView {
    private int mSelectedBackgroundColor = -1;
    private int mDefaultBackgroundColor = -1;
    private Drawable mDefaultCardImage;

    public NMBaseCardView(Context context) {
        super(context);
        initData(context);
    }

    public NMBaseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public NMBaseCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context);
    }

    private void initData(Context context) {
        mDefaultBackgroundColor = ContextCompat.getColor(context, R.color.card_default_background);
        mSelectedBackgroundColor = ContextCompat.getColor(context, R.color.card_selected_background);
        mDefaultCardImage = context.getResources().getDrawable(R.mipmap.card_default_image, null);
    }

    private void updateCardBackgroundColor(BaseCardView view, boolean selected) {
        int color = selected ? mSelectedBackgroundColor : mDefaultBackgroundColor;
        view.setBackgroundColor(color);
    }

    @Override
    public void setSelected(boolean selected) {
        // super runs first, so the selected state is stored before the color is applied. The color
        // follows only calls to setSelected, not other state changes.
        super.setSelected(selected);
        updateCardBackgroundColor(this, selected);
    }
}
