/*
 * Indicator drawable that draws its indicator bounds as a rectangle in the paint's current style,
 * and draws nothing when the bounds are unset.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

public class RectIndicatorDrawable extends BaseIndicatorDrawable {
    @Override
    public void drawIndicator(Canvas canvas, Paint paint) {
        if (getIndicatorBounds() != null) {
            canvas.drawRect(getIndicatorBounds(), paint);
        }
    }
}
