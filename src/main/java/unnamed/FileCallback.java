/*
 * Declares one callback that applies a PermissionSpec to a file.
 */
package unnamed;

import java.io.File;

public interface FileCallback {
	void setPermissions(File file, PermissionSpec permissions);
}
