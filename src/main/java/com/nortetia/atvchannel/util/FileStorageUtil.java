/*
 * Copies a raw resource into a file, creating the target folder first and leaving any existing
 * file in place. copyFilesFromRaw opens the resource stream and hands it to readInputStream, which
 * closes it in its finally block.
 */
package com.nortetia.atvchannel.util;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileStorageUtil {

    private static final String SEPARATOR = File.separator;

    /**
     * mkdirs also creates missing parent folders. Its result is not checked, so a failure shows up
     * later as a FileNotFoundException that readInputStream logs.
     */
    public static void copyFilesFromRaw(Context context,int id, String fileName,String path) {

        InputStream inputStream = context.getResources().openRawResource(id);
        File file = new File(path);
        if(!file.exists()){//如果文件夹不存在
            file.mkdirs();//创建文件夹
        }
        readInputStream(path + SEPARATOR + fileName,inputStream);
    }


    public static void readInputStream(String storageFile,InputStream inputStream)  {
        File file = new File(storageFile);
        FileOutputStream fos = null;
        try{
            // When the target already exists, the input stream is only closed, not read.
            if(!file.exists()){//如果文件不存在
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[inputStream.available()];
                int length = 0;
                while((length = inputStream.read(buffer)) != -1){
                    fos.write(buffer,0,length);
                }
                fos.flush();
                fos.close();
                inputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();//不留下写了一半的文件
        } finally {
            // The success path may already have closed both streams. This block closes them on the
            // exception paths and when the file already existed.
            try {
                inputStream.close();
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
