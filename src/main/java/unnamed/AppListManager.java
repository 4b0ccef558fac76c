/*
 * Keeps one process-wide cached list of installed apps and rebuilds it on a background thread when
 * the installed package count stops matching the cached list size; each rebuilt list is published
 * through appListLiveData. It also sends an app's icon to a server before adding the app as a
 * program. If a stored icon URL exists, the program is added at once. Otherwise the icon is turned
 * into PNG bytes and an upload token is requested; the URL the token reports is then reused or
 * uploaded to first. A loading dialog shown before the token request is dismissed in each callback
 * outcome, and toasts go through the main-thread handler.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.nortetia.atvchannel.MyApplication;
import com.nortetia.atvchannel.model.ApkPackageInfo;
import com.nortetia.atvchannel.model.diaplay.TokenModel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AppListManager {
    public static final String TAG = "oOOO000o";

    /**
     * Created lazily by the synchronized getInstance, so all callers share one manager and its
     * cached list.
     */
    public static AppListManager instance;
    /**
     * Stays null until the first reloadAppList finishes. It is volatile because the worker thread
     * writes it while other threads read it.
     */
    public volatile ArrayList<ApkPackageInfo> appList;
    /**
     * Holds the last package count seen; both refreshIfChanged and the worker thread write it.
     */
    public volatile int installedCount = 0;
    public ObservableData<ArrayList<ApkPackageInfo>> appListLiveData = new ObservableData<>();
    /**
     * Bound to the main looper so toasts raised from network callbacks run on the UI thread.
     */
    public Handler handler = new Handler(MyApplication.getInstance().getMainLooper());
    public static synchronized AppListManager getInstance() {
        if (instance == null) {
            instance = new AppListManager();
        }
        return instance;
    }

    /**
     * Only compares counts: 120 installed against 118 cached starts a reload, but equal counts
     * skip it even if one app was swapped for another.
     */
    public void refreshIfChanged(Context context) {
        // While no list has loaded yet this does nothing, so the first load must come from a
        // direct reloadAppList call.
        if (appList != null) {
            final int packageCount = countInstalledPackages(context);
            this.installedCount = packageCount;
            if (packageCount != appList.size()) {
                reloadAppList(context);
            }
        }
    }

    public final int countInstalledPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        return packages.size();
    }

    /**
     * Returns at once and starts a new thread on every call; callers get the result through
     * appListLiveData, not from this method.
     */
    public void reloadAppList(final Context context) {
        Log.d(TAG, "更新数据");
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // One reload at a time, so the list set last comes from the newest package state.
                synchronized (AppListManager.this) {
                    installedCount = countInstalledPackages(context);
                    appList = (ArrayList<ApkPackageInfo>) ApkPackageInfo.getAppList(context);
                    // Fires on the worker thread, not the main thread.
                    appListLiveData.setValue(appList);
                }
            }
        });
        t.start();
    }

    //*********************************************************************************************//
    //                             上传icon数据
    //*********************************************************************************************//



    public void uploadAppIcon(final Context context, final long typeId, final ApkPackageInfo info) {
        // 已经存在icon
        final String iconUrl = info.getIconUrl(context);
        // The icon has already been uploaded, so no dialog is shown and no network call is made.
        if(iconUrl != null) {
            AppHelper.addProgram(context, typeId, 0, info);
            return;
        }
        // 从未上传过
        FileUtils.getFileSize(info.getIconFile());
        Bitmap bitmap = AysManager.toBitmap(info.appIcon);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; the byte count becomes the size
        // sent with the token request.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        final long iconSize = baos.size();
        final byte[] iconBytes = baos.toByteArray();
        // Checked before the dialog is shown, so a missing network never leaves a dialog on
        // screen.
        if(!ApiClient.isNetworkAvailable(context)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context,
                            context.getResources().getString(2131689582), Toast.LENGTH_SHORT)
                            .show();
                }
            });

            return;
        }
        LoadingDialog.show();
        ApiClient.requestUploadToken(context, info.pkgName, iconSize, new ApiClient.ResponseCallback() {
            @Override
            public void onFailure(UploadTask task, final String msg, Object result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MyApplication.getInstance(), 2131689582, Toast.LENGTH_LONG).show();
                        LoadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onSuccess(UploadTask task, Object response, Object result) {
                // The dialog is still showing here; uploadIconWithToken dismisses it on each of
                // its outcomes.
                uploadIconWithToken(typeId, info, iconBytes, (TokenModel) response);
            }
        });
    }

    /**
     * Expects the loading dialog to be showing and the token to carry data with an upload token
     * and a download URL.
     */
    public final void uploadIconWithToken(final long typeId, final ApkPackageInfo info, final byte[] iconBytes, final TokenModel token) {
        // 更改网络图标的下载地址
        final Context context = MyApplication.getInstance();
        // The server already holds this icon, so its download URL is stored without uploading the
        // bytes.
        if(token.isIconExists()) {
            LoadingDialog.dismiss();
            // 图标已经存在
            info.setIconUrl(context, token.data.download_url);
            AppHelper.addProgram(context, typeId, 0, info);
            return;
        }
        // 上传图标
        Uploader.uploadFileAsync(token.data.uptoken, iconBytes, new Uploader.UploadCallback() {
            @Override
            public void onSuccess() {
                LoadingDialog.dismiss();
                // 更新icon
                info.setIconUrl(context, token.data.download_url);
                AppHelper.addProgram(context, typeId, 0, info);
            }

            @Override
            public void onFailure() {
                // On failure no URL is stored and no program is added, so a later call requests a
                // token again.
                LoadingDialog.dismiss();
            }

            @Override
            public void onProgress(double percent) {
                Log.i(TAG, "正在上传："+percent);
            }
        });
    }

}
