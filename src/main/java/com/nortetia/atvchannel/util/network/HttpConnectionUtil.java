/*
 * Uploads a byte array with an HTTP PUT on a newly started thread, writing it in 256-byte chunks
 * and reporting rounded progress after each chunk. The callback then gets onSuccess only for
 * status 200, and onFailed for any other status or exception. Every callback runs on that worker
 * thread, so UI work must be posted to the main thread. The target URL comes from
 * NetworkUtil.serverUrl.
 */
package com.nortetia.atvchannel.util.network;

import android.util.Log;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * http上传工具类
 */
public class HttpConnectionUtil{
    private static final String TAG = "HttpConnectionUtil";

    /**
     * Returns at once and starts one thread per call. The callback must be non-null, because every
     * outcome calls it.
     */
    public static void uploadBytes(final String actionUrl, final byte[] iconByte, final Callback callback) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                doUploadBytes(actionUrl, iconByte, callback);
            }
        };
        new Thread(task).start();
    }


    /**
     * 以PUT方式分块上传字节数据
     */
    private static void doUploadBytes(String actionUrl, byte[] iconByte, Callback callback){
        try {
            // 只放行按系统默认规则校验通过、且名称中包含以下片段的主机，只用于本次连接
            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                public boolean verify(String hostname, SSLSession session) {
                    Log.e(TAG, "Warning: URL Host: " + hostname + " vs. "
                            + session.getPeerHost());
                    // The default check runs first, so a host whose certificate does not match its
                    // name is rejected even if it is in the list below; the list only narrows what
                    // passes.
                    if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
                        return false;
                    }
                    // Matching uses substring containment, so a fragment matches anywhere in the
                    // host name.
                    if (hostname.contains("https://upload-test.cdn.example")) {
                        return true;
                    } else if (hostname.contains("upload-test.cdn")) {
                        return true;
                    }else if (hostname.contains("portal-staging.vendor.example")) {
                        return true;
                    }else if (hostname.contains("portal.vendor.example")) {
                        return true;
                    }else if (hostname.contains("apps-bucket.cdn.example")) {
                        return true;
                    }
                    else if (hostname.contains("play.google.com")) {
                        return true;
                    }
                    else if (hostname.contains("https://portal-staging.vendor.example")) {
                        return true;
                    }
                    else if (hostname.contains("https://portal.vendor.example")) {
                        return true;
                    } else {
                        return false;
                    }
                }
            };

            URL url = new URL(NetworkUtil.serverUrl(actionUrl));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only HTTPS connections get the custom verifier; plain HTTP has no hostname check.
            if (conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
            }

            int resultCode;
            /* 允许Input、Output，不使用Cache */
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("PUT");
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            /* 取得OutputStream，准备来写字节。 */
            OutputStream outputStream = conn.getOutputStream();

            // No fixed-length or chunked streaming mode is set, so HttpURLConnection buffers the
            // whole body and sends it later. The progress values therefore track writes into that
            // buffer rather than bytes on the network.
            int start = 0;
            int chunkSize = 256;
            int count = iconByte.length;
            // For 600 bytes the chunks are 256, 256 and 88, and progress reports 0.43, 0.85 and
            // 1.0. An empty array skips the loop, so no progress is reported and an empty body is
            // sent.
            while (start < iconByte.length) {
                if (start + chunkSize <= iconByte.length) {
                    count = chunkSize;
                } else {
                    count = iconByte.length - start;
                }
                outputStream.write(iconByte, start, count);
                start += count;
                // new BigDecimal(double) keeps the double's exact binary value, which is then
                // rounded half-up to two decimals.
                BigDecimal bigDecimal = new BigDecimal((double) start / iconByte.length);
                BigDecimal rounded = bigDecimal.setScale(2, RoundingMode.HALF_UP);
                callback.onUpdateProgress(rounded.doubleValue());
            }
            /* 关闭OutputStream */
            outputStream.flush();
            outputStream.close();
            // Blocks until the server answers. Only exactly 200 counts as success, so 201 or 204
            // lead to onFailed.
            resultCode = conn.getResponseCode();
            System.out.println("上传的文件大小为:" + iconByte.length + " resultCode=" + resultCode);
            if (resultCode == 200) {
                callback.onSuccess();
            } else {
                callback.onFailed();
            }
            // Reached only when no exception was thrown.
            conn.disconnect();
        } catch (Exception e) {
            // Any exception lands here, including one thrown inside a callback, so onFailed can
            // follow progress updates or even onSuccess.
            e.printStackTrace();
            callback.onFailed();
        }
    }

    public interface Callback {
        void onSuccess();

        void onFailed();

        void onUpdateProgress(double progress);
    }
}
