/*
 * Talks to the display and app-store servers through one shared OkHttp client. The JSON request
 * methods build a body with Gson from a map or model, POST it asynchronously and parse the reply
 * into a model. That model goes to a NetCallback together with the caller's tag object. Every
 * request is sent through getInstance().getClient(), so the one client, with its header
 * interceptor and host check, is reused. Callbacks run on OkHttp's worker threads, not the
 * caller's. Each POST url passes through serverUrl so a system property can redirect it, while the
 * file download writes to a temporary file, checks its MD5 and then renames it.
 */
package com.nortetia.atvchannel.util.network;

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
import com.nortetia.atvchannel.util.FileUtil;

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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetworkUtil {
    private static final String TAG = NetworkUtil.class.getSimpleName();

    /**
     * Base URLs are joined with the path constants below and then passed through serverUrl, so the
     * host written here is only the default.
     */
    private static final String DISPLAY_BASE_URL = "https://display.vendor.example";//远程服务接口URL跟对路径名
    private static final String APP_STORE_BASE_URL = "https://appstore.vendor.example";

    //baseurl/path
    private static final String APP_STORE_LOAD_APP_LIST = "/v1/appstore/get_apps";//获得app列表JSON文件接口
    private static final String FETCH_ROM = "/v1/display/upgrade/rom/fetch-rom-upgrade";//获得升级信息接口
    private static final String UPLOAD_ICON = "/v1/display/logger/upload-pic";//从服务器获取图标上传信息

    /**
     * Media type used for every POST body built in this class.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** The one setting that points every client at another server: scheme, host and port, e.g. http://127.0.0.1:8080. */
    public static final String SERVER_PROPERTY = "atvchannel.server";

    /** Replaces the scheme and host of a url written in the code with the server that SERVER_PROPERTY names, if set. */
    public static String serverUrl(String url) {
        // Read on every call rather than cached, so setting the property affects the next request
        // without a restart.
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server) || url == null) {
            return url;
        }
        return url.replaceFirst("^[a-zA-Z]+://[^/]+", server);
    }

    /**
     * Lazily created shared instance; its only job here is to own the client returned by
     * getClient.
     */
    private static NetworkUtil instance = null;

    public static synchronized NetworkUtil getInstance() {
        if (instance == null) {
            instance = new NetworkUtil();
        }
        return instance;
    }

    /**
     * Built on the first getClient call and reused by every request afterwards.
     */
    private OkHttpClient client;

    /**
     * 建立一个只接受指定主机且按系统默认规则校验主机名的client
     * @return
     */
    public static OkHttpClient newClient() {
        // A host is accepted only if both checks pass: the platform's default verifier must accept
        // it, and its name must contain one of the listed fragments.
        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                Log.e(TAG, "Warning: URL Host: " + hostname + " vs. " + session.getPeerHost());
                // The default verifier runs first, so a certificate that doesn't match the host is
                // rejected whatever the list below says.
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
                    return false;
                }
                // These are substring tests, not exact matches: a name that contains a fragment
                // anywhere, such as a subdomain of one of these hosts, also passes.
                if (hostname.contains("display-ci.s3")) {
                    return true;
                }
                if (hostname.contains("display-qa.vendor.example")) {
                    return true;
                }
                if (hostname.contains("display.vendor.example")) {
                    return true;
                }
                if (hostname.contains("appstore.vendor.example")) {
                    return true;
                }
                if (hostname.contains("appstore-bucket.vendor.example")) {
                    return true;
                }
                if (hostname.contains("play.google.com")) {
                    return true;
                }
                if (hostname.contains("netflixhelp.s3.amazonaws.com")) {
                    return true;
                }
                // Any host not matched above is refused, even when its certificate is valid.
                return false;
            }
        };

        // 15 * 60 gives 900 seconds (15 minutes) for each of the connect, read and write timeouts.
        // This leaves room for large downloads on slow links.
        return new OkHttpClient.Builder().connectTimeout(15 * 60, TimeUnit.SECONDS)
                .readTimeout(15 * 60, TimeUnit.SECONDS)
                .writeTimeout(15 * 60, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Adds the JSON content-type header to every request, including the plain
                        // GET used by downLoadFile.
                        Request request = chain.request().newBuilder()
                                .addHeader("Content-Type", "application/json")
                                .build();
                        return chain.proceed(request);
                    }
                })
                .hostnameVerifier(hostnameVerifier)
                .build();
    }

    /**
     * Lazy getter; the static request methods reach it through getInstance().
     */
    public OkHttpClient getClient() {
        if (client == null){
            client = newClient();
        }
        return client;
    }

    /**
     * 从服务器录获得APP列表Json文件
     * @param cb 请求结果回调函数
     */
    public static void getAppList(final Object obj, final NetCallback cb) {
        // The device model is the default product value; the switch below overrides it for a few
        // models. For example, "M1" sends product "D2421", while an unlisted model is sent
        // unchanged.
        String model = android.os.Build.MODEL;
        Log.e(TAG, "model:" + model);
        Map<String, Object> params = new HashMap<>();
        params.put("product", model);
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
        RequestBody body = null;
        try {
            String bodyData = new Gson().toJson(params);
            body = RequestBody.create(JSON, bodyData);
        } catch (Exception e) {
            Log.e(TAG, "JSON创建出错");
        }
        // Body is null only if Gson or RequestBody.create threw. The failure is reported
        // synchronously with a null Call, before any request is made.
        if (body == null) {
            cb.onFailure(null, "JSON创建出错", obj);
            return;
        }
        Request request = new Request.Builder()
                .url(serverUrl(APP_STORE_BASE_URL + APP_STORE_LOAD_APP_LIST))
                .post(body)
                .build();
        // enqueue returns at once; both callback branches below run later on an OkHttp thread.
        NetworkUtil.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.onFailure(call, "下载失败", obj);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                NetAppListInfo data = null;
                // A non-200 status or a missing body leaves data null, so the branch below reports
                // "Request successful, But data is null." even though the request did not succeed.
                if (response.code() == 200 && response.body() != null) {
                    String content = response.body().string();
                    Log.i(TAG, "content:" + content);
                    try {
                        data = new Gson().fromJson(content, NetAppListInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        cb.onFailure(call, "JSON解析错误", obj);
                        return;
                    }
                }
                // On the parse-error path the method returns before this line, but by then
                // string() has already read the body.
                response.close();
                if (data != null) {
                    cb.onSuccess(call, data, obj);
                } else {
                    cb.onFailure(call, "Request successful, But data is null.", obj);
                }
            }
        });
    }

    /**
     * 下载文件的接口
     * @param url 下载文件的URL
     * @param saveDirPath 要保存文件的目录
     * @param savefileName 保存文件名
     * @param fileMd5 文件md5(无此参数的话，请填null)
     * @param obj 返回请求结果时跟应答信息一起返回此对象
     * @param callBack 请求结果回调函数
     */
    public static void downLoadFile(final String url, final String saveDirPath, final String savefileName, final String fileMd5, final Object obj, final ProgressCallBack callBack) {
        // Bytes go to a separate temporary name first, so a partly written file never appears
        // under savefileName.
        String downloadFileName = FileUtil.downloadTempName(savefileName);
        final File tempFile = new File(saveDirPath, downloadFileName);
        final File newFile = new File(saveDirPath, savefileName);
        // Old copies of both files are removed up front so an earlier result can't be mistaken for
        // this download.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        if (newFile.exists()) {
            newFile.delete();
        }
        FileUtil.createDirIfNoExists(saveDirPath);
        // The temp file exists before the request starts; every failure path below deletes it
        // again.
        FileUtil.createNewFile(tempFile);
        Log.e(TAG, "url:" + url);
        // The download url is used as given and is not passed through serverUrl.
        Request request = new Request.Builder().url(url).build();
        NetworkUtil.getInstance().getClient().newCall(request).enqueue(new Callback() {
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
                    // Any status outside 2xx is turned into an IOException so the catch block
                    // below handles cleanup and the failure callback.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length, so total may be -1 in
                    // every progress call.
                    long total = response.body().contentLength();
                    long current = 0;
                    is = response.body().byteStream();
                    fos = new FileOutputStream(tempFile);
                    while ((len = is.read(buf)) != -1) {
                        current += len;
                        fos.write(buf, 0, len);
                        // Fires once per read of up to 2048 bytes, on the network thread, with
                        // current as the running byte count.
                        callBack.onProgress(call, obj, total, current);
                    }
                    fos.flush();
                    String newFileMD5 = FileUtil.getMD5WithFile(tempFile);
                    // Accepted when no expected MD5 is given, when the computed MD5 is empty, or
                    // when the computed value contains the expected one. For example, fileMd5 ==
                    // null always renames, while a non-empty mismatch deletes the temp file and
                    // reports an MD5 failure.
                    if (TextUtils.isEmpty(fileMd5)||TextUtils.isEmpty(newFileMD5) || newFileMD5.contains(fileMd5)) {
                        FileUtil.renameFile(tempFile, newFile);
                        callBack.onSuccess(call, newFile, obj);
                    } else {
                        FileUtil.deleteFile(tempFile);
                        callBack.onFailure(call, "下载失败 - MD5效验失败", obj);
                    }
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                    FileUtil.deleteFile(tempFile);
                    callBack.onFailure(call, "下载失败", obj);
                } finally {
                    // Closing happens after the success or failure callback has already been
                    // delivered.
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        Log.e(TAG, "ERROR:" + e.toString());
                    }
                }
            }
        });
    }

    /**
     * 获得升级信息的接口
     * @param context 上下文
     * @param flags 作为rom_name上传，并回写到结果中
     * @param obj 返回请求结果时跟应答信息一起返回此对象
     * @param cb 请求结果回调函数
     */
    public static void getAppUrl(final Context context, final String flags, final Object obj, final NetCallback cb) {
        //设置flags信息
        Map<String, Object> params = new HashMap<>();
        // Sent unchanged; the same flags value is written back into the parsed result below so the
        // caller can match the reply to the query.
        params.put("rom_name", flags);//flags是什么就传什么
        // The version is always sent as 0.
        params.put("rom_version",0);
        RequestBody body = null;
        try {
            String bodyData = new Gson().toJson(params);
            body = RequestBody.create(JSON, bodyData);
        } catch (Exception e) {
            Log.e(TAG, "JSON创建出错");
        }
        if (body == null) {
            cb.onFailure(null, "JSON创建出错", obj);
            return;
        }
        Request request = new Request.Builder()
                .url(serverUrl(DISPLAY_BASE_URL + FETCH_ROM))
                .post(body)
                .build();
        NetworkUtil.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.onFailure(call, "request error", obj);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                NetAppInfoModel data = null;
                if (response.code() == 200 && response.body() != null) {
                    String content = response.body().string();
                    try {
                        data = new Gson().fromJson(content, NetAppInfoModel.class);
                    } catch (Exception e) {
                        cb.onFailure(call, "JSON解析错误", obj);
                        return;
                    }
                }
                response.close();
                if (data != null) {
                    // Overwrites whatever flags the server returned with the caller's value.
                    data.flags = flags;
                    cb.onSuccess(call, data, obj);
                } else {
                    cb.onFailure(call, "Request successful, But data is null.", obj);
                }
            }
        });
    }


    /**
     * 从服务器获取图标上传信息的接口
     */
    public static void isApkIconExists(final Context context, String fileName, long fileSize, final NetCallback cb) {
        // Request body for the icon query: the file name and size come from the caller, the other
        // fields are fixed.
        Map<String, Object> params = new HashMap<>();
        params.put("disable_ssl", false);
        params.put("file_name", fileName);
        params.put("file_size", fileSize);
        params.put("type", 6);
        RequestBody body = null;
        try {
            String bodyData = new Gson().toJson(params);
            body = RequestBody.create(JSON, bodyData);
        } catch (Exception e) {
            Log.e(TAG, "JSON创建出错");
        }
        if (body == null) {
            // This method takes no tag object, so obj is null in every callback it makes.
            cb.onFailure(null, "JSON创建出错", null);
            return;
        }
        Request request = new Request.Builder()
                .url(serverUrl(DISPLAY_BASE_URL + UPLOAD_ICON))
                .post(body)
                .build();
        NetworkUtil.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure reaches the callback with a null error string, unlike the
                // other request methods.
                cb.onFailure(call, null, null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                TokenModel data = null;
                if (response.code() == 200 && response.body() != null) {
                    String content = response.body().string();
                    try {
                        data = new Gson().fromJson(content, TokenModel.class);
                    } catch (Exception e) {
                        cb.onFailure(call, "JSON解析错误", null);
                        return;
                    }
                }
                response.close();
                if (data != null) {
                    cb.onSuccess(call, data, null);
                } else {
                    cb.onFailure(call, "Request successful, But data is null.", null);
                }
            }
        });
    }

    /**
     * 当前是否连接了网络
     * @param context 上下文
     * @return 已连接网络返回true，否则false
     */
    public static boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when there is no active network; otherwise it
        // reports isAvailable of the active network.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null){
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * Any exception, including one thrown while building RequestModel, is logged and swallowed, so
     * callers never see a report failure.
     */
    public static void reportInstall(Context context, String chl) {
        try {
            RequestModel rq = new RequestModel(context);
            eventReport(rq.reportInstall(chl));
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Fire-and-forget: it has no callback parameter, and failures are only logged.
     */
    public static void eventReport(final RequestModel rm) {
        String result;
        RequestBody body = null;
        try {
            result = new Gson().toJson(rm);
            body = RequestBody.create(JSON, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (body == null) {
            Log.e(TAG, "JSON创建出错");
            return;
        }
        // The events path is inlined here rather than kept as a constant like the others, but it
        // still goes through serverUrl.
        String eventReportUrl = DISPLAY_BASE_URL + "/v1/display/logger/upload-events";
        Request request = new Request.Builder()
                .url(serverUrl(eventReportUrl))
                .post(body)
                .build();

        NetworkUtil.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "report fail." , e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Logs success for any HTTP response, whatever its status code.
                Log.i(TAG, "report success.");
                response.close();
            }
        });
    }

    /**
     * T is the parsed model the request method delivers, and obj is the caller's tag passed back
     * unchanged (always null for isApkIconExists).
     */
    public interface NetCallback<T> {
        void onSuccess(Call call, T data, Object obj);

        void onFailure(Call call, String error, Object obj);
    }

    /**
     * Extends the raw NetCallback, so onSuccess gets the saved File as its data argument from
     * downLoadFile.
     */
    public interface ProgressCallBack extends NetCallback {
        void onProgress(Call call, Object obj, long total, long current);
    }
}
