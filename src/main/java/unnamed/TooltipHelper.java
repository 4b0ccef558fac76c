/*
 * Sets a view's tooltip text, using the platform method on API 26 and later and the compat helper
 * on older versions.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import androidx.appcompat.widget.TooltipCompat;

public class TooltipHelper {
    public static void setTooltip(View view, CharSequence text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            view.setTooltipText(text);
        } else {
            TooltipCompat.setTooltipText(view, text);
        }
    }
}
