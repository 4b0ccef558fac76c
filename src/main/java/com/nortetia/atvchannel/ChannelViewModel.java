/*
 * Process-wide singleton that caches the installed-app list and publishes one app's icon as a
 * channel program. loadData rebuilds the list on a new thread and posts it through
 * channelLiveData. needRefresh reloads only after a first load, and only when the installed
 * package count differs from the cached list size. getIconUri publishes at once when the app
 * already has an icon URL. Otherwise it encodes the icon as PNG, asks the server whether an icon
 * of that byte size exists, and either reuses the returned download URL or uploads the bytes with
 * the returned token before publishing.
 */
package com.nortetia.atvchannel;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.nortetia.atvchannel.model.ApkPackageInfo;
import com.nortetia.atvchannel.model.diaplay.TokenModel;
import com.nortetia.atvchannel.util.ChannelUtil;
import com.nortetia.atvchannel.util.FileUtil;
import com.nortetia.atvchannel.util.ProgressBarUtil;
import com.nortetia.atvchannel.util.Util;
import com.nortetia.atvchannel.util.network.HttpConnectionUtil;
import com.nortetia.atvchannel.util.network.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import okhttp3.Call;

public class ChannelViewModel {

    private static final String TAG = "ChannelViewModel";

    private static ChannelViewModel instance;

    /**
     * Null until the first loadData thread finishes; needRefresh does nothing while it is null, so
     * an initial loadData call is required.
     */
    public ArrayList<ApkPackageInfo> dataSource;
    int appCount = 0;
    /**
     * Filled with postValue from the loader thread, so observers receive the list on the main
     * thread.
     */
    public MutableLiveData<ArrayList<ApkPackageInfo>> channelLiveData = new MutableLiveData<>();

    /**
     * Bound to the main looper so that Toasts raised from network callbacks are shown on the UI
     * thread.
     */
    private Handler handler = new Handler(MyApplication.getContext().getMainLooper());

    public static synchronized ChannelViewModel getInstance() {
        if (instance == null) {
            instance = new ChannelViewModel();
        }
        return instance;
    }

    // 判断是否需要加载数据
    public void needRefresh(Context context) {
        // appCount is reassigned only when a list exists. Example: 41 installed packages against a
        // cached list of 40 triggers loadData, while equal sizes skip the reload.
        if (dataSource != null
                && //
                (appCount = calculateAppCount(context)) != dataSource.size() //
        ) {
            loadData(context);
        }
    }

    public void loadData(Context context) {
        Log.d(TAG, "更新数据");
        // A fresh thread is started on each call, keeping the package manager queries off the
        // caller's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                appCount = calculateAppCount(context);
                dataSource = (ArrayList<ApkPackageInfo>) ApkPackageInfo.getAppList(context);
                channelLiveData.postValue(dataSource);
            }
        }).start();
    }

    private int calculateAppCount(Context context) {
        // Flag 0 counts every package the package manager reports, with no filtering.
        return context.getPackageManager().getInstalledPackages(0).size();
    }

    public void getIconUri(final Context context, final long channelId, final ApkPackageInfo info) {
        final String iconUrl = info.getIconUrl(context);
        // A non-null URL means the icon is already hosted, so the program is published with no
        // encoding or network work.
        if (iconUrl != null) {
            ChannelUtil.publishProgram(context, channelId, 0, info);
        } else {
            FileUtil.getFileSize(info.getIconFile());
            final Bitmap iconBitmap = Util.getBitmapFromDrawable(info.appIcon);
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect; the resulting byte size is
            // what the server uses to look for an existing copy.
            iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            long byteCount = baos.size();
            final byte[] iconByte = baos.toByteArray();

            // When offline, the Toast goes through the main-thread handler and the method returns
            // before the progress bar is shown, so nothing is left to dismiss.
            if (!NetworkUtil.isNetworkConnected(context)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, context.getResources().getString(R.string.no_network_connection), Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }

            ProgressBarUtil.delayShow();
            // The server is asked by package name and PNG byte count whether this icon is already
            // stored; the reply decides between reuse and upload.
            NetworkUtil.isApkIconExists(context, info.pkgName, byteCount, new NetworkUtil.NetCallback() {
                @Override
                public void onSuccess(Call call, Object res, Object other) {
                    TokenModel response = (TokenModel) res;
                    publishProgram(channelId, info, iconByte, response);
                }

                @Override
                public void onFailure(Call call, String msg, Object other) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The failure path uses the same no-network message whatever the
                            // server error was, and closes the progress bar shown before the
                            // request.
                            Toast.makeText(MyApplication.getContext(), R.string.no_network_connection, Toast.LENGTH_LONG).show();
                            ProgressBarUtil.dismiss();
                        }
                    });
                }
            });
        }
    }

    private void publishProgram(long channelId, ApkPackageInfo info, byte[] iconByte, TokenModel response) {
        Context context = MyApplication.getContext();
        // If the server already holds the icon, its download URL is used right away; otherwise the
        // bytes are uploaded first.
        if (response.isIconExists()) {
            // 图标文件已经存在
            ProgressBarUtil.dismiss();
            info.setIconUrl(context, response.data.download_url);
            ChannelUtil.publishProgram(context, channelId, 0, info);
        } else {
            // 进行真实上传
            HttpConnectionUtil.uploadBytes(response.data.uptoken, iconByte, new HttpConnectionUtil.Callback() {
                @Override
                public void onUpdateProgress(double progress) {
                    Log.i(TAG, "正在上传：" + progress);
                }

                @Override
                public void onSuccess() {
                    ProgressBarUtil.dismiss();

                    info.setIconUrl(context, response.data.download_url);
                    ChannelUtil.publishProgram(context, channelId, 0, info);
                }

                @Override
                public void onFailed() {
                    // On a failed upload the progress bar is closed, but no URL is stored and the
                    // program is not published.
                    ProgressBarUtil.dismiss();
                }
            });
        }
    }

}
