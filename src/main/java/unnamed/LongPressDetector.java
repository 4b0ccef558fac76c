/*
 * Tracks one press's down time and position and decides on release whether to notify a listener.
 * Moving beyond the touch slop on either axis, or a cancel, clears the pending flag; on ACTION_UP
 * a still-pending press lasting no longer than the system long-press timeout calls the listener.
 * reset also drops the listener, so setOnLongPressListener must follow any reset.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import javax.annotation.Nullable;

public class LongPressDetector {
    public boolean longPressPending;
    public boolean down;
    public long downTime;
    public float downX;
    public float downY;
    public final float touchSlop;
    @Nullable
    public LongPressListener listener;

    public LongPressDetector(Context context) {
        ViewConfiguration config = ViewConfiguration.get(context);
        // Scaled for screen density, so the slop is in pixels like the MotionEvent coordinates it
        // is compared with.
        touchSlop = config.getScaledTouchSlop();

        reset();
    }

    public void reset() {
        listener = null;
        clearPressState();
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Compares getAction rather than getActionMasked, so events for additional fingers, which
        // carry a pointer index, fall to the default case.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                down = true;
                longPressPending = true;
                downTime = event.getEventTime();
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
                down = false;
                longPressPending = false;
                break;
            case MotionEvent.ACTION_UP:
                down = false;
                // Each axis is tested separately: with a slop of 16, moving 12 in x and 12 in y
                // keeps the press pending although the diagonal is about 17.
                if (Math.abs(event.getX() - downX) > touchSlop
                        || Math.abs(event.getY() - downY) > touchSlop) {
                    // movement exceeded touch slop
                    longPressPending = false;
                }
                if (longPressPending) {
                    long pressDuration = event.getEventTime() - downTime;
                    if (pressDuration <= ViewConfiguration.getLongPressTimeout() && listener != null) {
                        listener.onLongPress();
                    }
                }
                // Cleared whatever the outcome, so a later UP without a new DOWN cannot notify the
                // listener.
                longPressPending = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop
                        || Math.abs(event.getY() - downY) > touchSlop) {
                    // movement exceeded touch slop
                    longPressPending = false;
                }
                break;
            default:
                break;
        }
        // Returns true for every action, including ones that change no state.
        return true;
    }

    public void clearPressState() {
        down = false;
        longPressPending = false;
    }

    public static LongPressDetector create(Context context) {
        return new LongPressDetector(context);
    }

    public boolean isPressed() {
        return down;
    }

    public void setOnLongPressListener(LongPressListener listener) {
        this.listener = listener;
    }

    public interface LongPressListener {
        boolean onLongPress();
    }
}
