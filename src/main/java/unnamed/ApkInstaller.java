/*
 * Installs APK packages in one of two ways: it opens the system installer on a single archive
 * through a FileProvider content URI, or it streams a set of split APKs from a directory into one
 * PackageInstaller session. installApksInDirectory collects the paths and hands them to
 * installSessions. installSessions stores the system PackageInstaller in the installer field,
 * abandons sessions this app still holds, writes each file and commits. XapkInstallerService
 * receives the install outcome later, so true only means the install was started or committed.
 */
package unnamed;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.nortetia.atvchannel.util.FileUtil;
import com.nortetia.atvchannel.util.xapk.XapkInstallerService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ApkInstaller {
    public static final String TAG = "a20";
    /**
     * Null until installSessions sets it, so abandonStaleSessions does nothing when called before
     * that.
     */
    public PackageInstaller installer;
    /**
     * newTask adds FLAG_ACTIVITY_NEW_TASK, which installApk always requests so the intent can
     * start from a non-activity Context.
     */
    public static Intent getInstallIntent(Context context, File file, boolean newTask) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match a FileProvider declared as the app package plus
        // ".fileProvider"; getUriForFile throws IllegalArgumentException if the file is outside
        // that provider's configured paths.
        Uri fromFile = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        // setFlags replaces all flags, so it must come before the optional addFlags below, or
        // NEW_TASK would be lost.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.grantUriPermission(context.getPackageName(), fromFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(fromFile, "application/vnd.android.package-archive");
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
    /**
     * Abandons every session getMySessions reports, whatever its age, so a new install starts
     * without leftovers; a failure on one session is logged and the loop goes on.
     */
    public final void abandonStaleSessions() {
        long now = System.currentTimeMillis();
        if (installer == null) {
            return;
        }
        int cleaned = 0;
        for (PackageInstaller.SessionInfo info : installer.getMySessions()) {
            try {
                installer.abandonSession(info.getSessionId());
                ++cleaned;
            } catch (Exception e) {
                Log.e(TAG, "Unable to abandon session", e);
            }
        }
        final long processTime = System.currentTimeMillis() - now;
        Log.d(TAG, String.format("Cleaned %d sessions in %d ms.", cleaned, processTime));
    }
    /**
     * Returns false for an empty path, a missing file, a directory or a path
     * FileUtils2.isArchiveFile rejects, and also when building the URI or starting the activity
     * throws.
     */
    public boolean installApk(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        if (file.isFile() && FileUtils2.isArchiveFile(filePath)) {
            try {
                context.startActivity(getInstallIntent(context, file, true));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }
    /**
     * Paths keep listFiles order; returns false when no entry passes FileUtils2.isApkFile.
     */
    public boolean installApksInDirectory(Context context, String xapkName, String directory) {
        if (TextUtils.isEmpty(directory)) {
            return false;
        }
        File file = new File(directory);
        if (!file.exists()) {
            return false;
        }
        File[] files = file.listFiles();
        List<String> list = new ArrayList<>();
        for (File file2 : files) {
            Log.e(TAG, "The sub apk name is:" + file2.getName());
            String filePath = file2.getAbsolutePath();
            if (FileUtils2.isApkFile(filePath)) {
                list.add(filePath);
            }
        }
        if (list.size() > 0) {
            return installSessions(context, list);
        }
        return false;
    }
    public final boolean installSessions(Context context, List<String> paths) {
        if (paths == null || paths.isEmpty()) {
            Log.e(TAG, "文件找不到");
        }
        // Must be assigned before abandonStaleSessions, which reads the field.
        installer = context.getPackageManager().getPackageInstaller();
        abandonStaleSessions();
        PackageInstaller.Session session = null;
        try {
            // full install, reason: user
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            // setInstallReason exists only from API 26.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.setInstallReason(PackageManager.INSTALL_REASON_USER);
            }
            int sessionId = installer.createSession(params);
            session = installer.openSession(sessionId);
            int i = 0;
            for (String filePath : paths) {
                InputStream in = new BufferedInputStream(new FileInputStream(filePath));
                // Entries are named "0.apk", "1.apk" and so on, so split files in one session
                // never share a name; the file length is passed as the size hint.
                OutputStream out = session.openWrite(String.format("%d.apk", i++), 0, FileUtil.getFileSize(new File(filePath)));
                FileUtils2.copy(in, out);
                // fsync makes the written bytes durable before the stream closes and the session
                // commits.
                session.fsync(out);
                in.close();
                out.close();
            }
            Intent intent = new Intent(context, XapkInstallerService.class);
            // FLAG_MUTABLE lets the system add its status extras to the intent that reaches
            // XapkInstallerService.
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_MUTABLE);
            IntentSender statusReceiver = pendingIntent.getIntentSender();
            // Commit write
            session.commit(statusReceiver);
            Log.e(TAG, "Commit session.");
            return true;
        } catch (Exception e) {
            Log.w(TAG, e);
            return false;
        } finally {
            // Closing releases only this handle; a committed session keeps running in the system.
            if (session != null) {
                session.close();
            }
        }
    }
}
