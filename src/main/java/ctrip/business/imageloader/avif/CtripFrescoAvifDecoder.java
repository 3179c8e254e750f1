/*
 * Decodes AVIF data into a Fresco static bitmap. decode reads the whole encoded stream into memory
 * and opens an AvifDecoder on it. It stores the real width and height on the EncodedImage and
 * derives a possibly downsampled target size from the request's resize options. A bitmap of that
 * size is then allocated from Fresco's platform bitmap factory, filled with the first frame scaled
 * to it, optionally transformed, and wrapped as a CloseableStaticBitmap. Failures are logged and
 * rethrown from decode, and the finally block releases the native decoder and the local bitmap
 * reference on every path.
 */
package ctrip.business.imageloader.avif;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Size;

import androidx.annotation.NonNull;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.ImageEncodedRequestInfo;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.memory.BitmapPool;
import com.facebook.imagepipeline.transcoder.DownsampleUtil;
import com.facebook.imagepipeline.transformation.TransformationUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.libavif.AvifDecoder;
import com.tencent.libavif.AvifImage;

import ctrip.business.imageloader.util.ImageLoaderLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CtripFrescoAvifDecoder implements com.facebook.imagepipeline.decoder.ImageDecoder {
  /**
   * Static hook read by the patch proxy calls below; when the proxy reports a call as supported,
   * the method returns the proxy's result and skips its own body.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Fallback pool for getBitmapPool when the pipeline's pool cannot be obtained; get hands out
   * null, and release and trim do nothing.
   */
  private static final com.facebook.imagepipeline.memory.BitmapPool mBitmapPool =
          new com.facebook.imagepipeline.memory.BitmapPool() {
            @Override
            public void release(Bitmap arg0) {

            }

            @Override
            public Bitmap get(int arg0) {
              return null;
            }

            @Override
            public void trim(MemoryTrimType arg0) {

            }};

  /**
   * 返回目标Bitmap
   */
  private Bitmap decodeFromStream(@NonNull AvifDecoder decoder, Bitmap bitmap) {
    // Writes the decoder's next frame into the caller's bitmap, scaled to that bitmap's current
    // width and height, and returns the same bitmap.
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{decoder,bitmap},this,changeQuickRedirect,false,38732,new Class[]{AvifDecoder.class,Bitmap.class});
    if(proxyResult.isSupported)
    {
      return (Bitmap) proxyResult.result;
    }
    // A null target fails here, outside the try, so it surfaces as a plain NullPointerException
    // rather than a decode exception.
    if(bitmap == null) {
      throw new NullPointerException("bitmap is null,(avif)");
    }
    try {
      int eItt;
      // A return of 0 from nextImage is taken as success; any other code is reported together with
      // the decoder's diagnostic text, or an empty string when there is none.
      if ((eItt = decoder.nextImage()) == 0) {
        AvifImage info = decoder.getScaledImage(bitmap.getWidth(),bitmap.getHeight());
        info.getBitmap(bitmap, true);
        // The scaled frame is destroyed once its pixels have been copied into the bitmap.
        info.destroy();
      }else {
        String diag = decoder.getDiag();
        if(diag == null) {
          diag = "";
        }
        throw new CtripFrescoAvifDecodeException("decoder.nextImage = " + eItt +",diag = " + diag);
      }
      return bitmap;
    }catch(Throwable t){
      // Every failure inside the try, including the exception thrown just above, is rewrapped, so
      // callers see only CtripFrescoAvifDecodeException carrying the cause's message.
      throw new CtripFrescoAvifDecodeException(t.getMessage(), t);
    }
  }

  /**
   * 解码
   * @param encodedImage 数据源
   * @param length 仅部分解码器使用
   * @param qualityInfo 质量信息
   * @param options 解码参数
   * @return 创建原始字节的静态图像
   */
  private CloseableImage decodeInternal(
          EncodedImage encodedImage,
          int length,
          QualityInfo qualityInfo,
          ImageDecodeOptions options) {
    // The length and qualityInfo arguments are not read in the body below.
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{encodedImage,new Integer(length),qualityInfo,options},this,changeQuickRedirect,false,38731,new Class[]{EncodedImage.class,int.class,QualityInfo.class,ImageDecodeOptions.class});
    if(proxyResult.isSupported)
    {
      return (CloseableImage) proxyResult.result;
    }
    InputStream inputStream = encodedImage.getInputStream();
    CloseableReference<Bitmap> bitmapReference = null;
    AvifDecoder bitmapFactory = null;
    try {
      if (inputStream == null) {
        throw new NullPointerException("inputStream is null");
      }

      byte[] buffer = null;

      // Read errors are swallowed here, so buffer stays null and the check below reports both a
      // null stream and an unreadable stream as NullPointerException.
      try {
        buffer = inputStreamToBytes(inputStream);
      } catch (Exception e) {
      }

      if (buffer == null) {
        throw new NullPointerException("buffer is null");
      }

      try {
        // The decoder is built from a byte array, so the whole file is held in memory; any failure
        // while parsing is wrapped as a decode exception.
        bitmapFactory = AvifDecoder.fromByteArray(buffer);
      }catch(Throwable t){
        throw new CtripFrescoAvifDecodeException(t.getMessage(), t);
      }

      int imageWidth,imageHeight;
      try {
        imageWidth = bitmapFactory.getWidth();
        imageHeight = bitmapFactory.getHeight();
      }catch(Throwable t){
        throw new CtripFrescoAvifDecodeException(t.getMessage(), t);
      }
      // Non-positive dimensions are rejected before they reach the size arithmetic and the bitmap
      // allocation.
      if(imageWidth <= 0 || imageHeight <= 0){
        throw new CtripFrescoAvifDecodeException("imageWidth or imageHeight <= 0");
      }

      // The real size is stored before getSampleSize runs, because Fresco's downsample calculation
      // reads the image dimensions from the EncodedImage.
      encodedImage.setWidth(imageWidth);
      encodedImage.setHeight(imageHeight);

      //计算尺寸
      int sampleSize = getSampleSize(encodedImage);
      Size computeSize = proportionalScaling(imageWidth,imageHeight,sampleSize);

      //如果有透明通道，格式为ARGB_8888
      final Bitmap.Config decodeConfig = bitmapFactory.hasAlpha() ? Bitmap.Config.ARGB_8888: options.bitmapConfig;
      bitmapReference = Fresco.getImagePipelineFactory().getPlatformBitmapFactory().
              createBitmapInternal(computeSize.getWidth(),computeSize.getHeight(), decodeConfig);
      final Bitmap bitmap = bitmapReference.get();
      //初始化Bitmap，填充为透明
      bitmap.eraseColor(Color.TRANSPARENT);
      bitmap.setHasAlpha(true);

      decodeFromStream(bitmapFactory,bitmap);

      // The optional transformation from the options runs on the decoded bitmap before it is
      // wrapped; the quality is always reported as full, whatever qualityInfo was passed.
      TransformationUtils.maybeApplyTransformation(options.bitmapTransformation, bitmapReference);
      CloseableImage closeableStaticBitmap = new CloseableStaticBitmap(
              bitmapReference,
              ImmutableQualityInfo.FULL_QUALITY,
              encodedImage.getRotationAngle(),
              encodedImage.getExifOrientation());

      return closeableStaticBitmap;

    } finally {
      // Runs on success and on every failure, closing this method's bitmap reference and
      // destroying the native decoder.
      if(bitmapReference != null)bitmapReference.close();
      if(bitmapFactory != null)bitmapFactory.destroy();
    }
  }

  @Override
  public CloseableImage decode(
          EncodedImage encodedImage,
          int length,
          QualityInfo qualityInfo,
          ImageDecodeOptions options) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{encodedImage,new Integer(length),qualityInfo,options},this,changeQuickRedirect,false,38730,new Class[]{EncodedImage.class,int.class,QualityInfo.class,ImageDecodeOptions.class});
    if(proxyResult.isSupported)
    {
      return (CloseableImage) proxyResult.result;
    }
    try {
      // Every failure from decodeInternal is logged under the AVIF tag and then rethrown unchanged
      // to the pipeline.
      return decodeInternal(encodedImage, length, qualityInfo, options);
    } catch (Throwable t){
      ImageLoaderLogUtil.logImageDecodeError(t, "AVIF", "CtripFrescoAvifDecoder_decode");
      throw t;
    }
  }

  private BitmapPool getBitmapPool() {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,38729,new Class[0]);
    if(proxyResult.isSupported)
    {
      return (BitmapPool) proxyResult.result;
    }
    // Asks the running Fresco pipeline for its configured bitmap pool; if the lookup throws or
    // yields null, the static fallback pool is returned instead.
    com.facebook.imagepipeline.memory.BitmapPool result = null;
    try {
      result = Fresco.getImagePipeline().getConfig().getPoolFactory().getBitmapPool();
    }catch(Exception e) {
      e.printStackTrace();
    }

    if(result == null) {
      result = mBitmapPool;
    }

    return result;
  }

  /**
   * 获取降采样率
   * @param encodedImage
   */
  private static int getSampleSize(EncodedImage encodedImage) {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{encodedImage},null,changeQuickRedirect,true,38734,new Class[]{EncodedImage.class});
    if(proxyResult.isSupported)
    {
      return (Integer) proxyResult.result;

    }
    // Starts at 1, meaning no downsampling; it stays 1 when no request info is attached to the
    // image or the calculation throws, and any result below 1 is raised to 1.
    int sampleSize = 1;
    try {
      ImageEncodedRequestInfo encodedRequestInfo = ImageEncodedRequestInfo.of(encodedImage);
      if (encodedRequestInfo != null) {
        sampleSize = DownsampleUtil.determineSampleSize(encodedRequestInfo.getRotationOptions(), encodedRequestInfo.getResizeOptions(), encodedImage, encodedRequestInfo.getMaxBitmapSize());
      }
    }catch (Exception e){
      e.printStackTrace();
    }
    if(sampleSize < 1) {
      sampleSize = 1;
    }
    return sampleSize;
  }

  private static byte[] inputStreamToBytes(InputStream input) throws IOException
  {
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{input},null,changeQuickRedirect,true,38733,new Class[]{InputStream.class});
    if(proxyResult.isSupported)
    {
      return (byte[]) proxyResult.result;

    }
    ByteArrayOutputStream output = null;
    output = new ByteArrayOutputStream();

    // Copies in 16 KB chunks until read returns -1; an IOException propagates to the caller.
    byte[] buffer = new byte[16 * 1024];
    int len;
    while ((len = input.read(buffer, 0, buffer.length)) != -1) {
      output.write(buffer, 0, len);
    }

    return output.toByteArray();
  }

  //缩放后尺寸压缩
  private static Size proportionalScaling(int imageWidth,int imageHeight,int sampleSize){
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(imageWidth),new Integer(imageHeight),new Integer(sampleSize)},null,changeQuickRedirect,true,38735,new Class[]{int.class,int.class,int.class});
    if(proxyResult.isSupported)
    {
      return (Size) proxyResult.result;

    }
    // The width is divided by the sample size with integer division, and the height is derived
    // from that width to keep the aspect ratio, rounded to nearest: 1000x750 at sample size 3
    // gives width 333 and height round(249.75) = 250.
    if(sampleSize > 1){
      int dstWidth = (int) (imageWidth / sampleSize);
      int dstHeight = Math.round(((float) (imageHeight * dstWidth) / imageWidth));
      return new Size(dstWidth,dstHeight);
    }else{
      // A sample size of 1 keeps the original dimensions.
      return new Size(imageWidth,imageHeight);
    }
  }

}
