package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class TargetFactory {
    public <Z> ResourceTarget<ImageView, Z> createTarget(ImageView imageView, Class<Z> cls) {
        if (Bitmap.class.equals(cls)) {
            return (ResourceTarget<ImageView, Z>) new BitmapImageTarget(imageView);
        }
        if (Drawable.class.isAssignableFrom(cls)) {
            return (ResourceTarget<ImageView, Z>) new DrawableImageTarget(imageView);
        }
        throw new IllegalArgumentException("Unhandled class: " + cls + ", try .as*(Class).transcode(ResourceTranscoder)");
    }
}
