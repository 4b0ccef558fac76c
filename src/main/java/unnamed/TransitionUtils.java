/*
 * Asks the platform whether the group is treated as a single unit during activity transitions.
 */
package unnamed;

import android.view.ViewGroup;

public final class TransitionUtils {
    public static boolean isTransitionGroup(ViewGroup viewGroup) {
        return viewGroup.isTransitionGroup();
    }
}
