/*
 * Animates two child shapes in a square area, both against its right edge, one at the top and one
 * at the bottom. The whole drawable's animator turns from 0 to 360 over 2 s. Each child's scale
 * goes 0 to 1 and back over 2 s, and the second child starts 1 s later, so the two pulse in turn.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.animation.LinearInterpolator;

/**
 * Draws a progress spinner.
 */
public class SpinnerDrawable extends AnimatedDrawable {

    @Override
    public ValueAnimator createAnimator() {
        float[] stops = new float[]{0.0f, 1f};
        ValueAnimator animator = new AnimatorBuilder(this)
                .rotate(stops, 0, 360)
                .duration(2000L)
                .interpolator(new LinearInterpolator())
                .build();
        return animator;
    }

    @Override
    public void configureChildren(ChildDrawable... children) {
        super.configureChildren(children);
        // 1000 ms is half the 2000 ms cycle, so one child is at full size while the other is at
        // zero.
        children[1].setAnimationDelay(1000);
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        bounds = clipSquare(bounds);
        // In a 100 px square each child is 60×60, the top one spanning y 0–60 and the bottom one
        // 40–100, so they overlap by 20 px.
        final int radius = (int) (bounds.width() * 0.6f);
        final ChildDrawable cd1 = getChild(0);
        cd1.setDrawBounds(bounds.right - radius, bounds.top, bounds.right,
               bounds.top + radius);
        final ChildDrawable cd2 = getChild(1);
        cd2.setDrawBounds(bounds.right - radius, bounds.bottom - radius,
               bounds.right, bounds.bottom);
    }

    @Override
    public ChildDrawable[] createChildren() {
        return new ChildDrawable[] { new SpinnerChild(), new SpinnerChild()
        };
    }

    public class SpinnerChild extends BaseChildDrawable {

        public SpinnerChild() {
            // Starts invisible until its animator begins scaling it.
            setScale(0);
        }

        @Override
        public ValueAnimator createAnimator() {
            float[] stops = new float[] { 0.0f, 0.5f, 1.0f
            };
            // Reaches full size at the halfway stop, 1 s into each 2 s cycle, and shrinks back to
            // zero by the end.
            return new AnimatorBuilder(this)
                    .scale(stops, new Float[] { 0f, 1f, 0f })
                    .duration(2000L)
                    .easing(stops)
                    .build();
        }

    }

}
