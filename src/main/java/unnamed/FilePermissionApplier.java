/*
 * Applies a PermissionSpec to a File by calling File's canExecute, setExecutable, setWritable and
 * setReadable through reflection. The constructor resolves each Method once into a final field.
 * setPermissions then sends each of the three permission kinds through its typed wrapper, which
 * invokes the cached Method on the given file and unboxes the returned Boolean.
 */
package unnamed;

import java.io.File;
import java.lang.reflect.Method;

/**
 * FilePermissionApplier sets permissions on files through reflection
 *
 */
public class FilePermissionApplier implements FileCallback {
  public final Method canExecuteMethod;
  public final Method setExecutableMethod;
  public final Method setWritableMethod;
  public final Method setReadableMethod;

  public FilePermissionApplier() {

    canExecuteMethod = ReflectionUtils.getMethod(File.class, "canExecute");
    setExecutableMethod = ReflectionUtils.getMethod(File.class, "setExecutable", boolean.class, boolean.class);
    setWritableMethod = ReflectionUtils.getMethod(File.class, "setWritable", boolean.class, boolean.class);
    setReadableMethod = ReflectionUtils.getMethod(File.class, "setReadable", boolean.class, boolean.class);
  }

  @Override
  public void setPermissions(File file, PermissionSpec spec) {
    // For each kind, ownerOnly is true only when the spec sets neither the for-all nor the
    // for-owner flag. The booleans returned by the three wrappers are not checked.
    setExecutable(file, spec.isExecutable(),
        !spec.isExecutableForAll() && !spec.isExecutableForOwner());
    setWritable(file, spec.isWritable(), !spec.isWritableForAll() && !spec.isWritableForOwner());
    setReadable(file, spec.isReadable(), !spec.isReadableForAll() && !spec.isReadableForOwner());
  }

  public final boolean setExecutable(File file, boolean executable, boolean ownerOnly) {
    return (Boolean) ReflectionUtils.invoke(setExecutableMethod, file, executable, ownerOnly);
  }

  public final boolean setReadable(File file, boolean readable, boolean ownerOnly) {
    return (Boolean) ReflectionUtils.invoke(setReadableMethod, file, readable, ownerOnly);
  }

  public final boolean setWritable(File file, boolean writable, boolean ownerOnly) {
    return (Boolean) ReflectionUtils.invoke(setWritableMethod, file, writable, ownerOnly);
  }

}
