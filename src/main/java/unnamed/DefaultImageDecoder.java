/*
 * Routes an encoded image to a decoder, in this order of priority: a per-call override, then an
 * entry from the optional per-format map, then a built-in dispatcher. The dispatcher sends three
 * known formats to the sampled, primary and fallback paths, rejects UNKNOWN, and decodes any other
 * format straight through the bitmap pool. If the image's format is null or UNKNOWN, it is
 * detected from the input stream and stored on the image before the lookup. Bitmaps decoded
 * through the pool get the optional modifier's alpha flag and notification before they are
 * wrapped, and the local reference is closed afterward.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.Map;

import javax.annotation.Nullable;

public class DefaultImageDecoder implements ImageDecoder
{
  /**
   * Pool that decodes bitmaps for the sampled and simple paths.
   */
  public final BitmapPool4 bitmapPool;
  /**
   * Receives every FALLBACK-format image that no map entry claims.
   */
  public final ImageDecoder fallbackDecoder;
  // Picks the decoding route from the image's format
  public final ImageDecoder formatDispatcher = new ImageDecoder()
  {
    // Formats are compared by identity in this order: SAMPLED, PRIMARY, FALLBACK, then UNKNOWN.
    @Override
    public DecodeResult decode(EncodedImage encodedImage, int length, FetchStatus fetchStatus, DecodeParams decodeParams)
    {
      ImageFormat imageFormat = encodedImage.getImageFormat();
      if (imageFormat == KnownImageFormats.SAMPLED) {
        return DefaultImageDecoder.this.decodeSampled(encodedImage, length, fetchStatus, decodeParams);
      }
      if (imageFormat == KnownImageFormats.PRIMARY) {
        return DefaultImageDecoder.this.decodeWithPrimary(encodedImage, length, fetchStatus, decodeParams);
      }
      if (imageFormat == KnownImageFormats.FALLBACK) {
        return DefaultImageDecoder.this.decodeFallback(encodedImage, length, fetchStatus, decodeParams);
      }
      // When reached through decode, this means detection also failed and the map had no UNKNOWN
      // entry.
      if (imageFormat == ImageFormat.UNKNOWN) {
        throw new DecodeException("unknown image format", encodedImage);
      }
      // Any other format is decoded as a full-quality bitmap, ignoring length and fetchStatus.
      return DefaultImageDecoder.this.decodeSimple(encodedImage, decodeParams);
    }
  };
  /**
   * When null, every image without an override goes to the built-in dispatcher.
   */
  @Nullable
  public final Map<ImageFormat, ImageDecoder> formatToDecoderMap;
  /**
   * May be null; decodeWithPrimary then falls back to decodeSimple.
   */
  public final ImageDecoder primaryDecoder;
  
  public DefaultImageDecoder(ImageDecoder primaryDecoder, ImageDecoder fallbackDecoder, BitmapPool4 bitmapPool)
  {
    this(primaryDecoder, fallbackDecoder, bitmapPool, null);
  }
  
  public DefaultImageDecoder(ImageDecoder primaryDecoder, ImageDecoder fallbackDecoder, BitmapPool4 bitmapPool, @Nullable Map<ImageFormat, ImageDecoder> formatToDecoderMap)
  {
    this.primaryDecoder = primaryDecoder;
    this.fallbackDecoder = fallbackDecoder;
    this.bitmapPool = bitmapPool;
    this.formatToDecoderMap = formatToDecoderMap;
  }
  
  /**
   * A null modifier makes this a no-op, so DecodeParams.Modifier is optional.
   */
  public final void notifyBitmap(@Nullable BitmapModifier modifier, ByteBufferRef<Bitmap> bitmapRef)
  {
    if (modifier == null) {
      return;
    }
    Bitmap bitmap = bitmapRef.get();
    // Alpha is set before the notification, so the modifier sees the final flag.
    if (modifier.fetchShouldGenerateAlpha()) {
      bitmap.setHasAlpha(true);
    }
    modifier.NotifyBitmap(bitmap);
  }
  
  @Override
  public DecodeResult decode(EncodedImage encodedImage, int length, FetchStatus fetchStatus, DecodeParams decodeParams)
  {
    // An override skips format detection, so the image's stored format stays unchanged.
    ImageDecoder overrideDecoder = decodeParams.override;
    if (overrideDecoder != null) {
      return overrideDecoder.decode(encodedImage, length, fetchStatus, decodeParams);
    }
    ImageFormat imageFormat = encodedImage.getImageFormat();
    if ((imageFormat == null) || (imageFormat == ImageFormat.UNKNOWN))
    {
      // Stored on the image so that the map lookup, the dispatcher and later users all see the
      // detected value.
      imageFormat = FormatDetector.detectFormat(encodedImage.getInputStream());
      encodedImage.setImageFormat(imageFormat);
    }
    Map<ImageFormat, ImageDecoder> decoderMap = formatToDecoderMap;
    if (decoderMap != null)
    {
      ImageDecoder formatDecoder = decoderMap.get(imageFormat);
      // A map entry wins even for the three formats the dispatcher knows; a miss falls through to
      // the dispatcher.
      if (formatDecoder != null) {
        return formatDecoder.decode(encodedImage, length, fetchStatus, decodeParams);
      }
    }
    return formatDispatcher.decode(encodedImage, length, fetchStatus, decodeParams);
  }
  
  public DecodeResult decodeFallback(EncodedImage encodedImage, int length, FetchStatus fetchStatus, DecodeParams decodeParams)
  {
    return fallbackDecoder.decode(encodedImage, length, fetchStatus, decodeParams);
  }
  
  /**
   * The return type must be a DecodeResult, because the dispatcher returns this value directly;
   * fetchStatus becomes the image's quality.
   */
  public CloseableImage decodeSampled(EncodedImage encodedImage, int length, FetchStatus fetchStatus, DecodeParams decodeParams)
  {
    // length is passed to the pool as the length to decode.
    ByteBufferRef<Bitmap> bitmapRef = bitmapPool.decodeWithLength(encodedImage, decodeParams.options, null, length, decodeParams.Scaled);
    try
    {
      notifyBitmap(decodeParams.Modifier, bitmapRef);
      return new CloseableImage(bitmapRef, fetchStatus, encodedImage.getRotationAngle(), encodedImage.getExifOrientation());
    }
    finally
    {
      // Runs even if the notification or the constructor throws, so the local bitmap reference is
      // always released.
      bitmapRef.close();
    }
  }
  
  public CloseableImage decodeSimple(EncodedImage encodedImage, DecodeParams decodeParams)
  {
    ByteBufferRef<Bitmap> bitmapRef = bitmapPool.decode(encodedImage, decodeParams.options, null, decodeParams.Scaled);
    try
    {
      notifyBitmap(decodeParams.Modifier, bitmapRef);
      // Unlike the sampled path, quality is always FULL.
      return new CloseableImage(bitmapRef, ImageQuality.FULL, encodedImage.getRotationAngle(), encodedImage.getExifOrientation());
    }
    finally
    {
      bitmapRef.close();
    }
  }
  
  public DecodeResult decodeWithPrimary(EncodedImage encodedImage, int length, FetchStatus fetchStatus, DecodeParams decodeParams)
  {
    // Neither dimension may be -1; otherwise a DecodeException is thrown and no decoder runs.
    if ((encodedImage.getWidth() != -1) && (encodedImage.getHeight() != -1))
    {
      // When the codec is disabled or no primary decoder exists, the simple path ignores length
      // and fetchStatus.
      if ((!decodeParams.FlagDisableCodec) && (primaryDecoder != null)) {
        return primaryDecoder.decode(encodedImage, length, fetchStatus, decodeParams);
      }
      return decodeSimple(encodedImage, decodeParams);
    }
    throw new DecodeException("image width or height is incorrect", encodedImage);
  }
}
