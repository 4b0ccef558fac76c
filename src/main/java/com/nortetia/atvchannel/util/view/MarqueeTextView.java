/*
 * Single-line text view that scrolls its text as a marquee. Each of the three constructors
 * forwards to the matching super constructor and then applies the same settings, so views inflated
 * from XML and views built in code behave alike.
 */
package com.nortetia.atvchannel.util.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 单行文本，被选中或获得焦点时滚动显示。
 */
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context) {
        super(context);
        setupMarquee();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupMarquee();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupMarquee();
    }

    /**
     * TextView runs a marquee only while it is selected or focused; repeats without end.
     */
    private void setupMarquee() {
        // Marquee ellipsizing only scrolls text kept on one line; text allowed to wrap would show
        // as several lines and not scroll.
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }
}
