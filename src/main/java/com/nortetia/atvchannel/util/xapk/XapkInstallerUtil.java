/*
 * Runs the unpack-and-install flow for an archive of APKs and reports progress as integer states
 * to one registered Callback. unzipAndInstall runs unzipAndInstallXapk on a new worker thread; it
 * unpacks the archive into a sibling directory and passes that directory to
 * XapkInstaller.installApps. The singleton remembers the last unpack directory in unzipFile, and
 * updateInstallerState deletes it whenever a terminal state is reported, whether by this class or
 * by outside callers. reconfirm starts a given intent from the stored Activity and does nothing
 * when none is set.
 */
package com.nortetia.atvchannel.util.xapk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.nortetia.atvchannel.util.FileUtil;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.zeroturnaround.zip.ZipUtil;

public class XapkInstallerUtil {

    private static final String TAG = "XapkInstallerUtil";

    /**
     * States 3, 4, 6 and 7 are terminal: reporting any of them deletes the unpack directory.
     */
    public static final int INSTALLION_STATE_NONE = 0;
    public static final int INSTALLION_STATE_PROCESSING = 1;
    public static final int INSTALLION_STATE_INSTALLING = 2;
    public static final int INSTALLION_STATE_SUCCEED = 3;
    public static final int INSTALLION_STATE_FAILED = 4;
    public static final int INSTALLION_STATE_UNZIPPING = 5;
    public static final int INSTALLION_STATE_UNZIP_ERROR = 6;
    public static final int INSTALLION_STATE_FILES_ERROR = 7;

    private static XapkInstallerUtil instance;
    private XapkInstaller installer = new XapkInstaller();
    private Activity activity;
    private int state = INSTALLION_STATE_NONE;
    private File unzipFile;

    private Callback callback;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized XapkInstallerUtil getInstance() {
        if (instance == null) {
            instance = new XapkInstallerUtil();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void reconfirm(Intent intent) {
        if (getActivity() == null) {
            return;
        }
        try {
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The callback runs on the calling thread; when started through unzipAndInstall that is the
     * worker thread, so UI work in stateDidChanged must be moved to the main thread.
     */
    public void updateInstallerState(int state) {
        Log.e(TAG, "updateInstallerState:"+state);
        if (callback != null) {
            callback.stateDidChanged(state);
        }
        if (state == INSTALLION_STATE_SUCCEED ||
                state == INSTALLION_STATE_FAILED ||
                state == INSTALLION_STATE_UNZIP_ERROR ||
                state == INSTALLION_STATE_FILES_ERROR) {
            removeCache();
        }
    }

    private void removeCache(){
        if (unzipFile != null && unzipFile.exists()) {
            if (unzipFile.isDirectory()) {
                FileUtil.deleteDirWihtFile(unzipFile);
            } else {
                FileUtil.deleteFile(unzipFile);
            }
        }
    }

    /**
     * Returns true once the unpacked entries have been committed to an install session, not when
     * installation finishes; a session that fails reports INSTALLION_STATE_FAILED.
     */
    public boolean unzipAndInstallXapk(Context context, String zipFile, String unzipFileName) {
        updateInstallerState(INSTALLION_STATE_PROCESSING);
        boolean install = true;
        // The do/while(false) lets each failure break out to the single return.
        do{
            if (TextUtils.isEmpty(zipFile) || TextUtils.isEmpty(unzipFileName)) {
                updateInstallerState(INSTALLION_STATE_FILES_ERROR);
                install = false;
                break;
            }
            File file = new File(zipFile);
            if (!file.exists()) {
                updateInstallerState(INSTALLION_STATE_FILES_ERROR);
                install = false;
                break;
            }
            // For zipFile "/sdcard/Download/app.xapk" and unzipFileName "app", the files are
            // unpacked into "/sdcard/Download/app".
            String unZipPath = file.getParent() + "/" + unzipFileName;
            unzipFile = new File(unZipPath);
            // If unpacking throws, length stays 0, so the else branch returns false after only
            // UNZIP_ERROR was reported.
            int length = 0;
            try {
                updateInstallerState(INSTALLION_STATE_UNZIPPING);
                ZipUtil.unpack(file, unzipFile);
                // Counts every unpacked entry, not only APKs; installApps does the filtering.
                length = unzipFile.listFiles().length;
            } catch (Exception e) {
                updateInstallerState(INSTALLION_STATE_UNZIP_ERROR);
                e.printStackTrace();
            }
            // The unpacked APKs, one or more, go into one PackageInstaller session.
            if (length > 0) {
                install = installer.installApps(context, zipFile, unZipPath);
                if (!install) {
                    // SUCCEED is never reported here; it must come from whoever receives the
                    // install result.
                    updateInstallerState(INSTALLION_STATE_FAILED);
                }
            } else {
                install = false;
                break;
            }
        } while (false);
        return install;
    }

    public void unzipAndInstall(final Context context,  final String zipFile, final String unzipFileName) {
        // Each call gets its own executor, shut down right after the task is queued; the queued
        // task still runs. Two calls run in parallel and share the singleton's unzipFile.
        ExecutorService service = Executors.newSingleThreadExecutor();
        service.execute(new Runnable() {
            @Override
            public void run() {
                unzipAndInstallXapk(context, zipFile, unzipFileName);
            }
        });
        service.shutdown();
    }

    /**
     * 回调
     */
    public interface Callback {
        void stateDidChanged(int state);
    }
}
