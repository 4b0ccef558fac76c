package unnamed;

import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;

/**
 * 解析 ZipEntry 的 extra 字段
 */
public class ZipExtraParser {

    /**
     * 查看包含的所有字段中是否有 Unix Extra Field
     * @param sourceList extra 字段
     * @return Unix Extra Field
     */
    public static UnixModeExtraField findUnixExtraField(List<ZipSource> sourceList) {
        UnixModeExtraField source = null;
        // If several Unix fields are present, the last one wins. The loop never stops early.
        for (ZipSource z : sourceList) {
            if (z instanceof UnixModeExtraField) {
                source = (UnixModeExtraField) z;
            }
        }
        return source;
    }

    /**
     * 获取文件访问权限信息
     *
     * @param e 文件信息
     * @return 权限信息，如果没有该字段则为 null
     */
    public static PermissionSpec getPermissions(ZipEntry e) {
        try {
            byte[] extra = e.getExtra();
            List<ZipSource> extraFields = ExtraFieldParser.parse(extra);
            UnixModeExtraField ux = findUnixExtraField(extraFields);
            if (ux != null) {
                // Keeps only the nine permission bits. For example, mode 0100755 gives 0755, and
                // file-type and setuid bits are dropped.
                int mode = ux.getMode() & 0777;
                return PermissionSpecs.fromMode(mode);
            }
        } catch (ZipException err) {
            throw new ZipFormatException(err);
        }

        return null;
    }
}
