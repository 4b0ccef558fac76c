/*
 * Wraps a file on local storage as a display item for lists and players. setFile fills in the
 * name, extension, absolute path, partition total space, formatted modification time, and the type
 * with its icon and description. For non-directories it also sets the byte size, and for music the
 * tag data from MediaData. Static helpers turn file lists into numbered items and find neighbours
 * and positions in a list. DataDiffCallback lets list adapters diff items by path and name, and
 * MediaData reads audio tags and cover art through MediaMetadataRetriever with fallbacks.
 */
package com.nortetia.atvchannel.model.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Size;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.FileNameUtil;
import androidx.leanback.widget.DiffCallback;
import androidx.lifecycle.MutableLiveData;

public class StorageModel {
    public static final String providerPath = "com.nortetia.atvchannel.fileProvider";
    public String name;
    public String path;
    public long duration;
    public long size;
    public String extension;
    public FileTypeUtil.FileType type;
    public Bitmap thum;
    public File thumbnail;
    public int viewWidth;
    public int viewHeight;
    public Size imageSize;
    public File file;
    public MediaData mediaData;
    public boolean showing;
    public String modified;
    public int icon;
    public int description;

    public int position;
    public int number;

    public long total;

    /**
     * The no-argument constructor and the size constructor leave file null. Methods that
     * dereference file, such as isFile and parentPathDisplay, therefore need a model built from a
     * File.
     */
    public StorageModel() {
        path = "root";
        name = "root";
    }

    public StorageModel(File f) {
        setFile(f);
    }

    /**
     * setFile runs after the assignments, so the name it takes from the file replaces imgName. It
     * also replaces size when the file can be opened; totalSize stays only if opening fails.
     */
    public StorageModel(String url, String imgName, String mime, long totalSize, Bitmap thum) {
        this.name = imgName;
        this.size = totalSize;
        this.thum = thum;
        setFile(new File(url));
    }

    /**
     * Duration survives because setFile never assigns it, while name and size are overridden as in
     * the constructor above.
     */
    public StorageModel(String url, String name, int mediaType, long totalSize, int duration, String slistType, String artistId) {
        this.name = name;
        this.size = totalSize;
        this.duration = duration;
        setFile(new File(url));
    }

    public StorageModel(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    /**
     * Returns the index of the neighbour of current, wrapping at the ends. For example, with three
     * items, "next" from index 2 gives 0 and "previous" from index 0 gives 2. If current is not in the
     * list, the result is 0. The list must not be empty, since list.get(start) runs before any
     * check.
     */
    public static int skip(StorageModel current, List<StorageModel> list, boolean isNext) {
        int pos = 0;
        int start;
        int end;
        int add;
        if (isNext) {
            start = list.size() - 1;
            end = 0;
            add = 1;
        } else {
            start = 0;
            end = list.size() - 1;
            add = -1;
        }
        StorageModel last = list.get(start);
        if (!current.path.equals(last.path)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).path.equals(current.path)) {
                    pos = i + add;
                    break;
                }
            }
        } else {
            pos = end;
        }
        return pos;
    }

    /**
     * True only when the list holds at least two items.
     */
    public static boolean canSkip(List<StorageModel> list) {
        return !list.isEmpty() && list.size() > 1;
    }

    /**
     * Reads at most the first 100 lines, and each kept line ends with a newline in the result. A
     * read error is printed, and whatever was gathered so far is returned, possibly an empty
     * string.
     */
    public String getFileContent() {
        StringBuffer sb = new StringBuffer();
        File file = null;
        BufferedReader br = null;
        try {
            file = new File(this.path);
            String line = null;
            //超过100行不读了
            int i = 0;
            br = new BufferedReader(new FileReader(file));
            while ((line = br.readLine()) != null) {
                if (i < 100) {
                    sb.append(line);
                    sb.append("\n");
                    i++;
                } else {
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public String nameDisplay() {
        // The external storage root shows as sdcard, and any other path shows its file name.
        if (path.equals(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            return "sdcard";
        }
        return name;

    }

    public String pathDisplay() {
        return this.path;
    }

    public String parentPathDisplay() {
        // Needs a non-null file that has a parent; for the filesystem root, getParentFile returns
        // null.
        return this.file.getParentFile().getAbsolutePath();
    }

    public static String getModified(File file) {
        // File.lastModified gives 0 for a missing file, so such files format as the epoch in the
        // device time zone.
        Date date = new Date(file.lastModified());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    public String modifiedDisplay() {
        return modified;
    }

    public Uri thumbnailDisplay() {
        return thumbnail != null ? Uri.fromFile(thumbnail) : null;
    }

    public Uri imageDisplay() {
        return Uri.fromFile(new File(this.path));
    }

    public void setFile(File file) {
        this.file = file;
        name = file.getName();
        extension = FileTypeUtil.getExtension(this.name);
        path = file.getAbsolutePath();
        // getTotalSpace is the size of the partition holding the file, not the size of the file.
        total = file.getTotalSpace();
        modified = getModified(file);
        type = FileTypeUtil.getFileType(file);
        icon = type.getIcon();
        description = type.getDescription();
        if (this.type != FileTypeUtil.FileType.DIRECTORY) {
            if (type == FileTypeUtil.FileType.MUSIC) {
                // Can be null when the file no longer exists.
                mediaData = MediaData.createAudioData(path);
            }
            // Size comes from the opened channel. If opening fails, the earlier size stays, which
            // for the URL constructors is the total size they were passed.
            try (FileInputStream fis = new FileInputStream(file)) {
                size = fis.getChannel().size();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public boolean hasSubNode() {
        // listFiles returns null when a directory can't be read, so unreadable folders count as
        // having no children.
        return file != null && file.isDirectory() && file.listFiles() != null && file.listFiles().length > 0;
    }

    public boolean isDirectory() {
        return file != null && file.isDirectory();
    }

    public boolean isFile() {
        // Requires file to be set, unlike isDirectory, which returns false when file is null.
        return file.isFile();
    }

    public Drawable iconDisplay(Context context) {
        return context.getDrawable(this.icon);
    }

    public static ArrayList<StorageModel> dataWithFiles(List<File> files) {
        ArrayList<StorageModel> list = new ArrayList<>();
        // Each model's number equals its index in the input list.
        if (!files.isEmpty()) {
            int number = 0;
            for (File file : files) {
                StorageModel model = new StorageModel(file);
                model.number = number;
                list.add(model);
                number++;
            }
        }
        return list;
    }

    public static int getPosition(List<StorageModel> data, StorageModel file) {
        // Matches on name rather than path, so same-named files in different folders resolve to
        // the first one. An item that isn't found gives 0, the same as the first position.
        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(data.get(i).name, file.name)) {
                return i;
            }
        }
        return 0;
    }

    public static class DataDiffCallback extends DiffCallback<StorageModel> {

        /**
         * Identity is the absolute path, while content equality compares only the name.
         */
        @Override
        public boolean areItemsTheSame(StorageModel oldItem, StorageModel newItem) {
            return TextUtils.equals(oldItem.path, newItem.path);
        }

        @Override
        public boolean areContentsTheSame(StorageModel oldItem, StorageModel newItem) {
            return TextUtils.equals(oldItem.name, newItem.name);
        }

    }

    public static class MediaData {

        private final String TAG = MediaData.class.getSimpleName();
        public String path;
        public String title;
        public String artist;
        public String album;
        public String bitrate;
        public String lrcPath;
        public String duration;
        public MutableLiveData<Object> liveData = new MutableLiveData<>();
        public Bitmap bitmap;

        /**
         * Returns null for an empty or missing path. If the retriever rejects the file, it returns
         * a title from the file name and the unknown-artist placeholder, with no duration, bitrate
         * or picture.
         */
        public static MediaData createAudioData(String filePath) {
            Bitmap bitmap = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            File file = new File(filePath);
            if (TextUtils.isEmpty(filePath) || !file.exists()) {
                // The retriever is released on every return path, including this early one.
                release(retriever);
                return null;
            }
            MediaData id3 = new MediaData();
            id3.path = filePath;
            try {
                retriever.setDataSource(id3.path);
            } catch (Exception e) {
                e.printStackTrace();
                id3.title = FileNameUtil.getTitle(file.getName());
                id3.artist = "<unknow>";
                release(retriever);
                return id3;
            }
            byte[] data = retriever.getEmbeddedPicture();
            if (data != null && data.length > 0) {
                // Cover art is decoded twice: first bounds only, then scaled by the larger of
                // width/300 and height/300. For a 1200x900 picture, 4 and 3 give inSampleSize 4,
                // so the bitmap is about 300x225. A 200x200 picture gives 0, which falls back to
                // 1, full size.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, opts);
                opts.inJustDecodeBounds = false;
                final int minSideLength = 300;
                int widthScale = opts.outWidth / minSideLength;
                int heightScale = opts.outHeight / minSideLength;
                int scale = widthScale <= heightScale ? heightScale : widthScale;
                opts.inSampleSize = scale > 0 ? scale : 1;
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            }
            id3.bitmap = bitmap;
            // The raw tag is stored first, then replaced by its re-decoded form.
            id3.title = getNormalStr(id3.title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
            id3.artist = getNormalStr(id3.artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
            id3.duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            id3.bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            release(retriever);
            // An empty title falls back to the file-name title, and an empty artist to a fixed
            // placeholder.
            if (TextUtils.isEmpty(id3.title)) {
                id3.title = FileNameUtil.getTitle(file.getName());
            }
            if (TextUtils.isEmpty(id3.artist)) {
                id3.artist = "<unknow>";
            }
            return id3;
        }

        private static void release(MediaMetadataRetriever retriever) {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * If the text survives an ISO-8859-1 round trip, meaning every char fits in one byte,
         * those bytes are decoded again as GBK. Otherwise, or when the input is null or empty, it
         * is returned unchanged.
         */
        private static String getNormalStr(String str) {
            if (TextUtils.isEmpty(str)) {
                return str;
            }
            try {
                if (TextUtils.equals(str, new String(str.getBytes("ISO-8859-1"), "ISO-8859-1"))) {
                    return new String(str.getBytes("ISO-8859-1"), "GBK");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return str;
        }
    }
}
