/*
 * Checks runtime permissions and the unknown-app-install permission, and can optionally ask the
 * user for them. requestPermissions walks parallel arrays of permissions and request codes, and it
 * returns true only when every permission is already granted. requestStoragePermissions supplies
 * the storage read/write pair with codes 1000 and 1001. canInstallUnknownApps checks the install
 * permission and can open the matching settings screen.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {
    /**
     * requestCodes needs at least as many entries as permissions, or the indexing throws.
     */
    public static boolean requestPermissions(Activity activity, String []permissions, int []requestCodes, boolean autoRequest) {
        boolean hasPermissions = true;
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int requestCode = requestCodes[i];
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                if (autoRequest) {
                    // Each missing permission issues a request for the whole permissions array
                    // under that permission's own code.
                    ActivityCompat.requestPermissions(activity, permissions, requestCode);
                }
                hasPermissions = false;
            }
        }
        // The result reflects grants at call time. The user's answer to any request arrives later
        // through the activity's callback.
        return hasPermissions;
    }


    public static boolean requestStoragePermissions(Activity activity, boolean autoRequest) {
        String []permissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
        };

        int []requestCodes = {
                1000,
                1001,
        };
        return requestPermissions(activity, permissions, requestCodes, autoRequest);
    }


    public static boolean canInstallUnknownApps(String packageName, Activity activity, boolean autoRequest) {
        boolean canInstall = false;
        // Below API 26 this returns false without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canInstall = activity.getPackageManager().canRequestPackageInstalls();
            if(!canInstall && autoRequest) {
                Uri packageUri = Uri.parse("package:" + packageName);
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                // The outcome returns to the activity's onActivityResult with request code 1002.
                // The return value stays false for this call.
                activity.startActivityForResult(intent, 1002);
            }
        }
        return canInstall;
    }
}
