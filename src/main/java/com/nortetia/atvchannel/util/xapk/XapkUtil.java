package com.nortetia.atvchannel.util.xapk;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class XapkUtil {

    private static final String TAG = "XapkUtil";

    /**
     * 获取文件地址中的文件名称
     * @param path 文件地址
     * @return 文件名称
     */
    public static String getFileName(String path) {
        // Returns "" when the path has no slash. For example, "dir/b.apk" gives "b.apk", but
        // "b.apk" gives "".
        String fileName = "";
        if (!TextUtils.isEmpty(path) && path.contains("/")) {
            fileName = path.substring(path.lastIndexOf("/") + 1);
        }
        return fileName;
    }

    /**
     * 判断是否是 apk 文件
     *
     * @param filePath 文件路径
     * @return  true 为 apk 文件
     */
    public static boolean isApkFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        boolean isApk = false;
        // A substring match anywhere in the path. Mixed case such as ".Apk" is not matched.
        if (filePath.contains(".apk") || filePath.contains(".APK")) {
            isApk = true;
        }
        return isApk;
    }

    /**
     * 判断是否是 xapk 文件
     *
     * @param filePath 文件路径
     * @return true 为 xapk 文件
     */
    public static boolean isXApkFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        boolean isXApk = false;
        if (filePath.contains(".zip") || filePath.contains(".ZIP")
                || filePath.contains(".xapk") || filePath.contains(".XAPK")) {
            isXApk = true;
        }
        return isXApk;
    }

    /**
     * io 流的读写
     *
     * @param in  输入流
     * @param out 输出流
     * @throws IOException
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 1 MiB chunks until read returns -1 or 0. Neither stream is closed here.
        final int BUFFER_SIZE = 1024 * 1024;
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
    }
}
