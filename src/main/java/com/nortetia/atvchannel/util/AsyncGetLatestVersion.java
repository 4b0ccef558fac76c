/*
 * Sends one request through NetworkUtil.getAppList. In the success callback it finds this
 * package's entry and compares that entry's version code with the installed one. The answer is
 * posted to the main looper, so the callback may touch views. Each execute starts a new request;
 * nothing is cached.
 */
package com.nortetia.atvchannel.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.nortetia.atvchannel.model.appstore.NetAppListInfo;
import com.nortetia.atvchannel.util.network.NetworkUtil;

import okhttp3.Call;

/**
 * Asks the app store's list for this app's latest version and tells the callback, on the main
 * thread, whether it is newer than the installed one. A failed request calls nothing: the caller's
 * ProgressBarUtil mask times out and reports it.
 */
public class AsyncGetLatestVersion {
    private static final String TAG = AsyncGetLatestVersion.class.getSimpleName();

    private Context context;
    private Callback callback;
    /**
     * Bound to the main looper whatever thread builds this object.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onNeedUpdate(boolean isNeedUpdate);
    }

    public AsyncGetLatestVersion(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void execute() {
        NetworkUtil.getAppList(null, new NetworkUtil.NetCallback<NetAppListInfo>() {
            @Override
            public void onSuccess(Call call, NetAppListInfo data, Object obj) {
                // Stays -1 when the list is missing or lacks this package; -1 is not greater than
                // any installed code of -1 or more, so no update is reported then.
                long latestCode = -1;
                if (data.data != null) {
                    for (NetAppListInfo.APP app : data.data) {
                        if (TextUtils.equals(app.packageName, context.getPackageName())) {
                            latestCode = app.ver_code;
                            break;
                        }
                    }
                }
                // Example: a store code of 12 against an installed 11 gives true; equal codes give
                // false.
                final boolean isNeedUpdate = latestCode > getVersionCode();
                Log.d(TAG, "latest version code:" + latestCode + " isNeedUpdate:" + isNeedUpdate);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onNeedUpdate(isNeedUpdate);
                    }
                });
            }

            @Override
            public void onFailure(Call call, String error, Object obj) {
                // Only logged: the callback is not called on failure.
                Log.e(TAG, "get latest version failed: " + error);
            }
        });
    }

    private long getVersionCode() {
        try {
            // The int versionCode is widened to long for the comparison.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // With a store entry of 0 or more, this -1 reports an update.
            return -1;
        }
    }
}
