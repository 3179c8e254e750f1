/*
 * Wraps a password view so that each view call is forwarded to it, and opens or removes the
 * password fragment built around that same view. go2PasswordFragment creates the fragment,
 * remembers it and the isHome flag, and pushes it as a full-screen page, the root of a half-screen
 * stack or the next half-screen page. closePasswordFragment and removePasswordFragment then act on
 * the remembered fragment. Every method first asks PatchProxy with its own method id, and when the
 * proxy reports the call as supported, the proxy's result replaces the method body.
 */
package ctrip.android.pay.verifycomponent.verify

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.android.pay.business.risk.verify.pwd.delegate.IPayPasswordViewDelegate
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.verifycomponent.R
import ctrip.android.pay.verifycomponent.widget.PasswordInputView
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * Implements the same view interface it wraps, so callers can hold this delegate wherever the view
 * is expected while it also owns fragment navigation.
 */
class PayPasswordDelegate(private val passwordView: IPayPasswordViewDelegate) : IPayPasswordViewDelegate {
    /**
     * Last fragment created by go2PasswordFragment; it is null until then, and the close and
     * remove calls do nothing while it is null.
     */
    private var mPwdFragment: PayPasswordFragment? = null
    /**
     * isHome from the last go2PasswordFragment call, reported back by closePasswordFragment; false
     * before any call.
     */
    private var isHome = false

    override fun clearPassword() {
        // A supported patch takes over the call and the wrapped view is not touched; the
        // forwarding methods below follow the same pattern.
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21549, arrayOf<Class<*>>()).isSupported) {
            return
        }
        passwordView.clearPassword()
    }

    override fun getLoadingListener(): LoadingProgressListener? {
        val patchRedirect = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21550, arrayOf<Class<*>>())
        if (patchRedirect.isSupported) {
            return patchRedirect.result as LoadingProgressListener?
        }
        return passwordView.getLoadingListener()
    }

    override fun hideKeyboard() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21551, arrayOf<Class<*>>()).isSupported) {
            return
        }
        passwordView.hideKeyboard()
    }

    override fun setBottomText(text: CharSequence) {
        if (PatchProxy.proxy(arrayOf<Any>(text), this, changeQuickRedirect, false, 21552, arrayOf(CharSequence::class.java)).isSupported) {
            return
        }
        passwordView.setBottomText(text)
    }

    override fun setDescription(description: String) {
        if (PatchProxy.proxy(arrayOf<Any>(description), this, changeQuickRedirect, false, 21553, arrayOf(String::class.java)).isSupported) {
            return
        }
        passwordView.setDescription(description)
    }

    override fun setDescriptionShow(isShow: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(isShow), this, changeQuickRedirect, false, 21554, arrayOf(Boolean::class.java)).isSupported) {
            return
        }
        passwordView.setDescriptionShow(isShow)
    }

    override fun setLoadingText(text: String) {
        if (PatchProxy.proxy(arrayOf<Any>(text), this, changeQuickRedirect, false, 21555, arrayOf(String::class.java)).isSupported) {
            return
        }
        passwordView.setLoadingText(text)
    }

    override fun setOnBackClickListener(listener: CtripDialogHandleEvent) {
        if (PatchProxy.proxy(arrayOf<Any>(listener), this, changeQuickRedirect, false, 21556, arrayOf(CtripDialogHandleEvent::class.java)).isSupported) {
            return
        }
        passwordView.setOnBackClickListener(listener)
    }

    override fun showErrorMessage(errorMessage: String, toast: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any>(errorMessage, java.lang.Boolean.valueOf(toast)), this, changeQuickRedirect, false, 21557, arrayOf(String::class.java, Boolean::class.javaPrimitiveType)).isSupported) {
            return
        }
        passwordView.showErrorMessage(errorMessage, toast)
    }

    override fun showKeyboard() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21558, arrayOf<Class<*>>()).isSupported) {
            return
        }
        passwordView.showKeyboard()
    }

    /**
     * Returns this delegate so calls can be chained, whether or not the fragment was shown; the
     * defaults are a title from pay_password_title, isHome true, type 0 and isFullScreen false.
     */
    fun go2PasswordFragment(context: Context, title: String = PayResourcesUtil.getString(R.string.pay_password_title), iPayPasswordCallback: IPayPasswordCallback, isHome: Boolean = true, type: Int = 0, isFullScreen: Boolean = false, keyboardTitle: String?): PayPasswordDelegate {
        val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(context, title, iPayPasswordCallback, java.lang.Boolean.valueOf(isHome), Integer.valueOf(type), java.lang.Boolean.valueOf(isFullScreen), keyboardTitle), this, changeQuickRedirect, false, 21559, arrayOf(Context::class.java, String::class.java, IPayPasswordCallback::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java))
        if (patchRedirect.isSupported) {
            return patchRedirect.result as PayPasswordDelegate
        }
        // Stored before the fragment is built so closePasswordFragment reports the mode of this
        // most recent call.
        this.isHome = isHome
        // The wrapped view is cast to PasswordInputView, so passwordView must be one; any other
        // implementation throws ClassCastException here.
        val fragment = PayPasswordFragment.newInstance(isHome, title, passwordView as PasswordInputView, iPayPasswordCallback, type, isFullScreen, keyboardTitle)
        mPwdFragment = fragment
        // Without a FragmentActivity there is no supportFragmentManager, so nothing is shown and
        // the failure trace is logged, while mPwdFragment still keeps the created fragment.
        if (context is FragmentActivity && fragment != null) {
            // Full-screen page, half-screen root page, or next page in the half-screen stack
            if (isFullScreen) {
                // Chosen whenever isFullScreen is true, whatever isHome is; with
                // isFullScreen=false and isHome=false the fragment goes to go2NextFragment
                // instead.
                PayHalfFragmentUtil.go2Fragment(isFullScreen, context.supportFragmentManager, fragment, null, null)
            } else if (isHome) {
                PayHalfFragmentUtil.go2HalfFragment(context.supportFragmentManager, fragment)
            } else {
                PayHalfFragmentUtil.go2NextFragment(context.supportFragmentManager, fragment)
            }
            PayLogUtil.payLogDevTrace("o_pay_go2Password")
        } else {
            PayLogUtil.payLogDevTrace("o_pay_go2Password", "go2Password_fail")
        }
        return this
    }

    fun closePasswordFragment(): Boolean {
        val patchRedirect = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21562, arrayOf<Class<*>>())
        if (patchRedirect.isSupported) {
            return (patchRedirect.result as Boolean)
        }
        // Closes the remembered fragment if there is one; the return value is isHome from the last
        // open, or false if none, so callers can tell a half-screen root from a pushed page.
        mPwdFragment?.closeFragment()
        return isHome
    }

    fun removePasswordFragment() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21561, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // Unlike closePasswordFragment, this gives no result and leaves isHome unchanged.
        mPwdFragment?.removeFragment()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
