/*
 * Renders a string as a w by h QR code bitmap with ZXing, encoding it as UTF-8 at the highest
 * error correction level and with no quiet margin. Each set module becomes an opaque black pixel
 * and every other module a white one. Null or empty content, or a WriterException, yields null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeGenerator {
	public static Bitmap encodeQrCode(String content, int w, int h) {

	      try {
	          // Null and empty content both return null here; the length check adds no further
	          // case.
	          if (content == null || "".equals(content) || content.length() < 1) {
	              return null;
	          }
	            
	          Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
	          hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
	          hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
	          hints.put(EncodeHintType.MARGIN, 0);
	          
	          QRCodeWriter writer = new QRCodeWriter();
	          BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, w, h, hints);
	          // Pixels are stored row by row, so with w = 200 the module at x = 3, y = 2 lands at
	          // index 2*200+3 = 403.
	          int[] pixels = new int[w * h];
	          for (int y = 0; y < h; y++) {
	              for (int x = 0; x < w; x++) {
	                  if (matrix.get(x, y)) {
	                      pixels[y * w + x] = Color.BLACK;
	                  } else {
	                      pixels[y * w + x] = Color.WHITE;
	                  }
	              }
	          }
	          
	          Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	          // A stride of w matches the row layout built above.
	          bmp.setPixels(pixels, 0, w, 0, 0, w, h);
	          return bmp;
	      }  catch (WriterException e) {
	          e.printStackTrace();
	      }
	      return null;
	  }
}
