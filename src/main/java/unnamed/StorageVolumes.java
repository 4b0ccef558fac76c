/*
 * Lists the device's storage volumes by calling StorageManager.getVolumeList reflectively, and
 * wraps each volume in a StorageVolumeInfo snapshot. Only volumes that expose a filesystem UUID
 * are kept. StorageVolumeInfo reads the public StorageVolume getters directly and reads the id,
 * uuid, max file size and both paths through ReflectUtil. Failures are printed and swallowed, so
 * callers get null or partly filled objects rather than exceptions.
 */
package unnamed;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import com.app.kit.utils.ReflectUtil;

public class StorageVolumes {
    public static final String TAG = "ku";

    /**
     * 获取所有挂载的设备分区（只保留有 uuid 的），没有时返回 null
     */
    public static List<StorageVolumeInfo> getVolumes(Context context) {
        Method getVolumeList;
        StorageVolume[] list = null;
        try {
            StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // Any failure here, such as a missing method or an access error, leaves list null.
            getVolumeList = StorageManager.class.getMethod("getVolumeList");
            list = (StorageVolume[]) getVolumeList.invoke(sm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed lookup and an empty volume array both give null, whereas a list where no volume
        // has a UUID gives an empty list.
        if (list == null || list.length <= 0) {
            return null;
        }
        List<StorageVolumeInfo> listMountDevice = new ArrayList<>();
        for (StorageVolume item : list) {
            StorageVolumeInfo info = new StorageVolumeInfo(context, item);
            // fsUuid is also left null when reflection fails in the constructor, so such volumes
            // are dropped here too.
            if (!TextUtils.isEmpty(info.fsUuid)) {
                listMountDevice.add(info);
            }
        }
        return listMountDevice;
    }

    public static String getTag() {
        return TAG;
    }

    public static class StorageVolumeInfo {

        public String id;

        /**
         * 这个 rom 是否已经挂载到了应用程序
         *
         * @see StorageVolume#getState()
         */
        public String state;

        /**
         * @see StorageVolume#getUuid()
         */
        public String fsUuid;

        /**
         * @see StorageVolume#getDescription(Context)
         */
        public String description;

        public long maxFileSize;

        public String path;

        public String internalPath;

        /**
         * 是否内置
         *
         * @see StorageVolume#isEmulated()
         */
        public boolean emulated;

        /**
         * 是否主要存储
         *
         * @see StorageVolume#isPrimary()
         */
        public boolean primary;

        /**
         * 是否可移动
         *
         * @see StorageVolume#isRemovable()
         */
        public boolean removable;

        /**
         * All fields are filled in order inside one try block. The first call that throws leaves
         * its field and every later one at the default: null, 0 or false.
         */
        public StorageVolumeInfo(Context context, StorageVolume volume) {
            try {
                Class<?> volumeClass = Class.forName("android.os.storage.StorageVolume");
                this.state = volume.getState();
                this.description = volume.getDescription(context);
                this.emulated = volume.isEmulated();
                this.primary = volume.isPrimary();
                this.removable = volume.isRemovable();
                // mId is read by field name through ReflectUtil.
                this.id = (String) ReflectUtil.getFieldObject(volume, volumeClass, "mId");
                this.fsUuid = (String) ReflectUtil.callMethod(volume, "getUuid");
                // The cast unboxes a Long, so a null return throws NullPointerException, which the
                // catch below absorbs.
                this.maxFileSize = (long) ReflectUtil.callMethod(volume, "getMaxFileSize");
                this.path = (String) ReflectUtil.callMethod(volume, "getPath");
                this.internalPath = (String) ReflectUtil.callMethod(volume, "getInternalPath");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e(getTag(), getTag());
        }

        @Override
        public String toString() {
            // maxFileSize and the emulated, primary and removable flags are left out.
            return "Info{" +
                    "mId='" + id + '\'' +
                    ", mState='" + state + '\'' +
                    ", mFsUuid='" + fsUuid + '\'' +
                    ", mPath='" + path + '\'' +
                    ", mInternalPath='" + internalPath + '\'' +
                    ", mDescription='" + description + '\'' +
                    '}';
        }
    }
}
