/*
 * Recognises AVIF data for Fresco's format detection. determineFormat first asks the AVIF library
 * whether the header bytes are AVIF. If that says no or throws an Exception, it falls back to
 * matching a fixed byte prefix, whose length is also the header size it requests. When both checks
 * fail it logs, reports a metric and returns UNKNOWN, while an Error from the library returns
 * UNKNOWN at once.
 */
package ctrip.business.imageloader.avif;

import android.util.Log;

import com.facebook.imageformat.ImageFormat;
import com.facebook.imageformat.ImageFormatCheckerUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.libavif.AvifDecoder;

import ctrip.foundation.util.UBTLogUtil;

import java.util.HashMap;
import java.util.Map;

public class CtripFrescoAvifFormatChecker implements ImageFormat.FormatChecker {
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Shared format value returned on any match, with avif as its file extension.
   */
  public static final ImageFormat AVIF = new ImageFormat("AVIF", "avif");
  /**
   * Fixed prefix used by the byte fallback; its length is also the header size requested from the
   * pipeline.
   */
  private static final byte[] AVIF_HEADER    = { 
      (byte) 0x00, (byte) 0x00, (byte) 0x00,(byte) 0x1C, 
      (byte) 0x66, (byte) 0x74, (byte) 0x79,(byte) 0x70,
      (byte) 0x61, (byte) 0x76, (byte) 0x69,(byte) 0x66
    };

  //判断2进制简单校验
  private static boolean isAvifCheckeBytes(byte[] headerBytes){
    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{headerBytes},null,changeQuickRedirect,true,38739,new Class[]{byte[].class});
    if(proxyResult.isSupported)
    {
      return (Boolean) proxyResult.result;
    }
    // Null input, or input shorter than the pattern, is rejected before the prefix comparison.
    return headerBytes != null && headerBytes.length >= AVIF_HEADER.length ?
            ImageFormatCheckerUtils.startsWithPattern(headerBytes, AVIF_HEADER) : false;
  }

  @Override
  public ImageFormat determineFormat(byte[] headerBytes, int

      headerSize) {
      PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{headerBytes,new Integer(headerSize)},this,changeQuickRedirect,false,38738,new Class[]{byte[].class,int.class});
      if(proxyResult.isSupported)
        {
      return (ImageFormat) proxyResult.result;

        }
    boolean isAvifppSupport = false;
    String errorMsg = null;
    try {
      // An Error ends detection at once with UNKNOWN, skipping both the byte fallback and the
      // metric; any other throwable only records its text for the metric.
      isAvifppSupport = headerBytes != null && AvifDecoder.isAvif(headerBytes);
    }catch (Throwable t) {
      errorMsg = t.toString();
      if(t instanceof Error) {
        return ImageFormat.UNKNOWN;
      }
    }
    if(isAvifppSupport){
      return AVIF;
    }

    // Reached when the library check said no or threw an Exception.
    isAvifppSupport = isAvifCheckeBytes(headerBytes);
    if(isAvifppSupport){
      return AVIF;
    }else{
      Log.e("CtripFrescoAvifFormatChecker","It's not an avif image");
      Map<String, Object> exceptionInfo = new HashMap<>();
      exceptionInfo.put("ImageFormatMsg","Check avif error");
      // The header length is recorded as -1 for null bytes; errorMsg stays null unless the library
      // check threw.
      exceptionInfo.put("headerBytesLength",headerBytes != null ? headerBytes.length : -1);
      exceptionInfo.put("errorMsg",errorMsg);
      UBTLogUtil.logMetric("o_platform_avif_check_no_pass",0.0f,exceptionInfo);
    }
    return ImageFormat.UNKNOWN;
  }

  @Override
  public int getHeaderSize() {
    return AVIF_HEADER.length;
  }
}
