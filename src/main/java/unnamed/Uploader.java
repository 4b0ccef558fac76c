/*
 * Sends a byte array in an HTTPS PUT request, writing it in 256-byte chunks and reporting
 * progress, then success or failure, through UploadCallback. uploadFileAsync runs the same upload
 * on a new thread, so callbacks arrive on that thread. The connection accepts a host only when
 * both an allow-list check and the platform's default hostname verifier pass it.
 */
package unnamed;

import android.util.Log;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class Uploader {
  public static final String TAG = "jb";

  public interface UploadCallback {
    void onSuccess();

    /**
     * Gets the fraction written so far, from 0 to 1, rounded to two decimals.
     */
    void onProgress(double progress);

    void onFailure();
  }

  public static void uploadFileAsync(final String url, final byte[] data,
      final UploadCallback callback) {
    Runnable runnable = new Runnable() {
      public void run() {
        Uploader.upload(url, data, callback);
      }
    };
    new Thread(runnable).start();
  }

  public static void upload(String url, byte[] data, UploadCallback callback) {
    uploadFile(url, data, callback);
  }

  public static void uploadFile(String url, byte[] data, UploadCallback callback) {
    try {
      final HostnameVerifier hostVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
          final String HTTPS_URL_HOST = "https://display-ci.bucket.example";
          final String AWS_URL_HOST = "display-ci.bucket";
          final String QA_URL_HOST = "display-qa.vendor.example";
          final String RELEASE_URL_HOST = "display.vendor.example";


          final String QA_URL_HOST2 = "appstore-pr.bucket.example";

          final String QA_URL_HOST3= "play.google.com";

          final String HTTPS_QA_URL_HOST = "https://display-qa.vendor.example";
          final String HTTPS_RELEASE_URL_HOST = "https://display.vendor.example";

          Log.e(TAG, "Warning: URL Host: " + hostname + " vs. "
              + session.getPeerHost());

          // Each check is a substring match, so a longer hostname that contains a listed string
          // also passes this stage.
          if (hostname.contains(HTTPS_URL_HOST)) {
            return true;
          }

          if (hostname.contains(AWS_URL_HOST)) {
            return true;
          }

          if (hostname.contains(QA_URL_HOST)) {
            return true;
          }

          if (hostname.contains(RELEASE_URL_HOST)) {
            return true;
          }

          if (hostname.contains(QA_URL_HOST2)) {
            return true;
          }

          if (hostname.contains(QA_URL_HOST3)) {
            return true;
          }

          if (hostname.contains(HTTPS_QA_URL_HOST)) {
            return true;
          }

          if (hostname.contains(HTTPS_RELEASE_URL_HOST)) {
            return true;
          }

          // Hosts matching none of the listed strings are refused before the default check runs.
          return false;
        }
      };
      // 只用于本次连接，且主机名还须通过系统默认的校验
      final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
      URL realUrl = new URL(url);
      // The cast needs an https URL; any other scheme throws here, and the catch below reports
      // onFailure.
      HttpsURLConnection urlConnection = (HttpsURLConnection)
          realUrl.openConnection();
      urlConnection.setHostnameVerifier(new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
          // The && means the default verifier is consulted only after the allow-list accepts the
          // host.
          return hostVerifier.verify(hostname, session) && defaultVerifier.verify(hostname, session);
        }
      });
      urlConnection.setDoOutput(true);// 设置是否向httpUrlConnection输出
      urlConnection.setDoInput(true);// 设置是否从httpUrlConnection读入
      urlConnection.setRequestMethod("PUT");// 设置请求方式
      urlConnection.setUseCaches(false);
      urlConnection.setRequestProperty("Content-Type", "application/octet-stream");
      // Example with 600 bytes: writes of 256, 256 and 88 report progress 0.43, 0.85 and 1.0.
      int chunkSize = 256;
      OutputStream out = urlConnection.getOutputStream();
      int nowLen = 0;
      // With empty data the loop is skipped, so no onProgress call is made before the response is
      // read.
      int totalLen = data.length;

      BigDecimal bd;

      while (nowLen < totalLen) {
        int count = 0;
        if (nowLen + chunkSize <= totalLen) {
          count = chunkSize;
        } else {
          count = totalLen - nowLen;
        }
        out.write(data, nowLen, count);
        nowLen += count;
        // The ratio is taken as a double before rounding half up to two places.
        bd = new BigDecimal((double) nowLen / totalLen);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        callback.onProgress(bd.doubleValue());
      }

      out.flush();
      out.close();
      int resultCode = urlConnection.getResponseCode();
      System.out.println("上传的文件大小为:" + data.length + " resultCode="
          + resultCode);
      // Only status 200 counts as success; any other code, including other 2xx codes, reports
      // onFailure.
      if (resultCode == HttpsURLConnection.HTTP_OK) {
        callback.onSuccess();
      } else {
        callback.onFailure();
      }
      urlConnection.disconnect();

    } catch (Exception e) {
      e.printStackTrace();
      callback.onFailure();
    }
  }

  public static String getTag() {
    return TAG;
  }
}
