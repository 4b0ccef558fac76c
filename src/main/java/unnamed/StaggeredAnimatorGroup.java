/*
 * Three scaling children whose animations start at staggered delays.
 */
package unnamed;

public class StaggeredAnimatorGroup extends AnimatedDrawable {
    @Override
    public ChildDrawable[] createChildren() {
        return new ChildDrawable[]{new ScaleChildDrawable(), new ScaleChildDrawable(), new ScaleChildDrawable()};
    }

    @Override
    public void setupAnimations(ChildDrawable... children) {
        int i = 0;
        while (i < children.length) {
            ChildDrawable child = children[i];
            // Incrementing before use gives delays of 200, 400 and 600 ms, so even the first child
            // waits.
            i++;
            child.setStartDelay(i * 200);
        }
    }
}
