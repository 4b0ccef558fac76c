/*
 * Installs APKs in two ways: a single APK is handed to the system package-archive viewer through
 * an ACTION_VIEW intent, and a directory of unpacked APKs is staged into one PackageInstaller
 * session. installApps keeps the directory entries whose path looks like an APK, then
 * startInstallerSession fetches the PackageInstaller, abandons the sessions this app still owns,
 * copies each file into a new session as "0.apk", "1.apk" and so on, and commits it. The commit
 * result goes to XapkInstallerService through a PendingIntent. A true result only means the intent
 * was started or the session committed, not that installation finished.
 */
package com.nortetia.atvchannel.util.xapk;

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

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class XapkInstaller {

    private static final String TAG = "XapkInstaller";
    /**
     * Set from the context each time startInstallerSession runs; cleanOldSessions returns early
     * while it is still null.
     */
    private PackageInstaller mPackageInstaller;

    /**
     * 安装单个 app
     *
     * @param context 安装上下文
     * @param path    单个 apk 地址
     * @return 是否安装成功
     */
    public boolean installApp(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        boolean isSuccess = false;
        // Only a regular file whose path contains ".apk" (all lower or all upper case) is passed
        // to the installer screen; it succeeds only when the screen could be started.
        if (file.isFile() && XapkUtil.isApkFile(path)) {
            try {
                // Passing true adds FLAG_ACTIVITY_NEW_TASK, which startActivity requires when the
                // context is not an Activity.
                Intent intent = getInstallAppIntent(context, file, true);
                context.startActivity(intent);
                isSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * 安装多个 apk
     *
     * @param context        安装上下文
     * @param zipPath        安装包所在路径
     * @param unCompressPath 解压路径
     * @return 是否安装成功
     */
    public boolean installApps(Context context, String zipPath, String unCompressPath) {
        if (TextUtils.isEmpty(unCompressPath)) {
            return false;
        }
        File file = new File(unCompressPath);
        if (!file.exists()) {
            return false;
        }
        boolean isSuccess = false;
        // For an unpacked directory holding "base.apk", "split_config.en.apk" and "manifest.json",
        // the loop keeps the two APK paths and skips the JSON file.
        File[] files = file.listFiles();
        List<String> fileNames = new ArrayList<>();
        for (File f : files) {
            Log.e(TAG, "The sub apk name is:" + f.getName());
            String absolutePath = f.getAbsolutePath();
            if (XapkUtil.isApkFile(absolutePath)) {
                fileNames.add(absolutePath);
            }
        }
        // With no matching entry no session is created and the method returns false.
        if (fileNames.size() > 0) {
            isSuccess = startInstallerSession(context, fileNames);
        }
        return isSuccess;
    }

    /**
     * 获取安装应用的 Intent
     *
     * @param context 上下文环境
     * @param file    安装包文件
     * @param isNew   是否添加 FLAG_ACTIVITY_NEW_TASK 标志
     * @return 安装应用的Intent
     */
    private static Intent getInstallAppIntent(Context context, File file, boolean isNew) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT < 24) {
            uri = Uri.fromFile(file);
        } else {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            // setFlags replaces all flags, so it must run before addFlags below or
            // FLAG_ACTIVITY_NEW_TASK would be lost.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.grantUriPermission(context.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        if (isNew) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private void cleanOldSessions() {
        long start = System.currentTimeMillis();
        if (mPackageInstaller == null) {
            return;
        }
        int n = 0;
        // Only sessions created by this app are listed; abandoning them drops data staged by
        // earlier runs. A failed abandon is logged and not counted in n.
        for (PackageInstaller.SessionInfo info : mPackageInstaller.getMySessions()) {
            try {
                mPackageInstaller.abandonSession(info.getSessionId());
                n++;
            } catch (Exception e) {
                Log.e(TAG, "Unable to abandon session", e);
            }
        }

        Log.d(TAG, String.format("Cleaned %d sessions in %d ms.", n, System.currentTimeMillis() - start));
    }

    /**
     * 通过PackageInstaller安装应用
     * @return 会话是否已提交
     */
    private boolean startInstallerSession(Context context, List<String> fileNames) {
        if (fileNames == null || fileNames.isEmpty()) {
            Log.e(TAG, "文件找不到");
        }
        mPackageInstaller = context.getPackageManager().getPackageInstaller();
        cleanOldSessions();
        PackageInstaller.Session session = null;
        try {
            // A full install replaces the whole app, so the base APK and every split must be
            // written into this same session.
            PackageInstaller.SessionParams sessionParams = new PackageInstaller.SessionParams(
                    PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            if (Build.VERSION.SDK_INT >= 26) {
                sessionParams.setInstallReason(PackageManager.INSTALL_REASON_USER);
            }
            // 创建Session id,写安装内容不能在主线程
            int sessionId = mPackageInstaller.createSession(sessionParams);
            session = mPackageInstaller.openSession(sessionId);
            int index = 0;
            for (String fileName : fileNames) {
                // 建立 Session 流中写入安装数据
                InputStream inputStream = new BufferedInputStream(new FileInputStream(fileName));
                // 选择的安装文件
                OutputStream outputStream = session.openWrite(String.format("%d.apk", index), 0, FileUtil.getFileSize(new File(fileName)));
                // 将输入流的内容写入到输出流中
                XapkUtil.copyStream(inputStream, outputStream);
                // 同步
                session.fsync(outputStream);
                inputStream.close();
                outputStream.close();
                index++;
            }
            // 创建回调通知
            Intent intent = new Intent(context, XapkInstallerService.class);
            // 设置回调接口
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_MUTABLE);
            IntentSender statusReceiver = pendingIntent.getIntentSender();
            // 提交安装信息
            session.commit(statusReceiver);
            Log.e(TAG, "Commit session.");
            return true;
        } catch (Exception e) {
            // Failures while staging or committing are logged and reported as false.
            Log.w(TAG, e);
            return false;
        } finally {
            // Closing after commit does not cancel the install; an uncommitted session stays with
            // the installer until the next call's cleanOldSessions abandons it.
            if (session != null) {
                session.close();
            }
        }
    }


}
