/*
 * Supplies the pay module with a React Native page fragment and passes that fragment's load-error
 * and view-displayed events on to an optional listener. getCrnBaseFragment builds a new
 * CRNBaseFragment on each call and registers this object as both of its listeners. It also passes
 * the first argument as the page url under CRNURLKey. The fragment later calls
 * onErrorBrokeCallback or reactViewDisplayed, and each of these forwards to mLstenser only when it
 * is set.
 */
package ctrip.android.pay.common.plugin

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.paybase.utils.interfaces.IConversCrnExpandEventListener
import ctrip.android.pay.paybase.utils.interfaces.IConversCrnFragmentListener
import ctrip.android.reactnative.CRNBaseFragment
import ctrip.android.reactnative.preloadv2.CRNBaseFragmentV2
import ctrip.foundation.util.LogUtil

class CRNBaseFragmentImpl(val mLstenser: IConversCrnExpandEventListener?) : IConversCrnFragmentListener,
    CRNBaseFragmentV2.OnLoadRNErrorListener, CRNBaseFragmentV2.OnReactViewDisplayListener {

    /**
     * Arguments after the first are ignored, and with no arguments the fragment gets no Bundle at
     * all.
     */
    override fun getCrnBaseFragment(vararg param: Any?): Fragment {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(param), this, changeQuickRedirect, false, 16165, arrayOf<Class<*>>(kotlin.Array<Any>::class.java))
        if (proxy.isSupported) {
            return proxy.result as Fragment
        }

        val fragment = CRNBaseFragment()
        fragment.setLoadRNErrorListener(this)
        fragment.setReactViewDisplayListener(this)
        if (param.isNotEmpty()) {
            try {
                val bundle = Bundle()
                // A null or non-String first argument throws here, before arguments are assigned,
                // and the catch below swallows it.
                val obj = param[0] as String
                bundle.putString("CRNURLKey", obj)
                fragment.arguments = bundle
                LogUtil.e("PayFrontHomeFragment", ">>>   $obj")
            } catch (e: Exception) {
                // a missing or non-string url leaves the fragment without arguments
            }
        }
        return fragment
    }

    override fun getFragmentTag(): String {
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 16166, arrayOf<Class<*>>())
        if (proxy.isSupported) {
            return proxy.result as String
        }
        // The tag is the fragment's class name, so every fragment from this class shares one tag.
        return CRNBaseFragment::class.java.name
    }

    override fun onErrorBrokeCallback(errCode: Int, message: String?, errStack: String?, subCode: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(errCode, message), this, changeQuickRedirect, false, 16167, arrayOf<Class<*>?>(java.lang.Integer.TYPE, String::class.java)).isSupported) {
            return
        }

        // Only errCode and message reach the listener; errStack and subCode are dropped.
        if (this.mLstenser != null) {
            mLstenser.setOnErrorExpandEventListener(errCode, message)
        }
    }

    override fun reactViewDisplayed() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 16168, arrayOf<Class<*>>()).isSupported) {
            return
        }


        // Without a listener the display event is ignored.
        if (this.mLstenser != null) {
            mLstenser.setReactViewDisplayedExpandEventListener()
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
