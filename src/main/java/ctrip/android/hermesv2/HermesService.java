/*
 * Runs an Android bound service that queues Hermes bundle compile requests and passes them to a
 * HermesCompiler backed by a native library. Clients call runCompileTask over Binder; it works out
 * the product name, a message id and a compile mode, then posts a Bundle to a handler thread. The
 * handler records the task in mCompileTaskMap and starts a fresh thread that calls compileJS. When
 * the compiler reports completion through its event handler, the entry is removed and the
 * registered ICompileAidlInterfaceV2 callback is told. Compiler calls run only when
 * attachBaseContext loaded the library, and most methods first return a PatchProxy result when it
 * reports isSupported.
 */
package ctrip.android.hermesv2;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Created by the system as a bound service; onCreate must run before Binder calls reach
 * runCompileTask, since that method posts to mTaskHandle.
 */
public class HermesService extends Service {

    /**
     * Keys for the task Bundle passed from runCompileTask to handleMessage; both methods write the
     * same strings as literals.
     */
    private static final String TARGET_BUSINESS_PATH = "targetPath";
    private static final String TARGET_PRODUCT_NAME = "targetProduct";
    private static final String TARGET_PACKAGE_ID = "targetPackageId";
    private static final String TARGET_COMPILE_MODE = "targetMode";
    private static final String TARGET_PRIORITY = "priority";

    /**
     * Compile mode values stored under the "targetMode" key: 1 for a full compile and 2 for an
     * incremental one.
     */
    private static final int ALL_COMPILE_TASK_INDEX = 1;
    private static final int INCREMENTAL_COMPILE_TASK_INDEX = 2;

    /**
     * Handed to every PatchProxy.proxy call in this class; each anonymous class declares its own
     * field of this name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Static and set in attachBaseContext; every compiler call in this class checks it first, so a
     * failed library load turns those calls into no-ops.
     */
    private static boolean sLoadNativeSuc = false;

    private HandlerThread mHandlerThread;
    /**
     * Created in onCreate on mHandlerThread's looper; all queued compile requests pass through it.
     */
    private Handler mTaskHandle;
    /**
     * Guards mMessageTaskMap, a plain HashMap that Binder threads and the handler thread both read
     * and write.
     */
    private final Object SYNC_MAP_OPERATION = new Object();

    /**
     * Taken only by isBusinessCompilingReal.
     */
    private final Object SYNC_PROCESS_STATUS = new Object();

    /**
     * Serialises replacing mComileDoneCallback with delivering completion events, so a callback
     * can't be swapped while it is being invoked.
     */
    private final Object SYNC_COMPILE_OPERATION = new Object();

    /**
     * Client callback set through registerCompileDone; stays null until a client registers, and
     * then completions are not reported.
     */
    private ICompileAidlInterfaceV2 mComileDoneCallback;

    /**
     * Source of Message.what ids for new products; incremented in runCompileTask and reset to 0 in
     * onCreate.
     */
    private int mHandleTaskCount = 0;

    private int concurrentTaskCount = 2;
    /**
     * Product name to CompileModel for tasks the handler has started; entries are removed when the
     * compiler reports completion.
     */
    private volatile ConcurrentHashMap<String, CompileModel> mCompileTaskMap = new ConcurrentHashMap();
    /**
     * Product name to the id of its still-queued message, so a repeat request for the same product
     * reuses the id and replaces the queued message.
     */
    private HashMap<String, Integer> mMessageTaskMap = new HashMap();

    private HermesCompiler compiler = new HermesCompiler();
    private boolean debugable = false;
    /**
     * Set after the first runCompileTask calls compiler.init and start, so later calls skip them
     * and ignore their QoS arguments.
     */
    private boolean hasInit = false;
    /**
     * Returned from onBind; its methods run on Binder threads and delegate to the service.
     */
    private Binder mBinder = new ctrip.android.hermesv2.IHermesAidlInterfaceV2.Stub() {
        public static ChangeQuickRedirect changeQuickRedirect;

        // Delegates to isBusinessCompilingReal unless the proxy supplies the answer.
        public boolean isBusinessCompiling(String productName, String targetBusinessPath, String packageId) throws RemoteException {
            Object[] var4 = new Object[]{productName, targetBusinessPath, packageId};
            PatchProxyResult var5 = PatchProxy.proxy(var4, this, changeQuickRedirect, false, 10276, new Class[]{String.class, String.class, String.class});
            if (var5.isSupported) {
                return (Boolean)var5.result;
            } else {
                return HermesService.this.isBusinessCompilingReal(productName, targetBusinessPath, packageId);
            }
        }

        // Returns false for an empty path; otherwise returns whether the Bundle message was
        // queued, not whether compilation succeeded.
        public boolean runCompileTask(String productName, String targetBusinessPath, String packageId, int taskPriority, boolean isGetDiffCache, int qosTaskLimit, double rangeFactorLow, int rangeFactorHigh) throws RemoteException {
            String targetProduct = productName;
            String targetPackageId = packageId;
            ChangeQuickRedirect var15 = changeQuickRedirect;
            Object[] var10 = new Object[]{productName, targetBusinessPath, packageId, new Integer(taskPriority), new Byte(isGetDiffCache ? (byte) 1 : (byte) 0), new Integer(qosTaskLimit), new Double(rangeFactorLow), new Integer(rangeFactorHigh)};
            Class[] var11 = new Class[]{String.class, String.class, String.class, Integer.TYPE, Boolean.TYPE, Integer.TYPE, Double.TYPE, Integer.TYPE};
            PatchProxyResult var12 = PatchProxy.proxy(var10, this, var15, false, 10274, var11);
            if (var12.isSupported) {
                return (Boolean)var12.result;
            } else {
                // Lazy one-time compiler setup using the QoS arguments of the first call; it needs
                // the native library loaded.
                if (!HermesService.this.hasInit && HermesService.sLoadNativeSuc && HermesService.this.compiler != null) {
                    HermesService.this.compiler.init(qosTaskLimit, rangeFactorLow, rangeFactorHigh);
                    HermesService.this.compiler.start();
                    HermesService.this.hasInit = true;
                    if (HermesService.this.debugable) {
                        new StringBuilder().append("init packageId ").append(packageId).append(" targetBusinessPath ").append(targetBusinessPath).append(" productName ").append(productName);
                    }
                }

                if (!TextUtils.isEmpty(targetBusinessPath)) {
                    boolean isIncrementalBundle = false;
                    if (HermesService.this.debugable) {
                        new StringBuilder().append("runCompileTask packageId ").append(packageId).append(" targetBusinessPath ").append(targetBusinessPath).append(" productName ").append(productName);
                    }

                    String file;
                    // Incremental mode needs the .jsbundle, .hbcbundle and diff JSON all present,
                    // with the .jsbundle strictly shorter than the .hbcbundle. For example,
                    // lengths 800 and 1200 give mode 2; 1500 and 1200 give mode 1. Without
                    // isGetDiffCache the mode is always 1.
                    if (isGetDiffCache) {
                        file = targetBusinessPath + File.separator + "rn_business.jsbundle";
                        String targetBundlePath = targetBusinessPath + File.separator + "rn_business.hbcbundle";
                        String diffJsonPath = targetBusinessPath + File.separator + "rn_business_jsbundle_diff.json";
                        File originBundle = new File(file);
                        File targetBundle = new File(targetBundlePath);
                        File diff = new File(diffJsonPath);
                        if (originBundle.exists() && targetBundle.exists() && diff.exists() && originBundle.length() < targetBundle.length()) {
                            isIncrementalBundle = true;
                        }
                    }

                    // An empty product name is taken from the path, e.g. "/data/rn_hotel/x" gives
                    // "rn_hotel"; a path without an rn_ segment yields "".
                    if (TextUtils.isEmpty(productName)) {
                        targetProduct = HermesService.this.parsedProductName(targetBusinessPath);
                    }

                    // A product that still has a queued message keeps its id, otherwise it gets
                    // the next counter value: rn_a gets 1, rn_b gets 2, and rn_a asked again while
                    // queued reuses 1.
                    int handleTaskId = 0;
                    Integer oldHandleTaskId = HermesService.this.getMessageTaskId(targetProduct);
                    if (oldHandleTaskId != null) {
                        handleTaskId = oldHandleTaskId;
                    } else {
                        handleTaskId = ++HermesService.this.mHandleTaskCount;
                    }

                    // Drops any message still queued under this id, so only the newest request for
                    // a product is compiled; a message already being handled is not affected.
                    HermesService.this.mTaskHandle.removeMessages(handleTaskId);
                    // An empty package id is replaced with a fixed default string before it is
                    // stored.
                    targetPackageId = TextUtils.isEmpty(packageId) ? "00000000" : targetPackageId;
                    Message var17 = new Message();
                    var17.what = handleTaskId;
                    Bundle mBundle = new Bundle();
                    mBundle.putString("targetProduct", targetProduct);
                    mBundle.putString("targetPath", targetBusinessPath);
                    mBundle.putString("targetPackageId", targetPackageId);
                    mBundle.putInt("priority", taskPriority);
                    if (isIncrementalBundle) {
                        mBundle.putInt("targetMode", 2);
                    } else {
                        mBundle.putInt("targetMode", 1);
                    }

                    var17.obj = mBundle;
                    // Remove then put leaves exactly one mapping from the product to the id of the
                    // message about to be sent.
                    HermesService.this.removeMessageTaskId(targetProduct);
                    HermesService.this.putMessageTask(targetProduct, handleTaskId);
                    boolean var16 = HermesService.this.mTaskHandle.sendMessage(var17);
                    return var16;
                } else {
                    return false;
                }
            }
        }

        // Uses targetPackageId as the key for both maps, which are filled with product names: it
        // drops a queued message stored under that key, then cancels a running compile when
        // mCompileTaskMap holds the key.
        public void stopCompileTaskAndProcess(String targetPackageId, String targetBusinessPath) throws RemoteException {
            Object[] var3 = new Object[]{targetPackageId, targetBusinessPath};
            PatchProxyResult var4 = PatchProxy.proxy(var3, this, changeQuickRedirect, false, 10275, new Class[]{String.class, String.class});
            if (!var4.isSupported) {
                Integer handle = HermesService.this.removeMessageTaskId(targetPackageId);
                if (handle != null && HermesService.this.mTaskHandle != null) {
                    HermesService.this.mTaskHandle.removeMessages(handle);
                }

                if (HermesService.this.isCompilingBusiness(targetPackageId, targetBusinessPath)) {
                    HermesService.this.stopCompileTask(targetPackageId, targetBusinessPath);
                }

            }
        }

        // Replaces any earlier callback; passing null stops completion reports.
        public void registerCompileDone(ICompileAidlInterfaceV2 iBaseBundleCallback) throws RemoteException {
            Object[] var2 = new Object[]{iBaseBundleCallback};
            PatchProxyResult var3 = PatchProxy.proxy(var2, this, changeQuickRedirect, false, 10272, new Class[]{ICompileAidlInterfaceV2.class});
            if (!var3.isSupported) {
                HermesService.this.settleCompileDoneCallback(iBaseBundleCallback);
            }
        }

        // Only toggles debugable; nothing else about the compiler changes.
        public void setDebugAble(boolean debugAble) throws RemoteException {
            Object[] var2 = new Object[]{new Byte(debugAble ? (byte) 1 : (byte) 0)};
            PatchProxyResult var3 = PatchProxy.proxy(var2, this, changeQuickRedirect, false, 10273, new Class[]{Boolean.TYPE});
            if (!var3.isSupported) {
                HermesService.this.setDebugable(debugAble);
            }
        }
    };


    /**
     * Cancels the running compile by the business path recorded in its CompileModel; an empty id
     * does nothing.
     */
    private void stopCompileTask( String targetPakcageId, String targetBusinessPath) {
        Object[] var3 = new Object[]{targetPakcageId, targetBusinessPath};
        PatchProxyResult var4 = PatchProxy.proxy(var3, this, changeQuickRedirect, false, 10250, new Class[]{String.class, String.class});
        if (!var4.isSupported) {
            if (TextUtils.isEmpty(targetPakcageId)) {
               
            } else {
                if (sLoadNativeSuc && this.compiler != null) {
                    String targetPath = this.mCompileTaskMap.get(targetPakcageId).mTargetBusinessPath;
                    if (!TextUtils.isEmpty(targetPath)) {
                        if (this.debugable) {
                            new StringBuilder().append("stopCompileTask  targetBusinessPath ").append(targetPath).append(" productName ").append(targetPakcageId);
                        }

                        this.compiler.cancelTask(targetPath);
                    }
                }

            }
        }
    }

    /**
     * Stops the compiler and then releases its resources; called only from destroyProcess.
     */
    private void stopCompileTask() {
        Object[] var1 = new Object[0];
        PatchProxyResult var2 = PatchProxy.proxy(var1, this, changeQuickRedirect, false, 10261, new Class[0]);
        if (!var2.isSupported) {
            if (sLoadNativeSuc && this.compiler != null) {
                this.compiler.stop();
                this.compiler.cleanup();
            }

        }
    }

    /**
     * Runs on the per-task worker thread from handleMessage; the int priority is mapped through
     * TaskPriority.fromInt before compile is called.
     */
    private void compileJS(String targetPackageId, String targetFilePath, int taskPriority) {
        Object[] var4 = new Object[]{targetPackageId, targetFilePath, new Integer(taskPriority)};
        PatchProxyResult var5 = PatchProxy.proxy(var4, this, changeQuickRedirect, false, 10259, new Class[]{String.class, String.class, Integer.TYPE});
        if (!var5.isSupported) {
            if (sLoadNativeSuc && this.compiler != null) {
                if (this.debugable) {
                    new StringBuilder().append("compileJS packageId ").append(targetPackageId).append(" targetBusinessPath ").append(targetFilePath).append(" taskPriority ").append(taskPriority);
                }

                this.compiler.compile(targetFilePath, targetPackageId, TaskPriority.fromInt(taskPriority));
            }

        }
    }

    /**
     * Shuts the compiler down first, then ends the whole service process with System.exit(0).
     */
    private void destroyProcess() {
        Object[] var1 = new Object[0];
        PatchProxyResult var2 = PatchProxy.proxy(var1, this, changeQuickRedirect, false, 10260, new Class[0]);
        if (!var2.isSupported) {
            this.stopCompileTask();
            System.exit(0);
        }
    }

    /**
     * Returns the queued message id for the product, or null when nothing is queued.
     */
    private Integer getMessageTaskId(String targetProduct) {
        PatchProxyResult var3 = PatchProxy.proxy(new Object[]{targetProduct}, this, changeQuickRedirect, false, 10251, new Class[]{String.class});
        if (var3.isSupported) {
            return (Integer)var3.result;
        } else {
            synchronized (this.SYNC_MAP_OPERATION) {
                return this.mMessageTaskMap.get(targetProduct);
            }
        }
    }

    /**
     * Called once from onCreate with fixed arguments; it initialises the compiler and installs the
     * completion handler before any task can be queued.
     */
    private void initCompiler(boolean enableQoS, int taskLimit, boolean enableTaskTypeLimit, boolean enableTaskMetrics, boolean enableCircuitBreaking) {
        ChangeQuickRedirect var6 = changeQuickRedirect;
        Object[] var7 = new Object[]{new Byte(enableQoS ? (byte) 1 : (byte) 0), new Integer(taskLimit), new Byte(enableTaskTypeLimit ? (byte) 1 : (byte) 0), new Byte(enableTaskMetrics ? (byte) 1 : (byte) 0), new Byte(enableCircuitBreaking ? (byte) 1 : (byte) 0)};
        Class[] var8 = new Class[]{Boolean.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE};
        PatchProxyResult var9 = PatchProxy.proxy(var7, this, var6, false, 10257, var8);
        if (!var9.isSupported) {
            if (sLoadNativeSuc && this.compiler != null) {
                this.compiler.initialize();
                this.compiler.setEventHandler(new HermesCompilerEventHandler() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    // The map key and the product name passed to the client both come from
                    // targetPath through parsedProductName, not from the targetProduct argument.
                    // Any exception from the client callback is printed and swallowed, so one
                    // failed delivery does not stop later ones.
                    public void onCompileCompleted(String targetPath, String targetProduct, long taskId, long finishTime, int taskPriority, long compileTime, TaskPriority priority, boolean memoryFootprintureported, boolean loadCache, String memoryFootprint) {
                        ChangeQuickRedirect var14 = changeQuickRedirect;
                        Object[] var15 = new Object[]{targetPath, targetProduct, new Long(taskId), new Long(finishTime), new Integer(taskPriority), new Long(compileTime), priority, new Byte(memoryFootprintureported ? (byte) 1 : (byte) 0), new Byte(loadCache ? (byte) 1 : (byte) 0), memoryFootprint};
                        Class[] var16 = new Class[]{String.class, String.class, Long.TYPE, Long.TYPE, Integer.TYPE, Long.TYPE, TaskPriority.class, Boolean.TYPE, Boolean.TYPE, String.class};
                        PatchProxyResult var17 = PatchProxy.proxy(var15, this, var14, false, 10279, var16);
                        if (!var17.isSupported) {
                            synchronized (HermesService.this.SYNC_COMPILE_OPERATION) {
                                String productName = HermesService.this.parsedProductName(targetPath);
                                HermesService.this.mCompileTaskMap.remove(productName);
                                if (HermesService.this.mComileDoneCallback != null) {
                                    try {
                                        if (HermesService.this.debugable) {
                                            new StringBuilder().append("finish packageId ").append(targetProduct).append(" targetBusinessPath ").append(targetPath).append(" compileTime ").append(finishTime);
                                        }

                                        HermesService.this.mComileDoneCallback.onHermesCompileDone(productName, targetPath, targetProduct, taskId, finishTime, taskPriority, compileTime, priority.getValue(), memoryFootprintureported, loadCache, memoryFootprint);
                                    } catch (Exception var26) {
                                        var26.printStackTrace();
                                    }
                                }

                            }
                        }
                    }
                });
            }

        }
    }

    /**
     * Records the task under its product name and overwrites any earlier entry for that product;
     * isIncrementalBundle is not stored in the model.
     */
    private void initilizeCompileTask( String targetTask, String targetPath, String targetPackageId, boolean isIncrementalBundle) {
        Object[] var6 = new Object[]{targetTask, targetPath, targetPackageId, new Byte(isIncrementalBundle ? (byte) 1 : (byte) 0)};
        PatchProxyResult var7 = PatchProxy.proxy(var6, this, changeQuickRedirect, false, 10256, new Class[]{String.class, String.class, String.class, Boolean.TYPE});
        if (!var7.isSupported) {
            HermesService.CompileModel compiltModel = new HermesService.CompileModel(targetTask, targetPath, targetPackageId);
            this.mCompileTaskMap.put(targetTask, compiltModel);
        }
    }

    /**
     * A stored path containing "-bak" matches only the exact same path; otherwise the package ids
     * must both be non-empty and equal. For example, stored "/d/rn_x-bak" matches only
     * "/d/rn_x-bak", while a stored id "123" matches a query id "123" whatever the path. An empty
     * product or an unknown product gives false.
     */
    private boolean isBusinessCompilingReal( String productName, String targetBusinessPath, String packageId) {
        PatchProxyResult var4 = PatchProxy.proxy(new Object[]{productName, targetBusinessPath, packageId}, this, changeQuickRedirect, false, 10255, new Class[]{String.class, String.class, String.class});
        if (var4.isSupported) {
            return (Boolean)var4.result;
        } else {
            synchronized (this.SYNC_PROCESS_STATUS) {
                if (!TextUtils.isEmpty(productName)) {
                    if (!this.mCompileTaskMap.containsKey(productName)) {
                        return false;
                    } else {
                        HermesService.CompileModel compileModel = this.mCompileTaskMap.get(productName);
                        if (compileModel.mTargetBusinessPath != null && compileModel.mTargetBusinessPath.contains("-bak")) {
                            return compileModel.mTargetBusinessPath.equals(targetBusinessPath);
                        } else if (!TextUtils.isEmpty(packageId) && !TextUtils.isEmpty(compileModel.mTargetPackageId)) {
                            return packageId.equals(compileModel.mTargetPackageId);
                        } else {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Checks only whether the product has a recorded task; the path argument is ignored.
     */
    private boolean isCompilingBusiness(String productName, String targetBusinessPath) {
        PatchProxyResult var3 = PatchProxy.proxy(new Object[]{productName, targetBusinessPath}, this, changeQuickRedirect, false, 10254, new Class[]{String.class, String.class});
        if (var3.isSupported) {
            return (Boolean)var3.result;
        } else {
            boolean var5 = TextUtils.isEmpty(productName);
            boolean var4 = false;
            if (!var5) {
                var4 = this.mCompileTaskMap.containsKey(productName);
            }

            return var4;
        }
    }

    /**
     * Finds the first separator followed by "rn_" and letters, digits or underscores, then strips
     * the separator. For example, "/a/rn_hotel_v2/b" gives "rn_hotel_v2", and "/a/rn_hotel-bak"
     * stops at the hyphen and gives "rn_hotel". Empty input or no match gives "".
     */
    private String parsedProductName( String targetBusinessPath) {
        PatchProxyResult var2 = PatchProxy.proxy(new Object[]{targetBusinessPath}, this, changeQuickRedirect, false, 10249, new Class[]{String.class});
        if (var2.isSupported) {
            return (String)var2.result;
        } else if (TextUtils.isEmpty(targetBusinessPath)) {
            return "";
        } else {
            Pattern r = Pattern.compile("" + File.separator + "rn_[a-zA-Z0-9_]+");
            Matcher m = r.matcher(targetBusinessPath);
            if (m.find()) {
                String productName = m.group();
                if (!TextUtils.isEmpty(productName)) {
                    return productName.replaceAll(File.separator, "");
                }
            }

            return "";
        }
    }

    /**
     * Maps the product to the id of its newly queued message under SYNC_MAP_OPERATION.
     */
    private void putMessageTask(String targetProduct, Integer handleTaskIndex) {
        Object[] var4 = new Object[]{targetProduct, handleTaskIndex};
        PatchProxyResult var5 = PatchProxy.proxy(var4, this, changeQuickRedirect, false, 10253, new Class[]{String.class, Integer.class});
        if (!var5.isSupported) {
            synchronized (this.SYNC_MAP_OPERATION) {
                this.mMessageTaskMap.put(targetProduct, handleTaskIndex);
            }

        }
    }

    /**
     * Returns the removed id, or null when the product had none queued.
     */
    private Integer removeMessageTaskId( String targetProduct) {
        PatchProxyResult var3 = PatchProxy.proxy(new Object[]{targetProduct}, this, changeQuickRedirect, false, 10252, new Class[]{String.class});
        if (var3.isSupported) {
            return (Integer)var3.result;
        } else {
            synchronized (this.SYNC_MAP_OPERATION) {
                return this.mMessageTaskMap.remove(targetProduct);
            }
        }
    }

    /**
     * Runs without the proxy check; the lock keeps the swap from happening during
     * onCompileCompleted.
     */
    private void settleCompileDoneCallback(ICompileAidlInterfaceV2 iBaseBundleCallback) {
        synchronized (this.SYNC_COMPILE_OPERATION) {
            this.mComileDoneCallback = iBaseBundleCallback;
        }

    }

    /**
     * Starts the compiler when the native library loaded.
     */
    private void startCompiler() {
        Object[] var1 = new Object[0];
        PatchProxyResult var2 = PatchProxy.proxy(var1, this, changeQuickRedirect, false, 10258, new Class[0]);
        if (!var2.isSupported) {
            if (sLoadNativeSuc && this.compiler != null) {
                this.compiler.start();
            }

        }
    }

    /**
     * Loads the native library before onCreate runs; catching Throwable means a missing library
     * leaves sLoadNativeSuc false instead of crashing the service.
     */
    public void attachBaseContext( Context newBase) {
        Object[] var2 = new Object[]{newBase};
        PatchProxyResult var3 = PatchProxy.proxy(var2, this, changeQuickRedirect, false, 10246, new Class[]{Context.class});
        if (!var3.isSupported) {
            super.attachBaseContext(newBase);

            try {
                System.loadLibrary("hermes-compile");
                sLoadNativeSuc = true;
            } catch (Throwable var5) {
                sLoadNativeSuc = false;
            }
        }
    }

    /**
     * Every client gets the same Binder, whatever the intent.
     */
    public IBinder onBind( Intent intent) {
        return this.mBinder;
    }

    /**
     * The handler thread must be started before its looper is taken for mTaskHandle, and the
     * compiler's event handler is installed before any task can arrive.
     */
    public void onCreate() {
        Object[] var1 = new Object[0];
        PatchProxyResult var2 = PatchProxy.proxy(var1, this, changeQuickRedirect, false, 10247, new Class[0]);
        if (!var2.isSupported) {
            super.onCreate();
            this.initCompiler(true, 5, true, true, false);
            this.mHandlerThread = new HandlerThread("hermes-compile-v2");
            this.mHandlerThread.start();
            this.mTaskHandle = new Handler(this.mHandlerThread.getLooper()) {
                public static ChangeQuickRedirect changeQuickRedirect;

                // Runs on the handler thread. It ignores messages without a Bundle or with an
                // empty product or path, records the task, clears its queued id, and runs the
                // compile on a new thread so the handler can take the next message meanwhile.
                public void handleMessage( Message msg) {
                    Object[] var2 = new Object[]{msg};
                    PatchProxyResult var3 = PatchProxy.proxy(var2, this, changeQuickRedirect, false, 10277, new Class[]{Message.class});
                    if (!var3.isSupported) {
                        if (msg.obj instanceof Bundle) {
                            Bundle mBundle = (Bundle)msg.obj;
                            String tmpTargetPath = mBundle.getString("targetPath");
                            String targetTask = mBundle.getString("targetProduct");
                            String tmpPackageId = mBundle.getString("targetPackageId");
                            int priority = mBundle.getInt("priority");
                            // Mode 2 marks an incremental bundle; any other value is treated as a
                            // full compile.
                            boolean isIncrementalBundle = mBundle.getInt("targetMode") == 2;
                            if (HermesService.this.debugable) {
                                (new StringBuilder()).append("handleMessage packageId ").append(tmpPackageId).append(" targetBusinessPath ").append(tmpTargetPath).append(" productName ").append(targetTask);
                            }

                            if (!TextUtils.isEmpty(targetTask) && !TextUtils.isEmpty(tmpTargetPath)) {
                                HermesService.this.initilizeCompileTask(targetTask, tmpTargetPath, tmpPackageId, isIncrementalBundle);
                                HermesService.this.removeMessageTaskId(targetTask);
                                (new Thread( new Runnable() {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    public void run() {
                                        Object[] var1 = new Object[0];
                                        PatchProxyResult var2 = PatchProxy.proxy(var1, this, changeQuickRedirect, false, 10278, new Class[0]);
                                        if (!var2.isSupported) {
                                            try {
                                                HermesService.this.compileJS(tmpPackageId, tmpTargetPath, priority);
                                            } catch (Throwable var4) {
                                                var4.printStackTrace();
                                            }

                                        }
                                    }
                                })).start();
                            }
                        }

                    }
                }
            };
            // Message ids start again from 1 after each onCreate.
            this.mHandleTaskCount = 0;
        }
    }

    /**
     * Low memory ends the process through destroyProcess instead of trimming state, so in-flight
     * tasks and both maps are lost.
     */
    public void onLowMemory() {
        Object[] var1 = new Object[0];
        PatchProxyResult var2 = PatchProxy.proxy(var1, this, changeQuickRedirect, false, 10248, new Class[0]);
        if (!var2.isSupported) {
            super.onLowMemory();
            this.destroyProcess();
        }
    }

    /**
     * Only turns on the debug string building in the compile paths.
     */
    public void setDebugable(boolean enable) {
        this.debugable = enable;
    }

    /**
     * Per-task record kept in mCompileTaskMap; the second constructor argument is stored as the
     * business path.
     */
    public class CompileModel {
        public String mTargetProductName;
        public String mTargetBusinessPath;
        public String mTargetPackageId;

        public CompileModel( String targetProductName, String targetTaskList, String targetPackageId) {
            this.mTargetProductName = targetProductName;
            this.mTargetBusinessPath = targetTaskList;
            this.mTargetPackageId = targetPackageId;
        }
    }
}
