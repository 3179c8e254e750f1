/*
 * Runs a bound Android service that compiles JS bundles through a native library on one background
 * thread, driven by clients over an AIDL binder. A client calls runCompileTask, which packs the
 * product name, bundle path, package id, queue time and compile mode into a Bundle message and
 * queues it on mTaskHandle. It records each message's what code per product in mMessageTaskMap, so
 * a newer request for the same product replaces a pending one. The handler thread records the task
 * as current, runs a full or incremental native compile and reports the result through the
 * registered ICompileAidlInterface callback. Stop requests cancel queued messages and ask the
 * native side to stop the running task, while low memory or an exit request ends the whole
 * process. Most methods first offer the call to PatchProxy, and when it reports the call as
 * supported, its result is returned instead of running the body.
 */
package ctrip.android.hermes;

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
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds a process-wide native compiler that onCreate starts with fixed options and that
 * destroyProcess ends only by exiting the process.
 */
public class HermesService extends Service {

    /**
     * Passed, together with a per-method integer id, to each PatchProxy.proxy guard in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * These values are stored under TARGET_COMPILE_MODE in a task Bundle. handleMessage treats
     * only INCREMENTAL_COMPILE_TASK_INDEX as incremental, so a missing key, which getInt reads as
     * 0, means a full compile.
     */
    private static final int ALL_COMPILE_TASK_INDEX = 1;
    private static final int INCREMENTAL_COMPILE_TASK_INDEX = 2;

    /**
     * These fields describe the task the handler thread is compiling now. initilizeCompileTask
     * writes them under SYNC_PROCESS_STATUS, and the status queries and stop paths read them; they
     * keep the last task's values after it finishes.
     */
    private volatile String mTargetProductName;
    private volatile String mTargetPackageId;
    private volatile String mTargetBusinessPath;
    private volatile boolean isIncrementalCompile;

    /**
     * Keys of the per-task Bundle; runCompileTask writes them and handleMessage reads them back,
     * so both sides must use these same constants.
     */
    private static final String TARGET_STARTTime = "targetStartTime";
    private static final String TARGET_PRODUCT_NAME = "targetProduct";
    private static final String TARGET_BUSINESS_PATH = "targetPath";
    private static final String TARGET_PACKAGE_ID = "targetPackageId";
    private static final String TARGET_COMPILE_MODE = "targetMode";

    /**
     * mNeedRemoveResults is set when a stop request succeeds and tells
     * removeCompileResultWhenStopCompile to delete the output; initilizeCompileTask resets it for
     * each task. mStopCompileTask records whether the native stop returned 0, and handleMessage
     * turns a true value into result code -12345.
     */
    private boolean mNeedRemoveResults;
    private boolean mStopCompileTask;

    /**
     * Static, so the load result from attachBaseContext is shared by any instance in the process;
     * while it is false, every native wrapper returns its fallback or does nothing.
     */
    private static boolean sLoadNativeSuc;
    /**
     * Holds a single client callback, replaced on each register and cleared on unregister.
     * SYNC_COMPILE_OPERATION guards it, so a swap cannot happen in the middle of a callback.
     */
    private ICompileAidlInterface mComileDoneCallback;
    /**
     * SYNC_MAP_OPERATION guards mMessageTaskMap, SYNC_PROCESS_STATUS guards the current-task
     * fields and mNeedRemoveResults, and SYNC_COMPILE_OPERATION guards the callback.
     */
    private final Object SYNC_MAP_OPERATION = new Object();
    private final Object SYNC_PROCESS_STATUS = new Object();
    private final Object SYNC_COMPILE_OPERATION = new Object();
    /**
     * Created in onCreate; its handler runs every compile on this one thread, so compiles execute
     * one at a time in queue order.
     */
    private HandlerThread mHandlerThread;
    private Handler mTaskHandle;

    /**
     * mHandleTaskCount supplies new what codes and is only incremented in runCompileTask for a
     * product with no pending entry. mMessageTaskMap maps a product name to the what code of its
     * queued message, so a later request or a stop can cancel that message with removeMessages.
     */
    private int mHandleTaskCount = 0;
    private HashMap<String, Integer> mMessageTaskMap = new HashMap<>();
    /**
     * Starts empty and is replaced by setGlobalHermesBuildCacheRoot; it is copied to the native
     * side when each task starts, not when it is set.
     */
    private String mHermesBuildCachePath = "";

    /**
     * Only checks that productName is non-empty. When the native stop succeeds, it flags the
     * current results for removal, and removeCompileResultWhenStopCompile acts on that flag after
     * a full compile returns.
     */
    private void stopCompileTask(String productName, String businessPath) {
        if (PatchProxy.proxy(new Object[]{productName, businessPath}, this, changeQuickRedirect, false, 10163, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(productName)) {
            return;
        }
        boolean stopTask = stopCompileTask();
        if(stopTask) {
            synchronized (SYNC_PROCESS_STATUS) {
                mNeedRemoveResults = true;
            }
        }
    }

    /**
     * Returns true only when the library is loaded and stopCompileTaskJNI returns 0. The outcome
     * is also stored in mStopCompileTask, which handleMessage reads after the compile returns; a
     * failed stop overwrites an earlier true with false.
     */
    private boolean stopCompileTask() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 10176, new Class[]{});
        if(result.isSupported){
            return (Boolean) result.result;
        }
        if (sLoadNativeSuc) {
            mStopCompileTask = (stopCompileTaskJNI() == 0);
            return mStopCompileTask;
        }
        return false;
    }

    private void clearMessageTaskId() {
        if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 10166, new Class[]{}).isSupported){
            return;
        }
        synchronized (SYNC_MAP_OPERATION) {
            mMessageTaskMap.clear();
        }
    }

    /**
     * Runs a full compile of the bundle at path and returns the native result code. Without the
     * library it returns 1, which the callback then reports like any other code.
     */
    private int compileJS(String productName, String packageId, String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{productName, packageId, path}, this, changeQuickRedirect, false, 10174, new Class[]{String.class, String.class, String.class});
        if(result.isSupported){
            return (Integer) result.result;
        }
        if (sLoadNativeSuc) {
            return compileJSJNI(productName, packageId, path);
        }
        return 1;
    }

    /**
     * Stops the task twice: first through the wrapper that also flags results for removal, then
     * directly, so the stop is tried even when mTargetProductName is empty. It then calls
     * System.exit(0), which ends the process together with any queued tasks.
     */
    private void destroyProcess() {
        if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 10175, new Class[]{}).isSupported){
            return;
        }
        stopCompileTask(mTargetProductName, mTargetBusinessPath);
        stopCompileTask();
        System.exit(0);
    }

    /**
     * Returns null when the product has no queued message, which runCompileTask treats as a
     * request for a fresh what code.
     */
    private Integer getMessageTaskId(String productName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{productName}, this, changeQuickRedirect, false, 10164, new Class[]{String.class});
        if(result.isSupported){
            return (Integer) result.result;
        }
        Integer integer;
        synchronized (SYNC_MAP_OPERATION) {
            integer = mMessageTaskMap.get(productName);
        }
        return integer;
    }

    /**
     * Works like compileJS but also returns 1 for an empty path. runCompileTask picks this mode
     * only when the bundle, the previous hbc bundle and the diff file all exist.
     */
    private int incrementalCompileJSBundle(String productName, String packageId, String path) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{productName, packageId, path}, this, changeQuickRedirect, false, 10178, new Class[]{String.class, String.class, String.class});
        if(result.isSupported){
            return (Integer) result.result;
        }
        if (sLoadNativeSuc && !TextUtils.isEmpty(path)) {
            return incrementalCompileJSBundleJNI(productName, packageId, path);
        }
        return 1;
    }

    /**
     * onCreate calls this before startCompiler to hand the fixed options to the native compiler.
     */
    private void initCompiler(boolean enableRawSourceMap, int optLevel, boolean enableCompactOutput, boolean enableLazyCompile, boolean needHashOfInputFiles) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(enableRawSourceMap ? (byte) 1 : (byte) 0), Integer.valueOf(optLevel), Byte.valueOf(enableCompactOutput ? (byte) 1 : (byte) 0), Byte.valueOf(enableLazyCompile ? (byte) 1 : (byte) 0), Byte.valueOf(needHashOfInputFiles ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10171, new Class[]{Boolean.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        if (sLoadNativeSuc) {
            initCompilerJNI(enableRawSourceMap, optLevel, enableCompactOutput, enableLazyCompile, needHashOfInputFiles);
        }
    }

    /**
     * Runs on the handler thread before each compile. It pushes the current cache root to the
     * native side, turning a null root into an empty string, and records the task so the status
     * queries can match it. Resetting mNeedRemoveResults here keeps a stop aimed at an earlier
     * task from deleting this task's output.
     */
    private void initilizeCompileTask(String targetProductName, String targetBusinessBundlePath, String targetPackageId, boolean isIncrementalCompile) {
        if (PatchProxy.proxy(new Object[]{targetProductName, targetBusinessBundlePath, targetPackageId, Byte.valueOf(isIncrementalCompile ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10170, new Class[]{String.class, String.class, String.class, Boolean.TYPE}).isSupported) {
            return;
        }
        synchronized (SYNC_PROCESS_STATUS) {
            String hermesCachePath = mHermesBuildCachePath;
            if (sLoadNativeSuc) {
                setGlobalHermesBuildCacheRootJNI(hermesCachePath == null? "" : hermesCachePath);
            }
            mTargetProductName = targetProductName;
            mTargetBusinessPath = targetBusinessBundlePath;
            this.isIncrementalCompile = isIncrementalCompile;
            mTargetPackageId = targetPackageId;
            mNeedRemoveResults = false;
        }
    }

    /**
     * Matches a query against the current task. Product names must match exactly. If the current
     * path contains "-bak", the paths are compared; otherwise both package ids must be non-empty
     * and equal. Example: with current task rn_a and package id 123, the query (rn_a, any path,
     * 123) gives true, and (rn_a, a path, empty id) gives false.
     */
    private boolean isBusinessCompilingReal(String productName, String businessPath, String packageId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{productName, businessPath, packageId}, this, changeQuickRedirect, false, 10169, new Class[]{String.class, String.class, String.class});
        if(result.isSupported){
            return (Boolean) result.result;
        }
        synchronized (SYNC_PROCESS_STATUS) {
            if (TextUtils.isEmpty(productName) || TextUtils.isEmpty(mTargetProductName)) {
                return false;
            }
            if (productName.equals(mTargetProductName)){
                if (mTargetBusinessPath != null  && mTargetBusinessPath.contains("-bak")) {
                    return mTargetBusinessPath.equals(businessPath);
                }
                if (!TextUtils.isEmpty(packageId) && !TextUtils.isEmpty(mTargetPackageId)) {
                    return packageId.equals(mTargetPackageId);
                }
            }
            return false;
        }
    }

    /**
     * Decides whether a stop should reach the native compiler. With an empty product name, or when
     * the current path contains "-bak", it compares paths exactly; otherwise it compares product
     * names ignoring case, unlike isBusinessCompilingReal.
     */
    private boolean isCompilingBusiness(String productName, String businessPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{productName, businessPath}, this, changeQuickRedirect, false, 10168, new Class[]{String.class, String.class});
        if(result.isSupported){
            return (Boolean) result.result;
        }
        synchronized (SYNC_PROCESS_STATUS) {
            if (TextUtils.isEmpty(productName) || (mTargetBusinessPath != null && mTargetBusinessPath.contains("-bak"))) {
                return businessPath != null && businessPath.equals(mTargetBusinessPath);
            }
            return productName.equalsIgnoreCase(mTargetProductName);
        }
    }

    /**
     * Extracts the first "/rn_" run of letters, digits and underscores, without the slash.
     * Example: /data/bundles/rn_hotel_list/v2 gives rn_hotel_list. A path with no such run gives
     * an empty string, which then becomes the task map key.
     */
    private String parsedProductName(String name) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 10162, new Class[]{String.class});
        if(result.isSupported){
            return (String) result.result;
        }
        String productName = "";
        if (TextUtils.isEmpty(name)) {
            return productName;
        }
        Pattern ptn = Pattern.compile("/rn_[a-zA-Z0-9_]+");
        Matcher mtc = ptn.matcher(name);
        boolean ret = mtc.find();
        if (ret) {
            productName = mtc.group();
            if (!TextUtils.isEmpty(productName)) {
                productName = productName.replaceAll("/","");
            }
        }
        return productName;
    }

    /**
     * Overwrites any earlier code for the same product; runCompileTask removes the entry first
     * anyway.
     */
    private void putMessageTask(String productName, Integer what) {
        if(PatchProxy.proxy(new Object[]{productName, what}, this, changeQuickRedirect, false, 10167, new Class[]{String.class, Integer.class}).isSupported){
            return;
        }
        synchronized (SYNC_MAP_OPERATION) {
            mMessageTaskMap.put(productName, what);
        }
    }

    /**
     * After a full compile, deletes the output at businessPath through the native side if a stop
     * succeeded during this task, and returns whether it did. Holding the lock keeps a concurrent
     * stop from changing the flag between the check and the return.
     */
    private boolean removeCompileResultWhenStopCompile(String businessPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{businessPath}, this, changeQuickRedirect, false, 10177, new Class[]{String.class});
        if(result.isSupported){
            return (Boolean) result.result;
        }
        if (sLoadNativeSuc && !TextUtils.isEmpty(businessPath)) {
            synchronized (SYNC_PROCESS_STATUS) {
                boolean needRemoveResult = mNeedRemoveResults;
                if (needRemoveResult) {
                    removeCompileResultJNI(businessPath);
                }
                return mNeedRemoveResults;
            }
        }
        return false;
    }

    /**
     * Returns the removed what code, or null when nothing was queued; callers use the code to
     * cancel that message.
     */
    private Integer removeMessageTaskId(String productName) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{productName}, this, changeQuickRedirect, false, 10165, new Class[]{String.class});
        if(result.isSupported){
            return (Integer) result.result;
        }
        Integer integer;
        synchronized (SYNC_MAP_OPERATION) {
            integer = mMessageTaskMap.remove(productName);
        }
        return integer;
    }

    /**
     * Forwarded from the binder's enableCompilePool; it does nothing without the native library.
     */
    private void setCompilePoolEnabled(boolean enable) {
        if (PatchProxy.proxy(new Object[]{Byte.valueOf(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10179, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (sLoadNativeSuc) {
            enableCompilePoolJNI(enable);
        }
    }

    /**
     * Has no PatchProxy guard. It takes the same lock that callbackHermesDone holds, so
     * registering waits until an in-flight callback finishes.
     */
    private void settleCompileDoneCallback(ICompileAidlInterface ICompileAidlInterface) {
        synchronized (SYNC_COMPILE_OPERATION) {
            mComileDoneCallback = ICompileAidlInterface;
        }
    }

    private void startCompiler() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10172, new Class[0]).isSupported) {
            return;
        }
        if (sLoadNativeSuc) {
            startCompilerJNI();
        }
    }

    private void stopCompiler() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10173, new Class[0]).isSupported) {
            return;
        }
        if (sLoadNativeSuc) {
            stopCompilerJNI();
        }
    }

    /**
     * Loads the native library before onCreate runs, because onCreate already calls into it. Any
     * Throwable, such as UnsatisfiedLinkError, leaves sLoadNativeSuc false, and the service keeps
     * running with every native call skipped.
     */
    @Override
    public void attachBaseContext(Context base) {
        if (PatchProxy.proxy(new Object[]{base}, this, changeQuickRedirect, false, 10159, new Class[]{Context.class}).isSupported) {
            return;
        }
        super.attachBaseContext(base);
        try {
            System.loadLibrary("hermes-compile");
            sLoadNativeSuc = true;
        } catch (Throwable t) {
            sLoadNativeSuc = false;
        }
    }

    /**
     * Binder returned from onBind. Its methods run on binder threads while compiles run on the
     * handler thread, which is why the shared fields are locked.
     */
    private Binder mBinder = new IHermesAidlInterface.Stub() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void registerCompileDone(ICompileAidlInterface callback) throws RemoteException {
            if(PatchProxy.proxy(new Object[]{callback}, this, changeQuickRedirect, false, 10195, new Class[]{ICompileAidlInterface.class}).isSupported){
                return;
            }
            settleCompileDoneCallback(callback);
        }

        @Override
        public void unregisterCompileDone() throws RemoteException {
            if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 10196, new Class[]{}).isSupported){
                return;
            }
            settleCompileDoneCallback(null);
        }

        @Override
        public boolean runCompileTask(String productName, String businessPath, String packageId, boolean isIncremental) throws RemoteException {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{productName, businessPath, packageId, Byte.valueOf(isIncremental ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10197, new Class[]{String.class, String.class, String.class, Boolean.TYPE});
            if(result.isSupported){
                return (Boolean) result.result;
            }
            if (TextUtils.isEmpty(businessPath)) {
                return false;
            }
            // Mode 1 means a full compile and mode 2 an incremental one. An incremental request
            // only asks for mode 2 and falls back to a full compile unless the files below allow
            // it.
            int mode = 1;
            if (isIncremental) {
                String jsbundlePath = businessPath + "/rn_business.jsbundle";
                String hbcbundlePath = businessPath + "/rn_business.hbcbundle";
                String diffCachePath = businessPath + "/rn_business_jsbundle_diff.json";
                File jsbundleFile = new File(jsbundlePath);
                File hbcBundleFile = new File(hbcbundlePath);
                File diffCacheFile = new File(diffCachePath);
                // Incremental compile needs the bundle, its previous hbc output and the diff file
                boolean canUseIncrementalCompile = jsbundleFile.exists()
                        && hbcBundleFile.exists()
                        && diffCacheFile.exists()
                        && (jsbundleFile.length() < hbcBundleFile.length());
                // The size check requires the existing hbc bundle to be larger than the JS bundle.
                // For example, a 400 KB JS bundle with a 900 KB hbc bundle passes, while 400 KB
                // with 300 KB forces a full compile.
                if (canUseIncrementalCompile) {
                    mode = 2;
                }
            }
            // A missing product name is taken from the path, so requests for the same rn_
            // directory share one map entry.
            if (TextUtils.isEmpty(productName)) {
                productName = parsedProductName(businessPath);
            }
            // Reusing the pending task's what code lets removeMessages drop the older request, so
            // the newer one replaces it in the queue. A product with no pending entry gets the
            // next counter value.
            Integer messageTaskId = getMessageTaskId(productName);
            int currentTaskId =  (messageTaskId == null ? (++mHandleTaskCount) : messageTaskId);
            mTaskHandle.removeMessages(currentTaskId);
            // An empty package id becomes a fixed eight-zero string, so isBusinessCompilingReal
            // still has a non-empty id to compare.
            if (TextUtils.isEmpty(packageId)) {
                packageId = "00000000";
            }
            // This is the queue time. Example: queued at 1000 ms, dequeued at 1300 ms and finished
            // at 5300 ms, the callback gets compileTime 300, which is the wait, and callTime 4000.
            long startTime = System.currentTimeMillis();
            Message msg = new Message();
            msg.what = currentTaskId;
            Bundle bundleInfo = new Bundle();
            bundleInfo.putString(TARGET_PRODUCT_NAME, productName);
            bundleInfo.putString(TARGET_BUSINESS_PATH, businessPath);
            bundleInfo.putString(TARGET_PACKAGE_ID, packageId);
            bundleInfo.putLong(TARGET_STARTTime, startTime);
            if (mode != 1) {
                bundleInfo.putInt(TARGET_COMPILE_MODE, INCREMENTAL_COMPILE_TASK_INDEX);
            } else {
                bundleInfo.putInt(TARGET_COMPILE_MODE, ALL_COMPILE_TASK_INDEX);
            }
            msg.obj = bundleInfo;
            // The code is recorded before sendMessage, so a stop or remove request that arrives
            // right after can find and cancel the message.
            removeMessageTaskId(productName);
            putMessageTask(productName, currentTaskId);
            // sendMessage returns false only when the handler's looper is exiting.
            return mTaskHandle.sendMessage(msg);
        }

        @Override
        public boolean isBusinessCompiling(String productName, String businessPath, String packageId) throws RemoteException {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{productName, businessPath, packageId}, this, changeQuickRedirect, false, 10202, new Class[]{String.class, String.class, String.class});
            if(result.isSupported){
                return (Boolean) result.result;
            }
            return isBusinessCompilingReal(productName, businessPath, packageId);
        }

        // Cancels every queued compile, empties the map, then asks the native side to stop the
        // current one, flagging its output for removal if the stop succeeds. Unlike
        // exitCompileProcess, this leaves the process running.
        @Override
        public void stopAllTaskAndProcess() throws RemoteException {
            if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 10200, new Class[]{}).isSupported){
                return;
            }
            synchronized (SYNC_MAP_OPERATION) {
                for (Map.Entry<String, Integer> entry : mMessageTaskMap.entrySet()) {
                    if (entry.getValue() != null && mTaskHandle != null) {
                        mTaskHandle.removeMessages(entry.getValue());
                    }
                }
            }
            clearMessageTaskId();
            stopCompileTask(mTargetProductName, mTargetBusinessPath);
        }

        // Cancels the product's queued message, and stops the running compile only if
        // isCompilingBusiness matches it, so a request for another product leaves the current
        // compile alone.
        @Override
        public void stopCompileTaskAndProcess(String productName, String businessPath) throws RemoteException {
            if(PatchProxy.proxy(new Object[]{productName, businessPath}, this, changeQuickRedirect, false, 10199, new Class[]{String.class, String.class}).isSupported){
                return;
            }
            Integer messageId = removeMessageTaskId(productName);
            if (messageId != null && mTaskHandle != null) {
                mTaskHandle.removeMessages(messageId);
            }
            if (isCompilingBusiness(productName, businessPath)) {
                stopCompileTask(productName, businessPath);
            }
        }

        // Only drops a queued message; a compile already running for the product continues and
        // still calls back.
        @Override
        public void removeCompileTask(String productName, String businessPath) throws RemoteException {
            if(PatchProxy.proxy(new Object[]{productName, businessPath}, this, changeQuickRedirect, false, 10198, new Class[]{String.class, String.class}).isSupported){
                return;
            }
            Integer messageId = removeMessageTaskId(productName);
            if (messageId != null && mTaskHandle != null) {
                mTaskHandle.removeMessages(messageId);
            }
        }

        @Override
        public void exitCompileProcess() throws RemoteException {
            if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 10201, new Class[]{}).isSupported){
                return;
            }
            destroyProcess();
        }

        @Override
        public void enableCompilePool(boolean enable) throws RemoteException {
            if(PatchProxy.proxy(new Object[]{Byte.valueOf(enable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10204, new Class[]{Boolean.TYPE}).isSupported){
                return;
            }
            setCompilePoolEnabled(enable);
        }

        // Only stores the path. It reaches the native side when the next task starts in
        // initilizeCompileTask, so a task already running keeps the old root.
        @Override
        public void setGlobalHermesBuildCacheRoot(String hermesBuildCacheRootPath) throws RemoteException {
            if(PatchProxy.proxy(new Object[]{hermesBuildCacheRootPath}, this, changeQuickRedirect, false, 10203, new Class[]{String.class}).isSupported){
                return;
            }
            mHermesBuildCachePath = hermesBuildCacheRootPath;
        }
    };

    /**
     * Native entry points of the hermes-compile library. Every wrapper above calls them only when
     * sLoadNativeSuc shows that the load succeeded.
     */
    public native int compileJSJNI(String productName, String packageId, String path);

    public native void enableCompilePoolJNI(boolean enable);

    public native int incrementalCompileJSBundleJNI(String productName, String packageId,
        String path);

    public native void initCompilerJNI(boolean enableRawSourceMap, int optLevel,
        boolean enableCompactOutput, boolean enableLazyCompile, boolean needHashOfInputFiles);

    public native void removeCompileResultJNI(String path);

    public native void setGlobalHermesBuildCacheRootJNI(String path);

    public native void startCompilerJNI();

    public native int stopCompileTaskJNI();

    public native void stopCompilerJNI();

    /**
     * Every client gets the same binder and therefore the same callback slot, so a later register
     * replaces an earlier client's callback.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Starts the native compiler, then the single worker thread whose handler processes the
     * messages queued by runCompileTask.
     */
    @Override
    public void onCreate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10160, new Class[0]).isSupported) {
            return;
        }
        super.onCreate();
        initCompiler(true, 5, true, true, false);
        startCompiler();
        mHandlerThread = new HandlerThread("hermes-compile");
        mHandlerThread.start();
        mTaskHandle = new Handler(mHandlerThread.getLooper()) {
            public static ChangeQuickRedirect changeQuickRedirect;

            // Reports one finished task to the registered client under SYNC_COMPILE_OPERATION.
            // With no client the result is dropped, and a RemoteException from the client is only
            // printed.
            private void callbackHermesDone(String productName, String packageId, String path,
                int resultCode, long compileTime, long callTime, boolean isIncrementalCompile) {
                if (PatchProxy.proxy(new Object[]{productName, packageId, path,
                    Integer.valueOf(resultCode), Long.valueOf(compileTime), Long.valueOf(callTime),
                    Byte.valueOf(isIncrementalCompile ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10206,
                    new Class[]{String.class, String.class, String.class, Integer.TYPE,
                        Long.TYPE, Long.TYPE, Boolean.TYPE}).isSupported) {
                    return;
                }
                synchronized (SYNC_COMPILE_OPERATION) {
                    if (mComileDoneCallback != null) {
                        try {
                            mComileDoneCallback.onHermesCompileDone(productName, packageId, path, resultCode, compileTime, callTime, isIncrementalCompile);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void handleMessage(Message msg) {
                if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 10205, new Class[]{Message.class}).isSupported) {
                    return;
                }
                // Dequeue time, used to split the report into time spent queued and time spent
                // compiling.
                long currentTime = System.currentTimeMillis();
                Object bundle = msg.obj;
                if (bundle instanceof Bundle) {
                    Bundle handleInfo = (Bundle)bundle;
                    String path = handleInfo.getString(TARGET_BUSINESS_PATH);
                    String productName = handleInfo.getString(TARGET_PRODUCT_NAME);
                    String packageId = handleInfo.getString(TARGET_PACKAGE_ID);
                    long startTime = handleInfo.getLong(TARGET_STARTTime);
                    int compileMode = handleInfo.getInt(TARGET_COMPILE_MODE);
                    boolean isIncremental = compileMode == INCREMENTAL_COMPILE_TASK_INDEX;
                    // A message without a product name or path is ignored and produces no
                    // callback.
                    if (!TextUtils.isEmpty(productName) && !TextUtils.isEmpty(path)) {
                        int ret = 0;
                        // Cleared before compiling, so only a stop during this task marks its
                        // result; a stop that lands between tasks is discarded here.
                        mStopCompileTask = false;
                        initilizeCompileTask(productName, path, packageId, isIncremental);
                        // Once the task starts, its map entry is removed, so later stop or remove
                        // calls no longer find a queued message for it, and the next request for
                        // the product gets a fresh what code.
                        removeMessageTaskId(productName);
                        try {
                            ret = !isIncremental
                                        ? compileJS(productName, packageId, path)
                                        : incrementalCompileJSBundle(productName, packageId, path);
                        } catch (Throwable e) {
                            // Any Throwable from the native call is reported as result code 6
                            // instead of ending the handler thread.
                            ret = 6;
                            e.printStackTrace();
                        }
                        // Only full compiles can have their output removed after a stop;
                        // incremental results are kept and only logged.
                        if (!isIncremental) {
                            removeCompileResultWhenStopCompile(path);
                        } else {
                            Log.w("HermesCompile", "hermes build incremental product:" + productName);
                        }
                        // A successful stop overrides the compile's own code. For example, if the
                        // native compile returns 0 but stopCompileTaskJNI returned 0 during the
                        // run, the client receives -12345.
                        ret = mStopCompileTask ? -12345 : ret;
                        long compileTime = currentTime - startTime;
                        callbackHermesDone(productName, packageId, path, ret, compileTime,
                            System.currentTimeMillis() - currentTime,
                            isIncremental);
                    }
                }
            }
        };
        // Resets the counter; it already starts at 0, so the first new what code is 1.
        mHandleTaskCount = 0;
    }

    /**
     * Responds to low memory by stopping the compile and exiting the whole process through
     * destroyProcess.
     */
    @Override
    public void onLowMemory() {
        if(PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 10161, new Class[]{}).isSupported){
            return;
        }
        super.onLowMemory();
        destroyProcess();
    }

}
