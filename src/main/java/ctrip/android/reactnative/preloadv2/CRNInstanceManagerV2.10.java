/*
 * Runs the staged loading of a preloaded React Native instance around a single shared manager.
 * PrepareCommonPackageOperation makes sure the shared "rn_common" package is installed, holding a
 * static lock while it installs. It then posts PrepareBusinessPackageOperation to the main
 * handler, or posts ErrorCallbackOperation if the install fails. StartCRNApplicationOperation runs
 * on a worker thread and gives that thread's Looper to a waiting future. It then runs the loop
 * until the looper quits, while a UI-thread timeout check can post an error. After the loop ends
 * it logs stage costs as a metric and notifies the caller.
 */
package ctrip.android.reactnative.preloadv2;
import android.os.Looper;

import androidx.annotation.NonNull;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.common.futures.SimpleSettableFuture;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.PackageModel;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.utils.CRNLogUtil;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;
import java.util.HashMap;
import java.util.Map;

@ProguardKeep
public class CRNInstanceManagerV2 {
  /**
   * Static lock shared by every operation, so checks and installs of "rn_common" never overlap
   * between instances.
   */
  private static final Object mSyncCommmonObj = new Object();
  /**
   * Only the size of this map is read here, as the preloadRNCount metric field.
   */
  private final HashMap<String, CRNPreloadInstanceEntity> mPreloadInstanceMap = new HashMap<>();

  public enum LoadInstanceType {
    NORMAL, ONLINE, PRELOAD;

    public static ChangeQuickRedirect changeQuickRedirect;
  }

  public static class PrepareCommonPackageOperation extends OperationRunnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    private final boolean mFromPreloadCommon;

    private PrepareCommonPackageOperation(@NonNull CRNPreloadInstanceEntity instanceEntity,
                                          @NonNull LoadInstanceType loadType) {
      super(instanceEntity);
      // When the load type is PRELOAD, finishToNextOperation and doErrorCallbackOperation both
      // return at once, so no business step and no error callback follow.
      mFromPreloadCommon = (loadType == LoadInstanceType.PRELOAD);
    }

    private void finishToNextOperation() {
      // Returns early when the proxy reports the redirect as supported; every method here starts
      // with the same guard.
      if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26436, new Class[0]).isSupported) {
        return;
      }
      if (mFromPreloadCommon) {
        return;
      }
      mInstanceEntity.mCommonPackageId = PackageUtil.inUsePkgIdForProduct("rn_common");
      mFinishOperationTime = System.currentTimeMillis();
      // Cost in milliseconds from the operation's entry time, stored as a double for the metrics.
      mInstanceEntity.mInstallCommonPkgCost = (mFinishOperationTime - mEntryOperationTime) * 1.0;
      sMainHandler.post(new PrepareBusinessPackageOperation(mInstanceEntity));
    }

    @Override
    public void run() {
      boolean needInstallCommonPkg = false;
      boolean hasDeleted = false;
      if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26438, new Class[0]).isSupported) {
        return;
      }
      markTaskDescription(1);
      // The work directory is missing, so an install is attempted under the lock. The abandon
      // check is repeated after the install because another thread may request abandonment during
      // it.
      if (!PackageUtil.isExistWorkDirForProduct("rn_common")) {
        synchronized (mSyncCommmonObj) {
          if (CRNInstanceManagerV2.getInstance().checkNeedAbandonLoadCRNInstance()) {
            finishToNextOperation();
            return;
          }
          PackageInstallManager.installPackageForProduct("rn_common");
          if (CRNInstanceManagerV2.getInstance().checkNeedAbandonLoadCRNInstance()) {
            finishToNextOperation();
            return;
          } else {
            // The module's bundle work path is deleted, and hasDeleted then forces the version
            // check below to reinstall.
            FileUtil.delDir(CRNURL.getRNBundleWorkPathByModuleName("rn_common"));
            PackageInstallManager.updateDownloadHistory("rn_common");
            Map<String, Object> eventData = new HashMap<>();
            eventData.put("from", "PreloadInstance");
            eventData.put("productName", "rn_common");
            UBTLogUtil.logMetric("o_crn_delete_package", 1, eventData);
            hasDeleted = true;
          }
        }
      }
      markTaskDescription(2);
      String latestCommonPackageId = PackageUtil.inApkFullPkgIdForProduct("rn_common");
      PackageModel inUsePackageModel = PackageUtil.getInUsePackageIfo("rn_common");
      // Example: if the apk holds "120" and "118" is in use, an install is needed. If the apk
      // holds "118" and "120" is in use, an install happens only if the directory was just
      // deleted.
      if (inUsePackageModel == null || !StringUtil.isNotEmpty(latestCommonPackageId) ||
          StringUtil.toInt(latestCommonPackageId) <= StringUtil.toInt(inUsePackageModel.packageID)) {
        needInstallCommonPkg = hasDeleted;
      } else {
        needInstallCommonPkg = true;
      }
      markTaskDescription(3);
      if (needInstallCommonPkg) {
        synchronized (mSyncCommmonObj) {
          String crtPkgId = PackageUtil.inUsePkgIdForProduct("rn_common");
          mInstanceEntity.mCommonPackageId = crtPkgId;
          int intCrtPkgId = StringUtil.toInt(crtPkgId);
          // Abandonment is honoured only when the in-use id is positive and newer than the apk id.
          // For example, 130 against 120 skips the install and moves on.
          if (CRNInstanceManagerV2.getInstance().checkNeedAbandonLoadCRNInstance() &&
              (intCrtPkgId > 0 && intCrtPkgId > StringUtil.toInt(latestCommonPackageId))) {
            finishToNextOperation();
            return;
          }
          markTaskDescription(4);
          PackageInstallManager.installPackageForProduct("rn_common");
          if (CRNInstanceManagerV2.getInstance().checkNeedAbandonLoadCRNInstance()) {
            finishToNextOperation();
          } else {
            doErrorCallbackOperation(-1002, "Fail to install rn_common package.");
          }
        }
      } else {
        markTaskDescription(5);
        finishToNextOperation();
      }
    }

    private void doErrorCallbackOperation(int errCode,
                                          String errMessage) {
      if (PatchProxy.proxy(new Object[]{new Integer(errCode), errMessage}, this, changeQuickRedirect, false, 26437, new Class[]{Integer.TYPE, String.class}).isSupported) {
        return;
      }
      if (mFromPreloadCommon) {
        return;
      }
      mFinishOperationTime = 0;
      mInstanceEntity.mInstallCommonPkgCost = 0;
      mInstanceEntity.mErrorCode = errCode;
      mInstanceEntity.mErrorMessage = "Prepare rn_common failed.";
      mInstanceEntity.mErrorDetail = errMessage;
      sMainHandler.post(new ErrorCallbackOperation(this.mInstanceEntity));
    }
  }

  public static class CRNCatalystInstanceManagerHolder {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The static final field is created when the holder class is first initialized, so only one
     * manager exists.
     */
    private final static CRNInstanceManagerV2 mInstanceManager = new CRNInstanceManagerV2();

    private CRNCatalystInstanceManagerHolder() {
    }
  }

  public static class StartCRNApplicationOperation extends OperationRunnable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final ICRNInstanceReadyNotify mInstanceNotify;
    private final SimpleSettableFuture<Looper> mDataFuture;
    /**
     * Created once on the first timeout scheduling and reused when the check reschedules itself.
     */
    private Runnable mCheckTimtoutRun;
    /**
     * Written on the loader thread after the loop ends and read by the timeout runnable on the UI
     * thread.
     */
    private boolean isTaskCompleted;

    private StartCRNApplicationOperation(@NonNull CRNPreloadInstanceEntity instanceEntity,
                                         @NonNull SimpleSettableFuture<Looper> dataFuture,
                                         ICRNInstanceReadyNotify instanceNotify) {
      super(instanceEntity);
      mDataFuture = dataFuture;
      mInstanceNotify = instanceNotify;
      isTaskCompleted = false;
    }

    @Override
    public void run() {
      if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26446, new Class[0]).isSupported) {
        return;
      }
      // Looper.loop below would block the UI thread, so it returns without setting the future and
      // any waiter gets no looper.
      if (UiThreadUtil.isOnUiThread()) {
        return;
      }
      long startTime = System.currentTimeMillis();
      // Looper.prepare throws if the thread already has a looper, hence the check.
      if (Looper.myLooper() == null) {
        Looper.prepare();
      }
      final Looper myLooper = Looper.myLooper();
      runTimeoutCheckTask(myLooper, 9 * 1000);
      // The looper is handed over only after the timeout is scheduled, so the waiting side can
      // post work onto this thread.
      mDataFuture.set(myLooper);
      // Blocks until the looper quits. Everything below runs only after loading has ended.
      Looper.loop();
      // Makes any timeout check that is still pending return without reporting an error.
      isTaskCompleted = true;
      long finishTime = System.currentTimeMillis();
      mInstanceEntity.mAllPreloadInstanceCost = (finishTime - startTime) * 1.0;
      Map<String, Object> eventData = new HashMap<>();
      eventData.put("preloadSuccess", mInstanceEntity.mInstancePreloadStatus == CRNPreloadInstanceEntity.InstancePreloadStatus.SUCCESSED);
      eventData.put("productName", mInstanceEntity.mProductName);
      eventData.put("crnUrl", mInstanceEntity.mCRNURL.urlStr);
      // Each stage cost is capped at 20000 ms, so a 25000 ms install is logged as 20000.
      eventData.put("commonPkgCost", Math.min(mInstanceEntity.mInstallCommonPkgCost, 20000.0));
      eventData.put("bizPkgCost", Math.min(mInstanceEntity.mInstallBusinessPkgCost, 20000.0));
      eventData.put("loadBundleCost", Math.min(mInstanceEntity.mLoadBusinessBundleCost, 20000.0));
      eventData.put("emitRenderCost", Math.min(mInstanceEntity.mEmitRenderMessageCost, 20000.0));
      eventData.put("instanceCost", Math.min(mInstanceEntity.mPrepareInstanceCost + mInstanceEntity.mCreateCommonInstanceCost, 20000.0));
      eventData.put("allPreloadCost", Math.min(mInstanceEntity.mAllPreloadInstanceCost, 20000.0));
      eventData.put("from", "CRNBaseFragmentV2");
      eventData.put("preloadSteps", mInstanceEntity.mAllTaskStepDesc);
      try {
        // If reading the map count fails, only this field is dropped from the event.
        eventData.put("preloadRNCount", CRNInstanceManagerV2.getInstance().mPreloadInstanceMap.size());
      } catch (Exception e) {
        // ignore
      }
      CRNLogUtil.logCRNMetrics(mInstanceEntity.mInstanceManager, null, "o_crn_preload_finish", mInstanceEntity.mAllPreloadInstanceCost, eventData);

      // Removes the pending timeout runnable now that the loop has finished.
      if (mCheckTimtoutRun != null) {
        ThreadUtils.removeCallback(mCheckTimtoutRun);
      }
      if (mInstanceNotify != null) {
        mInstanceNotify.onCRNInstanceReadyNotify(mInstanceEntity);
      }
    }

    private void runTimeoutCheckTask(Looper myLooper,
                                     long timeout) {
      if (PatchProxy.proxy(new Object[]{myLooper, new Long(timeout)}, this, changeQuickRedirect, false, 26445, new Class[]{Looper.class, Long.TYPE}).isSupported) {
        return;
      }
      if (mCheckTimtoutRun == null) {
        mCheckTimtoutRun = new Runnable() {
          public static ChangeQuickRedirect changeQuickRedirect;
          private boolean mHadRuned = false;

          @Override
          public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26448, new Class[0]).isSupported) {
              return;
            }
            if (isTaskCompleted) {
              return;
            }
            // While a package is still downloading, allow one extra waiting period before failing
            if (!mHadRuned && mInstanceEntity.isPackageDownloading) {
              mHadRuned = true;
              runTimeoutCheckTask(myLooper, 7 * 1000);
              return;
            }
            // A status already marked as succeeded or failed means the outcome was reported
            // elsewhere, so no timeout error is raised.
            if (mInstanceEntity.mInstancePreloadStatus == CRNPreloadInstanceEntity.InstancePreloadStatus.SUCCESSED ||
                mInstanceEntity.mInstancePreloadStatus == CRNPreloadInstanceEntity.InstancePreloadStatus.FAILED) {
              return;
            }
            // -404 marks a timeout while a package was still downloading, and -1001 marks any
            // other stall.
            if (mInstanceEntity.isPackageDownloading) {
              mInstanceEntity.mErrorCode = -404;
            } else {
              mInstanceEntity.mErrorCode = -1001;
            }
            mInstanceEntity.mErrorMessage = "Preload time-out error.";
            mInstanceEntity.mErrorDetail = "The Preload-Task was not finished quickly enough(>10s).";
            // Posted to the UI thread with the loader thread's looper, so the error operation
            // receives both the thread and the entity.
            UiThreadUtil.runOnUiThread(new ErrorCallbackOperation(myLooper, mInstanceEntity, true));
          }
        };
      }
      // No timeout is scheduled for instances whose source type is Online.
      if (mInstanceEntity.mCRNURL.getRnSourceType() != CRNURL.SourceType.Online && mCheckTimtoutRun != null) {
        UiThreadUtil.runOnUiThread(mCheckTimtoutRun, timeout);
      }
    }
  }
}
