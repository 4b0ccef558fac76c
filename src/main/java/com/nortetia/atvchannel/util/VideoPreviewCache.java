/*
 * Supplies a cached JPEG thumbnail for a video path or URL. The cache file name is derived from
 * the path, so a hit is handed back at once on the caller's thread. On a miss without a network
 * connection the listener gets null. Otherwise a background task grabs a frame, writes it to the
 * cache file and gives the file, or null on failure, to the listener on the main thread.
 */
package com.nortetia.atvchannel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

public class VideoPreviewCache {

    /** Create a File for saving a Thumbnail */
    public static File getOutputMediaFile(Context context, String videoPath){
        // Returns null when the thumbnail folder under the app cache cannot be created.
        File imagesDir = new File(FileUtil.getAppCachePath(context), "video_thumb");
        if (!imagesDir.exists() && !imagesDir.mkdirs()) {
            return null;
        }
        // Create a media file name
        String fileId = Base64.encodeToString(videoPath.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        if (TextUtils.isEmpty(fileId)) {
            // Base64 of a path is empty only when the path is empty, which then gets a timestamp
            // name instead.
            fileId = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        }
        // A name longer than 30 characters becomes the name-based UUID of the whole path, so the
        // file name stays short and paths sharing a prefix keep their own thumbnails.
        if(fileId.length() > 30){
            // Unpadded Base64 gives about 4 characters per 3 bytes, so a 22-byte path yields 30
            // characters and keeps its encoded name, while a 23-byte path yields 31 and switches
            // to the UUID.
            fileId = UUID.nameUUIDFromBytes(videoPath.getBytes()).toString();
        }
        // Equal paths map to the same file, which makes the existence check in getImageForVideo a
        // cache lookup.
        return new File(imagesDir.getPath() + File.separator + "IMG_" + fileId + ".jpg");
    }

    public static void getImageForVideo(Context context, String url, OnLoadVideoImageListener listener){
        File file = VideoPreviewCache.getOutputMediaFile(context, url);
        // An existing file is taken as a finished thumbnail, since a failed task deletes its
        // output.
        if(file != null && file.exists()){
            listener.onLoadImage(file);
            return;
        }
        if(!Util.isNetworkConnected(context)){
            listener.onLoadImage(null);
            return;
        }
        // file is null here when the folder could not be made; the task then fails and the
        // listener gets null.
        new LoadVideoImageTask(url, file, listener).execute(url);
    }

    public interface OnLoadVideoImageListener {
        void onLoadImage(File file);
    }

    public static class LoadVideoImageTask extends AsyncTask<String, Integer, File> {

        private String path;
        private OnLoadVideoImageListener listener;
        private File thumb;

        public LoadVideoImageTask(String path, File thumb, OnLoadVideoImageListener listener) {
            this.path = path;
            this.listener = listener;
            this.thumb = thumb;
        }

        @Override
        protected File doInBackground(String... params) {
            FileOutputStream out = null;
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                String url = params[0];
                if(url.startsWith("http")) {
                    // URLs starting with http go through the overload that takes request headers,
                    // here an empty map.
                    media.setDataSource(url, new HashMap<String, String>());
                }else {
                    media.setDataSource(url);
                }
                // Takes the frame nearest 100000 microseconds, that is 0.1 seconds into the video.
                Bitmap frame = media.getFrameAtTime(100000);
                if (thumb != null && thumb.exists()){
                    // Any older file at this path is removed before the new frame is written.
                    thumb.delete();
                }
                out = new FileOutputStream(thumb);
                // Saved as JPEG at quality 99 out of 100.
                frame.compress(Bitmap.CompressFormat.JPEG, 99, out);
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
                // No frame was written: no empty file stays cached, and the listener gets null.
                if (thumb != null) {
                    thumb.delete();
                }
                return null;
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    // The retriever is released whether the frame was saved or not.
                    media.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return thumb;
        }

        @Override
        protected void onPostExecute(File file) {
            // AsyncTask runs this on the main thread, so listeners may touch views directly.
            super.onPostExecute(file);
            if (listener != null) {
                listener.onLoadImage(file);
            }
        }
    }
}
