/*
 * Decides whether a pid and uid hold a permission in two stages: the runtime permission check,
 * then a noteProxyOp call for the package if the permission maps to an app op. checkSelfPermission
 * runs the same check for the current process and package.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import androidx.core.app.AppOpsManagerCompat;

public final class PermissionChecker {

    public static int checkPermission(Context context, String permission, int pid, int uid,
                                      String packageName) {
        // A runtime denial ends the check before any app-op work is done.
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
            return PackageManager.PERMISSION_DENIED;
        }

        String op = AppOpsManagerCompat.permissionToOp(permission);
        // A permission with no app op is granted once the runtime check has passed.
        if (op == null) {
            return PackageManager.PERMISSION_GRANTED;
        }
        if (packageName == null) {
            // With no package name given, the first package for the uid is used, and a uid with no
            // packages is denied.
            String[] packages = context.getPackageManager().getPackagesForUid(uid);
            if (packages == null || packages.length <= 0) {
                return PackageManager.PERMISSION_DENIED;
            }
            packageName = packages[0];
        }

        int mode = AppOpsManagerCompat.noteProxyOp(context, op, packageName);
        // Any mode other than allowed yields PERMISSION_DENIED_APP_OP rather than
        // PERMISSION_DENIED, so callers can tell an app-op refusal from a runtime denial.
        return (mode != AppOpsManagerCompat.MODE_ALLOWED) ? androidx.core.content.PermissionChecker.PERMISSION_DENIED_APP_OP : PackageManager.PERMISSION_GRANTED;
    }

    public static int checkSelfPermission(Context context, String permission) {
        return checkPermission(context, permission, Process.myPid(), Process.myUid(),
                context.getPackageName());
    }
}
