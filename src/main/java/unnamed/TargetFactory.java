/*
 * Picks a Glide ImageView target for the requested resource class: a bitmap target when the class
 * is exactly Bitmap, a drawable target for Drawable or any subclass of it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.ViewTarget;

public class TargetFactory {
    public <Z> ViewTarget<ImageView, Z> createTarget(ImageView imageView, Class<Z> cls) {
        if (Bitmap.class.equals(cls)) {
            // The cast matches because cls has just been shown to be Bitmap, the bitmap target's
            // resource type.
            return (ViewTarget<ImageView, Z>) new BitmapImageViewTarget(imageView);
        }
        if (Drawable.class.isAssignableFrom(cls)) {
            return (ViewTarget<ImageView, Z>) new DrawableImageViewTarget(imageView);
        }
        // Any other class gets an exception instead of a target.
        throw new IllegalArgumentException("Unhandled class: " + cls + ", try .as*(Class).transcode(ResourceTranscoder)");
    }
}
