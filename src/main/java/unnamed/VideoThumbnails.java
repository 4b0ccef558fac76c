/*
 * Provides JPEG video thumbnails cached under the app cache's video_thumb folder. loadThumbnail
 * maps the URL to a cache file, returns an existing file at once, returns null when offline, and
 * otherwise starts ThumbnailTask, which extracts a frame in the background and reports on the main
 * thread. The callback therefore runs either synchronously or later.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.nortetia.atvchannel.util.FileUtil;
import com.nortetia.atvchannel.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

public class VideoThumbnails {

    public interface ThumbnailCallback {
        void onLoadImage(File file);
    }

    public static void loadThumbnail(Context context, String url, ThumbnailCallback callback) {
        File thumbnailFile = getThumbnailFile(context, url);
        if (thumbnailFile != null && thumbnailFile.exists()) {
            callback.onLoadImage(thumbnailFile);
        } else {
            if (!Util.isNetworkConnected(context)) {
                callback.onLoadImage(null);
            } else {
                new ThumbnailTask(url, thumbnailFile, callback).execute(url);
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static File getThumbnailFile(Context context, String url) {
        File thumbnailDir = new File(FileUtil.getAppCachePath(context), "video_thumb");
        if (!thumbnailDir.exists()) {
            // If the folder cannot be created this returns null, and loadThumbnail then goes on to
            // the network check.
            if (!thumbnailDir.mkdirs()) {
                return null;
            }
        }
        // Unpadded Base64 turns n bytes into ceil(8n/6) characters: a 22-byte URL gives 30 and is
        // kept, a 23-byte URL gives 31 and is replaced by a UUID below.
        String fileName = Base64.encodeToString(url.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        // Only an empty URL encodes to an empty name; it then gets a timestamp to the second, so
        // such calls within one second share a file.
        if (TextUtils.isEmpty(fileName)) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
            Date curDate = new Date();
            fileName = formatter.format(curDate);
        }
        // A name longer than 30 characters becomes the name-based UUID of the whole URL, so the
        // file name stays short and URLs sharing a prefix keep their own thumbnails.
        if (fileName.length() > 30) {
            fileName = UUID.nameUUIDFromBytes(url.getBytes()).toString();
        }
        return new File(thumbnailDir.getPath() + File.separator + "IMG_"
                + fileName + ".jpg");
    }

    public static class ThumbnailTask extends AsyncTask<String, Integer, File> {
        public String sourcePath;
        public ThumbnailCallback callback;
        public File outputFile;

        public ThumbnailTask(String sourcePath, File file, ThumbnailCallback callback) {
            this.sourcePath = sourcePath;
            this.callback = callback;
            this.outputFile = file;
        }

        @Override
        public File doInBackground(String... params) {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            FileOutputStream outStream = null;
            try {
                String path = params[0];
                // Paths starting with http use the overload with a header map, here empty;
                // anything else is opened as a local path.
                if (path.startsWith("http")) {
                    media.setDataSource(path, new HashMap<>());
                } else {
                    media.setDataSource(path);
                }
                // The time is in microseconds, so this asks for a frame near 0.1 s.
                Bitmap bitmap = media.getFrameAtTime(100000);

                if (outputFile != null && outputFile.exists()) {
                    outputFile.delete();
                }
                outStream = new FileOutputStream(outputFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 99, outStream);
                outStream.flush();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (outStream != null) {
                        outStream.close();
                    }
                    // The retriever is released on success and failure alike.
                    media.release();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return outputFile;
        }

        @Override
        public void onPostExecute(File file) {
            super.onPostExecute(file);
            // Runs on the main thread once doInBackground returns; a null callback skips
            // notification.
            if(callback != null) {
                callback.onLoadImage(file);
            }
        }
    }

}
