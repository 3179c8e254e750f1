/*
 * Shows a dialog whose content is built by a presenter class named in its arguments bundle.
 * getInstance sets that bundle as the arguments and records the theme flag. onCreate picks the
 * style, reads "isCancelable" and calls initPresenter. initPresenter creates the class named by
 * "className" through reflection and passes it the nested "data" bundle. onCreateView then lets
 * the presenter fill a RelativeLayout, which stays empty when no presenter was made.
 */
package ctrip.android.pay.business.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.business.R
import ctrip.android.pay.business.dialog.ipresenter.ICustomDialogPresenter
import ctrip.android.pay.foundation.util.PayLogUtil

class PayCustomDialogFragment : DialogFragment() {

    /**
     * This stays null for an empty "className", a class that fails to load or construct, or a
     * class that does not implement ICustomDialogPresenter.
     */
    var mCustomPresenter: ICustomDialogPresenter? = null

    /**
     * The layout is created on first access in onCreateView, and later calls return the same
     * instance.
     */
    private val mCustomView: RelativeLayout by lazy {
        RelativeLayout(context)
    }

    /**
     * onCreate reads this flag, so it has to be set before the fragment is created, as getInstance
     * does.
     */
    var defaultTheme: Boolean = true

    fun initPresenter(bundle: Bundle) {
        if (PatchProxy.proxy(arrayOf<Any>(bundle), this, changeQuickRedirect, false, 14376, arrayOf<Class<*>>(Bundle::class.java)).isSupported) {
            return
        }
        // A missing key gives "", and an empty name returns here with no presenter.
        val className: String = bundle.getString("className", "")
        if (className.isEmpty()) {
            return
        }
        try {
            val data = bundle.getBundle("data")
            // 根据传入的类名反射创建presenter
            val instance = Class.forName(className).newInstance()
            // When the instance is of another type, the field keeps its previous value, so the
            // data below goes only to a presenter that is already set.
            if (instance is ICustomDialogPresenter) {
                mCustomPresenter = instance
            }
            if (data != null) {
                mCustomPresenter?.setBundleData(data)
            }
        } catch (throwable: Throwable) {
            PayLogUtil.logDevTrace("o_pay_class_parse_error", mutableMapOf<String, Any>("className" to className))
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 14375, arrayOf<Class<*>>(Bundle::class.java)).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)

        // setStyle has to run in onCreate, before the dialog is built; true selects ThemeHolo and
        // false selects LoadingProcessDialog.
        if (defaultTheme) {
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ThemeHolo)
        } else {
            setStyle(DialogFragment.STYLE_NO_FRAME, R.style.LoadingProcessDialog)
        }
        val bundle: Bundle? = arguments
        if (bundle != null) {
            // The dialog can be cancelled unless the bundle holds "isCancelable" set to false.
            isCancelable = bundle.getBoolean("isCancelable", true)
            initPresenter(bundle)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(inflater, container, savedInstanceState), this, changeQuickRedirect, false, 14377, arrayOf<Class<*>>(LayoutInflater::class.java, ViewGroup::class.java, Bundle::class.java))
        if (proxy.isSupported) {
            return proxy.result as View?
        }
        // A freshly created layout has no layoutParams, so these safe calls take effect only once
        // params have been assigned.
        mCustomView.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        mCustomView.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        mCustomPresenter?.buildView(mCustomView)
        return mCustomView
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        const val TAG_DIALOG_PAY_CUSTOM = "TAG_DIALOG_PAY_CUSTOM"


        fun getInstance(bundle: Bundle): PayCustomDialogFragment {
            val proxy = PatchProxy.proxy(arrayOf<Any>(bundle), this, changeQuickRedirect, false, 14378, arrayOf<Class<*>>(Bundle::class.java))
            if (proxy.isSupported) {
                return proxy.result as PayCustomDialogFragment
            }
            // This form uses the default theme, the same as passing isDefaultTheme set to true.
            return getInstance(bundle, true)
        }

        fun getInstance(bundle: Bundle, isDefaultTheme: Boolean): PayCustomDialogFragment {
            val proxy = PatchProxy.proxy(arrayOf<Any>(bundle, isDefaultTheme), this, changeQuickRedirect, false, 14379, arrayOf<Class<*>>(Bundle::class.java, java.lang.Boolean.TYPE))
            if (proxy.isSupported) {
                return proxy.result as PayCustomDialogFragment
            }
            val fragment = PayCustomDialogFragment()
            // The caller's bundle becomes the arguments as it is, so its "className", "data" and
            // "isCancelable" keys are what onCreate reads.
            fragment.arguments = bundle
            (fragment as PayCustomDialogFragment).defaultTheme = isDefaultTheme
            return fragment
        }
    }
}
