/*
 * Static helpers that copy one stream into another and classify a path by an extension substring.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils2 {


    public static void copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024 * 1024];
        int n = 0;
        // Copies in chunks of up to 1 MiB and stops when read returns 0 or -1. Neither stream is
        // closed here.
        while ((n = input.read(buffer)) > 0) {
            output.write(buffer, 0, n);
        }
    }

    public static boolean isApkFile(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return false;
        }
        // The match is a substring test anywhere in the path in all-lower or all-upper case, so
        // "a.apk.txt" matches but ".Apk" does not.
        return filepath.contains(".apk") || filepath.contains(".APK");
    }

    public static boolean isArchiveFile(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return false;
        }
        return filepath.contains(".zip") || filepath.contains(".ZIP")
                || filepath.contains(".xapk") || filepath.contains(".XAPK");
    }
}
