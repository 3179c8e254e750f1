/*
 * Keeps a PaymentCacheBean and an extra-data Bundle alive across the fragment being saved and
 * recreated. onSaveInstanceState does not put the bean itself into the Bundle: it stores the bean
 * in PayDataStore under a key built from this fragment's hash code, and writes only that key. On
 * onCreate the fragment is retained, and initCacheBean restores the bean in this order: first from
 * mViewData, then, if still null, from PayDataStore using the saved key. Extra data is read back
 * only when it is not already set.
 */
package ctrip.android.pay.view.fragment

import android.os.Bundle
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.sender.cachebean.PaymentCacheBean

abstract class PaymentBaseFragment : PayBaseHalfScreenFragment(){

    var mPaymentCacheBean: PaymentCacheBean ?= null
    
    private fun initCacheBean(bundle: Bundle?){
        // When a Robust patch reports that it handles this method, the method returns at once and
        // the patch replaces the body below; every method in these files has this same gate.
        if (PatchProxy.proxy(arrayOf<Any?>(bundle), this, changeQuickRedirect, false, 22865, arrayOf<Class<*>>(Bundle::class.java)).isSupported) {
            return
        }

        // mViewData takes priority, so the stored key below is used only when no view data already
        // carries a bean.
        if (mPaymentCacheBean == null) {
            mPaymentCacheBean = mViewData as? PaymentCacheBean
        }
        if (bundle != null) {
            val string = bundle.getString("PAY_BASE_FRAGMENT_CACHE_BEAN")
            if (string != null && string.isNotEmpty() && mPaymentCacheBean == null) {
                // The cast is safe, so a key that maps to nothing in PayDataStore leaves the bean
                // null instead of throwing here.
                mPaymentCacheBean = PayDataStore.removeValue(string) as? PaymentCacheBean
            }
            if (mExtraData == null) {
                mExtraData = bundle.getBundle("PAY_BASE_FRAGMENT_EXTRA_DATA")
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(bundle), this, changeQuickRedirect, false, 22864, arrayOf<Class<*>>(Bundle::class.java)).isSupported) {
            return
        }
        super.onCreate(bundle)
        // The instance is marked as retained before the bean is restored.
        retainInstance = true
        initCacheBean(bundle)
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        if (PatchProxy.proxy(arrayOf<Any?>(bundle), this, changeQuickRedirect, false, 22866, arrayOf<Class<*>>(Bundle::class.java)).isSupported) {
            return
        }
        if (mPaymentCacheBean != null) {
            // The hash code keeps the keys of different fragments sharing PayDataStore apart; for
            // example, a hash of 12345 gives the key "PAY_BASE_FRAGMENT_CACHE_BEAN12345".
            val key = "PAY_BASE_FRAGMENT_CACHE_BEAN" + hashCode()
            bundle.putString("PAY_BASE_FRAGMENT_CACHE_BEAN", key)
            PayDataStore.putValue(key, mPaymentCacheBean)
        }
        if (mExtraData != null) {
            bundle.putBundle("PAY_BASE_FRAGMENT_EXTRA_DATA", mExtraData)
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
