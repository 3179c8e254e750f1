/*
 * Runs the phone-and-SMS-code step of setting a payment password, as a half-screen panel or, when
 * the model asks for it, a full page. newInstance puts the model and callback into fields, and the
 * lifecycle methods then build everything from them. initPresenter makes a PayPasswordSetHelper
 * that holds the same model and has this fragment as its IVerifyPasswordView. initContentView
 * wires a PayVerifyViewGroup whose callbacks write the entered phone into that shared model and
 * then call the helper. getSMSSuccess and getSMSFailed are the view hooks that drive the code
 * view's countdown.
 */
package ctrip.android.pay.verifycomponent.setpassword

import android.os.Bundle
import android.view.View

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.business.openapi.IPayCallback
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.verifycomponent.R
import ctrip.android.pay.verifycomponent.model.PaySetPasswordModel
import ctrip.android.pay.verifycomponent.util.PayPasswordUtil
import ctrip.android.pay.verifycomponent.verify.IVerifyPasswordView
import ctrip.android.pay.verifycomponent.widget.PayVerifyViewGroup

class PaySetPhoneFragment : PayBaseHalfScreenFragment(), IVerifyPasswordView {
    private var callback: IPayCallback? = null
    private var model: PaySetPasswordModel? = null
    private var verifyView: PayVerifyViewGroup? = null
    private var presenter: PayPasswordSetHelper? = null
    /**
     * Worked out once, when the fragment is built, as 72% of the screen height and truncated; for
     * example, a 2000 px screen gives 1440.
     */
    private val contentHeight: Int = (ViewUtil.getScreenHeight() * 0.72).toInt()
    /**
     * Builds the phone text for the SMS toast. When the model asks for a country code, a "+" is
     * added only if the code lacks one, so "44" with phone "7000" gives "+44 7000". Otherwise the
     * text is just safePhone.
     */
    private fun showCountryCodeAndPhone(): String {
        // When a Robust patch is installed, PatchProxy may take over this call, and a supported
        // result is returned in place of the body below. Every method in these files starts with
        // the same guard.
        if (changeQuickRedirect != null) {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 21488, arrayOfNulls<Class<*>?>(0))
            if (result.isSupported) {
                return result
                    .result as String
            }
        }
        return if (model != null && model!!.getShowCountryCode()) {
            val builder: StringBuilder = StringBuilder()
            if (!ViewUtil.checkString(model?.countryCode).contains("+")) {
                builder.append("+")
            }
            builder.append(ViewUtil.checkString(model?.countryCode))
                .append(" ").append(
                ViewUtil.checkString(
                    model?.safePhone
                )
            )
                .toString()
        } else ViewUtil.checkString(model?.safePhone)
        }

    /**
     * Logs the back action and closes the keyboard before the base class handles the back press.
     */
    override fun clickKeyBack() {
        if (changeQuickRedirect != null) {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 21484, arrayOfNulls<Class<*>?>(0))
            if (result.isSupported) {
                return
            }
        }
        PayLogUtil.logTrace("c_pay_sphoneset_back", PayPasswordUtil.passwordExtentionLogInfo(model))
        if (verifyView != null) {
            verifyView!!.hideKeyboard()
        }
        super.clickKeyBack()
    }

    override fun getContentHeight(): Int {
        return contentHeight
    }

    /**
     * Called when the SMS request fails; it resets the code view's timer button.
     */
    override fun getSMSFailed() {
        if (changeQuickRedirect != null) {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 21487, arrayOfNulls<Class<*>?>(0))
            if (result.isSupported) {
                return
            }
        }
        if (verifyView != null) {
            verifyView!!.getCodeView()?.resetTimeBtn()
        }
    }

    /**
     * Called when the SMS request succeeds; it starts the code view's countdown with a length of
     * 60 and shows a toast naming the phone the code went to.
     */
    override fun getSMSSuccess() {
        if (changeQuickRedirect != null) {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 21486, arrayOfNulls<Class<*>?>(0))
            if (result.isSupported) {
                return
            }
        }
        if (verifyView != null) {
            verifyView!!.getCodeView()?.startDefaultCountDown()
            verifyView!!.getCodeView()?.startCountDown(60)
        }
        val text: String = String.format(
            PayResourcesUtil.getString(R.string.pay_verify_phone_number_with_sending_sms_code_4),
            showCountryCodeAndPhone()
        )
        CommonUtil.showToast(text)
    }

    /**
     * Creates the verify view and connects its callbacks. The callbacks check presenter when they
     * are called, not when they are set, so the helper only has to exist before the user acts.
     */
    override fun initContentView(): View {
        if (changeQuickRedirect != null) {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 21478, arrayOfNulls<Class<*>?>(0))
            if (result.isSupported) {
                return result
                    .result as View
            }
        }
        verifyView = PayVerifyViewGroup(context)
        // Requesting a code writes the typed phone into the model first, because the helper was
        // built with this same model object.
        verifyView!!.getVerCodeServer =
            object : Function1<String, Unit> {
                 override fun invoke(phone: String) {
                    val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(phone), this, changeQuickRedirect, false, 21490, arrayOf<Class<*>?>(String::class.java))
                    if (result.isSupported) {
                        return
                    }
                    if (model != null) {
                        model!!.safePhone = phone
                    }
                    if (presenter != null) {
                        presenter!!.getVerCodeServer()
                    }
                }
            }
        verifyView!!.initContentView(model)
        // Submitting stores the phone in the model the same way and passes only the password to
        // the helper.
        verifyView!!.onSubmit =
            object : Function2<String?, String?, Unit> {
                 override fun invoke(phone: String?, password: String?) {
                    val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(
                        phone, password
                    ), this, changeQuickRedirect, false, 21492, arrayOf<Class<*>?>(String::class.java, String::class.java)
                    )
                    if (result.isSupported) {
                        return
                    }
                    if (model != null) {
                        model!!.safePhone = phone
                    }
                    if (presenter != null) {
                        presenter!!.setPasswordWithServer(password)
                    }
                }
            }
        // The full-page layout gets a 34dp top padding and the half-screen layout gets 15dp; both
        // use 29dp on the sides and none at the bottom.
        if (model?.initModel?.isFullScreen == true) {
            verifyView!!.setPadding(
                ViewUtil.dp2px(29F),
                ViewUtil.dp2px(34F),
                ViewUtil.dp2px(29F),
                0
            )
        } else {
            verifyView!!.setPadding(
                ViewUtil.dp2px(29F),
                ViewUtil.dp2px(15F),
                ViewUtil.dp2px(29F),
                0
            )
        }
        return verifyView!!
    }

    /**
     * After the base setup, the full-page flag switches uiType to "FULL_PAGE"; otherwise the base
     * value stays.
     */
    override fun initData(savedInstanceState: Bundle?) {
        if (changeQuickRedirect != null) {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, changeQuickRedirect, false, 21479, arrayOf<Class<*>?>(Bundle::class.java)
            )
            if (result.isSupported) {
                return
            }
        }
        super.initData(savedInstanceState)
        if (model?.initModel?.isFullScreen == true) {
            uiType = "FULL_PAGE"
        }
    }

    /**
     * Logs the page view, then turns off the bottom area. The flag is set after super.initParams()
     * so it wins over whatever the base call sets.
     */
    override fun initParams() {
        if (changeQuickRedirect != null) {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 21482, arrayOfNulls<Class<*>?>(0))
            if (result.isSupported) {
                return
            }
        }
        PayLogUtil.logPage(
            "SPHONESET",
            PayPasswordUtil.passwordExtentionLogInfo(model),
            ViewUtil.findPageviewIdentify(this)
        )
        super.initParams()
        mIsHaveBottom = false
    }

    /**
     * The helper gets the model and callback that newInstance stored. A fragment built any other
     * way hands it nulls.
     */
    override fun initPresenter() {
        if (changeQuickRedirect != null) {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 21483, arrayOfNulls<Class<*>?>(0))
            if (result.isSupported) {
                return
            }
        }
        super.initPresenter()
        presenter =
            PayPasswordSetHelper(getActivity(), model, this as IVerifyPasswordView, callback)
    }

    override fun initView() {
        if (changeQuickRedirect != null) {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 21480, arrayOfNulls<Class<*>?>(0))
            if (result.isSupported) {
                return
            }
        }
        // The title is empty on a full page and shows the bind-phone text on a half screen.
        if (mRootView != null && mRootView!!.titleView != null) {
            mRootView!!.titleView!!.setTitle(
                if (model?.initModel?.isFullScreen == true) ("") else getString(R.string.pay_bind_your_phone)
            )
            // The title divider is removed.
            mRootView!!.titleView!!.setLineVisibility(View.GONE)
        }
    }

    /**
     * Opens the keyboard again each time the fragment becomes visible; hiding it does nothing
     * extra here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (changeQuickRedirect != null) {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(hidden), this, changeQuickRedirect, false, 21485, arrayOf<Class<*>?>(java.lang.Boolean.TYPE)
            )
            if (result.isSupported) {
                return
            }
        }
        super.onHiddenChanged(hidden)
        if (!hidden && verifyView != null) {
            verifyView!!.showKeyboard()
        }
    }

    /**
     * Starts the verify view's SMS timer once the view exists. verifyView was already created in
     * initContentView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (changeQuickRedirect != null) {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(view, savedInstanceState), this, changeQuickRedirect, false, 21481, arrayOf<Class<*>?>(View::class.java, Bundle::class.java)
            )
            if (result.isSupported) {
                return
            }
        }
        super.onViewCreated(view, savedInstanceState)
        if (verifyView != null) {
            verifyView!!.initSMSTimer()
        }
    }

    companion object {
        /**
         * Keeps the model and callback in plain fields rather than in the fragment's arguments
         * Bundle.
         */
        fun newInstance(model: PaySetPasswordModel?, callback: IPayCallback?): PaySetPhoneFragment {
            if (changeQuickRedirect != null) {
                val result: PatchProxyResult =
                    PatchProxy.proxy(arrayOf<Any?>(model, callback), this, changeQuickRedirect, false, 21489, arrayOf<Class<*>?>(
                            PaySetPasswordModel::class.java, IPayCallback::class.java
                        )
                    )
                if (result.isSupported) {
                    return result
                        .result as PaySetPhoneFragment
                }
            }
            val setPhoneFragment: PaySetPhoneFragment = PaySetPhoneFragment()
            setPhoneFragment.model = model
            setPhoneFragment.callback = callback
            return setPhoneFragment
        }

        /**
         * Shared hook that Robust fills in when a patch is loaded; while it is null, every method
         * runs its own body.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
