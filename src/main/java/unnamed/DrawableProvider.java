/*
 * Contract marked thread-safe that supplies a drawable and its bounds rectangle.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
public interface DrawableProvider {
    Drawable getDrawable();

    Rect getBounds();
}
