/*
 * Network helpers for the FAQ update. getFaqData posts a JSON query and parses the reply into a
 * NetModel; downLoadFile streams a file into a temp file, checks its MD5 and renames it to the
 * final name. Both use one lazily built OkHttp client from the singleton, with 15-second timeouts
 * and a JSON Content-Type header. Results arrive through enqueue callbacks on OkHttp's worker
 * threads, and the caller's `obj` is passed back unchanged to each callback.
 */
package com.nortetia.atvchannel.handler;

import android.util.Log;

import com.google.gson.Gson;
import com.nortetia.atvchannel.model.faq.NetModel;
import com.nortetia.atvchannel.util.FileUtil;
import com.nortetia.atvchannel.util.network.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FaqNetworkUtil {
    private static final String TAG = FaqNetworkUtil.class.getSimpleName();

    private static final String DISPLAY_BASE_URL = "https://faq-server.example";
    private static final String FETCH_ROM = "/v1/display/upgrade/rom/fetch-rom-upgrade";
    /**
     * Media type used for the JSON request body in getFaqData.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static FaqNetworkUtil instance = null;

    private OkHttpClient client;

    public static synchronized FaqNetworkUtil getInstance() {
        if (instance == null) {
            instance = new FaqNetworkUtil();
        }
        return instance;
    }

    /**
     * Built on first use and reused by later calls, so every request shares its timeouts and
     * interceptor.
     */
    public OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // The interceptor adds the JSON Content-Type header to every request
                            // made through this client, downloads included.
                            Request request = chain.request()
                                    .newBuilder()
                                    .addHeader("Content-Type", "application/json")
                                    .build();
                            return chain.proceed(request);
                        }
                    })
                    .build();
        }
        return client;
    }

    /**
     * Writes the body into a temp file in dirPath, and renames it to fileName only when its MD5
     * matches. Success, progress and failure are reported through callBack with `obj` passed
     * through.
     */
    public static void downLoadFile(final String url, String dirPath, String fileName, final String md5, final Object obj, final ProgressCallBack callBack) {
        final String tempName = FileUtil.downloadTempName(fileName);
        final File tempFile = new File(dirPath, tempName);
        final File file = new File(dirPath, fileName);
        // Any earlier temp file is removed and a fresh one is created before the request, so the
        // write starts from an empty file.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        FileUtil.createDirIfNoExists(dirPath);
        FileUtil.createNewFile(tempFile);

        final Request request = new Request.Builder().url(url).build();
        FaqNetworkUtil.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, e.toString());
                callBack.onFailure(call, "下载失败", obj);
                FileUtil.deleteFile(tempFile);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // OkHttp reports -1 when the length is unknown, and that value then reaches
                    // onProgress as the total.
                    long total = response.body().contentLength();
                    long current = 0;
                    is = response.body().byteStream();
                    fos = new FileOutputStream(tempFile);
                    while ((len = is.read(buf)) != -1) {
                        current += len;
                        fos.write(buf, 0, len);
                        // Progress is reported after each chunk of up to 2048 bytes. For example,
                        // a 5000-byte body read in full chunks reports 2048, 4096 and then 5000.
                        callBack.onProgress(call, obj, total, current);
                    }
                    fos.flush();

                    String downloadMd5 = FileUtil.getMD5WithFile(tempFile);
                    // The check uses contains rather than equals, so the computed hash string only
                    // needs to include md5.
                    if (downloadMd5 != null && downloadMd5.contains(md5)) {
                        // The final name is used only after the hash check passes; onSuccess then
                        // receives the renamed file.
                        FileUtil.renameFile(tempFile, file);
                        callBack.onSuccess(call, file, obj);
                    } else {
                        FileUtil.deleteFile(tempFile);
                        callBack.onFailure(call, "下载失败 - MD5效验失败", obj);
                    }
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                    FileUtil.deleteFile(tempFile);
                    callBack.onFailure(call, "下载失败", obj);
                } finally {
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "ERROR:" + e.toString());
                    }
                }
            }
        });
    }

    /**
     * Posts a JSON body holding a fixed display_sn value, the given flags as rom_name and 0 as
     * rom_version. The reply is parsed into a NetModel and passed to callback.onSuccess.
     */
    public static void getFaqData(String faq_ota_flags, int version, final Object obj, final NetCallback callback) {
        final String url = NetworkUtil.serverUrl(DISPLAY_BASE_URL + FETCH_ROM);

        final String flags = faq_ota_flags;
        Map<String, Object> params = new HashMap<>();
        params.put("display_sn", "NEBULA_D2311_D2312");
        params.put("rom_name", flags);
        params.put("rom_version", 0);

        RequestBody body = null;
        String json = "";
        try {
            json = new Gson().toJson(params);
            body = RequestBody.create(JSON, json);
        } catch (Exception e) {
            Log.e(TAG, "JSON创建出错");
        }
        // A body that could not be built is reported at once with a null Call, and no request is
        // sent.
        if (body == null) {
            callback.onFailure(null, "JSON创建出错", obj);
            return;
        }

        Request request = new Request.Builder().url(url).post(body).build();
        FaqNetworkUtil.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, "request error", obj);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String jsonResult = null;
                NetModel model = null;

                // Only a 200 reply with a body is parsed; any other reply leaves model null and
                // ends in the "data is null" failure.
                if (response.code() == 200 && response.body() != null) {
                    jsonResult = response.body().string();

                    try {
                        model = new Gson().fromJson(jsonResult, NetModel.class);
                    } catch (Exception e) {
                        callback.onFailure(call, "JSON解析错误", obj);
                        return;
                    }
                }
                response.close();
                if (model != null) {
                    // The rom name that was sent is copied into the model, so the receiver can
                    // tell which query it answers.
                    model.flags = flags;
                    callback.onSuccess(call, model, obj);
                } else {
                    callback.onFailure(call, "Request successful, But data is null.", obj);
                }
            }
        });
    }


    /**
     * `obj` is an opaque value that the caller passes in and gets back unchanged.
     */
    public interface NetCallback<T> {
        void onSuccess(Call call, T model, Object obj);
        void onFailure(Call call, String msg, Object obj);
    }

    /**
     * Extends the raw NetCallback, so onSuccess receives plain Objects: downLoadFile passes the
     * final File there.
     */
    public interface ProgressCallBack extends NetCallback {
        void onProgress(Call call, Object obj, long total, long progress);
    }
}
