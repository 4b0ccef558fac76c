/*
 * Keeps a local FAQ JSON file up to date. checkVersion tidies the app's ota folder, picks or seeds
 * the local file and reports it through the callback, then asks the server about the stored
 * version. If the server's rom_version is higher, the file is downloaded into the same folder; on
 * success the new version is saved and the new file is reported. The version persists in shared
 * preferences under "faq_version". setCallback must be called before checkVersion, because
 * setTargetData calls the callback without a null check.
 */
package com.nortetia.atvchannel.handler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.app.kit.utils.AppSharePreference;
import com.nortetia.atvchannel.R;
import com.nortetia.atvchannel.model.faq.NetModel;
import com.nortetia.atvchannel.util.FileStorageUtil;
import com.nortetia.atvchannel.util.FileUtil;
import com.nortetia.atvchannel.util.Util;

import java.io.File;

import okhttp3.Call;

public class FaqManager {
    private static final String TAG = FaqManager.class.getSimpleName();

    private static final String PATH_DIR = "/ota";
    private static final String FAQ_FILE_NAME = "faq.json";
    private static final String FILE_SEPARATOR = "_";

    private Context context;
    /**
     * Read from preferences in checkVersion just before the request; netCallback compares the
     * server version against it.
     */
    private int version;
    private Callback callback;
    /**
     * Set from the ro.product.model property; it stays null when that property is empty, and is
     * passed on as the rom name either way.
     */
    private String faq_ota_flags;
    private File targetData;
    private FaqNetworkUtil.NetCallback netCallback = new FaqNetworkUtil.NetCallback() {
        @Override
        public void onSuccess(Call call, Object result, Object obj) {
            NetModel model = (NetModel) result;
            Log.d(TAG,"latest version : " + model.rom_version);
            // Only a strictly higher version downloads. For example, with stored 3 and server 4,
            // the file is fetched with 4 passed as obj; with server 3, nothing happens.
            if (model.rom_version > version) {
                FaqNetworkUtil.downLoadFile(model.patch_package.file_path, pathForJsonData(), FAQ_FILE_NAME, model.patch_package.file_md5, model.rom_version, progressCallBack);
            } else {
                Log.d(TAG , "it's the latest version");
            }
        }

        @Override
        public void onFailure(Call call, String msg, Object obj) {
            Log.e(TAG, "接口请求失败:(" + faq_ota_flags + ")");
        }
    };
    private FaqNetworkUtil.ProgressCallBack progressCallBack = new FaqNetworkUtil.ProgressCallBack() {
        @Override
        public void onProgress(Call call, Object obj, long total, long progress) {
            Log.d(TAG, "write faq data to local:" + progress +"/" + total);
        }

        @Override
        public void onSuccess(Call call, Object file, Object obj) {
            // obj is the rom_version that netCallback passed to downLoadFile, so the version is
            // stored only after a download succeeds.
            saveCurrentVersion((int) obj);
            setTargetData((File) file);
        }

        @Override
        public void onFailure(Call call, String msg, Object obj) {
            Log.e(TAG, "文件下载失败");
        }
    };

    public int getCurrentVersion() {
        // Returns 1 when no version has been saved yet.
        return AppSharePreference.get(context,"faq_version" , 1);
    }

    public void saveCurrentVersion(int version) {
        AppSharePreference.put(context,"faq_version" , version);
    }

    public FaqManager(Context context) {
        this.context = context;
        String boardModel = Util.getProp("ro.product.model");
        if (!TextUtils.isEmpty(boardModel)) {
            this.faq_ota_flags = String.format("NEBULA_%s_FAQ" , boardModel);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public String pathForJsonData() {
        return FileUtil.getAppFilePath(context) + PATH_DIR;
    }

    public void setTargetData(File file) {
        targetData = file;
        callback.onUpdate(file);
    }

    private void removeTargetData() {
        if (targetData != null && targetData.exists()) {
            targetData.delete();
        }
    }

    /**
     * Every call re-reads the folder, reports a local file through the callback and then sends a
     * version request. Nothing happens if the folder can't be created.
     */
    public void checkVersion() {
        String path = pathForJsonData();
        File directory = new File(path);
        if (directory.exists() || directory.mkdirs()) {
            File[] files = directory.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    // Files whose path contains ".download" are deleted first, and the folder is
                    // listed again.
                    if (file.getAbsolutePath().contains(".download")) {
                        file.delete();
                    }
                }
                files = directory.listFiles();
            }
            // If more than one file remains, all are deleted. For example, two files leave an
            // empty folder, which is then seeded from the raw resource.
            if (files != null && files.length > 1) {
                for (File file : files) {
                    file.delete();
                }
                files = directory.listFiles();
            }
            if (files == null || files.length == 0) {
                // An empty folder is seeded by copying R.raw.faq in as faq.json.
                FileStorageUtil.copyFilesFromRaw(context, R.raw.faq, FAQ_FILE_NAME, path);
                File file = new File(path + "/" + FAQ_FILE_NAME);
                setTargetData(file);
            } else {
                // A single remaining file is used whatever its name.
                setTargetData(files[0]);
            }
            version = getCurrentVersion();
            Log.d(TAG, "current version : " + version);
            FaqNetworkUtil.getFaqData(faq_ota_flags, version, null, netCallback);
        }
    }

    public interface Callback {
        void onUpdate(File jsonData);
    }
}
