/*
 * Hosts one pay fragment whose class name, view data, extra bundle and sender result model arrive
 * as intent extras. onCreate reads the intent first and then fills from the saved state only the
 * values still missing, so intent data wins over restored data. With no class name the activity
 * finishes. Otherwise it either adds the fragment directly without animation or routes through
 * CtripServerManager.goNext with an exchange model built from the sender result.
 * onSaveInstanceState writes the same four values back, keeping the view data in PayDataStore and
 * only its lookup key in the bundle.
 */
package ctrip.android.pay.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.basebusiness.pagedata.ViewData;
import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.pay.business.utils.PayClassLoaderUtil;
import ctrip.android.pay.foundation.activity.CtripPayBaseActivity2;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayFragmentHelper;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;

import java.io.Serializable;

public class CtripPayActivity extends CtripPayBaseActivity2 {
    private String fragmentClassName = null;
    private ViewData viewData = null;
    private Bundle extraData = null;
    private SenderResultModel senderResultModel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) return;

        fragmentClassName = intent.getStringExtra("Fragment_Class_Name");
        extraData = intent.getBundleExtra("Extra_Data");
        // Back-key handling defaults to true when the extra is absent.
        isKeyBackAble = intent.getBooleanExtra("is_keybackable", true);
        // View data is first taken from a parcelable exchange model in the extras; the
        // serializable "View_Data" extra is only a fallback.
        viewData = getViewDataFromBundle(intent.getExtras());
        if (viewData == null) {
            // The class-loader fix runs right before the serializable read of the class it names;
            // the same is done for SenderResultModel below.
            PayClassLoaderUtil.fixIntentClassLoader(intent, savedInstanceState, ViewData.class);
            viewData = (ViewData) intent.getSerializableExtra("View_Data");
        }
        PayClassLoaderUtil.fixIntentClassLoader(intent, savedInstanceState, SenderResultModel.class);
        senderResultModel = (SenderResultModel) intent.getSerializableExtra("sender_result_model");
        // Must follow the intent reads: it only fills fields that are still null or empty, so
        // restored values never override the intent.
        restoreFromSavedState();
        boolean isWithoutAnimation = intent.getBooleanExtra("without_animation", false);

        // Checked after the restore, so a class name kept only in the saved state still lets a
        // recreated activity rebuild its fragment.
        if (TextUtils.isEmpty(fragmentClassName)) {
            finishCurrentActivity();
            return;
        }
        if (isWithoutAnimation) {
            OrdinaryPayFragmentHelper.addFragmentWithoutAnimation(getSupportFragmentManager(), fragmentClassName, viewData, extraData);
        } else {
            navigateToFragment(fragmentClassName, extraData, viewData, senderResultModel);
        }
    }

    /**
     * Fills each of the four fields from the saved state only where the intent left it null or
     * empty. It does nothing when there is no saved state, as on a first launch.
     */
    private void restoreFromSavedState() {
        if (savedInstanceState == null) return;
        if (TextUtils.isEmpty(fragmentClassName)) {
            fragmentClassName = savedInstanceState.getString("CLASS_NAME_KEY");
        }
        if (viewData == null) {
            // The bundle holds only the PayDataStore key written by onSaveInstanceState; the view
            // data itself is looked up in PayDataStore by that key.
            String className = savedInstanceState.getString("PAY_ACTIVITY_CACHE_BEAN");
            if (!TextUtils.isEmpty(className)) {
                viewData = (ViewData) PayDataStore.removeValue(className);
            }
        }

        if (extraData == null) {
            extraData = savedInstanceState.getBundle("EXTRA_DATA_KEY");
        }

        if (senderResultModel == null) {
            PayClassLoaderUtil.fixBundleClassLoader(savedInstanceState, SenderResultModel.class);
            // Bundle.setClassLoader makes getSerializable load SenderResultModel through that
            // class's loader; only a non-null result replaces the field.
            savedInstanceState.setClassLoader(SenderResultModel.class.getClassLoader());
            Serializable model = savedInstanceState.getSerializable("SENDER_RESULT_MODEL_KEY");
            if (model != null) {
                senderResultModel = (SenderResultModel) model;
            }
        }
    }

    /**
     * Returns the view data inside the parcelable "CtripBaseExchangeModel" extra, or null when the
     * bundle or that extra is missing.
     */
    private ViewData getViewDataFromBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        CtripPageExchangeModel exchangeModel = bundle.getParcelable("CtripBaseExchangeModel");
        if (exchangeModel != null) {
            return exchangeModel.getViewData();
        }
        return null;
    }

    /**
     * A missing sender result model is replaced with an empty one, so the builder always gets a
     * model, and the extra bundle is attached only when present. viewData is cast to CacheBean, so
     * a non-null value must be a CacheBean at runtime, while null passes through.
     */
    private void navigateToFragment(String fragmentClassName, Bundle bundle, ViewData viewData, SenderResultModel senderResultModel) {
        if (senderResultModel == null) {
            senderResultModel = new SenderResultModel();
        }
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
        if (bundle != null) {
            builder.setExtraData(bundle);
        }
        CtripBussinessExchangeModel model = builder.create();
        CtripServerManager.goNext(fragmentClassName, (CacheBean) viewData, model, null, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            if (viewData != null) {
                // The key is made per activity instance, e.g. hashCode 12345 gives
                // "PAY_ACTIVITY_CACHE_BEAN12345"; the view data goes to PayDataStore rather than
                // into the bundle.
                String cacheKey = "PAY_ACTIVITY_CACHE_BEAN" + hashCode();
                outState.putString("PAY_ACTIVITY_CACHE_BEAN", cacheKey);
                PayDataStore.putValue(cacheKey, viewData);
            }

            if (!TextUtils.isEmpty(fragmentClassName)) {
                outState.putString("CLASS_NAME_KEY", fragmentClassName);
            }

            if (extraData != null) {
                outState.putBundle("EXTRA_DATA_KEY", extraData);
            }

            if (senderResultModel != null) {
                outState.putSerializable("SENDER_RESULT_MODEL_KEY", senderResultModel);
            }
        }
        super.onSaveInstanceState(outState);
    }
}
