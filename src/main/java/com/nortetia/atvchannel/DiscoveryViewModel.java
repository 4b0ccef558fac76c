/*
 * Holds the list of downloadable apps and reports changes to observers through discoveryLiveData
 * as an Integer: -1 for the whole list, otherwise one app's position. loadData fetches the list
 * through getAppUrl or getAppList, depending on the static useLocalData flag. Its callback turns
 * either response type into NetAppListInfo, saves the version code of one fixed package, calls
 * setup and replaces dataSource. startDownload marks an app as downloading and passes the app as
 * the request tag. downloadCallback reads that tag back to update the app's progress and notify
 * its position.
 */
package com.nortetia.atvchannel;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.nortetia.atvchannel.model.appstore.NetAppInfoModel;
import com.nortetia.atvchannel.model.appstore.NetAppListInfo;
import com.nortetia.atvchannel.util.DataUtil;
import com.nortetia.atvchannel.util.ProgressBarUtil;
import com.nortetia.atvchannel.util.ToastUtil;
import com.nortetia.atvchannel.util.network.NetworkUtil;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoveryViewModel {

    private static final String TAG = "DiscoveryViewModel";
    /**
     * Static, so the choice of source is shared by every instance.
     */
    public static Boolean useLocalData = false;

    public ArrayList<NetAppListInfo.APP> dataSource = new ArrayList<>();
    public MutableLiveData<Integer> discoveryLiveData = new MutableLiveData<>();

    /**
     * Saved by loadData and later read by the list callback for setup and for saving the version
     * code, so loadData must run before that callback fires.
     */
    private Context context;

    public void setDataSource(ArrayList<NetAppListInfo.APP> data) {
        this.dataSource = data;
        notifyObserver();
    }

    // -1 表示整体刷新
    public void notifyObserver() {
        discoveryLiveData.postValue(-1);
    }

    /**
     * index is the app's position field, so an observer can refresh a single row.
     */
    public void notifyObserver(int index) {
        discoveryLiveData.postValue(index);
    }

    public boolean isEmptySource() {
        return dataSource == null || dataSource.isEmpty();
    }

    public void loadData(Context context) {
        this.context = context;
        // Offline, the user gets a Toast and a full refresh, but the method does not return, so
        // the request below is still made.
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtil.show(R.string.no_network_connection, Toast.LENGTH_SHORT);
            notifyObserver();
        }
        if (useLocalData) {
            NetworkUtil.getAppUrl(context, "NEBULA_MANAGER", null, appListCallback);
        } else {
            NetworkUtil.getAppList(null, appListCallback);
        }
    }

    private NetworkUtil.NetCallback appListCallback = new NetworkUtil.NetCallback<Object>() {
        @Override
        public void onSuccess(Call call, Object res, Object other) {
            NetAppListInfo appListInfo;
            // getAppUrl and getAppList can answer with different model types; both are reduced to
            // a NetAppListInfo here.
            if (res instanceof NetAppInfoModel) {
                NetAppInfoModel model = (NetAppInfoModel) res;
                appListInfo = model.getAppListInfo();
            } else {
                appListInfo = (NetAppListInfo) res;
            }
            // 将 NETFLIX 的版本号存起来
            saveNetflixVersionCode(appListInfo);
            appListInfo.setup(context);

            // Replaces the list wholesale and posts -1 through setDataSource.
            setDataSource(appListInfo.data);
        }

        @Override
        public void onFailure(Call call, String msg, Object other) {
            Log.e(TAG, "获取APP列表失败");
            // A failed fetch keeps the current list and still posts -1 so observers can redraw,
            // for example an empty state.
            notifyObserver();
        }
    };

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void startDownload(final Context context, final NetAppListInfo.APP app) {
        if (!NetworkUtil.isNetworkConnected(context)) {
            ToastUtil.show(R.string.no_network_connection, Toast.LENGTH_SHORT);
            return;
        }
        // The state is set before the notification so that the observer sees "downloading" at that
        // position.
        app.state = NetAppListInfo.APP_STATE_DOWNLOADING; // 状态置为下载中
        notifyObserver(app.position);

        ProgressBarUtil.delayShow();
        Log.d(TAG, "开始下载APK:" + app.getLocalFileName());
        // The app object is passed as the tag that comes back as "other" in every download
        // callback.
        NetworkUtil.downLoadFile(app.url, NetAppListInfo.APP.getLocalFileDir(), app.getLocalFileName(), app.md5, app, downloadCallback);
    }

    NetworkUtil.ProgressCallBack downloadCallback = new NetworkUtil.ProgressCallBack() {
        @Override
        public void onProgress(Call call, Object other, long total, long progress) {
            // The first progress report closes the delayed progress bar; from then on progress is
            // shown per app through the notifications.
            ProgressBarUtil.dismiss();
            NetAppListInfo.APP app = (NetAppListInfo.APP) other;
            // Example: 512 of 2048 bytes gives 25.0, stored as 25. A total of 0 gives Infinity, or
            // NaN when progress is also 0, which the int cast turns into Integer.MAX_VALUE or 0.
            double percent = (progress * 1.0 / total) * 1.0 * 100;
            app.setProgress((int) percent);
            notifyObserver(app.position);
        }

        @Override
        public void onSuccess(Call call, Object res, Object other) {
            NetAppListInfo.APP app = (NetAppListInfo.APP) other;
            // Success forces the progress to 100 whatever the last progress report was.
            app.setProgress(100);
            notifyObserver(app.position);
        }

        @Override
        public void onFailure(Call call, String message, Object other) {
            ProgressBarUtil.dismiss();
            NetAppListInfo.APP app = (NetAppListInfo.APP) other;
            // -1 marks a failed download for the observer at that position.
            app.setProgress(-1);
            notifyObserver(app.position);
        }
    };

    /**
     * 保存 NETFLIX 的 version code
     */
    private void saveNetflixVersionCode(NetAppListInfo appListInfo) {
        // Missing data is skipped quietly, so a response without a list stores nothing.
        if (appListInfo == null || appListInfo.data == null) {
            return;
        }
        for (NetAppListInfo.APP app : appListInfo.data) {
            // Stops at the first app with this fixed package name and saves its ver_code through
            // the application context.
            if (TextUtils.equals(app.packageName, "com.netflix.mediaclient")) {
                DataUtil.saveNetflixVersionCodeInCloud(context.getApplicationContext(), app.ver_code);
                return;
            }
        }
    }

}
