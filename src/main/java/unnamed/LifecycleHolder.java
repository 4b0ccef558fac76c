/*
 * Lazily creates a LifecycleRegistry owned by this object, serves it as the object's Lifecycle and
 * forwards events into it.
 */
package unnamed;

public class LifecycleHolder implements androidx.lifecycle.LifecycleOwner
{
    public androidx.lifecycle.LifecycleRegistry lifecycleRegistry = null;

    public void ensureLifecycleRegistry()
    {
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new androidx.lifecycle.LifecycleRegistry(this);
        }
    }

    @Override
    public androidx.lifecycle.Lifecycle getLifecycle()
    {
        ensureLifecycleRegistry();
        return lifecycleRegistry;
    }

    public void handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event event)
    {
        // Does not create the registry, so getLifecycle or ensureLifecycleRegistry must run first
        // or lifecycleRegistry is still null here.
        lifecycleRegistry.handleLifecycleEvent(event);
    }

    public boolean hasLifecycleRegistry()
    {
        return lifecycleRegistry != null;
    }
}
