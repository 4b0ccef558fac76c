/*
 * Wraps one lazily built HTTP client in a process-wide singleton and offers static calls for event
 * reporting, file download, app-list and firmware-upgrade lookups, and upload-token requests. Each
 * call builds a JSON body with Gson where needed, sends it through the shared client
 * asynchronously, and reports back through a ResponseCallback with a caller-supplied tag. The
 * client accepts TLS hosts only when their name contains one of a fixed set of substrings.
 * Downloads go to a temporary file, are checked against an optional MD5, and are then renamed to
 * the final name.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.nortetia.atvchannel.eventReport.RequestModel;
import com.nortetia.atvchannel.model.appstore.NetAppInfoModel;
import com.nortetia.atvchannel.model.appstore.NetAppListInfo;
import com.nortetia.atvchannel.model.diaplay.TokenModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class ApiClient {

    public final static String TAG = "fk";
    /**
     * Content type used for every JSON body this class creates.
     */
    public final static MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Holds the lazily created singleton; it is set only through getInstance.
     */
    public static ApiClient INSTANCE = null;
    /**
     * 网络客户端
     */
    public HttpClient httpClient;

    public ApiClient() {
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * 检测是否连接网络
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns false for a null context or when the platform reports no active network.
        if(context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * 创建网络客户端
     */
    public static HttpClient createHttpClient() {

        /**
         * 针对接口域名校验
         */
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        // Hands the check to the platform default only when the host name contains one of the
        // listed substrings, so certificate matching still applies to those hosts.
        HostnameVerifier verifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession sslSession) {
                Log.e(ApiClient.getTag(), "Warning: URL Host: " + hostname + " vs. " + sslSession.getPeerHost());
                if(hostname.contains("display-ci.s3")) {
                    return defaultVerifier.verify(hostname, sslSession);
                }
                if(hostname.contains("display-qa.vendor.example")) {
                    return defaultVerifier.verify(hostname, sslSession);
                }
                if(hostname.contains("display.vendor.example")) {
                    return defaultVerifier.verify(hostname, sslSession);
                }
                if(hostname.contains("appstore.vendor.example")) {
                    return defaultVerifier.verify(hostname, sslSession);
                }
                if(hostname.contains("appstore-pr.storage.example")) {
                    return defaultVerifier.verify(hostname, sslSession);
                }
                if(hostname.contains("play.google.com")) {
                    return defaultVerifier.verify(hostname, sslSession);
                }
                if(hostname.contains("netflixhelp.s3.amazonaws.com")) {
                    return defaultVerifier.verify(hostname, sslSession);
                }
                // Any host matching none of the substrings is rejected, which fails the TLS
                // handshake for that request.
                return false;
            }
        };

        // Each timeout is 900 seconds, i.e. 15 minutes, long enough for large downloads on slow
        // links.
        return new HttpClient.Builder()
                .connectTimeout(900, TimeUnit.SECONDS)
                .readTimeout(900, TimeUnit.SECONDS)
                .writeTimeout(900, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public ApiResponse intercept(Chain chain) throws IOException {
                        // Sets a JSON Content-Type header on every outgoing request, including
                        // plain GET downloads, before passing it down the chain.
                        ApiRequest request = chain.request();
                        ApiRequest.Builder builder = request
                                .newBuilder()
                                .header("Content-Type", "application/json");
                        request = builder.build();

                        return chain.proceed(request);
                    }
                })
                .hostnameVerifier(verifier)
                .build();
    }

    /**
     * Builds the install event from the context and tracking data and sends it; any exception is
     * logged instead of thrown.
     */
    public static void reportInstall2(Context context, String trackData) {
        try {
            RequestModel requestModel = new RequestModel(context);
            uploadEvents(requestModel.reportInstall(trackData));
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * 下载文件
     * @param url
     */
    public static void downloadFile(final String url, final String path, final String name, final String md5, final Object tag, final ProgressCallback callback) {
        // Data is written under a temporary name and only renamed to the final name after it
        // passes validation, so a half-written file never carries the final name.
        final String tempFilename = FileUtils.getDownloadTempName(name);

        // 验证锁定文件
        final File tempFile = new File(path, tempFilename);
        final File fileLock = new File(path, name);
        // Leftovers from earlier attempts are removed first, so both the temp and final files
        // start out absent.
        if (tempFile.exists()) {
            tempFile.delete();      // 删除已存在的文件
        }

        if(fileLock.exists()) {
            fileLock.delete();      // 删除存在的文件
        }

        // 创建文件和目录
        FileUtils.createDir(path);
        FileUtils.createFile(tempFile);

        Log.e(TAG, "url:" + url);
        final String finalUrl = url;
        final ApiRequest request = new ApiRequest.Builder()
                .url(finalUrl)
                .build();

        // Runs asynchronously; the callbacks below fire on the client's worker thread, not the
        // caller's.
        UploadTask callObj = getInstance().getHttpClient().newCall(request);
        callObj.enqueue(new ResultCallback() {
            @Override
            public void onFailure(UploadTask call, IOException exception) {
                Log.e(ApiClient.getTag(), exception.toString());
                // Network-level failure: the caller is told first, then the partial temp file is
                // removed.
                callback.onFailure(call, "下载失败", tag);
                FileUtils.deleteFile(tempFile);
            }

            @Override
            public void onResponse(UploadTask call, ApiResponse response) {
                InputStream is = null;
                FileOutputStream fos = null;
                byte[] buffer = new byte[2048];

                try {
                    // Non-2xx statuses are turned into an IOException so they share the catch path
                    // that deletes the temp file.
                    if (response.code() < 200 || response.code() >= 300) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Passed through to onProgress as the total; progress is reported with the
                    // running byte count.
                    long total = response.body().contentLength();
                    long current = 0;
                    is = response.body().byteStream();
                    fos = new FileOutputStream(tempFile);

                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        current += len;
                        fos.write(buffer, 0, len);
                        // Called once per read of up to 2048 bytes, so a 10,000-byte body gives at
                        // least five progress calls.
                        callback.onProgress(call, tag, total, current);
                    }
                    fos.flush();

                    // md5 验证
                    String fileMd5 = FileUtils.getFileMd5(tempFile);
                    boolean isFileNormal = true;
                    // The check runs only when both the expected and the computed hash are
                    // non-empty; otherwise the file is accepted.
                    if(!TextUtils.isEmpty(md5) && !TextUtils.isEmpty(fileMd5)) {
                        // A substring test, not equality: it passes whenever the computed hash
                        // string contains the expected value, and is case-sensitive.
                        if(!fileMd5.contains(md5)) {
                            isFileNormal = false;
                        }
                    }

                    // On success the temp file takes the final name and the callback receives that
                    // final File.
                    if(isFileNormal) {
                        // 文件正常
                        // 文件重命名
                        FileUtils.renameFile(tempFile, fileLock);

                        // 下载完成
                        callback.onSuccess(call, fileLock, tag);
                    } else {
                        // 下载失败 - MD5效验失败
                        FileUtils.deleteFile(tempFile);
                        // A hash mismatch deletes the temp file and reports failure with its own
                        // message.
                        callback.onFailure(call, "下载失败 - MD5效验失败", tag);
                    }
                } catch (IOException e) {
                    Log.e(ApiClient.getTag(), e.toString());
                    FileUtils.deleteFile(tempFile);
                    callback.onFailure(call, "下载失败", tag);
                }
                /**
                 * 结束处理
                 */
                finally {
                    // Streams are closed whatever happened above; a close error is only logged.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        Log.e(ApiClient.getTag(), "ERROR:" + e.toString());
                    }
                }
            }
        });
    }

    /**
     * 上传事件日志
     * @param requestModel 事件对象
     */
    public static void uploadEvents(RequestModel requestModel) {
        // Stays null if Gson serialization or body creation throws, which the check below handles.
        ApiRequestBody body = null;
        try {
            Gson gson = new Gson();
            String jsons = gson.toJson(requestModel);
            body = ApiRequestBody.create(JSON_MEDIA_TYPE, jsons);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a body there is nothing to send, and since this method has no callback the error
        // is only logged.
        if (body == null) {
            Log.e(TAG, "JSON创建出错");
            return;
        }

        String domain = "https://display.vendor.example/";
        String url = domain + "v1/display/logger/upload-events";
        ApiRequest request = new ApiRequest.Builder()
                .url(url)
                .post(body)
                .build();
        UploadTask callObj = getInstance().getHttpClient().newCall(request);
        callObj.enqueue(new ResultCallback() {

            @Override
            public void onFailure(UploadTask call, IOException e) {
                // Neither outcome reaches the caller; both are only logged.
                Log.e(ApiClient.getTag(), "report fail.", e);
            }

            @Override
            public void onResponse(UploadTask call, ApiResponse response) {
                // Any response, whatever its status code, is logged as a success here.
                Log.i(ApiClient.getTag(), "report success.");
            }
        });
    }

    /**
     * Posts the device product code and parses the reply into NetAppListInfo for the callback.
     */
    public static void fetchAppList(final Object tag, ResponseCallback callback) {
        String model = Build.MODEL;
        Log.e(TAG, "model:" + model);

        Map<String, String> params = new HashMap<>();
        params.put("product", model);

        // The product defaults to Build.MODEL, and four models are remapped; for example a device
        // reporting "D2131" is sent as "D2130".
        switch (model) {
            case "M1":
                params.put("product", "D2421");
                break;
            case "x86":
                params.put("product", "D1111");
                break;
            case "D2121":
                params.put("product", "D2120");
                break;
            case "D2131":
                params.put("product", "D2130");
                break;
        }
        Log.d(TAG, "params:" + params);
        ApiRequestBody body = null;
        try {
            Gson gson = new Gson();
            String jsons = gson.toJson(params);
            body = ApiRequestBody.create(JSON_MEDIA_TYPE, jsons);
        } catch (Exception e) {
            Log.e(TAG, "JSON创建出错");
        }
        // Serialization failure is reported through the callback with a null call.
        if(body == null) {
            callback.onFailure(null, "JSON创建出错", tag);
            return;
        }

        String url = "https://appstore.vendor.example/v1/appstore/get_apps";
        ApiRequest request = new ApiRequest.Builder()
                .url(url)
                .post(body)
                .build();
        getInstance().getHttpClient().newCall(request).enqueue(new ResultCallback() {
            @Override
            public void onResponse(UploadTask call, ApiResponse response) {
                NetAppListInfo model = null;
                // Only a 200 with a body is parsed; any other status leaves model null and ends in
                // the "data is null" failure.
                if(response.code() == 200 && response.body() != null) {
                    String content = response.body().string();
                    Log.i(ApiClient.getTag(), "content:" + content);
                    try {
                        Gson gson = new Gson();
                        model = gson.fromJson(content, NetAppListInfo.class);

                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFailure(call, "JSON解析错误", tag);
                        return;
                    }
                }

                // Gson returns null for empty content, so an empty 200 body also reaches the
                // failure branch.
                if(model != null) {
                    callback.onSuccess(call, model, tag);
                } else {
                    callback.onFailure(call, "Request successful, But data is null.", tag);
                }
            }

            @Override
            public void onFailure(UploadTask call, IOException e) {
                // Transport errors reach the caller with a fixed message; the exception itself is
                // not passed on.
                callback.onFailure(call, "下载失败", tag);
            }
        });

    }

    /**
     * 拉取OTA升级固件信息
     */
    public static void fetchRomUpgrade(Context context, final String romName, final Object tag, final ResponseCallback callBack) {
        // Requests upgrade info for the named ROM and parses it into NetAppInfoModel.
        Map<String, Object> params = new HashMap<>();
        params.put("rom_name", romName);
        // The version is always sent as 0, so the query does not depend on the installed version.
        params.put("rom_version", 0);

        ApiRequestBody body = null;
        try {
            Gson gson = new Gson();
            String jsons = gson.toJson(params);
            body = ApiRequestBody.create(JSON_MEDIA_TYPE, jsons);
        } catch (Exception e) {
            Log.e(TAG, "JSON创建出错");
        }
        if (body == null) {
            callBack.onFailure(null, "JSON创建出错", tag);
            return;
        }

        String url = "https://display.vendor.example/v1/display/upgrade/rom/fetch-rom-upgrade";
        ApiRequest request = new ApiRequest.Builder()
                .url(url)
                .post(body)
                .build();
        getInstance().getHttpClient().newCall(request).enqueue(new ResultCallback() {
            @Override
            public void onResponse(UploadTask call, ApiResponse response) {
                NetAppInfoModel model = null;
                if(response.code() == 200 && response.body() != null) {
                    String content = response.body().string();
                    try {
                        Gson gson = new Gson();
                        model = gson.fromJson(content, NetAppInfoModel.class);
                    } catch (Exception e) {
                        callBack.onFailure(call, "JSON解析错误", tag);
                        return;
                    }
                }

                if(model != null) {
                    // Stores the requested ROM name on the model so callers can tell which request
                    // a result belongs to.
                    model.flags = romName;
                    callBack.onSuccess(call, model, tag);
                } else {
                    callBack.onFailure(call, "Request successful, But data is null.", tag);
                }
            }

            @Override
            public void onFailure(UploadTask call, IOException e) {
                callBack.onFailure(call, "request error", tag);
            }
        });

    }

    /**
     * 请求上传口令
     * @param file_name 文件名称
     * @param file_size 文件大小
     * @param callback 回调
     */
    public static void requestUploadToken(Context context, String file_name, long file_size, ResponseCallback callback) {
        // The body asks for an upload token for the given file name and size, with type fixed at 6
        // and disable_ssl false.
        Map<String, Object> params = new HashMap<>();
        params.put("disable_ssl", false);
        params.put("file_name", file_name);
        params.put("file_size", file_size);
        params.put("type", 6);

        ApiRequestBody body = null;
        try {
            Gson gson = new Gson();
            String jsons = gson.toJson(params);
            body = ApiRequestBody.create(JSON_MEDIA_TYPE, jsons);
        } catch (Exception e) {
            Log.e(TAG, "JSON创建出错");
        }
        if (body == null) {
            // This method has no tag parameter, so every callback from it gets a null tag.
            callback.onFailure(null, "JSON创建出错", null);
            return;
        }

        String url = "https://display.vendor.example/v1/display/logger/upload-pic";
        ApiRequest request = new ApiRequest.Builder()
                .url(url)
                .post(body)
                .build();
        getInstance().getHttpClient().newCall(request).enqueue(new ResultCallback() {
            @Override
            public void onResponse(UploadTask call, ApiResponse response) {
                TokenModel model = null;
                if(response.code() == 200 && response.body() != null) {
                    String content = response.body().string();
                    try {
                        Gson gson = new Gson();
                        model = gson.fromJson(content, TokenModel.class);
                    } catch (Exception e) {
                        callback.onFailure(call, "JSON解析错误", null);
                        return;
                    }
                }

                if(model != null) {
                    // Success delivers the parsed TokenModel.
                    callback.onSuccess(call, model, null);
                } else {
                    callback.onFailure(call, "Request successful, But data is null.", null);
                }

            }

            @Override
            public void onFailure(UploadTask call, IOException e) {
                // Transport failures pass a null message as well as a null tag, so callers must
                // handle a null content string.
                callback.onFailure(call, null, null);
            }
        });
    }

    /**
     * 获取ApiClient实例
     */
    public synchronized static ApiClient getInstance() {
        // Synchronized so concurrent first calls still create a single instance.
        if (INSTANCE == null) {
            INSTANCE = new ApiClient();
        }
        return INSTANCE;
    }

    public HttpClient getHttpClient() {
        // Builds the client on first use and reuses it for later requests, so every call shares
        // its timeouts, interceptor and host check.
        if (httpClient == null) {
            httpClient = createHttpClient();
        }
        return httpClient;
    }

    /**
     * Adds per-chunk progress reporting for downloadFile; total and current are byte counts.
     */
    public interface ProgressCallback extends ResponseCallback {
        void onProgress(UploadTask call, Object obj, long total, long current);
    }

    /**
     * T is the parsed model type; callers here use it raw, so onSuccess receives NetAppListInfo,
     * NetAppInfoModel, TokenModel or a File depending on the call.
     */
    public interface ResponseCallback<T> {
        void onFailure(UploadTask uploadTask, String content, Object tag);

        void onSuccess(UploadTask call, T model, Object tag);
    }

}
