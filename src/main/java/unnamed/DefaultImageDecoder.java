package unnamed;

import android.graphics.Bitmap;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * The decoder is chosen in this order: a per-call override, then the per-format map, then the
 * built-in routing by format.
 */
public class DefaultImageDecoder implements ImageDecoder
{
  public final BitmapPool4 bitmapPool;
  public final ImageDecoder fallbackDecoder;
  // Picks the decoding route from the image's format
  public final ImageDecoder formatDispatcher = new ImageDecoder()
  {
    @Override
    public DecodeResult decode(EncodedImage paramEncodedImage, int paramInt, FetchStatus paramFetchStatus, DecodeParams paramDecodeParams)
    {
      ImageFormat localImageFormat = paramEncodedImage.getImageFormat();
      if (localImageFormat == KnownImageFormats.SAMPLED) {
        return DefaultImageDecoder.this.decodeSampled(paramEncodedImage, paramInt, paramFetchStatus, paramDecodeParams);
      }
      if (localImageFormat == KnownImageFormats.PRIMARY) {
        return DefaultImageDecoder.this.decodeWithPrimary(paramEncodedImage, paramInt, paramFetchStatus, paramDecodeParams);
      }
      if (localImageFormat == KnownImageFormats.FALLBACK) {
        return DefaultImageDecoder.this.decodeFallback(paramEncodedImage, paramInt, paramFetchStatus, paramDecodeParams);
      }
      // Only UNKNOWN is rejected; any other format falls through to a plain pool decode.
      if (localImageFormat == ImageFormat.UNKNOWN) {
        throw new DecodeException("unknown image format", paramEncodedImage);
      }
      return DefaultImageDecoder.this.decodeSimple(paramEncodedImage, paramDecodeParams);
    }
  };
  @Nullable
  public final Map<ImageFormat, ImageDecoder> formatToDecoderMap;
  public final ImageDecoder primaryDecoder;
  
  public DefaultImageDecoder(ImageDecoder paramImageDecoder1, ImageDecoder paramImageDecoder2, BitmapPool4 paramBitmapPool4)
  {
    // Builds a decoder with no per-format map.
    this(paramImageDecoder1, paramImageDecoder2, paramBitmapPool4, null);
  }
  
  public DefaultImageDecoder(ImageDecoder paramImageDecoder1, ImageDecoder paramImageDecoder2, BitmapPool4 paramBitmapPool4, @Nullable Map<ImageFormat, ImageDecoder> paramMap)
  {
    primaryDecoder = paramImageDecoder1;
    fallbackDecoder = paramImageDecoder2;
    bitmapPool = paramBitmapPool4;
    formatToDecoderMap = paramMap;
  }
  
  public final void notifyBitmap(@Nullable BitmapModifier paramBitmapModifier, ByteBufferRef<Bitmap> paramByteBufferRef)
  {
    // With no modifier, the alpha flag is left unchanged.
    if (paramBitmapModifier == null) {
      return;
    }
    Bitmap localBitmap = paramByteBufferRef.get();
    // Alpha is set before notifying, so the modifier sees hasAlpha true.
    if (paramBitmapModifier.fetchShouldGenerateAlpha()) {
      localBitmap.setHasAlpha(true);
    }
    paramBitmapModifier.NotifyBitmap(localBitmap);
  }
  
  @Override
  public DecodeResult decode(EncodedImage paramEncodedImage, int paramInt, FetchStatus paramFetchStatus, DecodeParams paramDecodeParams)
  {
    // An override skips format detection and the map entirely.
    ImageDecoder localImageDecoder = paramDecodeParams.override;
    if (localImageDecoder != null) {
      return localImageDecoder.decode(paramEncodedImage, paramInt, paramFetchStatus, paramDecodeParams);
    }
    ImageFormat localImageFormat = paramEncodedImage.getImageFormat();
    // Detection runs only when the format is missing or unknown. The result is stored on the
    // image, so later lookups reuse it.
    if ((localImageFormat == null) || (localImageFormat == ImageFormat.UNKNOWN))
    {
      localImageFormat = FormatDetector.detectFormat(paramEncodedImage.getInputStream());
      paramEncodedImage.setImageFormat(localImageFormat);
    }
    // The map is checked before the built-in routes, so an entry for a known format replaces its
    // built-in route.
    Map<ImageFormat, ImageDecoder> localMap = formatToDecoderMap;
    if (localMap != null)
    {
      ImageDecoder localFormatDecoder = localMap.get(localImageFormat);
      if (localFormatDecoder != null) {
        return localFormatDecoder.decode(paramEncodedImage, paramInt, paramFetchStatus, paramDecodeParams);
      }
    }
    return formatDispatcher.decode(paramEncodedImage, paramInt, paramFetchStatus, paramDecodeParams);
  }
  
  public DecodeResult decodeFallback(EncodedImage paramEncodedImage, int paramInt, FetchStatus paramFetchStatus, DecodeParams paramDecodeParams)
  {
    return fallbackDecoder.decode(paramEncodedImage, paramInt, paramFetchStatus, paramDecodeParams);
  }
  
  public CloseableImage decodeSampled(EncodedImage paramEncodedImage, int paramInt, FetchStatus paramFetchStatus, DecodeParams paramDecodeParams)
  {
    // paramInt is passed to the pool as the length to decode.
    ByteBufferRef<Bitmap> localBitmapRef = bitmapPool.decodeWithLength(paramEncodedImage, paramDecodeParams.options, null, paramInt, paramDecodeParams.Scaled);
    try
    {
      notifyBitmap(paramDecodeParams.Modifier, localBitmapRef);
      return new CloseableImage(localBitmapRef, paramFetchStatus, paramEncodedImage.getRotationAngle(), paramEncodedImage.getExifOrientation());
    }
    finally
    {
      // Closed on every exit, including when notifyBitmap or the constructor throws.
      localBitmapRef.close();
    }
  }
  
  public CloseableImage decodeSimple(EncodedImage paramEncodedImage, DecodeParams paramDecodeParams)
  {
    ByteBufferRef<Bitmap> localBitmapRef = bitmapPool.decode(paramEncodedImage, paramDecodeParams.options, null, paramDecodeParams.Scaled);
    try
    {
      notifyBitmap(paramDecodeParams.Modifier, localBitmapRef);
      // Always reports FULL quality, whatever the fetch status.
      return new CloseableImage(localBitmapRef, ImageQuality.FULL, paramEncodedImage.getRotationAngle(), paramEncodedImage.getExifOrientation());
    }
    finally
    {
      localBitmapRef.close();
    }
  }
  
  public DecodeResult decodeWithPrimary(EncodedImage paramEncodedImage, int paramInt, FetchStatus paramFetchStatus, DecodeParams paramDecodeParams)
  {
    // -1 marks an unknown size; both sizes must be known, or a DecodeException is thrown.
    if ((paramEncodedImage.getWidth() != -1) && (paramEncodedImage.getHeight() != -1))
    {
      // If the codec is disabled or there is no primary decoder, the plain pool decode is used.
      if ((!paramDecodeParams.FlagDisableCodec) && (primaryDecoder != null)) {
        return primaryDecoder.decode(paramEncodedImage, paramInt, paramFetchStatus, paramDecodeParams);
      }
      return decodeSimple(paramEncodedImage, paramDecodeParams);
    }
    throw new DecodeException("image width or height is incorrect", paramEncodedImage);
  }
}
