/*
 * Draws a circle outline centred in the indicator bounds, and skips drawing when no bounds are
 * set.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

public class RingIndicatorDrawable extends BaseIndicatorDrawable {
    @Override
    public void drawIndicator(Canvas canvas, Paint paint) {
        if (getIndicatorBounds() != null) {
            paint.setStyle(Paint.Style.STROKE);
            // The radius fits the shorter side; for a 120 by 96 box the radius is 48 and, by
            // integer division, the stroke width is 4.
            int radius = Math.min(getIndicatorBounds().width(), getIndicatorBounds().height()) / 2;
            paint.setStrokeWidth((float) (radius / 12));
            canvas.drawCircle((float) getIndicatorBounds().centerX(), (float) getIndicatorBounds().centerY(), (float) radius, paint);
        }
    }
}
