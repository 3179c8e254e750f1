/*
 * Hosts a presenter-built view inside a half-screen fragment, using the same mechanism as the
 * custom dialog. onCreate passes the arguments to initPresenter, which creates the class named by
 * "className" through reflection and hands it the "data" bundle. initContentView then gives the
 * presenter a lazily created RelativeLayout to fill. initView hides the title of the root view,
 * and getContentHeight derives the height of the panel from the activity.
 */
package ctrip.android.pay.business.dialog

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.business.dialog.ipresenter.ICustomDialogPresenter
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.business.utils.PayUIUtils
import ctrip.android.pay.foundation.util.PayLogUtil

class PayCustomHalfFragment : PayBaseHalfScreenFragment() {

    /**
     * This stays null unless initPresenter creates an instance that implements
     * ICustomDialogPresenter, and it is only set in onCreate.
     */
    var mCustomPresenter: ICustomDialogPresenter? = null

    /**
     * The layout is created when initContentView first reads it, using the fragment context at
     * that moment.
     */
    private val mCustomView: RelativeLayout by lazy {
        RelativeLayout(context)
    }

    var defaultTheme: Boolean = true

    /**
     * The maximum half-screen content height for the activity goes through
     * calculateHalfScreenViewHeight, and that result is the height returned.
     */
    override fun getContentHeight(): Int {
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14387, arrayOf<Class<*>>())
        if (proxy.isSupported) {
            return proxy.result as Int
        }
        val height = PayUIUtils.getHalfScreenContentViewMaxHeight(getActivity())
        return PayUIUtils.calculateHalfScreenViewHeight(height)
    }

    override fun initContentView(): View {
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14383, arrayOf<Class<*>>())
        if (proxy.isSupported) {
            return proxy.result as View
        }
        // Params are null until the view is attached, so these lines change nothing on the first
        // build.
        mCustomView.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        mCustomView.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Without a presenter, an empty layout is returned.
        mCustomPresenter?.buildView(mCustomView)
        return mCustomView
    }

    fun initPresenter(bundle: Bundle) {
        if (PatchProxy.proxy(arrayOf<Any>(bundle), this, changeQuickRedirect, false, 14386, arrayOf<Class<*>>(Bundle::class.java)).isSupported) {
            return
        }
        // A missing "className" gives "", which returns with no presenter.
        val className: String = bundle.getString("className", "")
        if (className.isEmpty()) {
            return
        }
        try {
            val data = bundle.getBundle("data")
            // 根据传入的类名反射创建presenter
            val instance = Class.forName(className).newInstance()
            // When the class is of another type, the field is left unchanged and the data bundle
            // is not delivered.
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

    override fun initView() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 14384, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // The safe calls skip hiding the title when the root view or its title view is null.
        mRootView?.titleView?.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 14385, arrayOf<Class<*>>(Bundle::class.java)).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)
        // When there are no arguments, no presenter is created and the content stays empty.
        arguments?.let {
            initPresenter(it)
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        const val TAG_DIALOG_PAY_CUSTOM = "TAG_DIALOG_PAY_CUSTOM"


        fun getInstance(bundle: Bundle): PayCustomHalfFragment {
            val proxy = PatchProxy.proxy(arrayOf<Any>(bundle), this, changeQuickRedirect, false, 14388, arrayOf<Class<*>>(Bundle::class.java))
            if (proxy.isSupported) {
                return proxy.result as PayCustomHalfFragment
            }
            // This delegates to the two-argument form with isDefaultTheme set to true.
            return getInstance(bundle, true)
        }

        fun getInstance(bundle: Bundle, isDefaultTheme: Boolean): PayCustomHalfFragment {
            val proxy = PatchProxy.proxy(arrayOf<Any>(bundle, isDefaultTheme), this, changeQuickRedirect, false, 14389, arrayOf<Class<*>>(Bundle::class.java, java.lang.Boolean.TYPE))
            if (proxy.isSupported) {
                return proxy.result as PayCustomHalfFragment
            }
            val fragment = PayCustomHalfFragment()
            // The keys in the caller's bundle are the ones onCreate and initPresenter read later.
            fragment.arguments = bundle
            (fragment as PayCustomHalfFragment).defaultTheme = isDefaultTheme
            return fragment
        }
    }
}
