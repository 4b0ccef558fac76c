/*
 * Looks up the cloud version code of one fixed package and stores it in preferences, but only when
 * that package is installed on the device. Work arrives through enqueueVersionCheck. onHandleWork
 * runs on the JobIntentService worker thread and loops until a nonzero code is stored or the retry
 * budget is spent. Each networked attempt creates requestLatch, starts the asynchronous app-list
 * request and blocks on the latch until a callback counts it down, so attempts never overlap. A
 * boot intent allows five attempts with an 80-second wait when offline; any other intent allows
 * one.
 */
package com.nortetia.atvchannel.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.nortetia.atvchannel.model.appstore.NetAppListInfo;

import java.util.concurrent.CountDownLatch;

import com.nortetia.atvchannel.util.network.NetworkUtil;
import com.nortetia.atvchannel.util.Util;
import unnamed.PreferenceStore;
import okhttp3.Call;

public class RequestNetflixVersionService extends JobIntentService {
    public int maxRetries = 5;
    public int retryCount = 0;
    public CountDownLatch requestLatch;

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        if (!Util.isAppExists(getApplicationContext(), "com.netflix.mediaclient"))
            return;

        // Only an intent whose action is exactly "BOOT_COMPLETED" counts as a boot start; a null
        // intent is treated as a non-boot request.
        boolean bootStart = intent != null && TextUtils.equals(intent.getAction(), "BOOT_COMPLETED");

        // 如果非开机启动，只请求一次
        if (!bootStart)
            maxRetries = 1;

        try {
            // A stored code of 0 means no version is known yet, and a saved nonzero code ends the
            // loop before the next attempt. For example, a boot start that finds no network three
            // times and then succeeds uses four of its five attempts.
            while (PreferenceStore.getNetflixVersionCode(getApplicationContext()) == 0
                    && retryCount < maxRetries) {
                if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
                    Log.i("RequestNetflixVersionService", "no network, retry");
                    // Non-boot requests skip the sleep; with maxRetries at 1, the loop then ends
                    // after this single offline pass.
                    if (bootStart) {
                        Thread.sleep(80000);
                    }
                } else {
                    // A fresh latch is assigned before the request starts, so the callback always
                    // counts down the latch that await is blocking on.
                    requestLatch = new CountDownLatch(1);
                    requestNetflixVersion(getApplicationContext());
                    // Returns once onSuccess or onFailure counts down; a failed request still uses
                    // up one attempt.
                    requestLatch.await();
                }
                // Offline passes are counted too, so maxRetries bounds the total number of loop
                // passes.
                retryCount += 1;
            }

        } catch (Exception e) {
            Log.e("RequestNetflixVersionService", e.getMessage());
        }
    }

    /**
     * Sends the app-list request with null request data. The callback scans the returned entries
     * for the package name and saves the version code of the first match. Both outcomes release
     * requestLatch, so call this only after the latch has been set.
     */
    public final void requestNetflixVersion(final Context context) {

        Log.i("RequestNetflixVersionService", "getNetflixVersionCodeInCloud");
        NetworkUtil.getAppList(null, new NetworkUtil.NetCallback() {
            @Override
            public void onSuccess(Call task, Object responseData, Object requestData) {
                if (responseData instanceof NetAppListInfo) {
                    NetAppListInfo info = (NetAppListInfo) responseData;
                    if (info.data != null) {
                        for (NetAppListInfo.APP app : info.data) {
                            if (TextUtils.equals(app.packageName, "com.netflix.mediaclient")) {
                                Log.i("RequestNetflixVersionService", "get netflix versionCode success : " + app.ver_code);
                                PreferenceStore.setNetflixVersionCode(context.getApplicationContext(), app.ver_code);
                                break;
                            }
                        }
                    }
                }

                // Counted down whatever the response holds, including a non-NetAppListInfo
                // response, null data or no matching entry, so the waiting loop moves on to its
                // next attempt.
                requestLatch.countDown();
            }

            @Override
            public void onFailure(Call task, String message, Object requestData) {
                requestLatch.countDown();
            }


        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("RequestNetflixVersionService", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("RequestNetflixVersionService", "onDestroy");
    }

    /**
     * 入队列
     */
    public static void enqueueVersionCheck(Context context, Intent work) {
        // 1000 is the job id; JobIntentService needs the same id on every enqueue for this service
        // class.
        enqueueWork(context, RequestNetflixVersionService.class, 1000, work);
    }
}
