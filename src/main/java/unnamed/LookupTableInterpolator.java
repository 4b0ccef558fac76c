/*
 * Interpolates linearly between evenly spaced samples in a float table. Inputs are clamped to the
 * range 0 to 1, and the table needs at least two values.
 */
package unnamed;

import android.view.animation.Interpolator;

public abstract class LookupTableInterpolator implements Interpolator {
    public final float[] values;
    public final float step;

    public LookupTableInterpolator(float[] values) {
        this.values = values;
        this.step = 1.0f / ((float) (values.length - 1));
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0.0f) {
            return 0.0f;
        }
        // With five values and input 0.6, position is 2, step is 0.25 and quantizedValue is 0.5,
        // so the result lies 40% of the way from values[2] to values[3]. The min keeps position
        // within range for inputs just below 1.
        int position = Math.min((int) (((float) (values.length - 1)) * input), values.length - 2);
        float quantizedValue = ((float) position) * step;
        return values[position] + (((input - quantizedValue) / step) * (values[position + 1] - values[position]));
    }
}
