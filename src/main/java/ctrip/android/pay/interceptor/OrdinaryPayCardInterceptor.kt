/*
 * Handles a bank-card payment chosen in the SDK cashier or the front cashier. Depending on the
 * selection, it shows a toast, opens SMS verification, submits directly, or opens the card-info
 * half screen. intercept stores its Data in mData, which setCardInfo2Update later reuses, so
 * intercept must run first. The callback factories return objects that capture the Data they were
 * given and route back into go2CardHalfFragment, setCardInfo2Update and the submit presenters.
 * Most steps keep cardViewPageModel and selectPayInfo.selectCardModel in the shared
 * PaymentCacheBean agreeing on the chosen card and its operateEnum.
 */
package ctrip.android.pay.interceptor

import android.text.TextUtils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.callback.IBindCardCallback
import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback
import ctrip.android.pay.bankcard.callback.PayOnBankSelectedListener
import ctrip.android.pay.bankcard.presenter.OrdianryPayToCardHalfPresenter
import ctrip.android.pay.bankcard.util.CardUtil
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback
import ctrip.android.pay.business.bankcard.callback.RuleDescriptioinCallback
import ctrip.android.pay.business.bankcard.fragment.PayCardHalfFragment
import ctrip.android.pay.business.bankcard.presenter.AbstractPayToCardHalfPresenter
import ctrip.android.pay.business.bankcard.presenter.IPaySubmitPresenter
import ctrip.android.pay.business.bankcard.utils.BusinessCardUtil
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.business.risk.verify.sms.RichVerificationCallback
import ctrip.android.pay.business.utils.PayCallUtil
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.viewmodel.CreditCardViewItemModel
import ctrip.android.pay.foundation.viewmodel.PayCardOperateEnum
import ctrip.android.pay.front.submit.PayFrontInvocation
import ctrip.android.pay.presenter.PayDiscountUnavailablePresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.submit.LightCardPaymentPresenter
import ctrip.android.pay.submit.PaySubmitPresenter
import ctrip.android.pay.view.PayTypeFragmentUtil
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.utils.PayCardStageUtils
import ctrip.android.pay.view.utils.PayDiscountTransUtils
import ctrip.android.pay.view.utils.PaySubmitUtil
import ctrip.android.pay.view.utils.RichVerificationHelper
import ctrip.android.pay.view.utils.go2HalfFragment
import ctrip.android.pay.view.utils.removeHalfScreenAllFragment
import ctrip.android.pay.view.utils.showHalfHomeFragment
import ctrip.android.pay.view.viewholder.PaySubmitButtonViewHolder
import ctrip.android.pay.view.viewholder.SelfPayTypeViewHolder
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.android.pay.view.viewmodel.PayInfoModel
import ctrip.android.pay.view.viewmodel.PayOrdinaryViewModel
import ctrip.base.component.CtripServiceFragment
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * sdk普通支付拦截器
 */
class OrdinaryPayCardInterceptor : IPayCardInterceptor {

    /**
     * Created only on the first cardSmsVerifyAndPay call and reused after that. Its overrides read
     * the Data passed on that first call.
     */
    private var mLightPayViewRole: LightCardPaymentPresenter.ViewRole? = null
    /**
     * The last Data that passed intercept's null checks. setCardInfo2Update returns at once while
     * this is null.
     */
    private var mData: IPayInterceptor.Data? = null
    /**
     * Null until getOrdianryPayToCardHalfPresenter first runs; each call replaces it with a new
     * presenter. The discount alert callback and getOrdianryPayCardHalfPresenter read it.
     */
    internal var mOrdianryPayToCardHalfPresenter: OrdianryPayToCardHalfPresenter? = null


    /**
     * 施行拦截器，如果需要进行拦截，则return true
     */
    override fun intercept(data: IPayInterceptor.Data?): Boolean {
        // Returning false hands the payment to the next interceptor and leaves mData unchanged.
        if (data == null || data.paymentCacheBean == null) return false

        // Stored before the pay-type checks, so mData is replaced even when one of the checks
        // below returns false.
        mData = data

        //判断是否是银行卡支付类型，不是则不处理，走下一个拦截器
        val selectPayType = data.paymentCacheBean?.selectPayInfo?.selectPayType ?: 0
        // A missing selectPayInfo gives a type of 0, which goes through containPayType like any
        // other value.
        if (!PaymentType.containPayType(selectPayType, PaymentType.CREDIT)) {
            return false
        }

        //点击的支付方式为6或7时不拦截
        if (data.paymentCacheBean?.selectPayInfo?.clickPayType == 6) {
            return false
        }
        if (data.paymentCacheBean?.selectPayInfo?.clickPayType == 7) {
            return false
        }

        //选择的银行卡和界面的银行卡不一致
        if (data.paymentCacheBean?.selectPayInfo?.selectCardModel?.operateEnum != null
            && data.paymentCacheBean?.selectPayInfo?.selectCardModel?.operateEnum != data.paymentCacheBean?.cardViewPageModel?.operateEnum) {
            // Runs only when the selected card has a non-null operateEnum that differs from the
            // page's. The operation and the card object are copied into cardViewPageModel, so the
            // later half-screen and SMS steps read the card actually chosen.
            data.paymentCacheBean!!.cardViewPageModel.operateEnum = data.paymentCacheBean!!.selectPayInfo.selectCardModel.operateEnum
            data.paymentCacheBean!!.cardViewPageModel.selectCreditCard = data.paymentCacheBean!!.selectPayInfo.selectCardModel
        }


        //卡带有属性"19"且未选择分期数时提示
        val selectPayType1 = data.paymentCacheBean?.selectPayInfo?.selectPayType ?: 0
        if (PaymentType.containPayType(selectPayType1, PaymentType.CREDIT)) {
            val attachAttributes: List<String>? =
                data.paymentCacheBean?.selectPayInfo?.selectCardModel?.bankCardInfo?.attachAttributes
            // Only cards whose attachAttributes contain "19" need an installment count. A
            // selectedInsNum below 0 shows the toast and returns true, so nothing else runs; 0 or
            // more passes on.
            if (attachAttributes != null && attachAttributes.contains("19")) {
                if ((data.paymentCacheBean == null) || data.paymentCacheBean!!.selectedInsNum < 0) {
                    CommonUtil.showToast(PayResourcesUtil.getString(R.string.pay_take_spend_have_no_stage_statement))
                    return true
                }
            }
        }

        //校验短信码并施行
        if (data.paymentCacheBean != null && !data.paymentCacheBean!!.isFrontCashier()) {
            // For the ordinary SDK cashier, true means the light-pay check stopped the payment or
            // SMS verification was opened. False falls through to the direct-pay or half-screen
            // choice below.
            if (cardSmsVerifyAndPay(data)) return true
        } else {
            // This local shadows data and is null when Data is not a PayFrontInvocation. In that
            // case no SMS code is sent and the code falls through.
            val data: PayFrontInvocation? = data as? PayFrontInvocation //前置收银台
            if (data != null && PaySubmitUtil.isVerifyBankSmsCode(data.paymentCacheBean)) {
                data.sendBankSmsCode()
                return true
            }
        }

        //已有卡且无需填写项，直接支付
        if (data.paymentCacheBean?.selectPayInfo?.selectCardModel?.operateEnum != null
            && !BusinessCardUtil.isNewCard(
                data.paymentCacheBean!!.selectPayInfo.selectCardModel.operateEnum,
                null
            ) && !CardUtil.hasInputItems(data.paymentCacheBean!!.selectPayInfo.selectCardModel)
        ) {
            // The card is not new according to BusinessCardUtil.isNewCard and has nothing to fill
            // in, so it is submitted straight through the half presenter's submit presenter with
            // isHasInputItems false.
            cardPay(false, data)
        } else { //需要输入框，施行go2CardHalfFragment
            // Any other case, including a null operateEnum, opens the card half screen with the
            // interface's default arguments.
            go2CardHalfFragment(data)
        }

        // Every path that reaches this point counts as handled, whichever action was started
        // above.
        return true
    }

    //银行卡绑定回调
    private fun bindCardCallback(data: IPayInterceptor.Data): IBindCardCallback {
        // A new object on each call. It reads the point switch from the current selectCardModel
        // when asked, not when the callback is built, and gives false when any link is null.
        return object : IBindCardCallback {
            override fun getIsPointChecked(): Boolean {
                return data.paymentCacheBean?.selectPayInfo?.selectCardModel?.pointInfo?.switchChecked
                    ?: false
            }

            override fun onBindCardSuccess(cardModel: BankCardItemModel?) {
                val selectCardClickListener =
                    PayOnBankSelectedListener(data)
                // A newly bound card goes through the same PayOnBankSelectedListener as a card
                // picked from the bank list.
                selectCardClickListener.onBankSelected(cardModel, false, null, false)
            }
        }
    }

    //信用卡施行短信验证
    private fun cardSmsVerifyAndPay(data: IPayInterceptor.Data): Boolean {

        // The !! relies on intercept having already rejected a null paymentCacheBean.
        val cacheBean: PaymentCacheBean = data.paymentCacheBean!!
        val selectCardModel = cacheBean.selectPayInfo.selectCardModel
        //初始化支付presenter
        val lightCardPaymentPresenter =
            LightCardPaymentPresenter(selectCardModel, data.paymentCacheBean)

        if (mLightPayViewRole == null) {
            mLightPayViewRole = object : LightCardPaymentPresenter.ViewRole {
                override fun callback(): RichVerificationCallback? {
                    return smsVerifyCallback(data)
                }

                override fun getFragment(): Fragment? {
                    return OrdinaryPayUtil.getOrdinaryPayFragment(
                        data.fragmentActivity
                    )
                }

                // calcPointAmount and pay do nothing in this role; the payment continues through
                // the return value of this method instead.
                override fun calcPointAmount() {
                }

                override fun getDiscount(): PDiscountInformationModel? {
                    return PayDiscountTransUtils.discountTrans(data.paymentCacheBean!!.discountCacheModel.currentDiscountModel)
                }

                override fun pay(directPay: Boolean) {
                }
            }
        }

        lightCardPaymentPresenter.attachView(mLightPayViewRole)
        val selfPayTypeViewHolder: SelfPayTypeViewHolder? =
            data.ordinaryPayViewHolders?.selfPayTypeViewHolder() as? SelfPayTypeViewHolder
        // The view holder is null when it is missing or is not a SelfPayTypeViewHolder; check
        // receives it either way.
        if (!lightCardPaymentPresenter.check(selfPayTypeViewHolder)) { //如果不能继续施行，则进行拦截
            return true
        }

        //若需要短信验证则前往短信验证页面
        return if (RichVerificationHelper.needJump2SmsVerificationPage(
                data.paymentCacheBean!!.cardViewPageModel!!.operateEnum,
                data.paymentCacheBean!!.selectPayInfo.selectCardModel
            )
        ) {
            go2VerifySmsFragment(data)
            true
        } else {
            false
        }
    }

    //api接口直接支付
    private fun cardPay(isHasInputItems: Boolean, data: IPayInterceptor.Data) {
        // getOrdianryPayToCardHalfPresenter always returns the presenter it has just built, so the
        // !! holds here.
        val orMartHalfPresenter: OrdianryPayToCardHalfPresenter =
            getOrdianryPayToCardHalfPresenter(data)!!
        val iPaySubmitPresenter: IPaySubmitPresenter =
            orMartHalfPresenter.getIPaySubmitPresenter(isHasInputItems)
        // isHasInputItems decides which submit presenter the half presenter returns. intercept
        // passes false for cards that need no input.
        iPaySubmitPresenter.submit()
    }

    //前往短信验证页面
    private fun go2VerifySmsFragment(data: IPayInterceptor.Data) {
        // The SMS page gets a new smsVerifyCallback bound to this Data. A null activity passes a
        // null FragmentManager.
        RichVerificationHelper.go2VerifySmsFragment(
            data.paymentCacheBean,
            data.paymentCacheBean?.cardViewPageModel,
            smsVerifyCallback(data),
            data.fragmentActivity?.supportFragmentManager
        )
    }

    private fun getOrdianryPayToCardHalfPresenter(data: IPayInterceptor.Data): OrdianryPayToCardHalfPresenter? {
        // Read first and converted with discountTrans as the discount handed to the presenter's
        // constructor.
        val info = data.paymentCacheBean!!.discountCacheModel?.currentDiscountModel
        // Installment detail is set on the page's selected card before the presenter is given the
        // cache bean.
        initSelectedInstallmentDetailModel(data.paymentCacheBean!!)
        // The host fragment is the front-cashier fragment for the front cashier and the
        // ordinary-pay fragment otherwise.
        val fragment = if (data.paymentCacheBean == null || data.paymentCacheBean!!.isFrontCashier()) {
            OrdinaryPayUtil.getPayFrontFragment(data.fragmentActivity)
        } else {
            OrdinaryPayUtil.getOrdinaryPayFragment(data.fragmentActivity)
        }
        // Every call builds a new presenter with newly created callbacks and overwrites the cached
        // one, so readers of the field see the latest presenter.
        mOrdianryPayToCardHalfPresenter = OrdianryPayToCardHalfPresenter(data.fragmentActivity,
            fragment,
            data.paymentCacheBean,
            smsCodeCallback(data),
            ordinayPaySmsCodeCallback(data),
            bindCardCallback(data),
            PayDiscountTransUtils.discountTrans(info))
        mOrdianryPayToCardHalfPresenter!!.setOrdinaryPayViewHolders(data)
        return mOrdianryPayToCardHalfPresenter!!
    }

    private fun initSelectedInstallmentDetailModel(cacheBean: PaymentCacheBean?) {

        // Nothing changes when no card is selected. A card that supports installments according to
        // cardInstallmentList gets cardInstallemtModel.selectedInstallmentDetail; any other card
        // has its detail set to null.
        cacheBean?.cardViewPageModel?.selectCreditCard?.let {
            if (PayCardStageUtils.isCreditCardSupportInstallment(it, cacheBean.cardInstallmentList)) {
                it.cardInstallmentDetailModel = cacheBean.cardInstallemtModel.selectedInstallmentDetail
            } else {
                it.cardInstallmentDetailModel = null
            }
        }
    }

    override fun getOrdianryPayCardHalfPresenter(): OrdianryPayToCardHalfPresenter? {
        return mOrdianryPayToCardHalfPresenter
    }

    private fun ordinayPaySmsCodeCallback(data: IPayInterceptor.Data): IOrdinayPaySmsCodeCallback {
        return object : IOrdinayPaySmsCodeCallback {

            override fun getPaymentCacheBean(): PaymentCacheBean? {
                return data.paymentCacheBean
            }

            override fun getCurrentDiscountInformationModel(): PDiscountInformationModel? {
                return PayDiscountTransUtils.discountTrans(data.paymentCacheBean!!.discountCacheModel.currentDiscountModel)
            }

            override fun updateUsedPointAmount() {}

        }
    }

    private fun resetHalfSubmitBtn(data: IPayInterceptor.Data?, fragment: PayCardHalfFragment?) {
        if (fragment == null) return
        // Without a fragment or an activity, no observer is added and the submit button text is
        // left as it is.
        if (data == null || data.fragmentActivity == null) return
        // The view model is scoped to the activity, so the half fragment shares bottomText with
        // the cashier page. Each call adds one more observer, tied to the half fragment's lifecycle.
        val model = ViewModelProvider(data.fragmentActivity!!).get(PayOrdinaryViewModel::class.java)
        model.bottomText.observe(fragment) { s -> fragment.updateSubmitBtn(s) }
    }

    /**
     * Errors from bank association and discount conflicts during card submission come back through
     * this callback, which is built new for each presenter.
     */
    private fun smsCodeCallback(data: IPayInterceptor.Data): ISmsCodeCallback {
        return object : ISmsCodeCallback {

            override fun associateWithBankOnError(msg: String?, bankCode: String?) {
                // All half-screen fragments are removed first. The prompt's action then opens
                // pay-type selection through the ordinary view holder or through the front
                // cashier.
                removeHalfScreenAllFragment(data.fragmentActivity?.supportFragmentManager)
                PayCallUtil.showBankPrompt(data.fragmentActivity, msg, {
                    if (data.paymentCacheBean != null && !data.paymentCacheBean!!.isFrontCashier()) {
                        val viewHolder = data.ordinaryPayViewHolders?.selfPayTypeViewHolder() as? SelfPayTypeViewHolder
                        viewHolder?.go2PayTypeSelectFragment()
                    } else {
                        val presentation: PayFrontInvocation? = data as? PayFrontInvocation
                        presentation?.go2PayTypeSelectFragment()
                    }
                })
            }

            override fun showDiscountAlertHandler(
                msg: CharSequence?,
                discounts: ArrayList<PDiscountInformationModel>?,
                callback: CtripDialogHandleEvent,
                result: Int?
            ) {
                val presenter =
                    PayDiscountUnavailablePresenter(data.paymentCacheBean, data.fragmentActivity)
                // Passes the cached half presenter, which may still be null. The discounts are
                // converted by discountTrans and cast to ArrayList<PayDiscountInfo?>.
                presenter.showDiscountAlertHandler(
                    mOrdianryPayToCardHalfPresenter,
                    msg,
                    PayDiscountTransUtils.discountTrans(discounts) as ArrayList<PayDiscountInfo?>,
                    callback,
                    result
                )
            }

        }
    }

    private fun smsVerifyCallback(data: IPayInterceptor.Data): RichVerificationCallback? {
        return object : RichVerificationCallback() {
            override fun pointUsed(): Boolean {
                // Builds a throwaway bind callback only to read the point switch state.
                return bindCardCallback(data).getIsPointChecked()
            }

            override fun getCurrentDiscount(): PDiscountInformationModel? {
                return PayDiscountTransUtils.discountTrans(data.paymentCacheBean!!.discountCacheModel.currentDiscountModel)
            }

            override fun go2MultiVerificationPage(contentHeight: Int) {
                // Reopens the card half screen at the SMS page's content height. isFromSMSPage
                // marks that fragment as the home fragment.
                go2CardHalfFragment(
                    data,
                    contentHeight = contentHeight,
                    isFromSMSPage = true
                )
            }

            override fun onBindCardSuccess(cardModel: Any?) {
                // Only a BankCardItemModel is forwarded. Other types, and the
                // CreditCardViewItemModel overload below, are ignored.
                if (cardModel is BankCardItemModel) {
                    bindCardCallback(data).onBindCardSuccess(cardModel)
                }
            }

            override fun onBindCardSuccess(cardModel: CreditCardViewItemModel?) {}

            /**
             * Tries the front cashier first, then the ordinary self-pay-type holder. When neither
             * applies, only a dev trace is logged.
             */
            override fun goToCardsFragment() {
                if (data is PayFrontInvocation) {
                    data.go2SelectPayTypePage()
                } else if (data.ordinaryPayViewHolders?.selfPayTypeViewHolder() != null) {
                    val viewHolder = data.ordinaryPayViewHolders?.selfPayTypeViewHolder() as? SelfPayTypeViewHolder
                    viewHolder?.go2PayTypeSelectFragment()
                } else {
                    PayLogUtil.payLogDevTrace("o_pay_sms_goToCards_page_error")
                }
            }

            override fun setCardInfo2Update(reverifyCardInfo: Boolean) {
                this@OrdinaryPayCardInterceptor.setCardInfo2Update(
                    reverifyCardInfo
                )
            }

            override fun callbackOfChangingPayType(): CtripDialogHandleEvent? {
                // Unlike goToCardsFragment, this handler uses only the ordinary self-pay-type
                // holder and does nothing when that holder is absent.
                return CtripDialogHandleEvent {
                    val holder: SelfPayTypeViewHolder? = data.ordinaryPayViewHolders?.selfPayTypeViewHolder() as? SelfPayTypeViewHolder
                    holder?.go2PayTypeSelectFragment()
                }
            }

            override fun calcPointAmount() {}
            override fun showDiscountAlert(
                msg: CharSequence?,
                discounts: ArrayList<PDiscountInformationModel>?,
                result: Int?
            ) {
                // The dismiss action returns to the half-screen home fragment and clears the
                // entered SMS code through RichVerificationHelper.
                smsCodeCallback(data).showDiscountAlertHandler(msg, discounts, {
                    showHalfHomeFragment(data.fragmentActivity?.supportFragmentManager)
                    RichVerificationHelper.clearSmsCode(
                        data.fragmentActivity?.supportFragmentManager,
                        false
                    )
                }, result)
            }

            override fun pay(directPay: Boolean) {
                // Does nothing when paySubmitPresenter is not a PaySubmitPresenter;
                // handleAfterPaySuccess below follows the same rule.
                val presenter: PaySubmitPresenter? = data.paySubmitPresenter as? PaySubmitPresenter
                presenter?.sendVeryfyPayInfo(directPay)
            }

            fun updateSelectedPayType(
                payInfo: PayInfoModel?,
                operation: PayCardOperateEnum?
            ) {
            }

            override fun handleAfterPaySuccess() {
                val presenter: PaySubmitPresenter? = data.paySubmitPresenter as? PaySubmitPresenter
                presenter?.handleAfterPaySuccess()
            }
        }
    }


    /**
     * 每次更新卡信息，会
     * 1.更新绑卡页面数据
     * 2.更新所选银行卡的操作类型
     * 3.go2CardHalfFragment
     */
    override fun setCardInfo2Update(reverifyCardInfo: Boolean) {
        // Example: with reverifyCardInfo true, the card becomes ADD and must verify its info. With
        // false and a new page card, it becomes ADD. Otherwise it becomes UPDATE. The page's
        // isNewCard follows the chosen operation each time.
        if (mData == null) return
        if (reverifyCardInfo) {
            mData!!.paymentCacheBean?.cardViewPageModel?.bankCardPageModel?.cardInfoModel?.isNewCard = BusinessCardUtil.isNewCard(PayCardOperateEnum.ADD)
            mData!!.paymentCacheBean?.selectPayInfo?.selectCardModel?.operateEnum =
                PayCardOperateEnum.ADD
            mData!!.paymentCacheBean?.selectPayInfo?.selectCardModel?.isNeedVerifyCardInfo = true
        } else if (mData!!.paymentCacheBean?.cardViewPageModel?.selectCreditCard?.isNewCard == true) {
            mData!!.paymentCacheBean?.cardViewPageModel?.bankCardPageModel?.cardInfoModel?.isNewCard = BusinessCardUtil.isNewCard(PayCardOperateEnum.ADD)
            mData!!.paymentCacheBean?.selectPayInfo?.selectCardModel?.operateEnum =
                PayCardOperateEnum.ADD
        } else {
            mData!!.paymentCacheBean?.cardViewPageModel?.bankCardPageModel?.cardInfoModel?.isNewCard = BusinessCardUtil.isNewCard(PayCardOperateEnum.UPDATE)
            mData!!.paymentCacheBean?.selectPayInfo?.selectCardModel?.operateEnum =
                PayCardOperateEnum.UPDATE
        }
        // isUpdateCardInfos true makes go2CardHalfFragment copy the just-changed selectCardModel
        // and its operateEnum into cardViewPageModel before the form opens.
        go2CardHalfFragment(mData, true)
    }

    override fun go2CardHalfFragment(
        data: IPayInterceptor.Data?,
        isUpdateCardInfos: Boolean,
        isFromGoingExpire: Boolean,
        contentHeight: Int,
        isFromSMSPage: Boolean,
        ctripHandleEvent: CtripDialogHandleEvent?
    ) {
        // Without a cache bean or view holders, no half screen is opened and no state is changed.
        if (data == null || data.paymentCacheBean == null || data.ordinaryPayViewHolders == null) return
        if (isUpdateCardInfos) {
            // The page model receives clone_2() of the selected card and the same operateEnum,
            // replacing whatever the page held before.
            data.paymentCacheBean?.cardViewPageModel?.selectCreditCard =
                data.paymentCacheBean?.selectPayInfo?.selectCardModel?.clone_2()
            data.paymentCacheBean?.cardViewPageModel?.operateEnum =
                data.paymentCacheBean?.selectPayInfo?.selectCardModel?.operateEnum
        }

        val pcoe = CardUtil.updateFirstOrderOperateEnum(data.paymentCacheBean,
            data.paymentCacheBean?.selectPayInfo?.selectCardModel?.operateEnum)
        // When updateFirstOrderOperateEnum returns a different non-null operation, both the page
        // card and the selected card are set to it so they agree.
        if (pcoe != null && pcoe != data.paymentCacheBean?.selectPayInfo?.selectCardModel?.operateEnum) {  //更新数据源
            data.paymentCacheBean?.cardViewPageModel?.selectCreditCard?.operateEnum = pcoe
            data.paymentCacheBean?.selectPayInfo?.selectCardModel?.operateEnum = pcoe
        }

        // The !! calls require cardViewPageModel and bankCardPageModel to exist. Any previously
        // entered SMS code is cleared before each opening.
        data.paymentCacheBean!!.cardViewPageModel.bankCardPageModel.verifyCode = "" //清空短信验证码
        // For a card that is about to expire, the dialog event refreshes the overdue view holder
        // when one exists. Otherwise the caller's ctripHandleEvent is used unchanged.
        val handleEvent: CtripDialogHandleEvent? = if (isFromGoingExpire) {
            val holder = data.ordinaryPayViewHolders!!.PayTypeCardOverdueViewHolder()
            if (holder != null) {
                CtripDialogHandleEvent {
                    holder.refreshView()
                }
            } else {
                ctripHandleEvent
            }
        } else {
            ctripHandleEvent
        }

        //绑卡信息填写页面
        val errMsg: String
        val intercepter: ((FragmentManager?, PayBaseHalfScreenFragment) -> Unit)?
        val isHasInputItems: Boolean
        if (data.paymentCacheBean == null || data.paymentCacheBean!!.isFrontCashier()) {
            val payTitle = PayResourcesUtil.getString(
                if (data.paymentCacheBean != null && data.paymentCacheBean!!.isGurantee)
                    R.string.payV2_gurantee
                else
                    R.string.payV2_title
            )
            // Front cashier text is the submit label, the pay or guarantee title, and " ¥" plus
            // formatF2Y of stillNeedToPay minus the discount. For example, 10000 and 2000 give
            // formatF2Y(8000); a missing price counts as 0.
            errMsg = PayResourcesUtil.getString(R.string.payV2_submit_button_card) + payTitle + " ¥" +
                    PayAmountUtils.formatF2Y(
                        (data.paymentCacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue
                            ?: 0L) - DiscountUtils.getDiscountAmount(
                            data.paymentCacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue,
                            data.paymentCacheBean?.discountCacheModel?.currentDiscountModel
                        )
                    )
            // Only the front cashier passes a fragment-showing lambda, which shows the half
            // fragment through go2HalfFragment. The ordinary cashier passes null and always uses
            // isHasInputItems false.
            intercepter = { manager: FragmentManager?, fragment: PayBaseHalfScreenFragment ->
                go2HalfFragment(manager, fragment)
            }
            isHasInputItems = true
        } else {
            // The ordinary cashier reuses the current submit button text, or an empty string when
            // the holder or its text is missing.
            errMsg =
                (data.ordinaryPayViewHolders!!.paySubmitButtonViewHolder() as? PaySubmitButtonViewHolder)?.submitText?.toString()
                    ?: ""
            intercepter = null
            isHasInputItems = false
        }
        // Built after the operateEnum updates above, so the new presenter reads the synced cache
        // bean. It replaces the cached presenter.
        val iOrMartHalfPresenter: AbstractPayToCardHalfPresenter =
            getOrdianryPayToCardHalfPresenter(data)!!
        val cardHalfFragment = iOrMartHalfPresenter.go2PayCardHalfFragment(
            contentHeight,
            errMsg,
            null,
            handleEvent,
            isHasInputItems,
            object : RuleDescriptioinCallback {
                override fun go2DescriptionRuleFragment(
                    height: Int,
                    fragment: CtripServiceFragment
                ) {
                    val currentDiscountModel =
                        data.paymentCacheBean!!.discountCacheModel?.currentDiscountModel
                    // A coupon H5 page takes priority. When go2CouponBackH5HalfFragment reports
                    // that it handled the request, no rule page is opened.
                    if (PayTypeFragmentUtil.go2CouponBackH5HalfFragment(data.fragmentActivity?.supportFragmentManager,
                            currentDiscountModel,
                            PayLogUtil.getTraceExt(data.paymentCacheBean?.orderInfoModel?.payOrderCommModel))) return
                    val promotionId = currentDiscountModel?.promotionId ?: ""
                    // The rule page opens only for a non-empty promotionId and is hosted by the
                    // fragment that matches the cashier type, with the given height passed twice.
                    if (!TextUtils.isEmpty(promotionId)) {
                        val ordinaryPayFragment =
                            if (data.paymentCacheBean != null && !data.paymentCacheBean!!.isFrontCashier()) //普通sdk收银台
                                OrdinaryPayUtil.getOrdinaryPayFragment(data.fragmentActivity)
                            else
                                OrdinaryPayUtil.getPayFrontFragment(data.fragmentActivity)
                        OrdinaryPayUtil.go2DescriptionRuleFragment(
                            data.paymentCacheBean,
                            ordinaryPayFragment as? CtripServiceFragment,
                            promotionId,
                            false,
                            false,
                            null,
                            false,
                            true,
                            height,
                            height
                        )
                    }
                }
            },
            intercepter,
            data.paymentCacheBean?.isFrontCashier() ?: false,
            handleEvent
        )
        if (isFromSMSPage && cardHalfFragment != null) {
            // When reached from the SMS page, the new half fragment is flagged as the home
            // fragment.
            cardHalfFragment.isHomeFragment = true
        }
        // Binds the submit button to the shared bottomText on every opening; a null fragment
        // leaves it unbound.
        resetHalfSubmitBtn(data, cardHalfFragment)
    }
}
