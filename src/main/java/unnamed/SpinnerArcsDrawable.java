/*
 * Animated drawable whose two children each occupy the top-left quarter of the inset bounds and
 * are moved by rotation, translation and scale keyframes. onBoundsChange sizes every child, and
 * createChildren builds two arcs with delays 0 and 3.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.Rect;

public class SpinnerArcsDrawable  extends AnimatedDrawable
{
    @Override
    public void onBoundsChange(Rect bounds)
    {
        Rect childBounds = insetBounds(bounds);
        super.onBoundsChange(childBounds);

        for (int i = 0; i < getChildCount(); i++)
        {
            ChildDrawable d = getChildAt(i);
            // For inset bounds 0,0,200,100, each child is placed at 0,0,50,25.
            d.setDrawBounds(
                childBounds.left, 
                childBounds.top,
                childBounds.left + childBounds.width() / 4,
                childBounds.top  + childBounds.height() / 4
            );
        }
    }

    @Override
    public void onChildrenCreated(ChildDrawable... childDrawables)
    {
        super.onChildrenCreated(childDrawables);
    }

    @Override
    public ChildDrawable[] createChildren() {
        return new ChildDrawable[] {
            new ArcAnimation(0),
            new ArcAnimation(3)
        };
    }
    
    public class ArcAnimation extends RectIndicatorDrawable 
    {
        public int delay;

        public ArcAnimation(int delay) {
            this.delay = delay;
        }

        @Override
        public ValueAnimator createAnimator()
        {
            // Every property shares these six keyframes. Between .5 and .51, only rotation
            // changes, from -179 to -180, while both translations hold at .75.
            float[] fractions = { 0, .25f, .5f, .51f, .75f, 1 };
            AnimatorBuilder builder = new AnimatorBuilder(this)
                    .rotate(fractions, 0, -90, -179, -180, -270, -360)
                    .translateXPercentage(fractions, 0f, .75f, .75f, .75f, 0f, 0f)
                    .translateYPercentage(fractions, 0f, 0f, .75f, .75f, .75f, 0f)
                    .scale(fractions, 1f, 0.5f, 1f, 1f, .5f, 1f)
                    .duration(1800L)
                    .easeInOut(fractions);
            // Applies this child's delay, 0 or 3 as set in createChildren.
            builder.startFrame(delay);
            return builder.build();
        }
    }
}
