/*
 * Base payment fragment that takes the shared PaymentCacheBean and keeps it across state
 * restoration. onSaveInstanceState puts the bean into PayDataStore and writes only the store key,
 * plus mExtraData, into the Bundle. On restore, onCreate takes the bean back out of the store by
 * that key. If no usable bean results, the hosting activity is finished.
 */
package ctrip.android.pay.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.pageid.UbtPage;
import ctrip.android.pay.foundation.data.PayDataStore;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.base.component.CtripServiceFragment;

public class PayBaseFragment extends CtripServiceFragment {
    /**
     * Read by each PatchProxy.proxy call below: when a registered patch supports the method, it
     * runs instead and the original body returns early.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    protected PaymentCacheBean mCacheBean;

    @Override
    public UbtPage.UbtPageType getUbtPageType() {
        return UbtPage.UbtPageType.VIEW;
    }

    public void onNewIntent() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 22728, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);

        // The bean passed through mViewData takes priority over any saved copy.
        if (mCacheBean == null) {
            mCacheBean = (PaymentCacheBean)mViewData;
        }
        if (savedInstanceState != null) {
            String key = savedInstanceState.getString("PAY_FRAGMENT_CACHE_BEAN");
            // The stored entry is removed in both branches, so PayDataStore does not keep the bean
            // after restoration, even when mViewData already supplied one.
            if (!TextUtils.isEmpty(key)) {
                if (mCacheBean == null) {
                    mCacheBean = (PaymentCacheBean) PayDataStore.removeValue(key);
                } else {
                    PayDataStore.removeValue(key);
                }
            }
            // Extra data restored from the Bundle only fills the field when nothing set it
            // earlier.
            if (mExtraData == null) {
                mExtraData = savedInstanceState.getBundle("PAY_FRAGMENT_EXTRA_DATA");
            }
        }

        // With no bean, or one whose isInvailed returns true, the page has nothing to work with,
        // so the host closes; a CtripBaseActivity uses its own finishCurrentActivity.
        if (mCacheBean == null || mCacheBean.isInvailed()) {
            PayLogUtil.payLogDevTrace("o_pay_mCacheBean_null", "pay mCacheBean is null ");
            if(getActivity() != null) {
                if (getActivity() instanceof CtripBaseActivity) {
                    ((CtripBaseActivity) getActivity()).finishCurrentActivity();
                } else {
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.proxy(new Object[]{outState}, this, changeQuickRedirect, false, 22729, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        if (outState != null) {
            if (mCacheBean != null) {
                // The key includes hashCode so fragments with different hash codes save into
                // separate store entries; the Bundle holds only the key, not the bean.
                String key = "PAY_FRAGMENT_CACHE_BEAN" + hashCode();
                outState.putString("PAY_FRAGMENT_CACHE_BEAN", key);
                PayDataStore.putValue(key, mCacheBean);
            }
            if (mExtraData != null) {
                outState.putBundle("PAY_FRAGMENT_EXTRA_DATA", mExtraData);
            }
        }
    }
}
