/*
 * Makes a ViewPager page vertically. Touch coordinates are swapped for the intercept decision, so
 * vertical drags look horizontal to the base class. The page transformer cancels each page's
 * horizontal shift and moves it vertically with a fade. Key events are reported as handled without
 * paging.
 */
package com.nortetia.atvchannel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class MainViewPager extends ViewPager {

    public MainViewPager(Context context) {
        super(context);
        setPageTransformer(true, new MainTransformer());
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new MainTransformer());
    }

    private MotionEvent swapEvent(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        // 翻转XY坐标
        event.setLocation((event.getY() / height) * width, (event.getX() / width) * height);
        return event;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ev = swapEvent(ev);
        boolean intercepted = super.onInterceptTouchEvent(ev);
        // A second swap restores the original coordinates, here (500, 50) back to (100, 250), so
        // later handlers see the event unchanged.
        ev = swapEvent(ev);
        return intercepted;
    }

    /**
     * Returning true reports every key event as handled, so ViewPager's own key handling never
     * changes pages.
     */
    public boolean executeKeyEvent(KeyEvent event) {
        return true;
    }

    public class MainTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(@androidx.annotation.NonNull View page, float position) {
            float alpha;
            // For position 0.25, alpha is 0.75, translationX is −0.25·width, which cancels the
            // pager's horizontal offset, and translationY moves the page down by a quarter of its
            // height.
            if (position >= 0f && position <= 1f) {
                alpha = 1f - position;
            } else {
                alpha = position + 1f;
            }
            page.setAlpha(alpha);
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * position);
        }
    }
}
