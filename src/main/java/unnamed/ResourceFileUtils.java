package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceFileUtils {
    public static final String fileSeparator = File.separator;

    /**
     * Copy a resource file
     *
     * @param context     Context
     * @param resId       Resource file id
     * @param newFileName Target file name
     * @param targetDir   Target directory
     */
    public static void copyRawResource(Context context, int resId, String newFileName, String targetDir) {
        // This stream is closed by writeStreamToFile only when a copy actually happens.
        InputStream is = context.getResources().openRawResource(resId);
        File targetFile = new File(targetDir);
        // The mkdirs result is ignored. A missing directory then shows up as a logged
        // FileNotFoundException in the writer.
        if (!targetFile.exists()) targetFile.mkdirs();
        writeStreamToFile(targetDir + fileSeparator + newFileName, is);
    }

    /**
     * Stream write file
     *
     * @param outFilePath output file path
     * @param inputStream Input stream
     */
    public static void writeStreamToFile(String outFilePath, InputStream inputStream) {
        File file = new File(outFilePath);
        FileOutputStream fos;
        try {
            // An existing file is left as it is, so the copy never overwrites.
            if (!file.exists()) {
                fos = new FileOutputStream(file);
                // available() is only an estimate. It sizes the buffer, and the loop still reads
                // until -1.
                int available = inputStream.available();
                // a zero-length buffer would make read() return 0 forever
                byte[] buffer = new byte[available > 0 ? available : 8192];
                int length = 0;
                // Short reads are fine, because only the bytes actually read are written.
                while ((length = inputStream.read(buffer)) != -1) {
                    fos.write(buffer, 0, length);
                }
                fos.flush();
                fos.close();
                inputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
