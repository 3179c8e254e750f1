/*
 * Hosts a pay fragment inside a CtripBaseActivity. onCreate reads the target fragment class name,
 * view data, extra bundle and sender result model from the launching intent. It then lets
 * restoreData fill any field that is still empty from the saved instance state, and opens the
 * fragment. onSaveInstanceState writes the same four values back so a recreated activity can
 * rebuild them. The view data itself is parked in PayDataStore, and only its key goes into the
 * bundle.
 */
package ctrip.android.pay.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.pay.business.activity.IPayActivityProxy;
import ctrip.android.pay.business.utils.ClassLoaderUtil;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.view.sdk.ordinarypay.PayHandle;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CtripPayActivityImpl implements IPayActivityProxy {

    private static final String CLASS_NAME_KEY = "CLASS_NAME_KEY";
    private static final String EXTRA_DATA_KEY = "EXTRA_DATA_KEY";
    private static final String SENDER_RESULT_MODEL_KEY = "SENDER_RESULT_MODEL_KEY";
    /**
     * These four fields hold the launch state shared by onCreate, restoreData and
     * onSaveInstanceState; a null or empty value means it is not yet known.
     */
    private String mClassName = null;
    private CacheBean mViewData = null;
    private Bundle mExtraData = null;
    private SenderResultModel mSenderResultModel = null;

    private CacheBean getViewData(Bundle bundle) {
        if (bundle == null) return null;
        // View data is looked up first in a parcelable page exchange model; a null result sends
        // onCreate to its serializable "View_Data" fallback.
        CtripPageExchangeModel ctripPageExchangeModel = bundle.getParcelable("CtripBaseExchangeModel");
        if (ctripPageExchangeModel != null)
            return ctripPageExchangeModel.getViewData();
        else
            return null;
    }

    private void goTargetFragment(String className, Bundle extraData, CacheBean cacheBean, SenderResultModel
            senderResultModel, CtripBaseActivity pfBaseActivity) {
        // A null sender result model is replaced by a new empty SenderResultModel, so the builder
        // always receives an instance.
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel
                .BussinessSendModelBuilder(senderResultModel == null ? new SenderResultModel() : senderResultModel);
        if (extraData != null)
            builder.setExtraData(extraData);
        CtripBussinessExchangeModel busSendModel = builder.create();
        CtripServerManager.goNext(className, cacheBean, busSendModel, null, pfBaseActivity);
    }

    /**
     * Only fields still null or empty after the intent was read are filled, so intent values
     * always win over saved state.
     */
    private void restoreData(@Nullable CtripBaseActivity pfBaseActivity) {
        if (pfBaseActivity == null)
            return;
        Bundle bundle = pfBaseActivity.savedInstanceState;
        if (bundle != null) {
            if (TextUtils.isEmpty(mClassName))
                mClassName = bundle.getString(CLASS_NAME_KEY);

            if (mViewData == null) {
                // The bundle holds only a key, and the CacheBean is read from PayDataStore under
                // that key, matching what onSaveInstanceState stored.
                String viewDataUID = bundle.getString("PAY_ACTIVITY_CACHE_BEAN");
                if (!TextUtils.isEmpty(viewDataUID))
                    mViewData = (CacheBean) PayDataStore.removeValue(viewDataUID);
            }

            if (mExtraData == null)
                mExtraData = bundle.getBundle(EXTRA_DATA_KEY);
            if (mSenderResultModel == null) {
                // The class loader is set before getSerializable so the stored SenderResultModel
                // is read back with a loader that knows its class.
                ClassLoaderUtil.INSTANCE.initBundleClassLoader(bundle, SenderResultModel.class);
                bundle.setClassLoader(SenderResultModel.class.getClassLoader());
                Serializable resultModel = bundle.getSerializable(SENDER_RESULT_MODEL_KEY);
                if (resultModel != null)
                    mSenderResultModel = (SenderResultModel) resultModel;
            }
        }
    }

    @Override
    public void onCreate(@Nullable CtripBaseActivity pfBaseActivity, @Nullable Bundle bundle, @Nullable Intent intent) {
        if (intent != null && pfBaseActivity != null) {
            mClassName = intent.getStringExtra("Fragment_Class_Name");
            mExtraData = intent.getBundleExtra("Extra_Data");
            mViewData = getViewData(intent.getExtras());
            if (mViewData == null) {
                ClassLoaderUtil.INSTANCE.initIntentClassLoader(intent, bundle, CacheBean.class);
                mViewData = (CacheBean) intent.getSerializableExtra("View_Data");
            }
            ClassLoaderUtil.INSTANCE.initIntentClassLoader(intent, bundle, SenderResultModel.class);
            mSenderResultModel = (SenderResultModel) intent.getSerializableExtra("sender_result_model");
            // Restore runs after the intent reads, so saved state only fills gaps, for example a
            // class name missing from the intent but saved before the activity was recreated.
            restoreData(pfBaseActivity);
            boolean withoutAnimation = intent.getBooleanExtra("without_animation", false);
            // With no class name there is no fragment to show, so the activity is closed and
            // nothing is opened.
            if (TextUtils.isEmpty(mClassName)) {
                pfBaseActivity.finishCurrentActivity();
                return;
            }
            // The path without animation passes no sender result model; only goTargetFragment uses
            // it.
            if (withoutAnimation)
                PayHandle.goNextFragmentWithoutAnimation(pfBaseActivity.getSupportFragmentManager(), mClassName, mViewData, mExtraData);
            else
                goTargetFragment(mClassName, mExtraData, mViewData, mSenderResultModel, pfBaseActivity);
        }
    }

    @Override
    public void onResume(@Nullable CtripBaseActivity pfBaseActivity) {

    }

    @Override
    public void onPause(@Nullable CtripBaseActivity pfBaseActivity) {

    }

    @Override
    public void onDestroy(@Nullable CtripBaseActivity pfBaseActivity) {

    }

    @Override
    public void onActivityResult(@Nullable CtripBaseActivity pfBaseActivity, @Nullable Integer requestCode, @Nullable Integer resultCode, @Nullable Intent intent) {

    }

    @Override
    public void onNewIntent(@Nullable CtripBaseActivity pfBaseActivity, @Nullable Intent intent) {

    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        // A null bundle skips saving entirely.
        if (outState == null) {
            return;
        }

        if (mViewData != null) {
            // The key appends this object's hashCode, so a hashCode of 12345 gives
            // "PAY_ACTIVITY_CACHE_BEAN12345". That key is stored under the fixed
            // "PAY_ACTIVITY_CACHE_BEAN" entry that restoreData reads.
            String viewDataUID = "PAY_ACTIVITY_CACHE_BEAN" + hashCode();
            outState.putString("PAY_ACTIVITY_CACHE_BEAN", viewDataUID);
            PayDataStore.putValue(viewDataUID, mViewData);
        }

        if (!TextUtils.isEmpty(mClassName))
            outState.putString(CLASS_NAME_KEY, mClassName);
        if (mExtraData != null)
            outState.putBundle(EXTRA_DATA_KEY, mExtraData);
        if (mSenderResultModel != null)
            outState.putSerializable(SENDER_RESULT_MODEL_KEY, mSenderResultModel);
    }
}
