/*
 * Rotates a rectangular indicator over 1200 ms in two halves. X rotation goes from 0 to -180 by
 * fraction 0.5 and holds. Y rotation holds at 0, then goes to -180 by fraction 1.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Rect;

public class RotatingProgressDrawable extends RectIndicatorDrawable {

    @Override
    public ValueAnimator createAnimator() {
        float[] fractions = new float[]{0f, 0.5f, 1f};

        return new AnimatorBuilder(this)
                .rotateX(fractions, new Integer[]{0, -180, -180})
                .rotateY(fractions, 0, 0, -180)
                .setDuration(1200L)
                .setFractions(fractions)
                .build();
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        // Indicator bounds are recomputed on every bounds change, so the rectangle follows
        // resizes.
        Rect indicatorBounds = computeIndicatorBounds(bounds);
        applyIndicatorBounds(indicatorBounds);
    }
}
