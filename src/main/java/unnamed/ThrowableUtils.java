/*
 * Rethrows a Throwable: an Error or RuntimeException is thrown as it is, and propagate wraps any
 * checked throwable in a RuntimeException.
 */
package unnamed;

import com.facebook.common.internal.Preconditions;

import javax.annotation.Nullable;

public final class ThrowableUtils {
    public static RuntimeException propagate(Throwable throwable) {
        throwIfUnchecked(Preconditions.checkNotNull(throwable));
        // Reached only for checked throwables, since throwIfUnchecked has already thrown any Error
        // or RuntimeException.
        throw new RuntimeException(throwable);
    }

    public static <X extends Throwable> void throwIfInstanceOf(@Nullable Throwable throwable, Class<X> declaredType) {
        try {
            if (throwable != null && declaredType.isInstance(throwable)) {
                // This throw lands in the catch below. That catch rethrows the same object through
                // sneakyThrow, so the method needs no throws clause for X.
                throw declaredType.cast(throwable);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static void throwIfUnchecked(@Nullable Throwable throwable) {
        // A null throwable passes both checks and returns normally.
        throwIfInstanceOf(throwable, Error.class);
        throwIfInstanceOf(throwable, RuntimeException.class);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
