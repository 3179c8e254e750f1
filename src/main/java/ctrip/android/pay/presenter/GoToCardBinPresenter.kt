/*
 * Opens a card-number entry page (CardBinFragment) on top of a payment flow and routes the user's
 * pick back to the host. The public entry points selectBankCard and go2CardBinWithDiscount build a
 * prompt and an edit hint, then funnel into the nine-argument go2CardBin, which configures a new
 * CardBinFragment and adds it under CardBinFragment.TAG. The page reports back through the object
 * built by cardBinCallback. On a result, that object clears half-screen fragments, logs the page,
 * updates the discount cache, and then either runs a second routing request or passes the card
 * straight to the OnBankSelectListener. mCacheBean is the shared state read throughout, and
 * attached and isAttached are inherited from PayCommonPresenter.
 */
package ctrip.android.pay.presenter

import android.text.TextUtils
import androidx.fragment.app.Fragment
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.util.CardUtil
import ctrip.android.pay.business.bankcard.presenter.PayCommonPresenter
import ctrip.android.pay.foundation.callback.Result
import ctrip.android.pay.foundation.callback.ResultCallback
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayUbtLogUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.OnBankSelectListener
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.fragment.CardBinFragment
import ctrip.android.pay.view.utils.removeHalfScreenAllFragment
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.foundation.util.StringUtil

class GoToCardBinPresenter(
    private val fragment: Fragment?,
    private val mCacheBean: PaymentCacheBean?,
    private val mOnBankSelectListener: OnBankSelectListener?
) : PayCommonPresenter<Fragment>(fragment) {

    /**
     * 获取填写卡号提示
     * @param bankCode 开始的卡bin，用来适配预设卡
     * @param isFromDebit 是否从储蓄卡适配
     */
    private fun getBankNamePrompt(bankCode: String?, isFromDebit: Boolean): CharSequence {
        if (mCacheBean == null || bankCode.isNullOrBlank() || !mCacheBean.isPayRestrict) {
            return ""
        }
        return ""
    }

    /**
     * isCredit is inverted into isFromDebit before go2CardBin. For example, selectBankCard(true,
     * cb, false) opens the page with isFromDebit false. The defaults "-1" and "" travel unchanged
     * down to the fragment.
     */
    fun selectBankCard(isCredit: Boolean, resultCallback: ResultCallback<Void, Void>?,
                       fromRecommend: Boolean, fromInstallment: Boolean = false,selectedInsNum:String?="-1",bankStr:String?="") {

        // With no cache this returns silently, and resultCallback is never invoked.
        mCacheBean ?: return
        val selectCardModel = mCacheBean?.selectPayInfo?.selectCardModel

        if (mCacheBean.isPayRestrict && mCacheBean.isPayRestrictBlack) {
            go2CardBin(!isCredit, resultCallback, fromRecommend, fromInstallment,selectedInsNum,bankStr)
            return
        }
        go2CardBin(!isCredit, resultCallback, fromRecommend, fromInstallment,selectedInsNum,bankStr)
    }

    /**
     * Reads the restricted card's bank code and name from the cache, falling back to "" when any
     * link is null, and passes no discount model.
     */
    private fun go2CardBin(isFromDebit: Boolean, callback: ResultCallback<Void, Void>?,
                           fromRecommend: Boolean, fromInstallment: Boolean = false,selectedInsNum: String? = "-1",bankStr: String? = "") {

        val bankCode = mCacheBean?.payRestrictCard?.bankCardInfo?.bankCode ?: ""
        val borderText = getBankNamePrompt(bankCode, isFromDebit)
        val bankName = mCacheBean?.payRestrictCard?.bankCardInfo?.name ?: ""
        // The bank name becomes editHint, but a non-empty bankStr overrides it in the final
        // go2CardBin.
        go2CardBin(isFromDebit, borderText, bankName, null, callback, fromRecommend, fromInstallment,selectedInsNum,bankStr)
    }

    /**
     * The debit flag comes from the model's card, so a null model means false (credit) together
     * with an empty prompt and empty edit hint.
     */
    private fun go2CardBinWithPrompt(model: BankCardItemModel?,
                                     strId: Int,
                                     callback: ResultCallback<Void, Void>?,
                                     fromRecommend: Boolean,
                                     fromInstallment: Boolean = false,selectedInsNum:String?="-1",bankStr:String?="") {

        go2CardBin(
            model?.let { PayUtil.isDebitCard(it.bankCardInfo) } ?: false,
            getBankNamePrompt(model, strId), "", null, callback, fromRecommend, fromInstallment,selectedInsNum,bankStr)
    }

    /**
     * Convenience form with no callback, not from recommendation and not from installment.
     */
    private fun go2CardBinWithPrompt(model: BankCardItemModel?, strId: Int) {
        go2CardBinWithPrompt(model, strId, null, false, false,"-1","")
    }

    /**
     * The wrapped callback is invoked only on cancel, with null; onResult reports through
     * mOnBankSelectListener instead.
     */
    private fun cardBinCallback(callback: ResultCallback<Void, Void>?) = object : CardBinFragment.CardBinCallback {
        override fun onCancel() {
            callback?.onResult(null)
        }

        override fun onResult(selectCreditCard: BankCardItemModel?,
                              isDebitAli: Boolean,
                              discount: PayDiscountInfo?,
                              resultCode: Int) {
            // Half-screen fragments are removed before the attached check below, so they are
            // cleared even when the result is then dropped.
            removeHalfScreenAllFragment(attached?.fragmentManager)
            PayUbtLogUtil.payLogPage(
                "widget_pay_main",
                "${mCacheBean?.orderInfoModel?.payOrderCommModel}",
                mCacheBean?.orderInfoModel?.payOrderCommModel?.requestId,
                "${mCacheBean?.busType}",
                fragment?.activity?.let { ViewUtil.findPageviewIdentify(it) }
            )
            // Reads attached once into a local, so the null check and the isAdded call use the
            // same object.
            val attachedFragment = attached
            if (attachedFragment != null && attachedFragment.isAdded()) {
                // The discount is cached before branching; requestSecondRoute later hands
                // discountCacheModel on to the second-route request.
                mCacheBean?.discountCacheModel?.updateDiscount(discount)
                // 二次路由
                if (resultCode == 1)
                    requestSecondRoute(selectCreditCard, discount)
                else {
                    // When isDebitAli is true, or no listener exists, the selection is not
                    // reported anywhere.
                    if (mOnBankSelectListener != null && !isDebitAli)
                        mOnBankSelectListener.onBankSelected(selectCreditCard, true, discount, true)
                }
            } else {
                // If the host fragment is gone or no longer added, the selection is dropped and
                // only a trace is written.
                PayUbtLogUtil.payLogTrace(
                    "o_pay_type_fragment_not_added_on_back_from_card_bind",
                    "${mCacheBean?.orderInfoModel?.payOrderCommModel?.orderId}",
                    mCacheBean?.orderInfoModel?.payOrderCommModel?.requestId,
                    "${mCacheBean?.busType}", "", "")
            }
        }
    }

    /**
     * 维护Fragment到一个容器中
     */
    private fun gotoFragment(baseDialogFragment: Fragment, tag: String) {
        attached?.let {
            CtripFragmentExchangeController.addFragment(it.fragmentManager, baseDialogFragment, tag)
        }
    }

    /**
     * 按照tag和容器，remove指定的Fragment
     */
    private fun removeFragment(tag: String?) {
        if (TextUtils.isEmpty(tag))
            return
        attached?.fragmentManager?.findFragmentByTag(tag)?.let {
            CtripFragmentExchangeController.removeFragment(it.fragmentManager, it)
        }
    }

    private fun requestSecondRoute(selectCreditCard: BankCardItemModel?, discount: PayDiscountInfo?) {
        // Amount left for the card is the main order amount minus travel money used without
        // service fee. For example, 10000 − 2500 is passed to toDecimalString as 7500. With no
        // cache the amount is "".
        val usedCardAmount = if(mCacheBean!=null ){
            PayAmountUtils.toDecimalString(mCacheBean.orderInfoModel.mainOrderAmount.priceValue - mCacheBean!!.giftCardViewPageModel.travelMoneyOfUsedWithoutServiceFee)
        }else
            ""

        // Passes the host fragment, a route model built from the cache, the chosen card, the
        // discount cache and the computed amount.
        PayPointPresenter.requestSecondRoute(fragment, UsedCardSecondRoutePresenter.getCardSecondRouteModel(mCacheBean), selectCreditCard, object :
            ResultCallback<BankCardItemModel?, Void> {
            override fun onResult(result: Result<BankCardItemModel?>?): Void? {
                // The listener receives the card returned by the second route, not the one
                // originally picked on the page.
                mOnBankSelectListener?.onBankSelected(result!!.data, true, discount, true)

                // Only when the host activity's intent carries a non-empty "point_params_pwd"
                // extra is account info requested silently afterwards.
                fragment?.activity?.intent?.run {
                    if (!StringUtil.emptyOrNull(getStringExtra("point_params_pwd"))) {
                        PayPointPresenter.requestAccountInfoSilently(fragment.activity as CtripBaseActivity, mCacheBean)
                    }
                }

                return null
            }
        },mCacheBean?.discountCacheModel,usedCardAmount)
    }

    /**
     * 打开卡bin页面
     */
    private fun go2CardBin(isFromDebit: Boolean, promptText: CharSequence?, editHint: CharSequence?,
                           discountModel: PayDiscountInfo?, callback: ResultCallback<Void, Void>?,
                           fromRecommend: Boolean,
                           fromInstallment: Boolean = false,
                           selectedInsNum: String? = "-1",
                           bankStr: String? = ""
                           ) {

        // Nothing opens, and the callback is not invoked, when the presenter is detached or has no
        // cache.
        if (!isAttached || mCacheBean == null) return
        val itemFragment = fragment?.fragmentManager?.findFragmentByTag(CardBinFragment.TAG)

        // Opening is skipped only when a CardBinFragment found under the tag it is added with is
        // currently visible.
        if (itemFragment is CardBinFragment && itemFragment.isVisible)
            return
        // This local fragment shadows the constructor property for the rest of the method; the
        // page's results flow through cardBinCallback(callback).
        val fragment = CardBinFragment.newInstance(mCacheBean, cardBinCallback(callback))
        fragment.setFromDebit(isFromDebit)

        // An empty prompt leaves the fragment's own prompt untouched.
        if (!TextUtils.isEmpty(promptText)) {
            fragment.setPromptText(promptText ?: "")
        }
        // bankStr takes priority: a non-empty value yields the installment hint, and editHint is
        // used only when bankStr is empty. For example, bankStr "X" formats
        // payV2_installment_bank_hint with X and ignores editHint.
        if (!TextUtils.isEmpty(bankStr)) {
            fragment.setEditHint(PayResourcesUtil.getString( R.string.payV2_installment_bank_hint, bankStr))
        }else if (!TextUtils.isEmpty(editHint)) {
            fragment.setEditHint(editHint ?: "")
        }
        // A discount is set only when one is given.
        if (discountModel != null)
            fragment.setDiscount(discountModel)
        fragment.setFromRecommend(fromRecommend)
        fragment.setFromInstallment(fromInstallment)
        // selectedInsNum is forwarded as is, including the default "-1".
        fragment.setSelectedInsNum(selectedInsNum)
        // Added under the same tag that the visibility check above looks up.
        CtripFragmentExchangeController.addFragment(attached?.fragmentManager, fragment, CardBinFragment.TAG)
    }

    /**
     * 带优惠信息进入卡bin页面
     */
    fun go2CardBinWithDiscount(discountModel: PayDiscountInfo?, bankName: CharSequence?, bankCode: String?,
                               isFromDebit: Boolean, fromRecommend: Boolean) {
        // Prompt comes from the cache-based getBankNamePrompt, while the edit hint formats
        // payV2_card_bin_hint with bankName or stays "" when bankName is empty. No callback is
        // passed, so a cancel reports nothing.
        val promptText = getBankNamePrompt(bankCode, isFromDebit)
        val editHint = if (TextUtils.isEmpty(bankName)) { "" } else {
            String.format(PayResourcesUtil.getString(R.string.payV2_card_bin_hint), bankName)
        }
        go2CardBin(isFromDebit, promptText, editHint, discountModel,
            null, fromRecommend, false,"-1","")
    }

    /**
     * 根据卡类型生成卡号输入提示
     */
    private fun getBankNamePrompt(model: BankCardItemModel?, strId: Int): CharSequence {
        // The card-type label is the deposit string for debit cards and the credit-card string
        // otherwise. It is formatted through strId together with the bank name, using attached's
        // context.
        model ?: return ""
        val cardType =
            if (PayUtil.isDebitCard(model.bankCardInfo)) PayResourcesUtil.getString(R.string.payV2_deposit) else PayResourcesUtil.getString(
                R.string.payV2_creditcard
            )
        return PayUtil.formatBankNamePrompt(attached?.context, strId, model.bankCardInfo.name, cardType)
    }

    /**
     * 判断指定卡是否有限额
     */
    fun checkCardAmountLimit(selectCardModel :BankCardItemModel?):Boolean{
        // Delegates to CardUtil.isCardAmountLimit, passing the card together with this presenter's
        // cache.
        return CardUtil.isCardAmountLimit(selectCardModel,mCacheBean)
    }
}
