/*
 * Tracks whether the dynamically loaded AVIF SDK is usable and loads it lazily.
 * startAppLoadAvifSDK schedules a task on the UI thread that may trigger an SDK check and then
 * opens the load window. After that, checkAvifSDKEnable starts an asynchronous load whenever it
 * finds the SDK unusable and no load running. Both methods and the load callback share state
 * through volatile static flags, so callers get false until the one-time local check or a
 * completed load reports the SDK usable.
 */
package ctrip.business.imageloader.avif;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.dynamic.bean.DyLoadResult;
import ctrip.android.dynamic.manager.CTSDKLoadManager;
import ctrip.android.dynamic.manager.IDynamicLoadResultListener;
import ctrip.android.dynamic.manager.inner.DynamicLoadManager;
import ctrip.android.dynamic.manager.inner.DynamicTaskManager;
import ctrip.business.imageloader.util.AVifSupportUtils;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.threadUtils.ThreadUtils;

public class CtripFrescoAvifSDKChecker
{
  public static final long DEFAULT_DELAY_LOAD_TIME = 10000; //延迟加载SO时间


  private static final String SDK_NMAE = "AVIF";
  private volatile static boolean isAvifSDKEnable = false;//SDK可用
  private volatile static boolean hasCheckSdkLoadFromLocal = false;//已检测本地加载
  /**
   * Set before a load starts and cleared by its callback whatever the result, so a failed load can
   * be retried by a later check.
   */
  private volatile static boolean isLoading = false;//正在加载
  private volatile static boolean isMomentCanLoadSDK = false;//延迟时间已到，可以加载

  /**
   * 检查SDK是否可用，返回true表示可以解码，
   * 不可用且延迟时间已到时开始加载SDK
   */
  public static boolean checkAvifSDKEnable() {

    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0],null,changeQuickRedirect,true,38740,new Class[0]);
    if(proxyResult.isSupported)
    {
      return (Boolean) proxyResult.result;

    }
    // This method only ever sets the flag to true, so once the SDK is usable later calls return
    // here immediately.
    if(isAvifSDKEnable){
      return true;
    }

    // While a load is running, callers get false instead of waiting for it.
    if(isLoading){
      return false;
    }

    //只检测一次本地加载
    if(!hasCheckSdkLoadFromLocal) {
      // The flag is set before the local check, so the check runs only once even when it reports
      // the SDK unusable.
      hasCheckSdkLoadFromLocal = true;
      //先读取本地缓存
      isAvifSDKEnable = DynamicLoadManager.getInstance().checkSdkLoad(FoundationContextHolder.context,SDK_NMAE);
    }

    // Loading waits for isMomentCanLoadSDK, which only startAppLoadAvifSDK sets; the result
    // arrives through the callback, so this call returns the flag as it stands at that moment.
    if(!isAvifSDKEnable && isMomentCanLoadSDK && !isLoading){  //延迟时间到后加载AVIF SDK
      isLoading = true;
      DynamicTaskManager.getInstance().sdkLoadFront(FoundationContextHolder.context,SDK_NMAE,false,new IDynamicLoadResultListener() {
        @Override
        public void onLoadResult(@NonNull DyLoadResult result, @NonNull String SDK_NAME, @Nullable String desc) {
          if(PatchProxy.proxy(new Object[]{result,SDK_NAME,desc},this,changeQuickRedirect,false,38742,new Class[]{DyLoadResult.class,String.class,String.class}).isSupported)
          {
            return;

          }

          // Only a success result enables the SDK, while isLoading is cleared for every result.
          if (DyLoadResult.RESULT_SUCCESS == result) {
            isAvifSDKEnable = true;
          }
          isLoading = false;
        }
      });

    }
    return isAvifSDKEnable;
  }

  public static void startAppLoadAvifSDK(long delayTime) {
    if(PatchProxy.proxy(new Object[]{new Long(delayTime)},null,changeQuickRedirect,true,38741,new Class[]{long.class}).isSupported)
    {
      return;
    }
    //延迟后加载avif库
    ThreadUtils.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if(PatchProxy.proxy(new Object[0],this,changeQuickRedirect,false,38743,new Class[0]).isSupported)
        {
          return;
        }
        // Runs on the UI thread after delayTime; the SDK check is skipped when the SDK is already
        // usable, there is no context or the device config disallows AVIF, but the load window
        // opens in every case.
        if(!isAvifSDKEnable && FoundationContextHolder.context != null &&
                AVifSupportUtils.enableAvifFromConfigWithDevice()) {
          CTSDKLoadManager.checkSDKLoad(FoundationContextHolder.context,SDK_NMAE);
        }
        isMomentCanLoadSDK = true;
      }
    },delayTime);
  }


  /**
   * Static hook read by the patch proxy calls above; it is static, so all of them can use it even
   * though it is declared last.
   */
  public static ChangeQuickRedirect changeQuickRedirect;
}
