/*
 * Client for a bound compile service. The singleton binds HermesService when it is created; while
 * no binder is held, runCompileTask queues requests in mDelayCompileQueue and asks to bind again.
 * onServiceConnected stores the interface, registers an ICompileAidlInterface stub that forwards
 * completion reports to the callback set by setHermesCompileDoneCallback, then replays and clears
 * the queue. Other calls go straight to the service when connected; when not, the stop and exit
 * calls clear or trim the queue and the rest do nothing or return false. resetBusinessWorkSpace
 * separately deletes fixed config, module and bundle paths under a workspace directory.
 */
package ctrip.android.hermes;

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

public class HermesCompile {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created once by getInstance; the context from that first call is the one kept.
     */
    private static HermesCompile sInstance;

    /**
     * Static so the completion stub can pass it to the callback; it is also sent as the
     * pool_enable extra on each bind, and changed only by enableCompilePool while connected.
     */
    private static boolean sEnableCompilePool = false;

    /**
     * Last increment flag given to runCompileTask or setEnableIncrementCompile; every queued task
     * replayed in onServiceConnected uses this one value, since CompileUnit does not store a flag
     * of its own.
     */
    private boolean mEnableIncrementCompile = false;

    // Tasks requested before the compile service is connected
    private List<CompileUnit> mDelayCompileQueue = Collections.synchronizedList(new LinkedList());

    /**
     * May be null, in which case completion reports are dropped.
     */
    private OnHermesCompileDoneCallback mHermesCompileDone;

    private Context mApplicationCtx;
    /**
     * Null until onServiceConnected runs, and set back to null when the binding dies, binds to
     * null or disconnects; each public method checks it to choose between the remote call and the
     * local queue.
     */
    private IHermesAidlInterface mHermesAidlInterface;
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public static ChangeQuickRedirect changeQuickRedirect;

        // Clearing the interface makes the next runCompileTask queue its request and bind again.
        public void onBindingDied(ComponentName name) {
            if (!PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 10156, new Class[]{ComponentName.class}).isSupported) {
                HermesCompile.this.mHermesAidlInterface = null;
            }
        }

        public void onNullBinding(ComponentName name) {
            if (!PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 10157, new Class[]{ComponentName.class}).isSupported) {
                HermesCompile.this.mHermesAidlInterface = null;
            }
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            if (!PatchProxy.proxy(new Object[]{name, service}, this, changeQuickRedirect, false, 10154, new Class[]{ComponentName.class, IBinder.class}).isSupported) {
                HermesCompile.this.mHermesAidlInterface = IHermesAidlInterface.Stub.asInterface(service);
                try {
                    // The completion stub is registered before the queue is replayed so replayed
                    // tasks already have a listener; a RemoteException here is printed and the
                    // replay still runs.
                    HermesCompile.this.mHermesAidlInterface.registerCompileDone(new ICompileAidlInterface.Stub() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void onHermesCompileDone(String productName, String compilePath, String vendor, int resultCode, long startTime, long endTime, boolean enableIncrement) throws RemoteException {
                            Object[] objArr = {productName, compilePath, vendor, new Integer(resultCode), new Long(startTime), new Long(endTime), new Byte(enableIncrement ? (byte) 1 : 0)};
                            ChangeQuickRedirect changeQuickRedirect1 = changeQuickRedirect;
                            Class[] clsArr = new Class[7];
                            clsArr[0] = String.class;
                            clsArr[1] = String.class;
                            clsArr[2] = String.class;
                            clsArr[3] = Integer.TYPE;
                            clsArr[4] = Long.TYPE;
                            clsArr[5] = Long.TYPE;
                            clsArr[6] = Boolean.TYPE;
                            if (!PatchProxy.proxy(objArr, this, changeQuickRedirect1, false, 10158, clsArr).isSupported) {
                                try {
                                    if (HermesCompile.this.mHermesCompileDone != null) {
                                        // Adds the current static pool flag as an eighth argument;
                                        // any exception from the callback is caught so it does not
                                        // travel back into the binder call.
                                        HermesCompile.this.mHermesCompileDone.onHermesCompileDone(productName, compilePath, vendor, resultCode, startTime, endTime, enableIncrement, HermesCompile.sEnableCompilePool);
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
                // Replays requests made while unbound, in insertion order, then empties the queue;
                // because the interface is now set, each runCompileTask goes to the service
                // instead of queuing again.
                if (HermesCompile.this.mDelayCompileQueue != null && !HermesCompile.this.mDelayCompileQueue.isEmpty()) {
                    for (CompileUnit compileUnit : HermesCompile.this.mDelayCompileQueue) {
                        HermesCompile.this.runCompileTask(compileUnit.mProductName, compileUnit.mCompilePath, compileUnit.mPackageId, HermesCompile.this.mEnableIncrementCompile);
                    }
                    HermesCompile.this.mDelayCompileQueue.clear();
                }
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            if (!PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 10155, new Class[]{ComponentName.class}).isSupported) {
                HermesCompile.this.mHermesAidlInterface = null;
            }
        }
    };

    /**
     * Arguments of one request held while unbound; mPackageId takes the packageName argument. Only
     * runCompileTask creates it, through the private constructor.
     */
    public class CompileUnit {
        public static ChangeQuickRedirect changeQuickRedirect;

        private String mProductName;

        private String mCompilePath;

        private String mPackageId;

        private CompileUnit() {
        }
    }

    /**
     * Does nothing for a null or empty path. For "/ws" it deletes /ws/_crn_config_v4,
     * /ws/_crn_config_v6, the hbc-modules and hbc-modules-bak trees, and /ws/rn_business.hbcbundle
     * with its -bak copy; entries that do not exist are skipped.
     */
    public void resetBusinessWorkSpace(String workSpacePath) {
        if (!PatchProxy.proxy(new Object[]{workSpacePath}, this, changeQuickRedirect, false, 10148, new Class[]{String.class}).isSupported && !TextUtils.isEmpty(workSpacePath)) {
            File file = new File(workSpacePath + "/_crn_config_v4");
            if (file.exists()) {
                file.delete();
            }
            File file2 = new File(workSpacePath + "/_crn_config_v6");
            if (file2.exists()) {
                file2.delete();
            }
            File file3 = new File(workSpacePath + "/hbc-modules");
            if (file3.exists()) {
                deleteFolderAndFile(file3);
            }
            File file4 = new File(workSpacePath + "/hbc-modules-bak");
            if (file4.exists()) {
                deleteFolderAndFile(file4);
            }
            File file5 = new File(workSpacePath + "/rn_business.hbcbundle");
            if (file5.exists()) {
                file5.delete();
            }
            File file6 = new File(workSpacePath + "/rn_business.hbcbundle-bak");
            if (file6.exists()) {
                file6.delete();
            }
        }
    }

    /**
     * The service is created if it is not running. Does nothing without a context.
     */
    private void startCompileService() {
        // Binding is asynchronous: the answer comes later through mServiceConnection, so the
        // interface is still null when this returns.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10144, new Class[0]).isSupported && this.mApplicationCtx != null) {
            Intent intent = new Intent(this.mApplicationCtx, HermesService.class);
            intent.putExtra("pool_enable", sEnableCompilePool);
            this.mApplicationCtx.bindService(intent, this.mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private HermesCompile(Context context) {
        this.mApplicationCtx = context;
        startCompileService();
    }

    /**
     * Depth-first: children are deleted before their directory, since File.delete removes only
     * empty directories. A directory whose listFiles returns null or an empty array is deleted
     * directly.
     */
    private void deleteFolderAndFile(File file) {
        if (!PatchProxy.proxy(new Object[]{file}, this, changeQuickRedirect, false, 10147, new Class[]{File.class}).isSupported) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles == null || listFiles.length == 0) {
                    file.delete();
                    return;
                }
                for (File file2 : listFiles) {
                    deleteFolderAndFile(file2);
                }
                file.delete();
            }
        }
    }

    /**
     * Double-checked locking creates the instance once, and the constructor starts binding at
     * once; later calls ignore their context argument.
     */
    public static HermesCompile getInstance(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 10143, new Class[]{Context.class});
        if (proxy.isSupported) {
            return (HermesCompile) proxy.result;
        }
        if (sInstance == null) {
            synchronized (HermesCompile.class) {
                if (sInstance == null) {
                    sInstance = new HermesCompile(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Does nothing while unbound, so sEnableCompilePool keeps its old value and the next bind
     * sends that old value.
     */
    public void enableCompilePool(boolean enable) {
        if (!PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 10152, new Class[]{Boolean.TYPE}).isSupported && this.mHermesAidlInterface != null) {
            try {
                sEnableCompilePool = enable;
                this.mHermesAidlInterface.enableCompilePool(enable);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The completion listener is unregistered before the process is told to exit; while unbound,
     * only the queued requests are dropped.
     */
    public void exitCompileProcess() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10150, new Class[0]).isSupported) {
            if (this.mHermesAidlInterface != null) {
                try {
                    this.mHermesAidlInterface.unregisterCompileDone();
                    this.mHermesAidlInterface.exitCompileProcess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                this.mDelayCompileQueue.clear();
            }
        }
    }

    /**
     * Returns false while unbound or when the remote call fails, so false does not tell "not
     * compiling" apart from "unknown".
     */
    public boolean isBusinessCompiling(String productName, String compileRoot, String packageName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{productName, compileRoot, packageName}, this, changeQuickRedirect, false, 10151, new Class[]{String.class, String.class, String.class});
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (this.mHermesAidlInterface == null) {
            return false;
        } else {
            try {
                return this.mHermesAidlInterface.isBusinessCompiling(productName, compileRoot, packageName);
            } catch (RemoteException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public void removeCompileTask(String productName, String compileRoot) {
    }

    /**
     * Returns false for an empty compileRoot. While unbound it queues the request unless one with
     * the same compileRoot is already queued, asks for a bind and returns false even though the
     * task may run later. When bound it returns the service's answer, sending a null packageName
     * as "", or false if the call throws. Example: two calls for "/a" before connecting leave one
     * queued unit, run once on connect.
     */
    public boolean runCompileTask(String productName, String compileRoot, String packageName, boolean enableIncrement) {
        Object[] objArr = {productName, compileRoot, packageName, new Byte(enableIncrement ? (byte) 1 : 0)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        Class[] clsArr = new Class[4];
        clsArr[0] = String.class;
        clsArr[1] = String.class;
        clsArr[2] = String.class;
        clsArr[3] = Boolean.TYPE;
        PatchProxyResult proxy = PatchProxy.proxy(objArr, this, changeQuickRedirect2, false, 10145, clsArr);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        } else if (TextUtils.isEmpty(compileRoot)) {
            return false;
        } else {
            boolean rv = false;
            // Stored first so a later replay in onServiceConnected uses this flag.
            setEnableIncrementCompile(enableIncrement);
            if (this.mHermesAidlInterface == null) {
                if (!containsDelayCompileRoot(compileRoot)) {
                    CompileUnit compileUnit = new CompileUnit();
                    compileUnit.mCompilePath = compileRoot;
                    compileUnit.mPackageId = packageName;
                    compileUnit.mProductName = productName;
                    this.mDelayCompileQueue.add(compileUnit);
                }
                startCompileService();
            } else {
                try {
                    IHermesAidlInterface iHermesAidlInterface = this.mHermesAidlInterface;
                    rv = iHermesAidlInterface.runCompileTask(productName, compileRoot, packageName == null ? "" : packageName, enableIncrement);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return rv;
        }
    }

    public void setEnableIncrementCompile(boolean enableIncrement) {
        this.mEnableIncrementCompile = enableIncrement;
    }

    /**
     * Matches on compile path only, ignoring product name, so a second product for the same root
     * is not queued. The list lock is held because iterating a synchronizedList requires the
     * caller to lock it.
     */
    private boolean containsDelayCompileRoot(String compileRoot) {
        synchronized (this.mDelayCompileQueue) {
            for (CompileUnit unit : this.mDelayCompileQueue) {
                if (TextUtils.equals(unit.mCompilePath, compileRoot)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes every queued unit whose product name and path both match; TextUtils.equals treats
     * two nulls as equal. Iterator.remove under the list lock allows deleting while iterating.
     */
    private void removeDelayCompileTask(String productName, String compileRoot) {
        synchronized (this.mDelayCompileQueue) {
            Iterator<CompileUnit> it = this.mDelayCompileQueue.iterator();
            while (it.hasNext()) {
                CompileUnit unit = it.next();
                if (TextUtils.equals(unit.mProductName, productName) && TextUtils.equals(unit.mCompilePath, compileRoot)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Sent only while bound; while unbound the path is dropped, not queued.
     */
    public void setGlobalHermesBuildCachePath(String path) {
        if (!PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 10153, new Class[]{String.class}).isSupported && this.mHermesAidlInterface != null) {
            try {
                this.mHermesAidlInterface.setGlobalHermesBuildCacheRoot(path);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Can be set before or after connecting, since the stub reads the field at each report.
     */
    public void setHermesCompileDoneCallback(OnHermesCompileDoneCallback callback) {
        this.mHermesCompileDone = callback;
    }

    /**
     * While unbound, clearing the queue stands in for stopping, since nothing has reached the
     * service yet.
     */
    public void stopAllTaskAndProcess() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10149, new Class[0]).isSupported) {
            if (this.mHermesAidlInterface != null) {
                try {
                    this.mHermesAidlInterface.stopAllTaskAndProcess();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                this.mDelayCompileQueue.clear();
            }
        }
    }

    /**
     * While unbound, removes the matching queued requests instead.
     */
    public void stopCompileTaskAndProcess(String productName, String compileRoot) {
        if (!PatchProxy.proxy(new Object[]{productName, compileRoot}, this, changeQuickRedirect, false, 10146, new Class[]{String.class, String.class}).isSupported) {
            if (this.mHermesAidlInterface != null) {
                try {
                    this.mHermesAidlInterface.stopCompileTaskAndProcess(productName, compileRoot);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                removeDelayCompileTask(productName, compileRoot);
            }
        }
    }
}
