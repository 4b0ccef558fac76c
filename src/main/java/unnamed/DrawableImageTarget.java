/*
 * Gives each Target callback declared here an empty body, so a subclass overrides only the
 * callbacks it needs.
 */
package unnamed;

import android.graphics.drawable.Drawable;

@Deprecated
public abstract class DrawableImageTarget<Z> implements Target<Z> {
  @Override public void onStart() {}
  @Override public void onLoadStarted(Drawable drawable) {}
  @Override public void onStop() {}
  @Override public void onLoadFailed(Drawable drawable) {}
  @Override public void onResourceReady(Drawable drawable) {}
  @Override public void onDestroy() {}
}
