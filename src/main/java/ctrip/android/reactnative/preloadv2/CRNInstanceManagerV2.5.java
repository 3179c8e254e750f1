/*
 * Runs two stages of a React Native instance preload: loading a product's business bundle into an
 * existing instance, then telling the JS side to load and render that module. Each stage is an
 * OperationRunnable working on one shared CRNPreloadInstanceEntity, which carries the inputs, the
 * chosen executor type, timing costs and error fields from stage to stage. A stage that succeeds
 * posts the next runnable on sHandler: the load stage posts EmitRenderMessageOperation, and the
 * emit stage posts either a delayed PreRenderReactOperation or SuccessCallbackOperation. A stage
 * that fails fills the entity's error code, message and detail and posts ErrorCallbackOperation
 * instead. Both stages return without doing anything once the entity's hasErrorFinished is set.
 */
package ctrip.android.reactnative.preloadv2;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.TimingModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.reactnative.CRNConfig;
import ctrip.android.reactnative.CRNURL;
import ctrip.android.reactnative.manager.CRNInstanceManager;
import ctrip.crn.instance.CRNInstanceState;
import ctrip.crn.instance.JSExecutorType;
import ctrip.crn.utils.ReactNativeJson;
import ctrip.foundation.ProguardKeep;
import ctrip.foundation.remote.RemotePackageEffectiveTraceManager;

@ProguardKeep
public class CRNInstanceManagerV2 {
    /**
     * Static lock taken only around the load-and-retry sequence, so no two
     * LoadBusinessBundleOperation runs call loadBusinessScript at the same time.
     */
    private static final Object mSyncLoadBundleObj = new Object();

    public static class LoadBusinessBundleOperation extends OperationRunnable {
        public static ChangeQuickRedirect changeQuickRedirect;

        private LoadBusinessBundleOperation(@NonNull CRNPreloadInstanceEntity instanceEntity){
            super(instanceEntity);
            postOptStep(PreloadOperation.LoadBusinessBundleOperation);
        }

        /**
         * Zeroes the finish time so no success cost is derived, fills the entity's error fields
         * with a fixed message and the given detail, and hands control to ErrorCallbackOperation
         * by posting it on sHandler rather than calling it inline.
         */
        private void finishToErrorCallbackOperation(int errorCode, String errorDetail){
            // When PatchProxy reports the call as supported, the method returns at once and none
            // of its body runs; every method below opens with the same check.
            if (PatchProxy.proxy(new Object[]{new Integer(errorCode), errorDetail}, this, changeQuickRedirect, false, 26400, new Class[]{Integer.TYPE, String.class}).isSupported) {
                return;
            }
            markTaskDescription(5);
            mFinishOperationTime = 0;
            mInstanceEntity.mErrorCode = errorCode;
            mInstanceEntity.mErrorMessage = "Load rn_business.bundle failed.";
            mInstanceEntity.mErrorDetail = errorDetail;
            sHandler.post(new ErrorCallbackOperation(mInstanceEntity));
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26401, new Class[0]).isSupported) {
                return;
            }
            // An earlier stage already ended with an error, so nothing is posted and the error
            // callback is not triggered a second time.
            if (mInstanceEntity.hasErrorFinished) {
                Log.e("CRNReactNative", "Preload operation finished with error step5");
                return;
            }
            markTaskDescription(1);
            String productName = mInstanceEntity == null ? null : mInstanceEntity.mProductName;
            String urlStr = (mInstanceEntity == null || mInstanceEntity.mCRNURL == null) ? null : mInstanceEntity.mCRNURL.urlStr;
            RemotePackageEffectiveTraceManager.traceCRNRemotePackageLoadStart(productName, urlStr);
            CRNURL crnurl = mInstanceEntity.mCRNURL;
            String productName1 = mInstanceEntity.mProductName;
            ReactInstanceManager reactInstanceManager = mInstanceEntity.mInstanceManager;
            // The instance needs a manager, a catalyst instance and instance info, and must not be
            // in Error state; otherwise it fails with -5001. A missing product work directory
            // fails with -5002.
            if (reactInstanceManager == null || reactInstanceManager.getCatalystInstance() == null || reactInstanceManager.getCRNInstanceInfo() == null || reactInstanceManager.getCRNInstanceInfo().instanceState == CRNInstanceState.Error) {
                finishToErrorCallbackOperation(-5001, "Fail to loadBundleScript(" + productName1 + "), illegal ReactInstance state.");
            } else if (!PackageUtil.isExistWorkDirForProduct(productName1)) {
                finishToErrorCallbackOperation(-5002, "Fail to loadBundleScript, work directory(" + productName1 + ") NOT exist.");
            } else {
                markTaskDescription(2);
                JSExecutorType assignJSExecutorType = reactInstanceManager.getCRNInstanceInfo().jsExecutorType;
                String businessPackageId = mInstanceEntity.mBusinessPackageId;
                String inUsePkgId = PackageUtil.inUsePkgIdForProduct(productName1);
                // A non-empty package id from the entity is kept under Hermes even if it differs
                // from the in-use one; otherwise the in-use id replaces it. Example: entity id A,
                // in-use id B gives B under any other executor but keeps A under Hermes, while an
                // empty entity id always becomes B.
                if (TextUtils.isEmpty(businessPackageId) || (assignJSExecutorType != JSExecutorType.HERMES && !businessPackageId.equals(inUsePkgId))) {
                    mInstanceEntity.mBusinessPackageId = inUsePkgId;
                }
                // The success flag file for the product is created before loading and deleted
                // right after the synchronized block, whatever the load result.
                getInstance().createJSBundleFileFlagForSuccess(productName1);
                reactInstanceManager.getCRNInstanceInfo().businessURL = crnurl.urlStr;
                reactInstanceManager.getCRNInstanceInfo().inUseProductName = productName1;
                reactInstanceManager.getCRNInstanceInfo().instanceUnionID = crnurl.getInstanceUnionID();
                // Only a Ready instance gets the package id here; on success it is overwritten
                // with inUsePkgId anyway.
                if (reactInstanceManager.getCRNInstanceInfo().instanceState == CRNInstanceState.Ready) {
                    reactInstanceManager.getCRNInstanceInfo().inUseProductPkgId = mInstanceEntity.mBusinessPackageId;
                }
                boolean shouldHermesPreload = assignJSExecutorType == JSExecutorType.HERMES;
                int preloadJSRet;
                // Return codes 0 and 1 both mean success. The load is tried in the chosen mode,
                // retried once in the same mode, and for Hermes tried a third time without Hermes,
                // so there are at most three calls while the lock is held.
                synchronized (mSyncLoadBundleObj) {
                    preloadJSRet = reactInstanceManager.loadBusinessScript(crnurl.getUnbundleWorkPath(), productName1, mInstanceEntity.mBusinessPackageId, shouldHermesPreload);
                    if (preloadJSRet != 0 && preloadJSRet != 1) {
                        preloadJSRet = reactInstanceManager.loadBusinessScript(crnurl.getUnbundleWorkPath(), productName1, mInstanceEntity.mBusinessPackageId, shouldHermesPreload);
                    }
                    if (preloadJSRet != 0 && preloadJSRet != 1 && shouldHermesPreload) {
                        // Hermes load failed twice, fall back to a non-Hermes load
                        preloadJSRet = reactInstanceManager.loadBusinessScript(crnurl.getUnbundleWorkPath(), productName1, mInstanceEntity.mBusinessPackageId, false);
                        // A non-Hermes fallback that succeeds switches the executor to MIXED and
                        // clears shouldHermesPreload, so the later check on code 1 no longer
                        // applies.
                        if (preloadJSRet == 0 || preloadJSRet == 1) {
                            assignJSExecutorType = JSExecutorType.MIXED;
                            shouldHermesPreload = false;
                        }
                    }
                    // The business work directory is deleted only after every attempt has failed.
                    if (preloadJSRet != 0 && preloadJSRet != 1) {
                        CRNInstanceManager.deleteBusinessWorkDirWhenFatalError("native-fatal-error-preload-bundle", productName1, reactInstanceManager);
                    }
                }
                getInstance().deleteJSBundleFileFlagForSuccess(productName1);
                markTaskDescription(3);
                // A Hermes load that returned 1 also ends as MIXED. For example, code 1 on the
                // first Hermes attempt gives MIXED, while code 0 keeps HERMES.
                if (preloadJSRet == 1 && shouldHermesPreload) {
                    assignJSExecutorType = JSExecutorType.MIXED;
                }
                // On success the final executor type goes to both the entity and the instance
                // info, and the in-use package id is set to inUsePkgId even when Hermes kept a
                // different entity id. The load cost is finish time minus entry time.
                if (preloadJSRet == 0 || preloadJSRet == 1) {
                    markTaskDescription(4);
                    mInstanceEntity.mAssignJSExecutorType = assignJSExecutorType;

                    reactInstanceManager.getCRNInstanceInfo().jsExecutorType = assignJSExecutorType;
                    reactInstanceManager.getCRNInstanceInfo().inUseProductPkgId = inUsePkgId;
                    mFinishOperationTime = System.currentTimeMillis();
                    mInstanceEntity.mLoadBusinessBundleCost = (mFinishOperationTime - mEntryOperationTime);
                    sHandler.post(new EmitRenderMessageOperation(mInstanceEntity));
                    return;
                }
                // Reached only when every attempt failed; the detail records the last return code
                // and the executor type in force at that point.
                finishToErrorCallbackOperation(-5003, "Fail to loadBundleScript (" + productName1 + "), load failed errorCode:" + preloadJSRet + ", executorType:" + assignJSExecutorType);
            }
        }
    }

    public static class EmitRenderMessageOperation extends OperationRunnable {
        public static ChangeQuickRedirect changeQuickRedirect;

        private EmitRenderMessageOperation(@NonNull CRNPreloadInstanceEntity instanceEntity) {
            super(instanceEntity);
        }

        /**
         * Runs once the ToggleLoadModule emit has succeeded. It records the emit cost, marks the
         * instance Dirty and clears the error code, then branches: when an initial view is needed,
         * prerendering is posted 5 ms later if a container exists and 50 ms later if not;
         * otherwise the success callback is posted.
         */
        private void finishToNextOperation() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26391, new Class[0]).isSupported) {
                return;
            }
            mFinishOperationTime = System.currentTimeMillis();
            ReactInstanceManager reactInstanceManager = mInstanceEntity.mInstanceManager;
            if (reactInstanceManager == null || reactInstanceManager.getCRNInstanceInfo() == null) {
                finishToErrorCallbackOperation(-6003, "Fail to emit render message, ReactInstance is NULL.");
                return;
            }
            mInstanceEntity.mEmitRenderMessageCost = (mFinishOperationTime - mEntryOperationTime);
            mInstanceEntity.mInstanceManager.getCRNInstanceInfo().instanceState = CRNInstanceState.Dirty;
            mInstanceEntity.mErrorCode = 0;
            if (mInstanceEntity.mNeedInitialView) {
                long delay = mInstanceEntity.isContainerExist ? 5L : 50L;
                sHandler.postDelayed(new PreRenderReactOperation(mInstanceEntity), delay);
                return;
            }
            sHandler.post(new SuccessCallbackOperation(mInstanceEntity));
        }

        /**
         * Same error hand-off as the load stage, with its own fixed message.
         */
        private void finishToErrorCallbackOperation(int errorCode, String errorDetail) {
            if (PatchProxy.proxy(new Object[]{new Integer(errorCode), errorDetail}, this, changeQuickRedirect, false, 26392, new Class[]{Integer.TYPE, String.class}).isSupported) {
                return;
            }
            mFinishOperationTime = 0;
            mInstanceEntity.mErrorCode = errorCode;
            mInstanceEntity.mErrorMessage = "Emit React-Rendering failed.";
            mInstanceEntity.mErrorDetail = errorDetail;
            sHandler.post(new ErrorCallbackOperation(mInstanceEntity));
        }

        /**
         * Called only after ToggleLoadModule was emitted, either at once or on the retry. The
         * result of the PreloadInstanceEvent emit is not checked, so the flow goes on to the next
         * stage either way.
         */
        private void doSendPreloadInstanceEvent() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26393, new Class[0]).isSupported) {
                return;
            }
            markTaskDescription(5);
            // For entities coming from an activity, the TimingModule host is resumed first. Any
            // throwable is swallowed so that the event below is still sent.
            try {
                if (mInstanceEntity.isFromActivity) {
                    TimingModule module = mInstanceEntity.mInstanceManager.getCatalystInstance().getNativeModule(TimingModule.class);
                    if (module != null) {
                        module.onHostResume();
                    }
                }
            } catch (Throwable tr) {
            }
            JSONObject eventParams = new JSONObject();
            eventParams.put("crnurl", mInstanceEntity.mCRNURL.urlStr);
            eventParams.put("urlQuery", CRNURL.getQueryJSON(mInstanceEntity.mCRNURL.urlStr));
            // The extra payload prefers the update params, then the init params, then an empty
            // object, so the key is never null.
            JSONObject extraParams = mInstanceEntity.mUpdateParamsJSON;
            if (extraParams == null) {
                extraParams = mInstanceEntity.mInitParamsJSON;
                if (extraParams == null) {
                    extraParams = new JSONObject();
                }
            }
            eventParams.put("extra", extraParams);
            getInstance().sendEmitEventToJS(mInstanceEntity.mInstanceManager, "PreloadInstanceEvent", ReactNativeJson.convertJsonToMap(eventParams));
            markTaskDescription(6);
            finishToNextOperation();
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26394, new Class[0]).isSupported) {
                return;
            }
            if (mInstanceEntity.hasErrorFinished) {
                return;
            }
            markTaskDescription(1);
            CRNURL crnurl = mInstanceEntity.mCRNURL;
            ReactInstanceManager reactInstanceManager = mInstanceEntity.mInstanceManager;
            // Same validity rules as the load stage; a failure is reported as -6001 together with
            // the URL.
            if (reactInstanceManager == null || reactInstanceManager.getCRNInstanceInfo() == null || reactInstanceManager.getCatalystInstance() == null || reactInstanceManager.getCRNInstanceInfo().instanceState == CRNInstanceState.Error) {
                finishToErrorCallbackOperation(-6001, "Fail to emit render message, illegal ReactInstance state. CRNUrl:" + crnurl.urlStr);
                return;
            }
            // Clears the instance's context-loaded listener before the emit.
            reactInstanceManager.setReactContextLoadedListener(null);
            markTaskDescription(2);
            reactInstanceManager.getCRNInstanceInfo().usedTimestamp = System.currentTimeMillis();
            // These globals are all set before the ToggleLoadModule emit below. __crn_bu carries
            // the instance id and the package id chosen by the load stage as a JSON string.
            reactInstanceManager.setCRNGlobalVariable("___resetrenderFlag", "false");

            JSONObject buInfo = new JSONObject();
            buInfo.put("instanceID", reactInstanceManager.getCRNInstanceInfo().instanceID);
            buInfo.put("buPkgId", reactInstanceManager.getCRNInstanceInfo().inUseProductPkgId);
            reactInstanceManager.setCRNGlobalVariable("__crn_bu", buInfo.toJSONString());

            if (CRNConfig.needLogCRNAPI()) {
                reactInstanceManager.setCRNGlobalVariable("__CRN_LOG_API__", "{}");
            }

            if (CRNConfig.reloadSwitch() == 1) {
                reactInstanceManager.setCRNGlobalVariable("__crn_reload_flag", "true");
            }

            // The module path is corrected for the executor type the load stage stored, which may
            // be MIXED after a Hermes fallback.
            reactInstanceManager.setModulePath(CRNURL.correctRNBusinessPath(reactInstanceManager.getCRNInstanceInfo().jsExecutorType, crnurl.urlStr));

            JSONObject eventParams = new JSONObject();
            eventParams.put("moduleId", "666666");
            eventParams.put("modulePath", crnurl.urlStr);
            eventParams.put("inUsePkgId", reactInstanceManager.getCRNInstanceInfo().inUseProductPkgId);
            eventParams.put("inUseCommonPkgId", reactInstanceManager.getCRNInstanceInfo().inUseCommonPkgId);
            eventParams.put("productName", reactInstanceManager.getCRNInstanceInfo().inUseProductName);
            eventParams.put("inAppPkgId", PackageUtil.inAppFullPkgIdForProduct(reactInstanceManager.getCRNInstanceInfo().inUseProductName));
            eventParams.put("inAppCommonPkgId", PackageUtil.inAppFullPkgIdForProduct("rn_common"));
            // crnDev is "1" in the test environment and "-1" otherwise.
            eventParams.put("crnDev", Env.isTestEnv() ? "1" : "-1");
            markTaskDescription(3);
            // A failed emit is not reported at once. The runnable below captures the same manager
            // and params and tries once more on sHandler.
            if (!getInstance().sendEmitEventToJS(reactInstanceManager, "ToggleLoadModule", ReactNativeJson.convertJsonToMap(eventParams))) {
                markTaskDescription(4);
                // retry the emit once after a short delay
                sHandler.postDelayed(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 26397, new Class[0]).isSupported) {
                            return;
                        }
                        if (!getInstance().sendEmitEventToJS(reactInstanceManager, "ToggleLoadModule", ReactNativeJson.convertJsonToMap(eventParams))) {
                            // A second failure puts the instance in Error state, so the validity
                            // checks of both stages reject it from then on, and the error -6002 is
                            // reported.
                            reactInstanceManager.getCRNInstanceInfo().instanceState = CRNInstanceState.Error;
                            finishToErrorCallbackOperation(-6002, "Fail to emit render message(" + mInstanceEntity.mProductName + "), emit failed.");
                            return;
                        }
                        doSendPreloadInstanceEvent();
                    }
                }, 20L);
                return;
            }
            // The first emit succeeded, so the preload event is sent without any delay.
            doSendPreloadInstanceEvent();
        }
    }
}
