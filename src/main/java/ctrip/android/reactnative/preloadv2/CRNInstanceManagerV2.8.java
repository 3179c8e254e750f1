/*
 * Runs two stages of the chain that loads a React Native business bundle into an instance, passing
 * one CRNPreloadInstanceEntity from stage to stage. PrepareBusinessPackageOperation records on
 * that entity whether the business package was downloaded and installed, and how long that took.
 * It then posts either PrepareReactInstanceOperation or ErrorCallbackOperation through the object
 * returned by access$1700. PrepareReactInstanceOperation checks the product work directory and
 * picks a JS executor type and package id. It then either reuses an idle Ready instance and moves
 * on to LoadBusinessBundleOperation, or posts CreateReactInstanceOperation. An error stage sets
 * hasErrorFinished-style state on the entity, and later stages check it before doing any work.
 */
package ctrip.android.reactnative.preloadv2;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.UiThreadUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.manager.CRNBundleManager;
import ctrip.android.reactnative.manager.CRNJSExecutorManager;
import ctrip.android.reactnative.utils.RNUtils;
import ctrip.crn.instance.CRNInstanceState;
import ctrip.crn.instance.JSExecutorType;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.UBTLogUtil;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@ProguardKeep
public class CRNInstanceManagerV2
{
  /**
   * Redirect hook read by every PatchProxy.proxy guard in this class. When a guard reports
   * isSupported, the redirected code has handled the call and the method returns without running
   * its own body.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Lock held while a product work directory is checked and deleted, so the existence test and the
   * removal happen as one step against other code that locks this object.
   */
  private static final Object mSyncBusinessObj = new Object();
   
  /**
   * Only NORMAL is used in this code, when PrepareReactInstanceOperation posts
   * CreateReactInstanceOperation.
   */
  public enum LoadInstanceType {
    NORMAL,
    ONLINE,
    PRELOAD;

    public static ChangeQuickRedirect changeQuickRedirect;
  }

  /***
   * 加载 下载rn_business.bundle 相关步骤
   */
  public static class PrepareBusinessPackageOperation extends OperationRunnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Shorthand for the four-argument failure path with subCode 0.
     */
    private void finishToErrorCallbackOperation(int errorCode, String errorDetail, boolean isPackageDownload) {
      if (PatchProxy.proxy(new Object[]{new Integer(errorCode), errorDetail, new Byte(isPackageDownload ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 26418, new Class[]{Integer.TYPE, String.class, Boolean.TYPE}).isSupported) {
        return;
      }
      finishToErrorCallbackOperation(errorCode, errorDetail, isPackageDownload, 0);
    }

    private volatile AtomicBoolean mUseBackupPkgStatus = new AtomicBoolean(false);

    private volatile AtomicBoolean mUseDownloadedPkgStatus = new AtomicBoolean(false);

    /**
     * Shorthand for the success path with hasDeletePkg and ignoreRNRes both false.
     */
    private void finishToNextOperation(final boolean isPackageDownload, boolean isPackageInstalled) {
      if (PatchProxy.proxy(new Object[]{new Byte(isPackageDownload ? (byte) 1 : (byte) 0), new Byte(isPackageInstalled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 26416, new Class[]{Boolean.TYPE, Boolean.TYPE}).isSupported) {
        return;
      }
      finishToNextOperation(isPackageDownload, isPackageInstalled, false, false);
    }

    private PrepareBusinessPackageOperation(@NonNull CRNPreloadInstanceEntity instanceEntity) {
      super(instanceEntity);
    }

    /**
     * Writes the failure onto the shared entity before posting the error stage, so that stage
     * reads a complete record. The message is fixed, and the caller's text goes into mErrorDetail.
     * isPackageInstalled and isPackageDownloading are both forced to false, so the entity never
     * shows a package still in progress after a failure.
     */
    private void finishToErrorCallbackOperation(int errorCode, String errorDetail, boolean isPackageDownload, int subCode) {
      if (PatchProxy.proxy(new Object[]{new Integer(errorCode), errorDetail, new Byte(isPackageDownload ? (byte) 1 : (byte) 0), new Integer(subCode)}, this, changeQuickRedirect, false, 26419, new Class[]{Integer.TYPE, String.class, Boolean.TYPE, Integer.TYPE}).isSupported) {
        return;
      }
      mInstanceEntity.mErrorCode = errorCode;
      mInstanceEntity.mSubCode = subCode;
      mInstanceEntity.mErrorMessage = "Prepare rn_business.bundle failed.";
      mInstanceEntity.mErrorDetail = errorDetail;
      mInstanceEntity.isPackageDownload = isPackageDownload;
      mInstanceEntity.isPackageInstalled = false;
      mInstanceEntity.isPackageDownloading = false;
      CRNInstanceManagerV2.access$1700().post(new ErrorCallbackOperation(mInstanceEntity));
    }

    /**
     * Success path. mInstallBusinessPkgCost is finish minus entry time; for example, an entry at
     * 1000 ms and a finish at 1250 ms gives 250. The package id is read from the product's in-use
     * package at this moment. PrepareReactInstanceOperation may replace it later with a v6 id.
     */
    private void finishToNextOperation(final boolean isPackageDownload, boolean isPackageInstalled, boolean hasDeletePkg, final boolean ignoreRNRes) {
      if (PatchProxy.proxy(new Object[]{new Byte(isPackageDownload ? (byte) 1 : (byte) 0), new Byte(isPackageInstalled ? (byte) 1 : (byte) 0), new Byte(hasDeletePkg ? (byte) 1 : (byte) 0), new Byte(ignoreRNRes ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 26417, new Class[]{Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}).isSupported) {
        return;
      }
      mInstanceEntity.isPackageDownloading = false;
      mFinishOperationTime = System.currentTimeMillis();
      mInstanceEntity.isPackageDownload = isPackageDownload;
      mInstanceEntity.isPackageInstalled = isPackageInstalled;
      mInstanceEntity.mInstallBusinessPkgCost = mFinishOperationTime - mEntryOperationTime;
      mInstanceEntity.mBusinessPackageId = PackageUtil.inUsePkgIdForProduct(mInstanceEntity.mProductName);
      mInstanceEntity.hasDeletePkg = hasDeletePkg;
      mInstanceEntity.ignoreRNRes = ignoreRNRes;
      CRNInstanceManagerV2.access$1700().post(new PrepareReactInstanceOperation(mInstanceEntity));
    }

    /**
     * This accessor and the four below are static bridges that let code outside this class reach
     * its private finish and delete methods. Each one only forwards its arguments.
     */
    static void access$2100(PrepareBusinessPackageOperation operation, boolean isPackageDownload, boolean isPackageInstalled) {
      if (PatchProxy.proxy(new Object[]{operation, new Byte(isPackageDownload ? (byte) 1 : (byte) 0), new Byte(isPackageInstalled ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 26425, new Class[]{PrepareBusinessPackageOperation.class, Boolean.TYPE, Boolean.TYPE}).isSupported) {
        return;
      }
      operation.finishToNextOperation(isPackageDownload, isPackageInstalled);
    }

    static void access$2200(PrepareBusinessPackageOperation operation, String productName, String from) {
      if (PatchProxy.proxy(new Object[]{operation, productName, from}, null, changeQuickRedirect, true, 26426, new Class[]{PrepareBusinessPackageOperation.class, String.class, String.class}).isSupported) {
        return;
      }
      operation.deleteWorkDirAndUploadDeleteMetrics(productName, from);
    }

    static void access$2300(PrepareBusinessPackageOperation operation, int errorCode, String errorDetail, boolean isPackageDownload) {
      if (PatchProxy.proxy(new Object[]{operation, new Integer(errorCode), errorDetail, new Byte(isPackageDownload ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 26427, new Class[]{PrepareBusinessPackageOperation.class, Integer.TYPE, String.class, Boolean.TYPE}).isSupported) {
        return;
      }
      operation.finishToErrorCallbackOperation(errorCode, errorDetail, isPackageDownload);
    }

    static void access$2700(PrepareBusinessPackageOperation operation, boolean isPackageDownload, boolean isPackageInstalled, boolean hasDeletePkg, boolean ignoreRNRes) {
      if (PatchProxy.proxy(new Object[]{operation, new Byte(isPackageDownload ? (byte) 1 : (byte) 0), new Byte(isPackageInstalled ? (byte) 1 : (byte) 0), new Byte(hasDeletePkg ? (byte) 1 : (byte) 0), new Byte(ignoreRNRes ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 26428, new Class[]{PrepareBusinessPackageOperation.class, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE, Boolean.TYPE}).isSupported) {
        return;
      }
      operation.finishToNextOperation(isPackageDownload, isPackageInstalled, hasDeletePkg, ignoreRNRes);
    }

    static void access$2800(PrepareBusinessPackageOperation operation, int errorCode, String errorDetail, boolean isPackageDownload, int subCode) {
      if (PatchProxy.proxy(new Object[]{operation, new Integer(errorCode), errorDetail, new Byte(isPackageDownload ? (byte) 1 : (byte) 0), new Integer(subCode)}, null, changeQuickRedirect, true, 26429, new Class[]{PrepareBusinessPackageOperation.class, Integer.TYPE, String.class, Boolean.TYPE, Integer.TYPE}).isSupported) {
        return;
      }
      operation.finishToErrorCallbackOperation(errorCode, errorDetail, isPackageDownload, subCode);
    }

    /**
     * Deletes the product's work directory only if it exists. The download history update and the
     * o_crn_delete_package metric happen only when a deletion really took place, after the lock
     * has been released.
     */
    private void deleteWorkDirAndUploadDeleteMetrics(String productName, String from) {
      if (PatchProxy.proxy(new Object[]{productName, from}, this, changeQuickRedirect, false, 26421, new Class[]{String.class, String.class}).isSupported) {
        return;
      }
      boolean isDeleteWorkDirReal = false;
      synchronized (mSyncBusinessObj) {
        if (PackageUtil.isExistWorkDirForProduct(productName)) {
          FileUtil.delDir(CRNURL.getRNBundleWorkPathByModuleName(productName));
          isDeleteWorkDirReal = true;
        }
      }

      if (isDeleteWorkDirReal) {
        PackageInstallManager.updateDownloadHistory(productName);
        Map tags = new HashMap();
        tags.put("from", from);
        tags.put("productName", productName);
        // Counts one deletion, tagged with the caller-supplied source and the product name.
        UBTLogUtil.logMetric("o_crn_delete_package", 1, tags);
      }
    }

  }

  /**
   * Second stage: needs the package work directory in place, and ends by handing the entity to
   * LoadBusinessBundleOperation or CreateReactInstanceOperation.
   */
  public static class PrepareReactInstanceOperation extends OperationRunnable {
    public static ChangeQuickRedirect changeQuickRedirect;

    private PrepareReactInstanceOperation(@NonNull CRNPreloadInstanceEntity instanceEntity) {
      super(instanceEntity);
    }

    /**
     * Stores the package id chosen in run(), which may be a v6 id that differs from the one
     * written by the package stage.
     */
    private void finishToNextOperation(String packageId) {
      if (PatchProxy.proxy(new Object[]{packageId}, this, changeQuickRedirect, false, 26439, new Class[]{String.class}).isSupported) {
        return;
      }
      mFinishOperationTime = System.currentTimeMillis();
      mInstanceEntity.mBusinessPackageId = packageId;
      mInstanceEntity.mPrepareInstanceCost = mFinishOperationTime - mEntryOperationTime;
      CRNInstanceManagerV2.access$1700().post(new LoadBusinessBundleOperation(mInstanceEntity));
    }

    /**
     * Zeroes the finish time and the stage cost, so a failed attempt reports no prepare time.
     */
    private void finishToErrorCallbackOperation(int errorCode, String errorDetail) {
      if (PatchProxy.proxy(new Object[]{new Integer(errorCode), errorDetail}, this, changeQuickRedirect, false, 26440, new Class[]{Integer.TYPE, String.class}).isSupported) {
        return;
      }
      mFinishOperationTime = 0;
      mInstanceEntity.mErrorCode = errorCode;
      mInstanceEntity.mErrorMessage = "Prepare ReactInstance failed.";
      mInstanceEntity.mErrorDetail = errorDetail;
      mInstanceEntity.mPrepareInstanceCost = 0;
      CRNInstanceManagerV2.access$1700().post(new ErrorCallbackOperation(mInstanceEntity));
    }

    /**
     * Does nothing when the URL carries no product name. Both tasks go to the UI thread: icon font
     * install first, and Hermes precompile 100 ms later, so it is queued after the font install.
     */
    private void doSomethingAfterPkgInstalled() {
      if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26441, new Class[0]).isSupported) {
        return;
      }
      CRNURL mCRNURL = mInstanceEntity.mCRNURL;
      if (TextUtils.isEmpty(mCRNURL.getProductName())) {
        return;
      }
      final String productName = mCRNURL.getProductName();
      UiThreadUtil.runOnUiThread(new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
          if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26443, new Class[0]).isSupported) {
            return;
          }
          CRNBundleManager.getInstance().installIconFont(productName, null);
        }
      });

      UiThreadUtil.runOnUiThread(new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void run() {
          if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26444, new Class[0]).isSupported) {
            return;
          }
          CRNJSExecutorManager.INSTANCE().preHermesCompile(productName, "PrepareReactInstance", CRNJSExecutorManager.Source.BusinessLoad);
        }
      }, 100);
    }

    /**
     * 准备 ReactInstance 步骤：
     */
    @Override
    public void run() {
      if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26442, new Class[0]).isSupported) {
        return;
      }
      // An earlier stage already reported an error on this entity, so the chain stops here instead
      // of posting further work.
      if (mInstanceEntity.hasErrorFinished) {
        Log.e("CRNReactNative", "Preload operation finished with error step2");
        return;
      }
      // markTaskDescription is called with 1 through 5 as run() passes each stage.
      markTaskDescription(1);
      String curProductPackageId;
      CRNPreloadInstanceEntity mInstanceEntity=this.mInstanceEntity;
      CRNURL mCRNURL=mInstanceEntity.mCRNURL;
      final String productName=mInstanceEntity.mProductName;
      // Without the work directory there is no bundle to load, so the stage fails with -3001.
      if (!PackageUtil.isExistWorkDirForProduct(productName)) {
        finishToErrorCallbackOperation(-3001, "Fail to prepare ReactInstance, work directory(" + productName + ") NOT exist.");
        return;
      }

      markTaskDescription(2);
      doSomethingAfterPkgInstalled();
      // The in-use package id is read first because it is the fallback whenever the v6 package is
      // not used.
      String inUsePkgIdForProduct=PackageUtil.inUsePkgIdForProduct(productName);
      JSExecutorType assignJSExecutorType;
      assignJSExecutorType = CRNJSExecutorManager.INSTANCE().getJSExecutorTypeForProduct(mCRNURL);
      // Example: the resolver returns HERMES and the entity is not yet MIXED, so a non-empty v6 id
      // is used with HERMES; an empty id gives MIXED plus the in-use id. If the entity is already
      // MIXED, HERMES is turned into MIXED and the in-use id is used. Any other executor type is
      // kept, with the in-use id.
      if (JSExecutorType.HERMES == assignJSExecutorType && JSExecutorType.MIXED != mInstanceEntity.mAssignJSExecutorType) {//try use v6 pkg
        String packageId = RNUtils.getV6PackageID(mCRNURL.getProductName());
        if (!TextUtils.isEmpty(packageId)) {
          curProductPackageId = packageId;
        } else {
          assignJSExecutorType = JSExecutorType.MIXED;
          curProductPackageId = inUsePkgIdForProduct;
        }
      } else {
        if (JSExecutorType.HERMES == assignJSExecutorType) {
          assignJSExecutorType = JSExecutorType.MIXED;
        }
        curProductPackageId = inUsePkgIdForProduct;
      }

      markTaskDescription(3);
      // Fetches a candidate instance for the chosen executor type.
      ReactInstanceManager instanceManager = CRNInstanceManagerV2.access$3100(getInstance(), assignJSExecutorType);
      // Reuse requires an instance with info and a catalyst, no attached root view, and state
      // Ready. Any other case falls through to creating a new instance.
      if (instanceManager != null && instanceManager.getCRNInstanceInfo() != null && instanceManager.getCatalystInstance() != null && instanceManager.getAttachedRootView() == null && instanceManager.getCRNInstanceInfo().instanceState == CRNInstanceState.Ready) {
        // Clears the error counters, so counts from an earlier use of this instance do not carry
        // into the new business.
        instanceManager.getCRNInstanceInfo().countTimeoutError = 0;
        instanceManager.getCRNInstanceInfo().countJSFatalError = 0;
        instanceManager.getCRNInstanceInfo().countLogFatalError = 0;
        instanceManager.getCRNInstanceInfo().countNativeFatalError = 0;

        // Rebinds the reused instance's info to this URL, executor type, package and product.
        instanceManager.getCRNInstanceInfo().businessURL = mCRNURL.getUrl();
        instanceManager.getCRNInstanceInfo().jsExecutorType = assignJSExecutorType;
        instanceManager.getCRNInstanceInfo().inUseProductPkgId = curProductPackageId;
        instanceManager.getCRNInstanceInfo().inUseProductName = mCRNURL.getProductName();
        instanceManager.getCRNInstanceInfo().instanceUnionID = mCRNURL.getInstanceUnionID();
        instanceManager.getCRNInstanceInfo().originalInstanceStatus = CRNInstanceState.Ready;
        CRNInstanceManagerV2.access$3200(getInstance(), mCRNURL, instanceManager);
        mInstanceEntity.mInstanceManager = instanceManager;
        // The business load is posted before preloadCommonReadyReactInstance is called, and then
        // the method returns so the create path below is skipped.
        finishToNextOperation(curProductPackageId);
        getInstance().preloadCommonReadyReactInstance(assignJSExecutorType);
        return;
      }

      // No reusable instance was found. The cost stays zero because this stage does not finish
      // itself, and the chosen executor type is stored on the entity for
      // CreateReactInstanceOperation.
      markTaskDescription(4);
      mInstanceEntity.mPrepareInstanceCost = 0;
      mInstanceEntity.mAssignJSExecutorType = assignJSExecutorType;
      CRNInstanceManagerV2.access$1700().post(new CreateReactInstanceOperation(mInstanceEntity, LoadInstanceType.NORMAL));

      markTaskDescription(5);
      // Called on this path as well as on the reuse path, with the same executor type.
      getInstance().preloadCommonReadyReactInstance(assignJSExecutorType);
    }

  }

}
