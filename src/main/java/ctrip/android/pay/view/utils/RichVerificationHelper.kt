/*
 * Builds and inspects RichVerifyHalfFragment half-screen pages, each of which wraps one presenter:
 * SMS verification on payment, phone number modification, or risk verification. The build methods
 * create the presenter and pass it to newInstance with a page-type constant and the PayABTest
 * keyboard flag. They then turn on the white window and attach a callback. The query methods all
 * start from getTopHalfScreenFragment and act only when that fragment is a RichVerifyHalfFragment
 * whose presenter has the expected type. needJump2SmsVerificationPage returns true only when the
 * selected card needs no other field and SMS verification is required.
 */
package ctrip.android.pay.view.utils

import androidx.fragment.app.FragmentManager
import ctrip.android.pay.business.risk.IExcuteBlockProcess
import ctrip.android.pay.business.risk.RiskSubmitRequestInfo
import ctrip.android.pay.business.risk.verify.sms.RichVerificationCallback
import ctrip.android.pay.business.risk.verify.sms.RichVerifyHalfFragment
import ctrip.android.pay.business.risk.verify.sms.RiskVerifyPresenter
import ctrip.android.pay.business.utils.PayABTest
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.android.pay.presenter.IVCodeClearable
import ctrip.android.pay.presenter.ModifyPhonePresenter
import ctrip.android.pay.presenter.SmsVerificationOnPaymentPresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.android.pay.view.viewmodel.CardViewPageModel
import ctrip.foundation.util.StringUtil

object RichVerificationHelper {

    /**
     * The presenter is built from the payment cache and the card page model. Both may be null and
     * are forwarded unchecked, as is the callback.
     */
    @JvmStatic
    fun buildVerifySmsFragment(
        cacheBean: PaymentCacheBean?,
        cardModel: CardViewPageModel?,
        cb: RichVerificationCallback?
    ): RichVerifyHalfFragment {
        val request = SmsVerificationOnPaymentPresenter(cacheBean, cardModel)
        val fragment = RichVerifyHalfFragment.newInstance(
            request,
            2,
            PayABTest.isKeyBoardB
        )
        fragment.apply {
            mWindowIsNeedWhiteColor = true
            this.setCallback(cb)
        }
        return fragment
    }

    @JvmStatic
    fun buildPhoneModificationFragment(
        phoneNumber: String?,
        regex: String?,
        cb: RichVerificationCallback?
    ): RichVerifyHalfFragment {
        // The phone number and its format regex are set on the presenter before the fragment is
        // created, and null values are forwarded as they are.
        val request = ModifyPhonePresenter()
        request.setPhoneNumber(phoneNumber)
        request.setPhoneFormatRegex(regex)
        val fragment = RichVerifyHalfFragment.newInstance(
            request,
            1,
            PayABTest.isKeyBoardB
        )
        fragment.run {
            mWindowIsNeedWhiteColor = true
            this.setCallback(cb)
        }
        return fragment
    }

    @JvmStatic
    fun buildRiskFragment(
        riskInfo: RiskSubmitRequestInfo?,
        riskSubtypeInfos: RiskSubtypeInfo?,
        callback: IExcuteBlockProcess,
        isHome: Boolean
    ): RichVerifyHalfFragment {
        // The home flag goes to the presenter whatever its value.
        val presenter = RiskVerifyPresenter(riskInfo, riskSubtypeInfos).apply {
            setHome(isHome)
        }
        return RichVerifyHalfFragment.newInstance(
            presenter,
            3,
            PayABTest.isKeyBoardB
        )
            .apply {
                mWindowIsNeedWhiteColor = true
                // Only a true value is written to the fragment, so false leaves isHomeFragment at
                // its default.
                if (isHome) isHomeFragment = true
                // Adapts the page result to IExcuteBlockProcess. A RiskSubtypeInfo result runs
                // excuteBlockProcess with it, and any other value, null included, calls
                // backFromRiskCtrl. True is returned in both cases.
                setCallback(object : RichVerificationCallback() {
                    override fun onResult(data: Any?): Boolean {
                        if (data is RiskSubtypeInfo) {
                            callback.excuteBlockProcess(data)
                        } else {
                            callback.backFromRiskCtrl()
                        }
                        return true
                    }
                })
            }
    }

    @JvmStatic
    fun go2VerifySmsFragment(cacheBean: PaymentCacheBean?, cardModel: CardViewPageModel?,
                             cb: RichVerificationCallback?, fManager: FragmentManager?) {
        // With a null manager, nothing is built or shown.
        fManager?.also {
            val fragment = buildVerifySmsFragment(cacheBean, cardModel, cb)
            go2HalfFragment(fManager, fragment)
        }
    }

    /**
     * 校验当前fragment是否是RichVerify 页面并做loading处理
     */
    @JvmStatic
    fun commonLoading(fManager: FragmentManager?,isLoading:Boolean){
        val fragment = getTopHalfScreenFragment(fManager)
        if (fragment is RichVerifyHalfFragment) {
            // Loading is toggled only for risk and SMS presenters, and pages with any other
            // presenter, such as ModifyPhonePresenter, are left untouched.
            if (fragment.getPresenter() is RiskVerifyPresenter || fragment.getPresenter() is SmsVerificationOnPaymentPresenter) {
                fragment.commonLoading(isLoading)
            }
        }
    }

    @JvmStatic
    fun findSmsVerificationPresenter(fManager: FragmentManager?): SmsVerificationOnPaymentPresenter? {
        // Returns null when there is no top fragment, when it is not a RichVerifyHalfFragment, or
        // when its presenter is of another type.
        val fragment = getTopHalfScreenFragment(fManager)
        if (fragment is RichVerifyHalfFragment) {
            if (fragment.getPresenter() is SmsVerificationOnPaymentPresenter) {
                return fragment.getPresenter() as SmsVerificationOnPaymentPresenter
            }
        }
        return null
    }

    @JvmStatic
    fun findVCodeClearablePresenter(fManager: FragmentManager?): IVCodeClearable? {
        val fragment = getTopHalfScreenFragment(fManager)
        if (fragment is RichVerifyHalfFragment) {
            // Matches any presenter implementing IVCodeClearable, so it is not limited to the SMS
            // presenter.
            if (fragment.getPresenter() is IVCodeClearable) {
                return  fragment.getPresenter() as IVCodeClearable
            }
        }
        return null
    }

    /**
     * 当前半屏页面是短信验证页
     */
    @JvmStatic
    fun isSmsVerificationFragmentShowing(fragmentManager: FragmentManager?): Boolean {
        val fragment = getTopHalfScreenFragment(fragmentManager)
        if (fragment is RichVerifyHalfFragment) {
            // Risk verification pages count as SMS pages here. A matching fragment that is hidden
            // or being removed still gives false.
            if (fragment.getPresenter() is SmsVerificationOnPaymentPresenter || fragment.getPresenter() is RiskVerifyPresenter) {
                return fragment.isVisible && !fragment.isRemoving
            }
        }
        return false
    }

    @JvmStatic
    @JvmOverloads
    fun clearSmsCode(fManager: FragmentManager?, needResend: Boolean = true) {
        val fragment = getTopHalfScreenFragment(fManager)
        // A fragment that is already being removed is skipped, so its content view is not touched.
        if (fragment != null && !fragment.isRemoving) {
            val richVerifyFragment = fragment
            if (richVerifyFragment is RichVerifyHalfFragment) {
                // The text is cleared for any RichVerifyHalfFragment, whatever its presenter. The
                // reference ID is cleared only when needResend is true and the top presenter
                // implements IVCodeClearable.
                richVerifyFragment.getContentView().clearText()
                val sendSmsCode = findVCodeClearablePresenter(fManager)
                if(needResend) sendSmsCode?.clearReferenceID()
            }
        }
    }

    @JvmStatic
    @JvmOverloads
    fun needJump2SmsVerificationPage(operateEnum: PayCardOperateEnum?, selectCreditCard: BankCardItemModel?,considerPhoneNo:Boolean = true): Boolean {
        // A null operation or a null card returns false.
        operateEnum?.let{
            selectCreditCard?.let {
                val infos = mutableListOf<Boolean>()
                val needSms= PayUtil.needVerfyCode(it, operateEnum)
                // The phone number counts as missing only when considerPhoneNo is true and the
                // card has no stored phone number.
                val needPhone=  considerPhoneNo && StringUtil.emptyOrNull(it.bankCardInfo.phoneNum)
                    infos.apply {
                    //不收银卡号
                    add(PayUtil.needBankCardNO(selectCreditCard, operateEnum) && StringUtil.emptyOrNull(selectCreditCard.cardNum))
                    //不需要有效期
                    add(PayUtil.needExpireDate(selectCreditCard, operateEnum))
                    //不需要CVV
                    add(PayUtil.needCvv(selectCreditCard, operateEnum))
                    //不收姓名
                    add(PayUtil.needName(selectCreditCard, operateEnum))
                    //不需要证件类型
                    add(PayUtil.needCardType(selectCreditCard, operateEnum))
                    //不需要证件号码
                    add(PayUtil.needCardNo(selectCreditCard, operateEnum))
                    //不需要手机号
                    add(PayUtil.needPhoneNo(selectCreditCard, operateEnum) && needPhone)
                    //不需要收集所在国
                    add(PayUtil.needCardBankCountry(selectCreditCard, operateEnum))
                    //不需要开户行
                    add(PayUtil.needCardBank(selectCreditCard, operateEnum))
                    //不需要账单地址
                    add(PayUtil.needBillAddress(selectCreditCard, operateEnum))
                }
                // Any required field ends the check with false, and only when all ten flags are
                // false does needSms decide the result. Example: a card that needs a card number
                // but already holds one, with considerPhoneNo false, has both of those flags
                // false. If nothing else is required, the result equals needSms.
                infos.forEach {
                   if(it) return false;
                }
                return needSms
            }
        }
        return false
    }
}
