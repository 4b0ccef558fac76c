/*
 * Chooses a Key implementation by platform version: RemoteUserInfoKey on Android P (API 28) and
 * later, KeyLegacy before that. Equality and hashing delegate to it, so two instances are equal
 * exactly when their delegates are.
 */
package unnamed;

import android.os.Build;

/**
 * A key whose implementation depends on the platform version
 */
public final class VersionedKey {
    public Key delegate;

    public VersionedKey(String message, int majorVersion, int minorVersion) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            delegate = new RemoteUserInfoKey(message, majorVersion, minorVersion);
        } else {
            delegate = new KeyLegacy(message, majorVersion, minorVersion);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VersionedKey)) return false;
        VersionedKey that = (VersionedKey) o;
        return delegate.equals(that.delegate);
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }
}
