/*
 * Java handle around one native compiler instance. initialize stores the handle returned by
 * createCompiler in self, and every other method passes that handle to the matching native method
 * of HermesCompilerImpl. Before initialize runs, self is 0 and that is what the native methods
 * receive. cleanup destroys the native compiler and drops impl, so no method can be used
 * afterwards.
 */
package ctrip.android.hermesv2;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class HermesCompiler {
  public static ChangeQuickRedirect changeQuickRedirect;
  private HermesCompilerImpl impl = new HermesCompilerImpl();
  /**
   * Opaque native handle, 0 before initialize and after cleanup.
   */
  private long self;

  public void cancelTask(String productVersion) {
    if (!PatchProxy.proxy(new Object[]{productVersion}, this, changeQuickRedirect, false, 10243, new Class[]{String.class}).isSupported) {
      this.impl.cancelTask(this.self, productVersion);
    }
  }

  public void cleanup() {
    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10236, new Class[0]).isSupported) {
      // self is read and zeroed before destroyCompiler, so the field never keeps the handle being
      // destroyed. Once impl is null, every later call on this object throws NullPointerException.
      long self2 = this.self;
      this.self = 0;
      this.impl.destroyCompiler(self2);
      this.impl = null;
    }
  }

  /**
   * TaskPriority is sent to native code as its int from getValue, so a null priority throws
   * NullPointerException. The native result is returned unchanged.
   */
  public boolean compile(String inputBundlePath, String outputBundlePath, TaskPriority priority) {
    Object[] objArr = {inputBundlePath, outputBundlePath, priority};
    PatchProxyResult proxy = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 10241, new Class[]{String.class, String.class, TaskPriority.class});
    if (proxy.isSupported) {
      return ((Boolean) proxy.result).booleanValue();
    }
    return this.impl.compile(this.self, inputBundlePath, outputBundlePath, priority.getValue());
  }

  public boolean incrementalCompile(String oldBundlePath, String newBundlePath, TaskPriority priority) {
    Object[] objArr = {oldBundlePath, newBundlePath, priority};
    PatchProxyResult proxy = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 10242, new Class[]{String.class, String.class, TaskPriority.class});
    if (proxy.isSupported) {
      return ((Boolean) proxy.result).booleanValue();
    }
    return this.impl.incrementalCompile(this.self, oldBundlePath, newBundlePath, priority.getValue());
  }

  /**
   * Passes the pool size and the two tuning arguments straight to native init for this handle. The
   * returned boolean is whatever the native side reports.
   */
  public boolean init(int poolSize, double argA, int argR) {
    Object[] objArr = {new Integer(poolSize), new Double(argA), new Integer(argR)};
    PatchProxyResult proxy = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 10238, new Class[]{Integer.TYPE, Double.TYPE, Integer.TYPE});
    if (proxy.isSupported) {
      return ((Boolean) proxy.result).booleanValue();
    }
    return this.impl.init(this.self, poolSize, argA, argR);
  }

  public void initialize() {
    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10235, new Class[0]).isSupported) {
      this.self = this.impl.createCompiler();
    }
  }

  public boolean isTaskRunning(String compilePath) {
    Object[] objArr = {compilePath};
    PatchProxyResult proxy = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 10244, new Class[]{String.class});
    if (proxy.isSupported) {
      return ((Boolean) proxy.result).booleanValue();
    }
    return this.impl.isTaskRunning(this.self, compilePath);
  }

  /**
   * The handler is stored on impl, which is where completion reports are delivered.
   */
  public void setEventHandler(HermesCompilerEventHandler handler) {
    if (!PatchProxy.proxy(new Object[]{handler}, this, changeQuickRedirect, false, 10237, new Class[]{HermesCompilerEventHandler.class}).isSupported) {
      this.impl.setEventHandler(handler);
    }
  }

  public boolean start() {
    Object[] objArr = new Object[0];
    PatchProxyResult proxy = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 10239, new Class[0]);
    if (proxy.isSupported) {
      return ((Boolean) proxy.result).booleanValue();
    }
    return this.impl.start(this.self);
  }

  public void stop() {
    if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10240, new Class[0]).isSupported) {
      this.impl.stop(this.self);
    }
  }
}
