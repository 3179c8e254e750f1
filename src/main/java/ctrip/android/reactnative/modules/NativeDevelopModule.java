/*
 * Developer tool that downloads icon font files from a list of URLs into the app's private storage
 * and reports success through the JS callback. registryIconFont checks the package and environment
 * and the fontList parameter. It then fetches each URL one after another on the calling thread and
 * writes it under getFontDownloadPath() + "fonts/". isDirectChild keeps every written file inside
 * that folder. A toast shows the total and how many succeeded.
 */
package ctrip.android.reactnative.modules;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.fbreact.specs.NativeDevelopSpec;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * CRN 开发者工具模块
 *
 */
@ReactModule(name = NativeDevelopModule.NAME)
public class NativeDevelopModule extends NativeDevelopSpec {

  /**
   * Registered bridge name returned by getName.
   */
  public static final String NAME = "Develop";
  public static ChangeQuickRedirect changeQuickRedirect;

  public static String getFontDownloadPath() {
    PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 25945, new Class[0]);
    if (proxy.isSupported) {
      return (String) proxy.result;
    }

    // getDir with MODE_PRIVATE creates the folder in app-private storage if needed; the trailing
    // slash lets callers append "fonts/" directly.
    String dir = FoundationContextHolder.context.getDir("fontDownload",
      Context.MODE_PRIVATE).getPath();
    return dir + "/";
  }

  public NativeDevelopModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public void registryIconFont(ReadableMap params, Callback callback) {
    if (PatchProxy.proxy(new Object[]{params, callback}, this, changeQuickRedirect, false, 25944, new Class[]{ReadableMap.class, Callback.class}).isSupported) {
      return;
    }

    // In the MCD package on the production environment, the request is refused with false and
    // nothing is downloaded.
    if (ctrip.android.basebusiness.env.Package.isMCDPackage() && Env.isProductEnv()) {
      callback.invoke(false);
      return;
    }

    HashMap<String, Object> paramsMap = params.toHashMap();
    if (paramsMap == null) {
      callback.invoke(false);
      return;
    }
    // fontList is expected to be a list of URL strings; a missing key answers false.
    Object fontList = paramsMap.get("fontList");
    // fontList 参数不能为空
    if (fontList == null) {
      callback.invoke(false);
      return;
    }

    // fontList 参数为空数组时直接成功
    if (((List) fontList).isEmpty()) {
      callback.invoke(true);
      return;
    }
    // 获取保存目录
    File SDCardDir = new File(getFontDownloadPath() + "fonts/");
    if (!SDCardDir.exists()) {
      // mkdir creates only the last level; the parent folder already exists through getDir.
      SDCardDir.mkdir();
    }

    int count = 0; //下载成功个数
    for (int i = 0; i < ((List) fontList).size(); i++) {
      // 下载地址不能为空
      String downloadURL = (String) ((List) fontList).get(i);
      if (TextUtils.isEmpty(downloadURL)) {
        continue;
      }
      final String IMG_URL = downloadURL;
      // The file name is everything after the last slash, so "x/y/icon.ttf" is saved as
      // fonts/icon.ttf; two URLs ending in the same name overwrite each other.
      int index = IMG_URL.lastIndexOf('/');
      String fullName = SDCardDir + File.separator + IMG_URL.substring(index + 1);

      try {
        // A name such as ".." resolves outside the fonts folder, so its canonical parent no longer
        // equals the folder and the entry is skipped.
        if (!isDirectChild(SDCardDir, fullName)) {
          LogUtil.d("ReactNative", "下载Fonts文件失败：" + IMG_URL);
          continue;
        }
        URL url = new URL(IMG_URL);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // The connect timeout is 5 * 4000 = 20000 ms.
        conn.setConnectTimeout(5 * 4000);
        // 设置请求方式为GET
        conn.setRequestMethod("GET");
        //设置字符集
        conn.setRequestProperty("Charset", "UTF-8");
        //开启连接
        conn.connect();
        File file = new File(fullName);
        // Any earlier copy is deleted so the new download replaces it rather than appending.
        if (file.exists()) {
          file.delete();
        }
        // Bytes are copied in 1024-byte chunks from url.openStream() until read returns -1.
        InputStream is = new BufferedInputStream(url.openStream());
        OutputStream os = new FileOutputStream(fullName);
        int temp;
        byte[] bytes = new byte[1024];
        // 读取到的数据长度 =-1 说明读完了
        while ((temp = is.read(bytes)) != -1) {
          os.write(bytes, 0, temp);
        }
        // 写完后刷新缓冲区
        os.flush();
        // 关闭流
        os.close();
        is.close();
        // The count rises only when the copy finishes without an exception; failures are logged,
        // and the loop goes on to the next URL.
        count++;
        LogUtil.d("ReactNative", "下载Fonts文件成功：" + IMG_URL);
      } catch (Exception e) {
        LogUtil.d("ReactNative", "下载Fonts文件失败：" + IMG_URL);
        e.printStackTrace();
      }
    }
    // Context for the toast: the bridge activity, then the foundation activity, then the
    // application context.
    Context context = getCurrentActivity();
    if (context == null) {
      context = FoundationContextHolder.getCurrentActivity();
    }
    if (context == null) {
      context = FoundationContextHolder.context;
    }
    // The total counts every list entry, including empty ones skipped above, and the callback
    // reports true even when some downloads failed.
    Toast.makeText(context, "Font文件总数：" + ((List) fontList).size() + " 成功数：" + count, Toast.LENGTH_SHORT).show();
    callback.invoke(true);
  }

  /**
   * Compares canonical paths, so "." and ".." segments and symlinks are resolved before the parent
   * is checked against the folder.
   */
  private static boolean isDirectChild(File dir, String path) throws IOException {
    File parent = new File(path).getCanonicalFile().getParentFile();
    return parent != null && parent.equals(dir.getCanonicalFile());
  }

  @Override
  @NonNull
  public String getName() {
    return NAME;
  }
}
