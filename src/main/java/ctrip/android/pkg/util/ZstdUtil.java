/*
 * Decompresses package archives, either 7z through Z7Extractor or CTZ through the CTZ library, and
 * reports outcomes as o_unzip_finished metrics through UBTLogUtil. extract7z and decompressCTZV2
 * are the entry points. Their failures go to the trace helpers, which build a string map of
 * result, zip_type, sizes, error code and a module name from genModuleName. A static initializer
 * asks the mobile config service for the zstdTest category and, when that arrives, sets the shared
 * static sEnable and sTestChannelName read by isTestEnable and getTestChannelName. The isCTZFile,
 * isZSTFile and isZSTFileSimple methods check a header prefix of a byte array, and CTZFile holds
 * one entry's name, offset, length and output.
 */
package ctrip.android.pkg.util;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.hzy.lib7z.Z7Extractor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.wireless.android.ctz.CTZ;
import ctrip.wireless.android.ctz.CTZDecompressException;

import java.io.File;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;

public class ZstdUtil {
  private static final int CTZ_HEAD_LENGTH = 4;
  private static final int CTZ_FILE_NAME_LENGTH = 4;
  private static final int CTZ_DIR_LENGTH = 4;
  private static final int CTZ_ZST_FILE_LENGTH = 4;
  public static final String TAG = "ZstdUtil";
  public static ChangeQuickRedirect changeQuickRedirect;

  public static String sTestChannelName = "zstd_test";
  /**
   * Stays false, and sTestChannelName stays zstd_test, until the asynchronous config callback
   * below delivers a model, so readers that run earlier see these defaults.
   */
  public static boolean sEnable = false;

  static {
    // Registered once when the class loads; the callback may run later, so the two static fields
    // can change after callers have already read them.
    CtripMobileConfigManager.getMobileConfigModelByCategoryWhenReady("zstdTest", new CtripMobileConfigManager.AsyncCtripMobileConfigCallBack() {
      public void getCtripMobileConfigModel(@Nullable CtripMobileConfigManager.CtripMobileConfigModel mobileConfigModel)
      {
        // When PatchProxy.proxy reports the call as supported, the body is skipped and both fields
        // keep their current values.
        if (PatchProxy.proxy(new Object[]{mobileConfigModel},
            this, changeQuickRedirect, false, 25179, new Class[]{CtripMobileConfigManager.CtripMobileConfigModel.class}).isSupported) {
          return;
        }

        // A null model or null JSON leaves both fields untouched. A missing enable key yields
        // false, and an empty or missing name keeps the current channel name, so a config with
        // only enable set to true turns the test on under zstd_test.
        if (mobileConfigModel != null && mobileConfigModel.configJSON() != null) {
          JSONObject data = mobileConfigModel.configJSON();
          sEnable = data.optBoolean("enable", false);
          String name = data.optString("name", "");
          if (!TextUtils.isEmpty(name)) {
            sTestChannelName = name;
          }
        }
      }
    });
  }

  private static final byte[] fZSTDMagicNumber = {(byte) 0x28, (byte) 0xB5, (byte) 0x2F, (byte) 0xFD};
  private static final byte[] CTZ_MAGIC_UMBER = "trip".getBytes(StandardCharsets.UTF_8);
  private static final int CTZ_MAGIC_UMBER_LENGTH = CTZ_MAGIC_UMBER.length;
  private static final ByteOrder byteOrder = ByteOrder.LITTLE_ENDIAN;

  public static boolean extract7z(String filePath, String outPath, String moduleName) {
    // Same dispatch pattern in each method below that carries it: if PatchProxy reports support
    // for this method's id, the accessDispatch result is returned and the body never runs.
    if (PatchProxy.isSupport(
        new Object[]{filePath, outPath, moduleName},
        null, changeQuickRedirect, true, 25176, new Class[]{String.class, String.class, String.class})
    ) {
      return (boolean) PatchProxy.accessDispatch(
          new Object[]{filePath, outPath, moduleName},
          null, changeQuickRedirect, true, 25176, new Class[]{String.class, String.class, String.class}
      );
    }

    boolean success = true;
    long startTime = System.currentTimeMillis();
    // Null paths or a missing archive return false without logging any metric, unlike a failure
    // reported by the extractor.
    if (filePath == null || outPath == null) {
      return false;
    }
    File originFile = new File(filePath);
    if (!originFile.exists()) {
      return false;
    }
    // Z7Extractor returns 0 on success; any other code is passed on as both the message text and
    // the error code of the failure metric.
    int result = Z7Extractor.extractFile(filePath, outPath, null);
    long endTime = System.currentTimeMillis();

    // Both sizes default to 0, and File.length also gives 0 for a path that does not exist, so
    // originSize is 0 unless extraction produced zstd_7z_test/rn_business.jsbundle under outPath.
    long originSize = 0;
    long compressedSize = 0;
    try {
      originFile = new File(filePath);
      compressedSize = originFile.length();
      File outFile = new File(outPath, "zstd_7z_test/rn_business.jsbundle");
      originSize = outFile.length();
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (result != 0) {
      success = false;
      // compressedSize is narrowed to int here, so a size above Integer.MAX_VALUE bytes wraps in
      // the reported value.
      traceUn7zError(filePath, result + "",  result, (int) compressedSize, moduleName);
    } else {
      HashMap<String, String> param = new HashMap<>();
      param.put("result", "1");
      param.put("filePath", filePath);
      param.put("srcSize", String.valueOf(compressedSize));
      param.put("originSize", String.valueOf(originSize));
      param.put("outPath", outPath);
      param.put("zip_type", "7z");
      param.put("moduleName", genModuleName(filePath, moduleName));
      // Measured from before the argument checks to just after extraction, so the size reads above
      // are not included.
      param.put("run_time", String.valueOf(endTime - startTime));
      UBTLogUtil.logMetric("o_unzip_finished", 1, param);
      LogUtil.d("ZstdUtil","解压7z文件成功:" + param);
    }
    return success;
  }

  /**
   * Prefers the caller's module name and falls back to the source file's name only when that name
   * is null or empty.
   */
  private static String genModuleName(String filePath, String moduleName) {
    if (PatchProxy.isSupport(
        new Object[]{filePath, moduleName},
        null, changeQuickRedirect, true, 25177, new Class[]{String.class, String.class})
    ) {
      return (String) PatchProxy.accessDispatch(
          new Object[]{filePath, moduleName},
          null, changeQuickRedirect, true, 25177, new Class[]{String.class, String.class}
      );
    }

    try {
      if (TextUtils.isEmpty(moduleName)) {
        File srcFile = new File(filePath);
        // A missing path or a directory yields an empty name, and a null filePath makes the File
        // constructor throw NullPointerException, which the catch also turns into an empty name.
        // For example, a null moduleName with an existing file /data/pkg/a.ctz returns a.ctz.
        if (!srcFile.exists() || !srcFile.isFile()) {
          return "";
        }
        moduleName = srcFile.getName();
      }
    } catch (Exception e) {
      return "";
    }

    return moduleName;
  }

  public static boolean decompressCTZV2(String filePath, String outPath, String moduleName) {
    if (PatchProxy.isSupport(
        new Object[]{filePath, outPath, moduleName},
        null, changeQuickRedirect, true, 25178, new Class[]{String.class, String.class, String.class})
    ) {
      return (boolean) PatchProxy.accessDispatch(
          new Object[]{filePath, outPath, moduleName},
          null, changeQuickRedirect, true, 25178, new Class[]{String.class, String.class, String.class}
      );
    }
    // Returns true only when CTZ.decompress completes without throwing; every failure is reported
    // through one of the two CTZ trace helpers.
    long start = System.currentTimeMillis();
    boolean result = false;
    int srcSize = -1;
    // Both precondition failures log error code -10001 with srcSize 0 and return false before the
    // CTZ library is called.
    if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(outPath)) {
      traceUnCTZError(filePath, "filePath or outPath is empty", -10001, 0, moduleName, null);
      return false;
    }
    File srcFile = new File(filePath);
    if (!srcFile.exists() || srcFile.isDirectory()) {
      traceUnCTZError(filePath, "srcFile is dir or not exists", -10001, 0, moduleName, null);
      return false;
    }

    try {
      // Read before decompression so a failure metric can carry the size; it stays -1 only if the
      // failure happens before this line. The cast wraps for files over Integer.MAX_VALUE bytes.
      srcSize = (int) srcFile.length();
      CTZ.decompress(filePath, outPath);

      long runTime = System.currentTimeMillis() - start;
      // Success is reported only when decompression took over one second. For example, a 1500 ms
      // run logs run_time 1500, while an 800 ms run returns true with no metric.
      if (runTime > 1000) {
        HashMap<String, String> param = new HashMap<>();
        param.put("result", "1");
        param.put("filePath", filePath);
        param.put("srcSize", String.valueOf(srcSize));
        param.put("zip_type", "ctz");
        param.put("endianness", getByteOrder());
        param.put("run_time", String.valueOf(runTime));
        // An explicit module name wins; otherwise the source file's name is used if it is still a
        // regular file, else an empty string.
        param.put("module_name", TextUtils.isEmpty(moduleName) ? (srcFile.isFile() ? srcFile.getName() : "") : moduleName);
        UBTLogUtil.logMetric("o_unzip_finished", 1, param);
      }
      result = true;
    } catch (Throwable e) {
      // CTZDecompressException shares code -10001 with the input checks; anything else gets -10002
      // and its full stack trace in the trace entry.
      if (e instanceof CTZDecompressException) {
        traceUnCTZError(filePath, "解压失败:" + e.getMessage(), -10001, srcSize, moduleName, null);
      } else {
        traceUnCTZErrorTrace(filePath, "异常:" + e.getMessage(), -10002, srcSize, moduleName, Log.getStackTraceString(e));
      }
    }
    return result;
  }

  private static void traceUn7zError(String filePath, String msg, int errorCode, int srcSize, String moduleName) {
    if (PatchProxy.isSupport(
        new Object[]{filePath, msg, errorCode, srcSize, moduleName},
        null, changeQuickRedirect, true, 25174, new Class[]{String.class, String.class, int.class, int.class, String.class})
    ) {
      return;
    }

    traceUnCompressError(filePath, msg, errorCode, srcSize, "7z", moduleName);
  }

  /**
   * Builds the CTZ failure metric and adds the device byte order. Entries in extraTag are copied
   * last, so they override any key of the same name, such as result.
   */
  private static void traceUnCTZError(String filePath, String msg, long errorCode, int srcSize, String moduleName, HashMap<String, String> extraTag) {
    if (PatchProxy.isSupport(
        new Object[]{filePath, msg, errorCode, srcSize, moduleName, extraTag},
        null, changeQuickRedirect, true, 25171, new Class[]{String.class, String.class, long.class, int.class, String.class, HashMap.class})
    ) {
      return;
    }

    // Any exception while building or logging the map is printed and swallowed, so reporting does
    // not throw into the caller's failure path.
    try {
      File file = new File(filePath);
      HashMap<String, String> map = new HashMap<>();
      map.put("result", "0");
      map.put("zip_type", "ctz");
      map.put("srcSize", String.valueOf(srcSize));
      map.put("error_message", msg);
      map.put("filePath", filePath);
      map.put("error_code", errorCode + "");
      map.put("endianness", getByteOrder());
      map.put("module_name", genModuleName(filePath, moduleName));
      if (extraTag != null && !extraTag.isEmpty()) {
        map.putAll(extraTag);
      }

      UBTLogUtil.logMetric("o_unzip_finished", 1, map);
      LogUtil.d("ZstdUtil","解压ctz文件失败:" + map);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds the same map as traceUnCTZError, plus a trace entry holding the stack trace string, and
   * takes no extra tags.
   */
  private static void traceUnCTZErrorTrace(String filePath, String msg, long errorCode, int srcSize, String moduleName, String trace) {
    if (PatchProxy.isSupport(
        new Object[]{filePath, msg, errorCode, srcSize, moduleName, trace},
        null, changeQuickRedirect, true, 25172, new Class[]{String.class, String.class, long.class, int.class, String.class, String.class})
    ) {
      return;
    }

    try {
      File file = new File(filePath);
      HashMap<String, String> map = new HashMap<>();
      map.put("result", "0");
      map.put("zip_type", "ctz");
      map.put("srcSize", String.valueOf(srcSize));
      map.put("error_message", msg);
      map.put("filePath", filePath);
      map.put("error_code", errorCode + "");
      map.put("endianness", getByteOrder());
      map.put("module_name", genModuleName(filePath, moduleName));
      map.put("trace", trace);

      UBTLogUtil.logMetric("o_unzip_finished", 1, map);
      LogUtil.d("ZstdUtil","解压ctz文件失败:" + map);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Shared by the 7z and zstd helpers; unlike the CTZ variants it records no endianness and takes
   * zip_type from the caller.
   */
  private static void traceUnCompressError(String filePath, String msg, long errorCode, int srcSize, String zipType, String moduleName) {
    if (PatchProxy.isSupport(
        new Object[]{filePath, msg, errorCode, srcSize, zipType, moduleName},
        null, changeQuickRedirect, true, 25175, new Class[]{String.class, String.class, long.class, int.class, String.class, String.class})
    ) {
      return;
    }

    try {
      File file = new File(filePath);
      HashMap<String, String> map = new HashMap<>();
      map.put("result", "0");
      map.put("zip_type", zipType);
      map.put("srcSize", String.valueOf(srcSize));
      map.put("error_message", msg);
      map.put("filePath", filePath);
      map.put("error_code", errorCode + "");
      map.put("module_name", genModuleName(filePath, moduleName));

      UBTLogUtil.logMetric("o_unzip_finished", 1, map);
      LogUtil.d("ZstdUtil","解压" + zipType + "文件失败:" + map);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns an empty string rather than null, because sTestChannelName is public and can be set to
   * null from outside.
   */
  public static String getTestChannelName() {
    if (sTestChannelName == null) {
      return "";
    }
    return sTestChannelName;
  }

  /**
   * Reports a zstd failure through traceUnCompressError with zip_type set to zstd.
   */
  private static void traceUnZSTError(String filePath, String msg, long errorCode, int srcSize, String moduleName) {
    if (PatchProxy.isSupport(
        new Object[]{filePath, msg, errorCode, srcSize, moduleName},
        null, changeQuickRedirect, true, 25170, new Class[]{String.class, String.class, long.class, int.class, String.class})
    ) {
      return;
    }

    traceUnCompressError(filePath, msg, errorCode, srcSize, "zstd", moduleName);
  }

  public static String getByteOrder() {
    if (PatchProxy.isSupport(
        new Object[]{},
        null, changeQuickRedirect, true, 25173, new Class[]{})
    ) {
      return (String) PatchProxy.accessDispatch(
          new Object[]{},
          null, changeQuickRedirect, true, 25173, new Class[]{}
      );
    }

    // ByteOrder.toString gives BIG_ENDIAN or LITTLE_ENDIAN, so the result is big or little, and
    // the null branch returns the text null.
    ByteOrder byteOrder = ByteOrder.nativeOrder();
    if (byteOrder == null) {
      return "null";
    }

    return "BIG_ENDIAN".equals(byteOrder.toString()) ? "big" : "little";
  }

  public static boolean isCTZFile(byte[] data) {
    // Matches the ASCII bytes of trip at the start of data. Null or shorter arrays are rejected
    // before indexing, and bytes after the prefix are not examined.
    if (data == null || data.length < CTZ_MAGIC_UMBER.length) {
      return false;
    }
    for (int i = 0; i < CTZ_MAGIC_UMBER.length; i++) {
      if (data[i] != CTZ_MAGIC_UMBER[i]) {
        return false;
      }
    }
    return true;
  }

  public static boolean isZSTFile(byte[] data) {
    // The literal 4 equals fZSTDMagicNumber.length, which keeps the loop below within the array's
    // bounds.
    if (data == null || data.length < 4) {
      return false;
    }
    for (int i = 0; i < fZSTDMagicNumber.length; i++) {
      if (data[i] != fZSTDMagicNumber[i]) {
        return false;
      }
    }
    return true;
  }

  /**
   * Compares only the first two bytes of fZSTDMagicNumber, so it accepts an array whose first two
   * bytes match even when the next two differ; arrays under two bytes are rejected.
   */
  public static boolean isZSTFileSimple(byte[] data) {
    if (data == null || data.length < 2) {
      return false;
    }
    for (int i = 0; i < 2; i++) {
      if (data[i] != fZSTDMagicNumber[i]) {
        return false;
      }
    }
    return true;
  }

  /**
   * Describes one entry by name, offset and length, which are fixed at construction. The payload
   * bytes and destination file start null and are filled in later through setData and setOutFile.
   */
  public static class CTZFile {
    private byte[] data;

    private final String fileName;
    private File outFile;
    private final int length;
    private final int offset;

    public CTZFile(String m_fileName, int offset, int m_length) {
      this.fileName = m_fileName;
      this.offset = offset;
      this.length = m_length;
    }

    public byte[] getData() {
      return data;
    }

    public String getFileName() {
      return fileName;
    }

    /**
     * The stored int length and offset are widened to long by their getters.
     */
    public long getLength() {
      return length;
    }

    public long getOffset() {
      return offset;
    }

    public File getOutFile() {
      return outFile;
    }

    public void setData(byte[] data) {
      this.data = data;
    }

    public void setOutFile(File m_file) {
      outFile = m_file;
    }

  }

  /**
   * Reflects the last value from the config callback, and is false before one arrives.
   */
  public static boolean isTestEnable() {
    return sEnable;
  }
}
