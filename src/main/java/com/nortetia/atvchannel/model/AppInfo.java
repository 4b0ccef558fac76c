/*
 * Describes the fixed set of downloadable apps as parallel arrays indexed from 0 to TOTAL - 1.
 * defaultInfo builds one AppInfo per index. Each item's state comes from updateState, which checks
 * whether the package is installed, whether its file exists and what its progress is. setProgress
 * turns download progress into a state change and posts to liveData, which bound cards observe.
 * Downloaded files live under Util.getDiskFilesPath() plus dirName.
 */
package com.nortetia.atvchannel.model;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.leanback.widget.DiffCallback;
import androidx.lifecycle.MutableLiveData;

import com.nortetia.atvchannel.R;
import com.nortetia.atvchannel.util.FileUtil;
import com.nortetia.atvchannel.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppInfo {

    public static final int APP_STATE_NONE = 0;
    public static final int APP_STATE_DOWNLOADING = 2;
    public static final int APP_STATE_DOWNLOADED = 3;
    public static final int APP_STATE_INSTALLED = 4;

    /**
     * Each loop below indexes every array up to TOTAL, so TOTAL and the lengths of all five arrays
     * must match.
     */
    public static final int TOTAL = 6;
    public static final String dirName = "/nebula_manager";

    public static final int[] APP_NAME_IDS = new int[]{
            R.string.apk_netflix,
            R.string.apk_prime_video,
            R.string.apk_aptoide_tv,
            R.string.apk_airplay_receiver,
            R.string.apk_firefox,
            R.string.apk_disney
    };


    public static final int[] APP_ICON_IDS = new int[]{
            R.mipmap.app_netflix,
            R.mipmap.app_prime_video,
            R.mipmap.app_aptoide,
            R.mipmap.app_airplay,
            R.mipmap.app_firefox,
            R.mipmap.app_disney
    };

    /**
     * getFileNameWithFlags searches these strings to map a flag to the file name at the same
     * index.
     */
    public static final String[] APP_FLAGS = new String[]{
            "NEBULA_MANAGER_NETFLIX_URL",
            "NEBULA_amazonvideo",
            "NEBULA_APTOIDETV",
            "NEBULA_AIRPIN",
            "NEBULA_firefox",
            "NEBULA_disney"
    };

    public static final String[] APP_FILE_NAME = new String[]{
            "netflix.apk",
            "amazonvideo.apk",
            "aptoidetv.apk",
            "airpin.apk",
            "firefox.apk",
            "disney.zip"
    };

    //包名
    public static final String[] APP_PACKAGE_NAME = new String[]{
            "com.netflix.mediaclient",
            "com.amazon.amazonvideo.livingroom",
            "cm.aptoidetv.pt",
            "com.waxrain.airplaydmr",
            "org.mozilla.tv.firefox",
            "com.disney.disneyplus"
    };


    public String flags;

    public String name;
    public String version;
    public int iconId;
    public String fileName;
    public String packageName;
    public boolean downloaded;
    public boolean installed;
    public boolean showInLauncher;


    public int state;
    /**
     * Values from 1 to 99 mean downloading; setProgress resets the value to 0 when it reaches 100.
     */
    public int progress = 0;

    public MutableLiveData<Object> liveData = new MutableLiveData<>();

    public long time;//500毫秒内不能重复点击

    /**
     * Returns true when the last accepted click was 500 ms ago or less; only accepted clicks
     * update time. Clicks at 1000, 1300 and 1600 ms give: accepted, locked (300), accepted (600).
     */
    public boolean isSelectLocked() {
        long current = System.currentTimeMillis();
        if (current - time <= 500) {
            Log.e("TAG", "无法点击:" + (current - time));
            return true;
        } else {
            time = current;
            return false;
        }
    }


    /**
     * Uses equals, which AppInfo does not override, so matching is by identity; a missing item
     * also returns 0, the same as the first item.
     */
    public static int getIndex(AppInfo appInfo, List<AppInfo> infoList) {
        for (int i = 0; i < infoList.size(); i++) {
            AppInfo item = infoList.get(i);
            if (item.equals(appInfo)) {
                return i;
            }
        }
        return 0;
    }

    public static String getFileNameWithFlags(String value) {
        if (value != null) {
            for (int i = 0; i < TOTAL; i++) {
                String flag = APP_FLAGS[i];
                // The given value is searched inside the flag and the test is case sensitive:
                // "disney" matches "NEBULA_disney" and returns "disney.zip", and the first match
                // wins.
                if (flag.contains(value)) {
                    return APP_FILE_NAME[i];
                }
            }
        }
        return null;
    }

    public static boolean isApkfileExists(String fileName) {
        if (fileName != null) {
            String path = Util.getDiskFilesPath();
            File file = new File(path + AppInfo.dirName, fileName);
            return file.exists();
        } else {
            return false;
        }
    }

    /**
     * Deletes the same directory that the download permission handler clears.
     */
    public static void clearCache() {
        String path = Util.getDiskFilesPath() + dirName;
        File rootFile = new File(path);
        FileUtil.deleteDirWihtFile(rootFile);
    }

    /**
     * Returns false both when the file is absent and when deletion fails.
     */
    public boolean deleteApkFile() {

        String path = Util.getDiskFilesPath();
        File file = new File(path + AppInfo.dirName, fileName);
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Builds the same location that isApkfileExists and deleteApkFile check.
     */
    public String getFullPath() {
        return Util.getDiskFilesPath() + AppInfo.dirName + "/" + fileName;
    }


    //构件器
    public AppInfo(String name, int iconId, String flags, String fileName, String packageName) {
        this.name = name;
        this.fileName = fileName;
        this.iconId = iconId;
        this.flags = flags;
        this.packageName = packageName;
    }

    /**
     * The context is cast to Activity for updateState, so callers must pass an Activity.
     */
    public static List<AppInfo> defaultInfo(Context context) {
        List<AppInfo> infoList = new ArrayList<>();

        for (int i = 0; i < TOTAL; i++) {
            String name = context.getResources().getString(APP_NAME_IDS[i]);
            AppInfo info = new AppInfo(name, APP_ICON_IDS[i], APP_FLAGS[i], APP_FILE_NAME[i], APP_PACKAGE_NAME[i]);
            info.updateState((Activity) context);
            infoList.add(info);
        }
        return infoList;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * 40 sets DOWNLOADING; 100 or more sets DOWNLOADED and resets progress to 0; a negative value
     * sets NONE; 0 keeps the current state. Each call posts to liveData, which works from a
     * background thread.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        if (progress > 0) {
            if (progress >= 100) {//结束
                this.progress = 0;
                setState(AppInfo.APP_STATE_DOWNLOADED);
            } else {//正常下载
                setState(AppInfo.APP_STATE_DOWNLOADING);
            }
        } else if (progress < 0) {
            setState(AppInfo.APP_STATE_NONE);
        }
        liveData.postValue(null);
    }

    /**
     * Checks run in priority order: installed, then file present, then progress above zero,
     * otherwise none.
     */
    public void updateState(Activity activity) {

        if (Util.isAppExists(activity, packageName)) {
            setState(AppInfo.APP_STATE_INSTALLED);
        } else if (isApkfileExists(fileName)) {
            setState(AppInfo.APP_STATE_DOWNLOADED);
        } else if (progress > 0) {
            setState(AppInfo.APP_STATE_DOWNLOADING);
        } else {
            setState(AppInfo.APP_STATE_NONE);
        }
    }

    /**
     * Items match by packageName; their contents always count as changed, so every submitted list
     * rebinds each card.
     */
    public static class DataDiffCallback extends DiffCallback<AppInfo> {
        @Override
        public boolean areItemsTheSame(@NonNull AppInfo oldItem, @NonNull AppInfo newItem) {
            return oldItem.packageName.equals(newItem.packageName);
        }

        @Override
        public boolean areContentsTheSame(@NonNull AppInfo oldItem, @NonNull AppInfo newItem) {
            return false;
        }
    }

}
