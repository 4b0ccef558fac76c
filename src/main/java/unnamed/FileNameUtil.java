package unnamed;

public class FileNameUtil {

    /**
     * The file name without its extension, as a title: "song.mp3" gives "song".
     */
    public static String getTitle(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }
}
