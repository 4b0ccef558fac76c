/*
 * Issues two kinds of asynchronous HTTP calls through one lazily built client, shared via a
 * singleton: a JSON POST that asks for ROM upgrade information, and a file download.
 * fetchRomUpgrade posts a fixed display_sn with the ROM name and version, parses a 200 reply into
 * a NetModel tagged with the ROM name, and reports it through ResultCallback. downloadFile streams
 * the body into a temporary file and reports progress. It renames that file to the requested name
 * only when its MD5 matches. Results and errors reach the caller through the callback, which also
 * gets back the caller's tag unchanged.
 */
package unnamed;

import android.util.Log;

import com.google.gson.Gson;
import com.nortetia.atvchannel.model.faq.NetModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** 网络请求单例 */
public class RomUpgradeClient {

    /**
     * Log tag returned by getTag and used by the download callbacks.
     */
    public static final String TAG = "j7";
    /**
     * Media type of the POST body built in fetchRomUpgrade.
     */
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created on the first getInstance call; that method is synchronized, so it makes only one
     * instance.
     */
    public static RomUpgradeClient instance = null;
    /**
     * Built on first use by getHttpClient and reused for every later request, fetches and
     * downloads alike.
     */
    public HttpClient httpClient;

    /**
     * call is null when the failure happens before any request is sent, and tag is whatever the
     * caller passed in. data is a NetModel for fetchRomUpgrade and the saved File for
     * downloadFile.
     */
    public interface ResultCallback<T> {
        public void onSuccess(UploadTask call, T data, Object tag);

        public void onError(UploadTask call, String message, Object tag);
    }

    public interface ProgressCallback extends ResultCallback {
        /**
         * total is the body's content length as the response reports it, and sofar is the count of
         * bytes written so far.
         */
        public void onProgress(UploadTask call, Object tag, long total, long sofar);
    }

    /** 单例模式 */
    public static synchronized RomUpgradeClient getInstance() {
        if (instance == null) {
            instance = new RomUpgradeClient();
        }
        return instance;
    }

    /** 初始化HttpClient */
    public HttpClient getHttpClient() {
        // Configures 15-second connect, read and write timeouts plus an interceptor, and caches
        // the built client in httpClient.
        if (httpClient == null) {
            HttpClient.Builder builder = new HttpClient.Builder();
            httpClient =
                    builder.connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(15, TimeUnit.SECONDS)
                            .addInterceptor(
                                    new Interceptor() {
                                        @Override
                                        public Response intercept(Chain chain) throws IOException {
                                            // Rewrites each request to carry a Content-Type of
                                            // application/json before passing it on, including the
                                            // GET requests made by downloadFile.
                                            return chain.proceed(
                                                    chain.request()
                                                            .newBuilder()
                                                            .header(
                                                                    "Content-Type",
                                                                    "application/json")
                                                            .build());
                                        }
                                    })
                            .build();
        }
        return httpClient;
    }

    /** 获取ROM升级信息 */
    public static void fetchRomUpgrade(
            final String romName,
            final int romVersion,
            final Object tag,
            final ResultCallback callback) {
        // Raw map that Gson serializes into a JSON object with the keys display_sn, rom_name and
        // rom_version; the version is written as a number.
        Map params = new HashMap();
        params.put("display_sn", "PRODUCT_D2311_D2312");
        params.put("rom_name", romName);
        params.put("rom_version", romVersion);

        RequestBody body = null;
        // If serialization or body creation throws, body stays null. The check below then reports
        // an error with a null call, and no request is sent.
        try {
            String jsonParams = new Gson().toJson(params);
            body = RequestBody.create(JSON_TYPE, jsonParams);
        } catch (Exception e) {
            Log.e(TAG, "JSON创建出错");
        }

        if (body == null) {
            callback.onError(null, "JSON创建出错", tag);
            return;
        }

        Request request =
                new Request.Builder()
                        .url("https://display.vendor.example/v1/display/upgrade/rom/fetch-rom-upgrade")
                        .post(body)
                        .build();
        // enqueue returns at once; the callback below runs when the reply or a failure arrives.
        getInstance()
                .getHttpClient()
                .newCall(request)
                .enqueue(
                        new Callback() {
                            @Override
                            public void onResponse(UploadTask call, Response response)
                                    throws IOException {
                                NetModel model = null;
                                // Only a 200 reply with a body is parsed. Any other status, or a
                                // missing body, leaves model null and ends in the data-is-null
                                // error. Gson also returns null for an empty body string, which
                                // takes the same path.
                                if (response.code() == 200) {
                                    if (response.body() != null) {
                                        String responseData = response.body().string();
                                        try {
                                            model = new Gson().fromJson(responseData, NetModel.class);
                                        } catch (Exception e) {
                                            callback.onError(call, "JSON解析错误", tag);
                                            // Returning here keeps the null-model branch from
                                            // reporting a second error.
                                            return;
                                        }
                                    }
                                }

                                if (model != null) {
                                    // Stores the requested ROM name in the model's flags before
                                    // handing the model on.
                                    model.flags = romName;
                                    callback.onSuccess(call, model, tag);
                                } else {
                                    callback.onError(
                                            call, "Request successful, But data is null.", tag);
                                }
                            }

                            @Override
                            public void onFailure(UploadTask call, IOException e) {
                                callback.onError(call, "request error", tag);
                            }
                        });
    }

    /** 下载文件 */
    public static void downloadFile(
            final String url,
            final String savePath,
            final String fileName,
            final String fileMD5,
            final Object tag,
            final ProgressCallback callback) {
        // The temporary name comes from FileUtils.hashName(fileName), so partial data never sits
        // under the final name.
        String tempFileName = FileUtils.hashName(fileName);
        final File tempFile = new File(savePath, tempFileName);
        final File finalFile = new File(savePath, fileName);
        // Both an old temporary file and an old final file are removed up front, so an earlier
        // copy of the final file is gone even if this download fails.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        if (finalFile.exists()) {
            finalFile.delete();
        }

        // The directory must exist before the temp file is prepared and later opened for writing.
        FileUtils.ensureDir(savePath);
        FileUtils.prepareFile(tempFile);
        Request request = new Request.Builder().url(url).build();
        getInstance()
                .getHttpClient()
                .newCall(request)
                .enqueue(
                        new Callback() {
                            @Override
                            public void onFailure(UploadTask call, IOException e) {
                                // A transport failure is logged and reported, and then the
                                // prepared temp file is removed.
                                Log.e(getTag(), e.toString());
                                callback.onError(call, "下载失败", tag);
                                FileUtils.deleteFile(tempFile);
                            }

                            @Override
                            public void onResponse(UploadTask call, Response response) {
                                InputStream in = null;
                                FileOutputStream out = null;
                                try {
                                    // Any status outside 200–299 becomes an IOException, so it
                                    // takes the same cleanup path as a read or write error.
                                    if (response.code() < 200 || response.code() >= 300) {
                                        throw new IOException("HTTP " + response.code());
                                    }
                                    byte[] fileReader = new byte[2048];
                                    long fileSize = response.body().contentLength();
                                    long fileSizeDownloaded = 0;
                                    in = response.body().byteStream();
                                    out = new FileOutputStream(tempFile);
                                    // Reads take up to 2048 bytes at a time, and progress is
                                    // reported after every chunk is written. A 5000-byte body read
                                    // in full chunks gives progress values of 2048, 4096 and then
                                    // 5000.
                                    while (true) {
                                        int read = in.read(fileReader);
                                        if (read == -1) {
                                            break;
                                        }
                                        fileSizeDownloaded += read;
                                        out.write(fileReader, 0, read);
                                        callback.onProgress(
                                                call, tag, fileSize, fileSizeDownloaded);
                                    }
                                    out.flush();
                                    // keep the download only if its MD5 matches the expected one
                                    String realMd5 = FileUtils.readMd5(tempFile);
                                    // The check is a case-sensitive containment test on the
                                    // computed digest, not an equality test, and a null digest
                                    // fails it.
                                    if (realMd5 != null && realMd5.contains(fileMD5)) {
                                        // Success is reported with the renamed file, only after
                                        // the rename.
                                        FileUtils.renameFile(tempFile, finalFile);
                                        callback.onSuccess(call, finalFile, tag);
                                    } else {
                                        FileUtils.deleteFile(tempFile);
                                        callback.onError(call, "下载失败 - MD5效验失败", tag);
                                    }
                                } catch (IOException e) {
                                    Log.e(getTag(), e.toString());
                                    FileUtils.deleteFile(tempFile);
                                    callback.onError(call, "下载失败", tag);
                                } finally {
                                    // Both streams are closed here on every path; a failure while
                                    // closing is only logged and does not reach the callback.
                                    try {
                                        if (in != null) {
                                            in.close();
                                        }
                                        if (out != null) {
                                            out.close();
                                        }
                                    } catch (IOException e2) {
                                        Log.e(getTag(), "ERROR:" + e2.toString());
                                    }
                                }
                            }
                        });
    }

    /**
     * Returns TAG, which the anonymous callbacks use for logging.
     */
    public static String getTag() {
        return TAG;
    }
}
