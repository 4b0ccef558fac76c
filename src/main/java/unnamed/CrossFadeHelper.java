/*
 * Cross-fades two views by giving them complementary alpha values taken from a single fraction.
 */
package unnamed;

import android.view.View;

public final class CrossFadeHelper {

    public static class CrossFadeViews {
        public View firstView;
        public View secondView;
    }

    public static boolean canCrossFade() {
        return true;
    }

    /**
     * arguments must be a CrossFadeViews; at fraction 0.25 the first view gets alpha 0.75 and the
     * second view gets 0.25.
     */
    public static void applyCrossFade(Object arguments, float fraction) {
        CrossFadeViews views = (CrossFadeViews) arguments;
        views.firstView.setAlpha(1.0f - fraction);
        views.secondView.setAlpha(fraction);
    }
}
