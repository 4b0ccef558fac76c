/*
 * Builds a 1200 ms animator over keyframes 0, 0.5 and 1. The drawable turns to -180 degrees about
 * X in the first half, then to -180 degrees about Y in the second half.
 */
package unnamed;

import android.animation.ValueAnimator;

/**
 *  旋转进度
 */
public class RotateAnimatorFactory extends BaseChildDrawable {

    @Override
    public ValueAnimator createAnimator() {
        final float[] scaleFloats = new float[]{0f, .5f, 1f};
        return new AnimatorBuilder(this)
                .rotateX(scaleFloats, 0, -180, -180)
                .rotateY(scaleFloats, 0, 0, -180)
                .duration(1200)
                .easing(scaleFloats)
                .build();
    }
}
