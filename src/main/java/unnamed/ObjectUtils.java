package unnamed;

import com.facebook.common.internal.Preconditions;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Provides static methods for common operations that are often awkward to
 * repeat, such as comparing objects for equality, generating {@code toString}
 * output, and generating a hash code.
 *
 */
public final class ObjectUtils {

    /**
     *
     * <p>The definition of equality implemented by this method is:
     *
     * <ul>
     * <li>
     *     If {@code a} and {@code b} are the same instance, return {@code true}
     * <li>
     *      Otherwise, if {@code a} is non-null, return the result of {@link
     *      Object#equals(Object) a.equals(b)}
     * <li>
     *     In any other case, return {@code false}
     * </ul>
     */
    public static boolean equal(Object a, Object b) {
        // Covers both null and the same instance. null and null are equal.
        if (a == b) {
            return true;
        }
        if (a == null) {
            return false;
        }
        // The result then depends on a.equals accepting a null b.
        return a.equals(b);
    }

    /**
     * Generates a hash code for multiple values using
     * {@link Arrays#hashCode(Object[])}.
     */
    public static int hash(Object... objects) {
        // Example: hash("a") is 31 + 97 = 128. hash() with no arguments is 1.
        return Arrays.hashCode(objects);
    }

    /**
     * Returns an object that generates a {@code toString} result similar to
     * other common Java implementations. The {@code toString} result includes
     * the type name, an open brace, each property name, an equal sign, the
     * property value, and a close brace.
     *
     * @param instance the object to generate a {@code String} value for
     */
    public static ToStringHelper toStringHelper(Object instance) {
        return new ToStringHelper(instance);
    }

    /**
     * Generate a object toString result
     */
    public static final class ToStringHelper {
        public final Object instance;
        /**
         * Holds preformatted "name=value" strings in the order add was called.
         */
        public final List fields;

        private ToStringHelper(Object instance) {
            Preconditions.checkNotNull(instance);
            this.instance = instance;
            this.fields = new ArrayList();
        }

        /**
         * Returns the simple class name followed by the added properties in braces.
         */
        @Override
        public String toString() {
            // Example output: Point{x=1, y=2}. The capacity of 100 is only a starting size.
            StringBuilder builder = new StringBuilder(100)
                    .append(instance.getClass().getSimpleName())
                    .append('{');
            int size = fields.size();
            for (int i = 0; i < size; i++) {
                String currentField = (String) fields.get(i);
                builder.append(currentField);
                if (i < size - 1) {
                    builder.append(", ");
                }
            }
            return builder.append('}').toString();
        }


        /**
         * Adds a name/value pair to the formatted output in {@code name=value} format.
         */
        @CanIgnoreReturnValue
        public ToStringHelper add(String name, Object value) {
            Preconditions.checkNotNull(name);
            // The value is formatted when added, so later changes to it are not shown. A null
            // value prints as "null".
            fields.add(name + "=" + value);
            return this;
        }
    }
}
