/*
 * Models an app-store list and tracks for each entry whether the app is absent, downloading,
 * downloaded as a local APK, installed or outdated. Entries come from JSON or from newLocalData's
 * fixed list. setup then numbers each entry, derives its state from the installed package and the
 * local file, and makes sure it has a LiveData. setProgress moves the state during a download and
 * posts to liveData so observers refresh. DataDiffCallback compares entries by package name, and
 * by state plus progress. Local APKs sit in one folder under Util.getDiskFilesPath(), named from
 * the app name and the URL's suffix.
 */
package com.nortetia.atvchannel.model.appstore;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.nortetia.atvchannel.model.AppBaseModel;

import java.io.File;
import java.util.ArrayList;

import com.nortetia.atvchannel.DiscoveryViewModel;
import com.nortetia.atvchannel.util.Util;
import androidx.leanback.widget.DiffCallback;
import androidx.lifecycle.MutableLiveData;
import com.app.kit.utils.ReflectUtil;

public class NetAppListInfo extends AppBaseModel
{
    /**
     * Values stored in APP.state through setState; updateState and setProgress choose among them.
     */
    public static final int APP_STATE_NONE = 0;
    public static final int APP_STATE_DOWNLOADING = 2;
    public static final int APP_STATE_DOWNLOADED = 3;
    public static final int APP_STATE_INSTALLED = 4;
    public static final int APP_STATE_UPDATE = 5;

    /**
     * /nebula_manager/
     */
    private static final String APK_DIR_PATH = "/nebula_manager/";

    public ArrayList<APP> data;

    /**
     * Scans the whole list and keeps the last entry whose packageName is a substring of the given
     * name, so the match need not be exact; e.g. given "com.a.b.tv", an entry "com.a.b" matches.
     * Returns null when the list is null or nothing matches; packageName must be non-null.
     */
    public static APP getAppWithPackage(String packageName, ArrayList<APP> appList)
    {
        APP mainApp = null;
        if (appList != null)
        {
            for (int i = 0; i < appList.size(); i++)
            {
                APP app = appList.get(i);
                if (packageName.contains(app.packageName))
                {
                    mainApp = app;
                }
            }
        }
        return mainApp;
    }

    /**
     * Builds a fixed four-entry list with no network data. Only the last entry has a download URL
     * and nebula_connect set to 1; the others have null URLs. Every version code is 0.
     */
    public static NetAppListInfo newLocalData(Context context)
    {
        NetAppListInfo netAppInfo = new NetAppListInfo();
        netAppInfo.data = new ArrayList<>();
        NetAppListInfo.APP disneyPlus = new NetAppListInfo.APP("Disney+", "com.disney.disneyplus", "https://appstore.example/applogo/disneyplus.png"
                , null, 0, 0, 0);
        NetAppListInfo.APP airPin = new NetAppListInfo.APP("AirPin", "com.waxrain.airplayer2", "https://appstore.example/applogo/airplay.png"
                , null, 0, 0, 0);
        NetAppListInfo.APP puffinTv = new NetAppListInfo.APP("Puffin TV Browser", "com.cloudmosa.puffinTV", "https://display.example/Icon/apps/com.cloudmosa.puffinTV"
                , null, 0, 0, 0);
        NetAppListInfo.APP netflix = new NetAppListInfo.APP("Netflix", "com.netflix.mediaclient", "https://appstore.example/applogo/Netflix01.png"
                , "https://downloads.example/netflix-4.16-15172-release.apk", 0, 1, 0);
        netAppInfo.data.add(disneyPlus);
        netAppInfo.data.add(airPin);
        netAppInfo.data.add(puffinTv);
        netAppInfo.data.add(netflix);
        // setup must follow the adds so that each entry gets its position and a state derived from
        // the device.
        netAppInfo.setup(context);
        new Gson().toJson(netAppInfo);
        return netAppInfo;
    }

    /**
     * Must run after data is filled, whether by Gson or by newLocalData. APP has no no-argument
     * constructor, so Gson creates it without running field initialisers and liveData can be null
     * after parsing; the null check below covers that.
     */
    public void setup(Context context)
    {
        if (data != null)
        {
            for (int i = 0; i < data.size(); i++)
            {
                // position mirrors the list index, so it goes stale if the list is reordered
                // without another setup call.
                data.get(i).position = i;
                data.get(i).updateState(context);
                if (data.get(i).liveData == null)
                {
                    data.get(i).liveData = new MutableLiveData<>();
                }
            }
        }
    }

    /**
     * One store entry. position, progress, state and liveData are set by the code here; the
     * remaining fields are filled from JSON or by the constructor.
     */
    public static class APP
    {
        public String name;
        public String icon;
        @SerializedName("package")
        public String packageName;
        /**
         * 下载链接
         */
        public String url;
        /**
         * 包大小
         */
        public int size;
        /**
         * 应用版本号
         */
        public long ver_code;
        /**
         * 应用版本名
         */
        public String ver_name;
        /**
         * 文件 MD5
         */
        public String md5;
        public String description;
        /**
         * 状态
         */
        public int status;
        /**
         * 应用在商店中的 ID
         */
        public int store_app_id;
        /**
         * 游戏手柄
         */
        public int game_pad;

        /**
         * 在当前列表中的位置
         */
        public int position;

        /**
         * 下载百分比
         */
        public int progress = 0;
        /**
         * 下载/安装状态
         */
        public int state;

        /**
         * 是否需要联网
         */
        public int nebula_connect;

        /**
         * 是否需要谷歌 gms
         */
        public int gms_required;

        /**
         * Used only as a signal: setProgress posts a new dummy Object, so observers react to the
         * notification, not to the value.
         */
        public MutableLiveData<Object> liveData = new MutableLiveData<>();

        /**
         * Used by newLocalData. Fields not passed in, such as size, md5 and state, keep their
         * defaults until they are set.
         */
        public APP(String name, String packageName, String icon, String url, int verCode, int needConnectNet, int isGmsRequired)
        {
            this.name = name;
            this.packageName = packageName;
            this.icon = icon;
            this.url = url;
            this.ver_code = verCode;
            this.nebula_connect = needConnectNet;
            this.gms_required = isGmsRequired;
        }

        /**
         * Returns the text from the last dot, dot included; e.g. ".../app-1.0.apk" gives ".apk". A
         * path with no dot gives null.
         */
        public static String getSuffix(String path)
        {
            int index = path.lastIndexOf(".");
            if (index != -1)
            {
                return path.substring(index);
            }
            return null;
        }

        /**
         * Reads versionCode from ApplicationInfo through ReflectUtil. Returns -1 when the package
         * is not installed or the read fails, because every exception is caught and printed.
         */
        public static int getVersionCodeOfApp(Context context, String packageName)
        {
            int code = -1;
            try
            {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
                if (applicationInfo != null)
                {
                    // A null field value would throw on the int unboxing, which is caught, so the
                    // result also stays -1.
                    code = (int) ReflectUtil.getFieldObject(applicationInfo, ApplicationInfo.class, "versionCode");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return code;
        }

        /**
         * Deletes the APK at the same path that getLocalFilePath builds. Returns false when the
         * file is absent or the delete fails.
         */
        public boolean deleteLocalFile()
        {
            boolean result = false;
            String path = getLocalFileDir() + getLocalFileName();
            File file = new File(path);
            if (file.exists())
            {
                result = file.delete();
            }
            return result;
        }

        /**
         * Name plus URL suffix; e.g. name "Foo" and url ".../foo-1.2.apk" give "Foo.apk". Null if
         * either name or url is empty.
         */
        public String getLocalFileName()
        {
            return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(url) ? (name + getSuffix(url)) : null;
        }

        /**
         * One download folder shared by all entries, directly under Util.getDiskFilesPath().
         */
        public static String getLocalFileDir()
        {
            return Util.getDiskFilesPath() + APK_DIR_PATH;
        }

        public String getLocalFilePath()
        {
            return getLocalFileDir() + getLocalFileName();
        }

        /**
         * Drives the DOWNLOADED state in updateState. It checks only that the file exists, not its
         * size or MD5.
         */
        public boolean isFileExists()
        {
            String path = getLocalFileDir() + getLocalFileName();
            File file = new File(path);
            return file.exists();
        }

        /**
         * 是否为安卓版 netflix
         *
         * @return boolean
         */
        public boolean isAospNetflix()
        {
            return TextUtils.equals(packageName, "com.netflix.mediaclient");
        }

        /**
         * 是否为Nebula平台 atv 版 netflix
         *
         * @return boolean
         */
        public boolean isAtvNetflix()
        {
            return TextUtils.equals(packageName, "com.netflix.ninja");
        }

        /**
         * 是否需要联网下载
         * 0 : 不需要 1 : 需要
         *
         * @return boolean
         */
        public boolean isNeedNebulaConnect()
        {
            return nebula_connect == 1;
        }

        /**
         * Any value of 100 or more means finished: progress resets to 0 and the state becomes
         * DOWNLOADED. For example, 45 gives DOWNLOADING with progress 45, and -1 gives NONE with
         * progress -1. Exactly 0 stores the 0 but leaves the state as it was.
         */
        public void setProgress(int progress)
        {
            this.progress = progress;
            if (progress > 0)
            {
                if (progress >= 100)
                {
                    this.progress = 0;
                    setState(APP_STATE_DOWNLOADED);
                }
                else
                {
                    setState(APP_STATE_DOWNLOADING);
                }
            }
            else if (progress < 0)
            {
                setState(APP_STATE_NONE);
            }

            // postValue may be called from a background thread. LiveData delivers the value on the
            // main thread and can merge quick successive posts into one delivery.
            liveData.postValue(new Object());
        }

        public void setState(int state)
        {
            this.state = state;
        }

        /**
         * Order of checks matters: an installed app wins over a local file, and a local file wins
         * over download progress. When DiscoveryViewModel.useLocalData is set, installed apps
         * never show UPDATE, because version codes are not compared.
         */
        public void updateState(Context context)
        {
            if (Util.isAppExists(context, this.packageName))
            {
                if (DiscoveryViewModel.useLocalData)
                {
                    setState(APP_STATE_INSTALLED);
                }
                else
                {
                    int appVersionCode = getVersionCodeOfApp(context, this.packageName);
                    // A failed read (-1) never counts as newer. For example, installed 10 with
                    // store 12 gives UPDATE, while installed 12 with store 12 falls through to the
                    // checks below.
                    boolean isNewVersion = (appVersionCode != -1 && appVersionCode < this.ver_code);
                    if (isNewVersion)
                    {
                        setState(APP_STATE_UPDATE);
                    }
                    else
                    {
                        /*netflix 版本号与商店不一致时也提示更新*/
                        if ((isAospNetflix() || isAtvNetflix()) && appVersionCode != this.ver_code)
                        {
                            // For the two package names tested just above, any mismatch shows
                            // UPDATE. That includes an installed version higher than the store's,
                            // or an unreadable -1.
                            setState(APP_STATE_UPDATE);
                        }
                        else
                        {
                            setState(APP_STATE_INSTALLED);
                        }
                    }
                }
            }
            else if (isFileExists())
            {
                setState(APP_STATE_DOWNLOADED);
            }
            else if (progress > 0)
            {
                // Progress above 0 with no installed app and no file means a download is under
                // way.
                setState(APP_STATE_DOWNLOADING);
            }
            else
            {
                setState(APP_STATE_NONE);
            }
        }
    }

    /**
     * Supports leanback list diffing: the same package means the same row, and the row is rebound
     * when state or progress differs.
     */
    public static class DataDiffCallback extends DiffCallback<APP>
    {
        @Override
        public boolean areContentsTheSame(APP oldItem, APP newItem)
        {
            return oldItem.state == newItem.state && oldItem.progress == newItem.progress;
        }

        @Override
        public boolean areItemsTheSame(APP oldItem, APP newItem)
        {
            // packageName must be non-null on the old item.
            return oldItem.packageName.equals(newItem.packageName);
        }
    }
}
