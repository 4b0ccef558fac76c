/*
 * Wraps a platform RemoteUserInfo built from a package name, pid and uid so it can serve as a Key,
 * with equality delegated to the wrapped object.
 */
package unnamed;

import android.media.session.MediaSessionManager.RemoteUserInfo;

public final class RemoteUserInfoKey implements Key {
    public final RemoteUserInfo userInfo;

    public RemoteUserInfoKey(String packageName, int pid, int uid) {
        this.userInfo = new RemoteUserInfo(packageName, pid, uid);
    }

    /**
     * Two keys are equal only when both are RemoteUserInfoKey and their wrapped RemoteUserInfo
     * objects are equal.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RemoteUserInfoKey)) return false;

        RemoteUserInfoKey that = (RemoteUserInfoKey) o;
        return userInfo.equals(that.userInfo);
    }

    @Override public int hashCode() {
        return HashUtils.hash(userInfo);
    }
}
