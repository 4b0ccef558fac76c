/*
 * Static file helpers: app folder paths, directory checks and creation, deleting, creating and
 * renaming single files, recursive folder deletion, a size query and an MD5 checksum as hex text.
 * They work on java.io.File directly. The methods that catch exceptions log them and report
 * failure through false, null or 0.
 */
package com.nortetia.atvchannel.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class FileUtil {

    /** The app's private files folder. */
    public static String getAppFilePath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /** The app's private cache folder. */
    public static String getAppCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * A null or empty path gives false; otherwise the result is true only for an existing
     * directory.
     */
    public static boolean isDirectory(String dir) {
        if (TextUtils.isEmpty(dir)) return false;
        File dirFile = new File(dir);
        return dirFile.isDirectory();
    }


    /**
     *  dir 文件夹不存在则创建
     * @param dir 文件夹 目录
     */
    public static void createDirIfNoExists(String dir) {
        // Uses mkdir, so only the last path segment is created. If the parent is missing, nothing
        // is created and nothing is reported.
        if (dir == null) return;
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
    }

    /**
     *  删除文件
     * @param file 文件
     */
    public static void deleteFileIfExists(File file) {
        if (file == null) return;
        if (file.exists()) file.delete();
    }

    /**
     * 删除文件 创建新的文件
     * @param file
     * @return 是否创建新的文件成功，失败时原来的文件也已删除
     */
    public static boolean createNewFile(File file) {
        // Deleting first means an existing file is replaced by an empty one. The result is true
        // only if createNewFile made the new file.
        if (file == null) return  false;
        deleteFileIfExists(file);
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false for null, missing paths and directories, so a directory is never removed here.
     */
    public static boolean deleteFile(File file) {
        if (file != null && file.exists() && file.isFile()) {
            return  file.delete();
        }
        return false;
    }

    public static boolean renameFile(String srcName,String targetName) {
        return renameFile(new File(srcName), new File(targetName));
    }

    /**
     * File.renameTo reports failure only through its boolean, for example when moving across file
     * systems.
     */
    public static boolean renameFile(File src, File target) {
        return src.renameTo(target);
    }

    /**
     * Appends ".download", so "a.apk" gives "a.apk.download", and null gives "file.download".
     */
    public static String downloadTempName(String name) {
        return (name != null) ? name +".download" : "file.download";
    }

    /**
     *  递归删除文件夹下的所有文件！
     * @param dir 文件夹
     */
    public static void deleteDirWihtFile(File dir) {
        // Depth-first: children are removed before their folder, because File.delete only removes
        // empty directories. Failed deletes are ignored, so the folder stays if anything inside
        // could not be removed.
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isFile())
            file.delete(); // 删除所有文件
            else if (file.isDirectory())
            deleteDirWihtFile(file); // 递规的方式删除文件夹
        }
        dir.delete(); // 删除目录本身
    }

    /**
     *  文件大小
     * @param file 文件
     * @return 0 文件不存在或计算失败
     */
    public static long getFileSize(File file) {
        // The size comes from FileInputStream.available(). For a regular file opened at the start
        // this is its length, capped at Integer.MAX_VALUE because available() returns an int. A
        // missing file or any exception gives 0.
        long size = 0;
        try {
            if (file.exists()) {
                FileInputStream fi;
                fi = new FileInputStream(file);
                size = fi.available();
                fi.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }


    //根据文件， 生成md5
    public static String getMD5WithFile( File file){
        // Returns null when the argument is not a regular file. The file is read in 1024-byte
        // chunks, so it is never held in memory at once. Any exception during reading returns
        // null, and the digest bytes are turned into text by Util.bytesToHexString.
        if(!file.isFile()) return null;

        byte[] buffer = new byte[1024];
        MessageDigest digest = null;
        try {
                digest =MessageDigest.getInstance("MD5");
                FileInputStream in=new FileInputStream(file);
                int len;
                while ((len =in.read(buffer,0,1024))!=-1) {
                    digest.update(buffer,0,len);
                }
                in.close();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

        return Util.bytesToHexString(digest.digest());
    }

}
