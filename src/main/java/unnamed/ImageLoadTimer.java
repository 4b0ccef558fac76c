/*
 * Measures image load time as a controller listener. onSubmit records the start time, and
 * onFinalImageSet records the end time and passes the elapsed milliseconds to the listener's
 * onBytesRead.
 */
package unnamed;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;

import javax.annotation.Nullable;

public class ImageLoadTimer extends BaseControllerListener {
    public long mEndTimeMillis;

    @Nullable
    public ProgressListener mListener;
    public long mStartTimeMillis;

    public ImageLoadTimer(@Nullable ProgressListener progressListener) {
        // -1 marks a time that has not been recorded yet.
        this.mStartTimeMillis = -1;
        this.mEndTimeMillis = -1;
        this.mListener = progressListener;
    }

    @Override
    public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
        this.mEndTimeMillis = System.currentTimeMillis();
        if (this.mListener != null) {
            // If onSubmit never ran, the start is still -1, so the value reported is the end
            // timestamp plus one.
            this.mListener.onBytesRead(this.mEndTimeMillis - this.mStartTimeMillis);
        }
    }

    @Override
    public void onSubmit(String id, Object callerContext) {
        this.mStartTimeMillis = System.currentTimeMillis();
    }
}
