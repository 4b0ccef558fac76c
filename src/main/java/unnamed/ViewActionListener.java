/*
 * Receives click, long-click and touch notifications for a View.
 */
package unnamed;

import android.view.View;

public interface ViewActionListener {
    void onViewClicked(View v);

    void onViewLongClicked(View v);

    void onViewTouched(View v);
}
