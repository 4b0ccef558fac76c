/*
 * Draws three dots in a horizontal row, each driven by its own animator whose fraction rises from
 * 0 to 1 and falls back to 0 within the first 80% of a 1400 ms cycle. onBoundsChange places the
 * dots, and setupAnimations delays the second and third dots so their peaks travel from left to
 * right.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Rect;

public class BouncingDotsDrawable extends AnimatedDrawable {
    public class DotAnimator extends BaseChildDrawable {
        public DotAnimator() {
            super();
            setInitialFraction(0.0f);
        }

        @Override
        public ValueAnimator createAnimator() {
            float[] percents = new float[]{0.0f, 0.4f, 0.8f, 1.0f};
            // Keyframes at 0, 0.4, 0.8 and 1.0 map to the values 0, 1, 0 and 0, so a dot peaks at
            // 560 ms and rests from 1120 ms to 1400 ms.
            return new AnimatorBuilder(this).withKeyframes(percents, new Float[]{0.0f, 1.0f, 0.0f, 0.0f}).setDuration(1400L).setKeyTimes(percents).build();
        }
    }

    @Override
    public ChildDrawable[] createChildren() {
        return new ChildDrawable[]{new DotAnimator(), new DotAnimator(), new DotAnimator()};
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        bounds = inset(bounds);
        // Each dot is 2*size wide and tall; for a 240-wide inset box size is 30, so the dots are
        // 60 wide and start at x offsets 0, 80 and 160.
        int size = bounds.width() / 8;
        int top = bounds.centerY() - size;
        int bottom = bounds.centerY() + size;
        for (int i = 0; i < getChildCount(); i++) {
            int l = (bounds.width() * i) / 3;
            getChild(i).setBounds(l + bounds.left, top, (l + (size * 2)) + bounds.left, bottom);
        }
    }

    @Override
    public void setupAnimations(ChildDrawable... children) {
        super.setupAnimations(children);
        // The indexes 1 and 2 rely on createChildren returning at least three children.
        children[1].setStartDelay(160);
        children[2].setStartDelay(320);
    }
}
