/*
 * JNI bridge to the hermes-compile native library. The static block loads the library once, when
 * the class initializes. Each native method takes the handle returned by createCompiler.
 * onCompileCompleted converts the priority int to TaskPriority and forwards a completion report to
 * the handler set through setEventHandler.
 */
package ctrip.android.hermesv2;

import android.util.Log;

import androidx.annotation.Keep;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

@Keep
public class HermesCompilerImpl {
  public static ChangeQuickRedirect changeQuickRedirect;

  static {
    // A load failure is only logged. Every later native call then throws UnsatisfiedLinkError.
    try {
      System.loadLibrary("hermes-compile");
    } catch (Throwable ex) {
      Log.e("Compiler", "Load hermes-compile fail");
    }
  }

  private HermesCompilerEventHandler handler;

  public native void cancelTask(long compiler, String compilePath);

  public native boolean compile(long compiler, String inputBundlePath, String outputBundlePath, int priority);

  public native long createCompiler();

  public native void destroyCompiler(long compiler);

  public native boolean incrementalCompile(long compiler, String oldBundlePath, String newBundlePath, int priority);

  public native boolean init(long compiler, int poolSize, double argA, int argR);

  public native boolean isTaskRunning(long compiler, String compilePath);

  public void onCompileCompleted(String productVersion, String compilePath, long startTime, long endTime, int resultCode, long errorCode, int priority, boolean isSuccess, boolean isIncrement, String errorMessage) {
    Object[] objArr = {productVersion, compilePath, new Long(startTime), new Long(endTime), new Integer(resultCode), new Long(errorCode), new Integer(priority), new Byte(isSuccess ? (byte) 1 : 0), new Byte(isIncrement ? (byte) 1 : 0), errorMessage};
    if (!PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 10245, new Class[]{String.class, String.class, Long.TYPE, Long.TYPE, Integer.TYPE, Long.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE, String.class}).isSupported) {
      // The handler is read into a local once, so a concurrent setEventHandler(null) cannot null
      // it between the check and the call. With no handler set, the report is dropped.
      HermesCompilerEventHandler handler = this.handler;
      if (handler != null) {
        handler.onCompileCompleted(productVersion, compilePath, startTime, endTime, resultCode, errorCode, TaskPriority.fromInt(priority), isSuccess, isIncrement, errorMessage);
      }
    }
  }

  public void setEventHandler(HermesCompilerEventHandler handler) {
    this.handler = handler;
  }

  public native boolean start(long compiler);

  public native void stop(long compiler);
}
