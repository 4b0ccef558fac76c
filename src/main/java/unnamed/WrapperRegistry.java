package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps objects using factories registered per type.
 */
public class WrapperRegistry {

    /**
     * The factory used when no registered factory fits the value; its wrapper returns the value itself.
     */
    public static final Wrapper.WrapperFactory<?> DEFAULT_FACTORY = new Wrapper.WrapperFactory<Object>() {
        @Override
        public Class<Object> getType() {
            // Because this throws, the default factory must never be passed to register(), which
            // calls getType().
            throw new UnsupportedOperationException("Not implemented");
        }

        @Override
        public Wrapper<Object> create(Object object) {
            return new ValueWrapper(object);
        }
    };

    /** A map of a class and its type-specific factory */
    public final Map<Class<?>, Wrapper.WrapperFactory<?>> factories = new HashMap<>();

    /**
     * Wraps a value with the factory registered for its exact class, else the first one whose type it is assignable
     * to, else the default factory.
     *
     * @param value The value to be represented by the wrapper.
     * @param <T> The type of the parameter.
     * @return A wrapper for the value.
     */
    public synchronized <T> Wrapper<T> wrap(T value) {
        // Null is rejected here, before getClass() is called on it.
        Preconditions.checkNotNull(value);
        Wrapper.WrapperFactory factory = factories.get(value.getClass());

        if (factory == null) {
            // HashMap order is unspecified, so if several registered types are supertypes of the
            // value, which factory wins is not fixed.
            for (Wrapper.WrapperFactory<?> attempt : factories.values()) {
                if (attempt.getType().isAssignableFrom(value.getClass())) {
                    factory = attempt;
                    break;
                }
            }
        }

        // The raw factory makes this cast unchecked; it relies on each factory being registered
        // under the type it creates wrappers for.
        return (factory == null ? DEFAULT_FACTORY : factory).create(value);
    }

    /**
     * Registers a factory under the type it reports.
     *
     * @param pool The factory to register.
     */
    public synchronized void register(Wrapper.WrapperFactory<?> pool) {
        // A second factory reporting the same type replaces the first.
        factories.put(pool.getType(), pool);
    }

    /**
     * A wrapper that directly holds an object.
     */
    public static final class ValueWrapper implements Wrapper<Object> {

        /** the direct value */
        public final Object value;

        /** create a wrapper with a direct value */
        public ValueWrapper(Object value) {
            this.value = value;
        }

        /** get the value */
        @Override
        public Object getValue() {
            return value;
        }

        /**
         * Recycling is no-op.
         */
        @Override
        public void recycle() {
            // Do nothing.
        }
    }
}
