/*
 * Shows two password-degrade alerts: one when the password is locked, and one after repeated wrong
 * entries. In both, the positive button leads into PayForgetPasswordPresenter.handleDegradeVerify,
 * except a locked state without degrade support, which calls verifyCallback.onForgetPassword. The
 * negative button goes to verifyCancel, which sends the callback a failed result with code 3.
 * Every tap first logs a trace with pageModel's log data. The presenter holds only the callback
 * and page model given at construction, and the lock dialog also writes pageModel.isLock.
 */
package ctrip.android.pay.verifycomponent.verifyV2

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.verifycomponent.R
import ctrip.android.pay.verifycomponent.model.PayVerifyPageViewModel

/**
 * 密码降级部分展示Presenter
 */
class PwdDegradePresenter(private val verifyCallback: VerifyMethod.VerifyCallBack?, private val pageModel: PayVerifyPageViewModel?) {

    /**
     * Redirect checked by PatchProxy at the top of each method.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    /**
     * 验证取消事件
     */
    private fun verifyCancel() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21905, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // Passing "" instead of null keeps resultMessage in the result, and a null requestID
        // becomes "".
        verifyCallback?.onVerifyResult(buildFailedResult(pageModel?.requestID, "", 3))
    }

    /**
     * 密码锁定弹窗，密码锁定状态
     * @param tip 密码锁定提示
     * @param supportDegradeVerify 是否支持降级展示其他验证方式
     * @param degradeVerifyData 降级验证数据
     */
    fun lockDegradeDialog(attachContext: androidx.fragment.app.FragmentActivity?, tip: String, supportDegradeVerify: Boolean, degradeVerifyData: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(attachContext, tip, (if (supportDegradeVerify) 1 else 0).toByte(), degradeVerifyData), this, changeQuickRedirect, false, 21903, arrayOf<Class<out Any>>(androidx.fragment.app.FragmentActivity::class.java, String::class.java, java.lang.Boolean.TYPE, String::class.java)).isSupported) {
            return
        }
        // isLock is set before the dialog appears, so it stays true whichever button the user
        // taps.
        pageModel?.isLock = true
        // Half-screen fragments are removed from the activity first, so the alert is not stacked
        // over the verify page.
        PayHalfFragmentUtil.removeHalfScreenAllFragment(attachContext?.supportFragmentManager)
        // The positive label offers another verify method when degrade is supported, and password
        // recovery otherwise.
        val dialogType = if (supportDegradeVerify) R.string.pay_verify_other else R.string.pay_verify_find_password
        AlertUtils.showExcute(attachContext, tip, PayResourcesUtil.getString(dialogType), PayResourcesUtil.getString(R.string.pay_cancel), {
            if(supportDegradeVerify) { //降级
                PayLogUtil.logTrace("c_pay_pwddegrade_lockalert_degrade", pageModel?.getLogExtData("密码锁定弹窗-降级"))
                // true is passed outright because this branch only runs when supportDegradeVerify
                // is true.
                PayForgetPasswordPresenter(attachContext, pageModel, verifyCallback).handleDegradeVerify(true, degradeVerifyData)
            } else {
                // Both branches log under the same event key and are told apart only by the
                // extra-data text.
                PayLogUtil.logTrace("c_pay_pwddegrade_lockalert_degrade", pageModel?.getLogExtData("密码锁定弹窗-找回密码"))
                verifyCallback?.onForgetPassword()
            }
        }, {
            PayLogUtil.logTrace("c_pay_pwddegrade_lockalert_cancel", pageModel?.getLogExtData("密码锁定弹窗-取消"))
            verifyCancel()
        }, false, "")
    }

    /**
     * 密码错误多次弹窗重试
     */
    fun timesTipDegradeDialog(attachContext: androidx.fragment.app.FragmentActivity?, tip: String, supportDegradeVerify: Boolean, degradeVerifyData: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(attachContext, tip, (if (supportDegradeVerify) 1 else 0).toByte(), degradeVerifyData), this, changeQuickRedirect, false, 21904, arrayOf<Class<out Any>>(androidx.fragment.app.FragmentActivity::class.java, String::class.java, java.lang.Boolean.TYPE, String::class.java)).isSupported) {
            return
        }
        // Unlike the lock dialog, the positive label here is always the other-verify text,
        // whatever supportDegradeVerify is.
        AlertUtils.showExcute(
            attachContext, tip, PayResourcesUtil.getString(R.string.pay_verify_other),
            PayResourcesUtil.getString(R.string.pay_verify_password_reinput), {
                PayLogUtil.logTrace("c_pay_pwddegrade_failalert_degrade", pageModel?.getLogExtData("密码错误多次弹窗-其他验证方式"))
                // The flag is forwarded unchanged, so handleDegradeVerify decides what to show
                // when degrade is unsupported.
                PayForgetPasswordPresenter(attachContext, pageModel, verifyCallback).handleDegradeVerify(supportDegradeVerify, degradeVerifyData)
            }, {
                PayLogUtil.logTrace("c_pay_pwddegrade_failalert_pwdreinput", pageModel?.getLogExtData("密码错误多次弹窗-重输密码"))
                // The re-enter button starts no new input here; it reports a cancel with code 3
                // and leaves the retry to the callback.
                verifyCancel()
            }, false, ""
        )
    }

}
