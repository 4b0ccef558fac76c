/*
 * Receives the status intent that PackageInstaller sends back for an install session and turns it
 * into an installer state on the XapkInstallerUtil singleton. Each start command handles one
 * result and then stops the service. It returns START_NOT_STICKY, so the system does not restart
 * it with a null intent. Binding is not supported.
 */
package com.nortetia.atvchannel.util.xapk;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.IBinder;
import android.util.Log;

public class XapkInstallerService extends Service {
    public static final String TAG = XapkInstallerService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // -999 is used when the extra is absent; it matches no case and falls through to the
        // failure branch.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, -999);
        Log.e(TAG, "status:" + status);

        switch (status) {
            case PackageInstaller.STATUS_PENDING_USER_ACTION:
                Log.e(TAG, "Requesting user confirmation for installation");
                // The session id and package name are only logged here.
                int sessionId = intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, -1);
                String packageName = intent.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME);
                Log.i(TAG, String.format("sessionID:%d, packageName:%s", sessionId, packageName));
                // The confirmation intent is launched from the activity that XapkInstallerUtil holds.
                XapkInstallerUtil.getInstance().reconfirm(intent.getParcelableExtra(Intent.EXTRA_INTENT));
                // While the install waits for user confirmation, it is reported as installing
                // rather than as a final result.
                XapkInstallerUtil.getInstance().updateInstallerState(XapkInstallerUtil.INSTALLION_STATE_INSTALLING);
                break;
            case PackageInstaller.STATUS_SUCCESS:
                Log.e(TAG, "Installation succeed");
                XapkInstallerUtil.getInstance().updateInstallerState(XapkInstallerUtil.INSTALLION_STATE_SUCCEED);
                break;
            // Every status other than pending user action and success, including each failure code
            // and the -999 default, is reported as failed.
            default:
                Log.e(TAG, "Installation failed");
                XapkInstallerUtil.getInstance().updateInstallerState(XapkInstallerUtil.INSTALLION_STATE_FAILED);
                break;
        }
        stopSelf();

        return START_NOT_STICKY;
    }

}
