/*
 * Re-encodes an EncodedImage by decoding it with BitmapFactory, possibly at a reduced sample size,
 * applying any transformation matrix, and compressing the result to an OutputStream.
 * shouldDownsample and computeSampleSize use the same DownsampleUtil rule, gated by
 * downsampleEnabled and bounded by maxBitmapSize. transcode returns status 0 when it downsampled,
 * 1 when it did not, and 2 when decoding returns null or memory runs out. Each bitmap it creates
 * is recycled before it returns.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.OutputStream;

import javax.annotation.Nullable;

/**
 * This transcoder is using {@link BitmapFactory} / {@link Bitmap} to run transcoding execution.
 */
public class SimpleImageTranscoder implements ImageTranscoder {

  public final boolean downsampleEnabled;
  public final int maxBitmapSize;

  public SimpleImageTranscoder(boolean downsampleEnabled, int maxBitmapSize) {
    this.downsampleEnabled = downsampleEnabled;
    this.maxBitmapSize = maxBitmapSize;
  }

  /**
   * Null and any unrecognized format both map to JPEG, so only PNG and WebP formats get their own
   * compress format.
   */
  public static Bitmap.CompressFormat toCompressFormat(@Nullable ImageFormat format) {
    if (format == null) {
      return Bitmap.CompressFormat.JPEG;
    }
    if (format == StandardFormats.JPEG) {
      return Bitmap.CompressFormat.JPEG;
    } else if (format == StandardFormats.PNG) {
      return Bitmap.CompressFormat.PNG;
    } else if (StandardFormats.isWebpFormat(format)) {
      return Bitmap.CompressFormat.WEBP;
    }
    return Bitmap.CompressFormat.JPEG;
  }

  @Override
  public boolean shouldDownsample(
      EncodedImage encodedImage,
      @Nullable Rotation rotationOptions,
      @Nullable ResizeOptions resizeOptions) {
    // Uses the same Rotation.forExif() default as transcode, so both methods compute the same
    // sample size for the same input.
    if (rotationOptions == null) {
      rotationOptions = Rotation.forExif();
    }
    // A sample size of 2 would make BitmapFactory decode at half the width and height, so only
    // sizes above 1 count as downsampling.
    return downsampleEnabled
        && DownsampleUtil.determineSampleSize(rotationOptions, resizeOptions, encodedImage, maxBitmapSize) > 1;
  }

  @Override
  public TranscodeResult transcode(
      EncodedImage encodedImage,
      OutputStream outputStream,
      @Nullable Rotation rotationOptions,
      @Nullable ResizeOptions resizeOptions,
      @Nullable ImageFormat imageFormat,
      @Nullable Integer quality) {
    // Without a quality value, compression uses 85 on the 0 to 100 scale.
    if (quality == null) {
      quality = 85;
    }
    if (rotationOptions == null) {
      rotationOptions = Rotation.forExif();
    }
    int inSampleSize = computeSampleSize(encodedImage, rotationOptions, resizeOptions);
    Bitmap bitmap = null;
    Bitmap outputBitmap = null;
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inSampleSize = inSampleSize;
    try {
      bitmap = BitmapFactory.decodeStream(encodedImage.getInputStream(), null, options);
      if (bitmap == null) {
        LogUtil.error("SimpleImageTranscoder", "Couldn't decode the EncodedImage InputStream ! ");
        // A failed decode is reported as status 2 rather than thrown.
        return new TranscodeResult(2);
      }
      outputBitmap = bitmap;

      // rotate
      Matrix transformMatrix = TransformUtil.getTransformationMatrix(encodedImage, rotationOptions);
      // A null matrix means no transform, so outputBitmap stays the decoded bitmap itself.
      if (transformMatrix != null) {
        // the decoded bitmap is kept so both can be recycled
        Bitmap rotatedBitmap =
            Bitmap.createBitmap(
                bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), transformMatrix, false);
        outputBitmap = rotatedBitmap;
      }

      // compress
      outputBitmap.compress(toCompressFormat(imageFormat), quality, outputStream);

      // determine the status
      final int status;
      // The status reflects only the sample size, not whether a rotation was applied.
      if (inSampleSize > 1) {
        status = 0;
      } else {
        status = 1;
      }

      return new TranscodeResult(status);

    } catch (OutOfMemoryError e) {
      LogUtil.errorWithThrowable("SimpleImageTranscoder", "Out-Of-Memory during transcode", e);
      return new TranscodeResult(2);
    } finally {
      // These steps run after compress has written the output. When no transform applied, both
      // fields refer to the same bitmap.
      if (outputBitmap != null) {
        outputBitmap.recycle();
      }
      if (bitmap != null) {
        bitmap.recycle();
      }
    }
  }

  public final int computeSampleSize(
      EncodedImage encodedImage,
      Rotation rotationOptions,
      @Nullable ResizeOptions resizeOptions) {
    // With downsampling off, the image is always decoded at full size, so transcode reports status
    // 1.
    if (!downsampleEnabled) {
      return 1;
    }
    return DownsampleUtil.determineSampleSize(
        rotationOptions, resizeOptions, encodedImage, maxBitmapSize);
  }

  @Override
  public String getTranscoderName() {
    return "SimpleImageTranscoder";
  }

  @Override
  public boolean canTranscode(ImageFormat imageFormat) {
    // Formats are compared by identity against the two constants, and every other format is
    // rejected.
    return imageFormat == StandardFormats.TRANSCODABLE_FORMAT || imageFormat == StandardFormats.JPEG;
  }
}
