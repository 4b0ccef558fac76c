/*
 * Holds one value through three soft references that set creates together. get reads only the
 * first reference, and clear empties all three and drops them.
 */
package unnamed;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SoftRefCache<T> {
    public SoftReference<T> softReference = null;
    public SoftReference<T> backupSoftReference = null;
    public SoftReference<T> backupSoftReference2 = null;

    public SoftRefCache() {

    }

    public void clear() {
        // Each reference is cleared before its field is nulled, so the referent is released even
        // if another holder still has the reference object.
        Reference<T> softReference = this.softReference;
        if(softReference != null) {
            softReference.clear();
            this.softReference = null;
        }

        Reference<T> backupSoftReference = this.backupSoftReference;
        if(backupSoftReference != null) {
            backupSoftReference.clear();
            this.backupSoftReference = null;
        }

        Reference<T> backupSoftReference2 = this.backupSoftReference2;
        if(backupSoftReference2 != null) {
            backupSoftReference2.clear();
            this.backupSoftReference2 = null;
        }
    }

    /**
     * Replaces all three references with fresh ones to t; the earlier references are dropped here
     * but not cleared.
     */
    public void set(@Nonnull T t) {
        softReference = new SoftReference<T>(t);
        backupSoftReference = new SoftReference<T>(t);
        backupSoftReference2 = new SoftReference<T>(t);
    }

    @Nullable
    public T get() {
        SoftReference<T> softReference = this.softReference;
        // Returns null before any set, after clear, or once the collector has reclaimed the
        // referent, so callers must handle a miss.
        return softReference == null ? null : softReference.get();
    }
}
