/*
 * Shows load results in an ImageView and tracks whether the current resource is Animatable so that
 * start and stop can drive it. Load start, failure and clearing set the resource to null and then
 * show the given placeholder drawable. A ready resource is offered to the transition first, and
 * subclasses supply setResource to put a real resource into the view.
 */
package unnamed;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public abstract class ImageViewAnimatableTarget<Z> extends ResourceTarget<ImageView, Z> implements Transition.ViewAdapter {
    public Animatable animatable;

    public final void setAnimatableResource(Z resource) {
        // A resource that is not Animatable, including null, clears the stored reference, so start
        // and stop then do nothing.
        if (resource instanceof Animatable) {
            Animatable animatable = (Animatable) resource;
            this.animatable = animatable;
            animatable.start();
            return;
        }
        this.animatable = null;
    }

    @Override
    public void start() {
        Animatable animatable = this.animatable;
        if (animatable != null) {
            animatable.start();
        }
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        super.onLoadFailed(drawable);
        // Passing null first clears the tracked animatable before the placeholder drawable is
        // shown.
        updateResource((Z)null);
        setDrawable(drawable);
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        // When the transition reports that it handled the change, the view is left to it and the
        // animatable is only recorded and started; otherwise the resource is set directly.
        if (transition == null || !transition.transition(resource, this)) {
            updateResource(resource);
        } else {
            setAnimatableResource(resource);
        }
    }

    @Override
    public void stop() {
        Animatable animatable = this.animatable;
        if (animatable != null) {
            animatable.stop();
        }
    }

    @Override
    public void onLoadStarted(Drawable drawable) {
        super.onLoadStarted(drawable);
        updateResource((Z)null);
        setDrawable(drawable);
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
        super.onLoadCleared(drawable);
        Animatable animatable = this.animatable;
        // The animation is stopped before updateResource drops the reference, because after that
        // nothing could stop it.
        if (animatable != null) {
            animatable.stop();
        }
        updateResource((Z)null);
        setDrawable(drawable);
    }

    public void setDrawable(Drawable drawable) {
        ((ImageView) this.view).setImageDrawable(drawable);
    }

    public abstract void setResource(Z resource);

    /**
     * setResource runs before the animatable is started, so the animation starts on a resource
     * that has already been handed to the view.
     */
    public final void updateResource(Z resource) {
        setResource(resource);
        setAnimatableResource(resource);
    }

    public ImageViewAnimatableTarget(ImageView imageView) {
        super(imageView);
    }
}
