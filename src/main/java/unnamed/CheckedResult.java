/*
 * Variant of ByteBufferRef whose clone produces another CheckedResult that shares the same
 * underlying reference, source and stacktrace.
 */
package unnamed;

import javax.annotation.Nullable;

public class CheckedResult <T> extends ByteBufferRef<T> {
    public CheckedResult(T value, Holder<T> releaser, ByteBufferRef.Source source, @Nullable Throwable stacktrace) {
        super(value, releaser, source, stacktrace);
    }

    public CheckedResult(SharedReference<T> sharedReference, ByteBufferRef.Source source, @Nullable Throwable stacktrace) {
        super(sharedReference, source, stacktrace);
    }

    @Override
    public ByteBufferRef<T> clone() {
        // Cloning is gated on isValid() through BitmapUtils.checkState, and the copy wraps the
        // existing sharedReference instead of taking a new value.
        BitmapUtils.checkState(isValid());
        return new CheckedResult<>(sharedReference, source, stacktrace);
    }
}
