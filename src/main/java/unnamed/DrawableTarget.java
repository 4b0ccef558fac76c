package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Displays a resource in an {@link ImageView} using {@link
 * ImageView#setImageDrawable(Drawable)}.
 */
public class DrawableTarget extends ImageViewAnimatableTarget<Drawable> {
  public DrawableTarget(ImageView view) {
    super(view);
  }

  @Override
  public void setResource(Drawable drawable) {
    view.setImageDrawable(drawable);
  }
}
