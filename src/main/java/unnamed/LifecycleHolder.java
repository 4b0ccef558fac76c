package unnamed;

public class LifecycleHolder implements LifecycleSource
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

    public void addObserver(androidx.lifecycle.Lifecycle.OooO00o observer)
    {
        lifecycleRegistry.OooO(observer);
    }

    public boolean hasLifecycleRegistry()
    {
        return lifecycleRegistry != null;
    }
}
