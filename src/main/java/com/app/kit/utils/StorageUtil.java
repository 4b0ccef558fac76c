/*
 * Lists the device's storage volumes by calling StorageManager.getVolumeList through reflection.
 * Each volume is wrapped in an Info snapshot, and only volumes with a non-empty filesystem UUID
 * are kept. Info mixes public StorageVolume getters with reflective reads through ReflectUtil,
 * which return null on failure. getVolumeState looks up the volume that holds a given path.
 */
package com.app.kit.utils;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageUtil {

    private static final String TAG = "StorageUtil";

    public static List<Info> getVolumeList(Context context) {
        StorageVolume[] storageVolumes = null;
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

            // Called reflectively. Any failure leaves storageVolumes null, and the method then
            // returns null.
            Method method = StorageManager.class.getMethod("getVolumeList");
            storageVolumes = (StorageVolume[]) method.invoke(storageManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null when no volumes are reported. It returns an empty list when volumes exist
        // but none has a UUID.
        if (storageVolumes != null && storageVolumes.length > 0) {
            List<Info> list = new ArrayList<>();
            for (StorageVolume storageVolume : storageVolumes) {
                Info info = new Info(context, storageVolume);
                if (!TextUtils.isEmpty(info.mFsUuid)) {
                    list.add(info);
                }
            }
            return list;
        }
        return null;
    }

    /**
     * Returns null if the manager is null, the path is empty, or the reflective call fails.
     */
    public static StorageVolume getVolumeState(StorageManager storageManager, String path) {
        StorageVolume volume = null;
        if (storageManager != null && !TextUtils.isEmpty(path)) {
            try {
                Method method = StorageManager.class.getMethod("getStorageVolume", File.class);

                volume = (StorageVolume) method.invoke(storageManager,new File(path));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return volume;
    }

    /**
     * A plain snapshot with public mutable fields, filled once in the constructor.
     */
    public static class Info {
        public String mId;
        public String mDescription;
        public String mState;
        public String mFsUuid;
        public boolean mPrimary;
        public boolean mRemovable;
        public boolean mEmulated;
        public String mPath;
        public String mInternalPath;
        public long mMaxFileSize;

        public Info(Context context, StorageVolume volume) {
            try {
                Class storageVolumeClass = Class.forName("android.os.storage.StorageVolume");
                mState = volume.getState();
                mDescription = volume.getDescription(context);
                mEmulated = volume.isEmulated();
                mPrimary = volume.isPrimary();
                mRemovable = volume.isRemovable();

                // The ReflectUtil calls return null rather than throw, so a failed lookup just
                // leaves that field null.
                mId = (String) ReflectUtil.getFieldObject(volume, storageVolumeClass, "mId");
                mFsUuid = (String) ReflectUtil.callMethod(volume, "getUuid");

                // If getMaxFileSize fails, unboxing its null result throws NullPointerException,
                // which the catch below absorbs. mPath and mInternalPath then stay null.
                mMaxFileSize = (Long) ReflectUtil.callMethod(volume, "getMaxFileSize");
                mPath = (String) ReflectUtil.callMethod(volume, "getPath");
                mInternalPath = (String) ReflectUtil.callMethod(volume, "getInternalPath");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e(TAG,TAG);
        }

        @Override
        public String toString() {
            // The primary, removable and emulated flags and the maximum file size are left out of
            // the text.
            return "Info{" +
                    "mId='" + mId + '\'' +
                    ", mState='" + mState + '\'' +
                    ", mFsUuid='" + mFsUuid + '\'' +
                    ", mPath='" + mPath + '\'' +
                    ", mInternalPath='" + mInternalPath + '\'' +
                    ", mDescription='" + mDescription + '\'' +
                    '}';
        }
    }
}
