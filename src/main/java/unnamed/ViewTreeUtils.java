/*
 * Tells whether a view lies inside a given group by walking up its parent chain.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewTreeUtils {

    public static boolean isDescendant(ViewGroup ancestor, View child) {
        // The child itself counts, so passing the ancestor as child returns true. The walk ends
        // with false once a parent is null or not a View.
        View parent = child;
        while (parent != null) {
            if (parent == ancestor) {
                return true;
            }

            ViewParent parentView = parent.getParent();
            if (!(parentView instanceof View)) {
                return false;
            }
            parent = (View) parentView;
        }

        return false;
    }


}
