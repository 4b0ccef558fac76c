/*
 * Maps a file to a FileType. Directories are checked first. Otherwise the lower-cased extension is
 * matched against apk and pdf, then against the lists below in order. No extension, or no match,
 * gives OTHER. Each enum constant carries the drawable and string resource ids that the browser
 * shows for it.
 */
package com.nortetia.atvchannel.model.storage;

import com.nortetia.atvchannel.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Sorts files into the kinds the file browser tells apart, by extension; each kind has its icon
 * and description.
 */
public class FileTypeUtil {

    public enum FileType {
        DIRECTORY(R.drawable.file_folder, R.string.file_type_directory),
        APK(R.drawable.file_apk, R.string.file_type_apk),
        ARCHIVE(R.drawable.file_archive, R.string.file_type_archive),
        PDF(R.drawable.file_pdf, R.string.file_type_pdf),
        IMAGE(R.drawable.file_image, R.string.file_type_image),
        MUSIC(R.drawable.file_music, R.string.file_type_music),
        VIDEO(R.drawable.file_video, R.string.file_type_video),
        CODE(R.drawable.file_code, R.string.file_type_code),
        OTHER(R.drawable.file_other, R.string.file_type_other);

        private final int icon;
        private final int description;

        /**
         * Both arguments are resource ids, read back through getIcon and getDescription.
         */
        FileType(int icon, int description) {
            this.icon = icon;
            this.description = description;
        }

        public int getIcon() {
            return icon;
        }

        public int getDescription() {
            return description;
        }
    }

    /**
     * The lists are tried in the order image, music, video, archive, code; no extension appears in
     * two of them, so the order does not change a result.
     */
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> MUSIC = Arrays.asList("mp3", "wav", "aac", "flac", "ogg", "m4a", "wma");
    private static final List<String> VIDEO = Arrays.asList("mp4", "mkv", "avi", "mov", "3gp", "ts", "webm", "flv", "wmv");
    /**
     * xapk counts as an archive, not as APK.
     */
    private static final List<String> ARCHIVE = Arrays.asList("zip", "rar", "7z", "tar", "gz", "xapk");
    private static final List<String> CODE = Arrays.asList("txt", "xml", "json", "html", "log", "java", "js", "css");

    /**
     * The lower-case text after the last dot, or null when the name has none.
     */
    public static String getExtension(String name) {
        // lastIndexOf keeps only the final part: "clip.tar.gz" gives "gz".
        int dot = name.lastIndexOf('.');
        // A name ending in a dot, like "notes.", has no extension; a name like ".log" gives "log".
        if (dot < 0 || dot == name.length() - 1) {
            return null;
        }
        // Locale.ROOT makes the lowering the same in every device locale, so "PHOTO.JPG" gives
        // "jpg".
        return name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static FileType getFileType(File file) {
        // Checked before the name, so a folder called "music.mp3" is still DIRECTORY.
        if (file.isDirectory()) {
            return FileType.DIRECTORY;
        }
        String extension = getExtension(file.getName());
        if (extension == null) {
            return FileType.OTHER;
        }
        if (extension.equals("apk")) {
            return FileType.APK;
        }
        if (extension.equals("pdf")) {
            return FileType.PDF;
        }
        if (IMAGE.contains(extension)) {
            return FileType.IMAGE;
        }
        if (MUSIC.contains(extension)) {
            return FileType.MUSIC;
        }
        if (VIDEO.contains(extension)) {
            return FileType.VIDEO;
        }
        if (ARCHIVE.contains(extension)) {
            return FileType.ARCHIVE;
        }
        if (CODE.contains(extension)) {
            return FileType.CODE;
        }
        return FileType.OTHER;
    }
}
