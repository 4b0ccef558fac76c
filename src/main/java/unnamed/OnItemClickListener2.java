/*
 * Deprecated callback receiving a clicked item's parent, view, position and id.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

@Deprecated
public interface OnItemClickListener2 {
    void onItemClick(ViewGroup parent, View view, int position, long id);
}
