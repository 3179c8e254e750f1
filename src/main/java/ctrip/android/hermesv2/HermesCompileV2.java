/*
 * Client-side singleton that binds to HermesService and forwards compile, status and stop requests
 * over the IHermesAidlInterfaceV2 binder. Until the binder arrives, runCompileTask stores requests
 * in mDelayCompileQueue, at most one per compile path, and asks for the bind again.
 * onServiceConnected registers a completion listener that relays results to mHermesCompileDone,
 * then replays the queued requests and clears the queue. Disconnect, binding death and null
 * binding all clear the binder reference, so later calls either queue again or do nothing. Most
 * methods first offer their arguments to PatchProxy and, when it reports the call as supported,
 * return its result instead of running their own body.
 */
package ctrip.android.hermesv2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Pair;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class HermesCompileV2 {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set in onServiceConnected and nulled by the three failure callbacks. While it is null,
     * runCompileTask queues, setDebugAble is skipped and isBusinessCompiling returns false.
     */
    private IHermesAidlInterfaceV2 mHermesAidlInterface;
    private static HermesCompileV2 sInstance;
    /**
     * Holds the flag from the latest runCompileTask call. Queued units are replayed with this
     * value, not with the flag that was passed when each unit was queued.
     */
    private boolean mEnableIncrementCompile = false;
    private Context mApplicationCtx;
    /**
     * Sent to the service as the "pool_enable" extra on every bind.
     */
    private static boolean sEnableCompilePool = false;
    private OnHermesCompileDoneCallback mHermesCompileDone;

    /**
     * Captures the arguments of one runCompileTask call while no binder is available, except the
     * incremental flag. It is held in mDelayCompileQueue until onServiceConnected replays it.
     */
    public class CompileUnit {
        public static ChangeQuickRedirect changeQuickRedirect;
        private String mCompilePath;
        private String mPackageId;
        private String mProductName;
        private int priority;
        private int concurrentTaskCount;
        private double threadScalingFactorA;
        private int threadScalingFactorB;

        private CompileUnit() {
        }
    }

    /**
     * The list is synchronized because runCompileTask, stopCompileTaskAndProcess and the
     * connection callback all touch it. Explicit iteration in isPathQueued and
     * stopCompileTaskAndProcess still locks the list itself.
     */
    private List<CompileUnit> mDelayCompileQueue = Collections.synchronizedList(new LinkedList<CompileUnit>());
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (PatchProxy.proxy(new Object[]{name, service}, this, changeQuickRedirect, false, 10230, new Class[]{ComponentName.class, IBinder.class}).isSupported) {
                return;
            }
            mHermesAidlInterface = IHermesAidlInterfaceV2.Stub.asInterface(service);
            try {
                // A new listener is registered on each connection. Each report goes to whatever
                // callback is set at that moment, and exceptions thrown by the callback are
                // printed so they do not travel back through the binder.
                mHermesAidlInterface.registerCompileDone(new ICompileAidlInterfaceV2.Stub() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    public void onHermesCompileDone(String productName, String compilePath, String packageId, long startTime, long endTime, int resultCode, long sizeBytes, int priority, boolean success, boolean incremental, String message) throws RemoteException {
                        // PatchProxy takes boxed arguments, so each boolean is passed as a Byte
                        // holding 1 or 0.
                        Object[] objArr = new Object[11];
                        objArr[0] = productName;
                        Object obj = compilePath;
                        objArr[1] = obj;
                        objArr[2] = packageId;
                        objArr[3] = new Long(startTime);
                        objArr[4] = new Long(endTime);
                        objArr[5] = new Integer(resultCode);
                        objArr[6] = new Long(sizeBytes);
                        objArr[7] = new Integer(priority);
                        objArr[8] = new Byte(success ? (byte) 1 : 0);
                        objArr[9] = new Byte(incremental ? (byte) 1 : 0);
                        objArr[10] = message;
                        if (!PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 10234, new Class[]{String.class, String.class, String.class, Long.TYPE, Long.TYPE, Integer.TYPE, Long.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE, String.class}).isSupported) {
                            try {
                                if (mHermesCompileDone != null) {
                                    mHermesCompileDone.onHermesCompileDone(productName, compilePath, packageId, startTime, endTime, resultCode, sizeBytes, priority, success, incremental, message);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Replay happens after registration, so completions of replayed tasks reach the
            // listener. Each replayed runCompileTask now sees a non-null binder and sends
            // directly. The queue is cleared only after every unit has been sent.
            if (!(mDelayCompileQueue == null || mDelayCompileQueue.isEmpty())) {
                for (CompileUnit compileParam : mDelayCompileQueue) {
                    runCompileTask(compileParam.mProductName, compileParam.mCompilePath, compileParam.mPackageId, compileParam.priority, mEnableIncrementCompile, compileParam.concurrentTaskCount, compileParam.threadScalingFactorA, compileParam.threadScalingFactorB);
                }
                mDelayCompileQueue.clear();
            }
        }

        // After this callback, or either of the two below, runCompileTask goes back to queueing
        // and rebinding.
        public void onServiceDisconnected(ComponentName name) {
            if (!PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 10231, new Class[]{ComponentName.class}).isSupported) {
                mHermesAidlInterface = null;
            }
        }

        public void onBindingDied(ComponentName name) {
            if (!PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 10232, new Class[]{ComponentName.class}).isSupported) {
                mHermesAidlInterface = null;
            }
        }

        public void onNullBinding(ComponentName name) {
            if (!PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 10233, new Class[]{ComponentName.class}).isSupported) {
                mHermesAidlInterface = null;
            }
        }
    };

    /**
     * Linear scan under the list lock. It matches by path only, so while a unit is queued, a
     * second request for the same path with a different product or priority is dropped.
     * compilePath must be non-null, which runCompileTask ensures by rejecting empty paths.
     */
    private boolean isPathQueued(String compilePath) {
        synchronized (mDelayCompileQueue) {
            for (CompileUnit unit : mDelayCompileQueue) {
                if (compilePath.equals(unit.mCompilePath)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void removeCompileTask(String productName, String compilePath) {
    }

    /**
     * The bind is requested at construction, so the binder may already be set by the time the
     * first task arrives.
     */
    private HermesCompileV2(Context context) {
        this.mApplicationCtx = context;
        startCompileService();
    }

    /**
     * Depth-first delete: children are removed before their directory, because File.delete only
     * removes empty directories. A null listing is handled like an empty one. A path that is
     * neither a file nor a directory is ignored.
     */
    private void deleteFolderAndFile(File durPath) {
        if (!PatchProxy.proxy(new Object[]{durPath}, this, changeQuickRedirect, false, 10227, new Class[]{File.class}).isSupported) {
            if (durPath.isFile()) {
                durPath.delete();
            } else if (durPath.isDirectory()) {
                File[] files = durPath.listFiles();
                if (files == null || files.length == 0) {
                    durPath.delete();
                    return;
                }
                for (File file : files) {
                    deleteFolderAndFile(file);
                }
                durPath.delete();
            }
        }
    }

    /**
     * Double-checked locking under the class lock. Only the context from the first call is kept;
     * contexts passed to later calls are ignored.
     */
    public static HermesCompileV2 getInstance(Context context) {
        Object[] objArr = {context};
        PatchProxyResult proxy = PatchProxy.proxy(objArr, null, changeQuickRedirect, true, 10222, new Class[]{Context.class});
        if (proxy.isSupported) {
            return (HermesCompileV2) proxy.result;
        }
        if (sInstance == null) {
            synchronized (HermesCompileV2.class) {
                if (sInstance == null) {
                    sInstance = new HermesCompileV2(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Does nothing without a context. It runs from the constructor and again each time
     * runCompileTask queues without a binder, reusing the same mServiceConnection each time.
     */
    private void startCompileService() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10223, new Class[0]).isSupported && this.mApplicationCtx != null) {
            Intent intent = new Intent(this.mApplicationCtx, HermesService.class);
            intent.putExtra("pool_enable", sEnableCompilePool);
            // Binding also creates the service if it is not running.
            this.mApplicationCtx.bindService(intent, this.mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * False covers three cases: the service reports no such compile, there is no binder, or the
     * remote call fails. So false does not prove that nothing is compiling.
     */
    public boolean isBusinessCompiling(String productName, String compilePath, String packageId) {
        Object[] objArr = {productName, compilePath, packageId};
        PatchProxyResult proxy = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 10229, new Class[]{String.class, String.class, String.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (this.mHermesAidlInterface != null) {
            try {
                return this.mHermesAidlInterface.isBusinessCompiling(productName, compilePath, packageId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Clears known outputs under workSpacePath. The two config paths and the two bundle files get
     * a single File.delete; the two module directories are removed recursively. An empty or null
     * path does nothing.
     */
    public void resetBusinessWorkSpace(String workSpacePath) {
        if (!PatchProxy.proxy(new Object[]{workSpacePath}, this, changeQuickRedirect, false, 10228, new Class[]{String.class}).isSupported && !TextUtils.isEmpty(workSpacePath)) {
            File dir = new File(workSpacePath + "/_crn_config_v4");
            if (dir.exists()) {
                dir.delete();
            }
            File dir2 = new File(workSpacePath + "/_crn_config_v6");
            if (dir2.exists()) {
                dir2.delete();
            }
            File dir3 = new File(workSpacePath + "/hbc-modules");
            if (dir3.exists()) {
                deleteFolderAndFile(dir3);
            }
            File dir4 = new File(workSpacePath + "/hbc-modules-bak");
            if (dir4.exists()) {
                deleteFolderAndFile(dir4);
            }
            File dir5 = new File(workSpacePath + "/rn_business.hbcbundle");
            if (dir5.exists()) {
                dir5.delete();
            }
            File dir6 = new File(workSpacePath + "/rn_business.hbcbundle-bak");
            if (dir6.exists()) {
                dir6.delete();
            }
        }
    }

    /**
     * Returns true only when the service accepts the task. Example: with no binder, two calls for
     * path "/a" queue one unit, request the bind twice and both return false, yet the unit is
     * still sent once onServiceConnected runs. An empty compilePath returns false and queues
     * nothing.
     */
    public boolean runCompileTask(String productName, String compilePath, String packageID, int priority, boolean isIncrementCompile, int poolSize, double argA, int argR) {
        Object[] objArr = {productName, compilePath, packageID, new Integer(priority), new Byte(isIncrementCompile ? (byte) 1 : 0), new Integer(poolSize), new Double(argA), new Integer(argR)};
        PatchProxyResult proxy = PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 10224, new Class[]{String.class, String.class, String.class, Integer.TYPE, Boolean.TYPE, Integer.TYPE, Double.TYPE, Integer.TYPE});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (TextUtils.isEmpty(compilePath)) {
            return false;
        }
        // The shared flag is updated before branching, so a call made now also changes the flag
        // used when earlier queued units replay.
        setEnableIncrementCompile(isIncrementCompile);
        boolean isSuccess = false;
        if (this.mHermesAidlInterface == null) {
            if (!isPathQueued(compilePath)) {
                CompileUnit compileParams = new CompileUnit();
                compileParams.mCompilePath = compilePath;
                compileParams.mPackageId = packageID;
                compileParams.mProductName = productName;
                compileParams.priority = priority;
                compileParams.concurrentTaskCount = poolSize;
                compileParams.threadScalingFactorA = argA;
                compileParams.threadScalingFactorB = argR;
                mDelayCompileQueue.add(compileParams);
            }
            startCompileService();
        } else {
            IHermesAidlInterfaceV2 iHermesAidlInterfaceV2 = this.mHermesAidlInterface;
            // A null packageID is sent as "". Queued units keep the null and are converted here
            // when they replay.
            if (packageID == null) {
                packageID = "";
            }
            try {
                isSuccess = iHermesAidlInterfaceV2.runCompileTask(productName, compilePath, packageID, priority, isIncrementCompile, poolSize, argA, argR);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    public void setDebugAble(boolean debug) {
        if (!PatchProxy.proxy(new Object[]{new Byte(debug ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 10225, new Class[]{Boolean.TYPE}).isSupported && this.mHermesAidlInterface != null) {
            try {
                this.mHermesAidlInterface.setDebugAble(debug);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setEnableIncrementCompile(boolean enableIncrementCompile) {
        this.mEnableIncrementCompile = enableIncrementCompile;
    }

    public void setHermesCompileDoneCallback(OnHermesCompileDoneCallback callback) {
        this.mHermesCompileDone = callback;
    }

    /**
     * With a binder, the stop request goes to the service. Without one, queued units whose product
     * name and path both match are removed so they are never sent; TextUtils.equals treats two
     * nulls as equal.
     */
    public void stopCompileTaskAndProcess(String productName, String compilePath) {
        if (!PatchProxy.proxy(new Object[]{productName, compilePath}, this, changeQuickRedirect, false, 10226, new Class[]{String.class, String.class}).isSupported) {
            if (this.mHermesAidlInterface != null) {
                try {
                    this.mHermesAidlInterface.stopCompileTaskAndProcess(productName, compilePath);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                synchronized (mDelayCompileQueue) {
                    Iterator<CompileUnit> it = mDelayCompileQueue.iterator();
                    while (it.hasNext()) {
                        CompileUnit unit = it.next();
                        if (TextUtils.equals(productName, unit.mProductName) && TextUtils.equals(compilePath, unit.mCompilePath)) {
                            it.remove();
                        }
                    }
                }
            }
        }
    }
}
