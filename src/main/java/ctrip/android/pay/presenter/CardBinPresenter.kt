package ctrip.android.pay.presenter

import android.content.Intent
import androidx.fragment.app.FragmentManager
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.R
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.listener.NewIntentListener
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.http.model.QueryCardInfoByCardNoResponseType
import ctrip.android.pay.http.service.PayQueryCardInfoNoHttp
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.fragment.CardBinFragment
import ctrip.android.pay.view.iview.ICardBinView
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.android.pay.view.viewmodel.CardBinData

/**
 * Presenter of the card number (card BIN) page: checks the typed card number, asks the server
 * which card it is (queryCardInfoByCardNo), closes the page and hands the found card and the
 * discount to the caller's CardBinCallback. A server code other than 0 shows the server's
 * message and keeps the page open.
 */
class CardBinPresenter(
    private val fragmentManager: FragmentManager?,
    private val cacheBean: PaymentCacheBean?,
    private val cardBinCallback: CardBinFragment.CardBinCallback?,
    private val discount: PayDiscountInfo?,
    private val fromRecommend: Boolean
) : CommonPresenter<ICardBinView>(), NewIntentListener {

    companion object {
        /** Shortest and longest bank card numbers, digits only. */
        private const val CARD_NUM_MIN_LENGTH = 12
        private const val CARD_NUM_MAX_LENGTH = 19
        private const val PAGE_CODE = "pay_bin"
    }

    private var isFromDebit = false
    private var isFromInstallment = false
    private var selectedInsNum: String? = "-1"
    private var isRequesting = false

    fun setFromDebit(fromDebit: Boolean) {
        isFromDebit = fromDebit
    }

    fun setFromInstallment(fromInstallment: Boolean) {
        isFromInstallment = fromInstallment
    }

    fun setSelectedInsNum(selectedInsNum: String?) {
        this.selectedInsNum = selectedInsNum
    }

    private fun traceExt(): MutableMap<String, Any?> {
        val map = HashMap<String, Any?>()
        PayLogUtil.getTraceExt(cacheBean?.orderInfoModel?.payOrderCommModel)?.let { map.putAll(it) }
        map["fromRecommend"] = fromRecommend
        map["isFromDebit"] = isFromDebit
        return map
    }

    @Suppress("UNCHECKED_CAST")
    fun logPage() {
        PayLogUtil.logPage(PAGE_CODE, traceExt() as Map<String, Any>, null)
    }

    @Suppress("UNCHECKED_CAST")
    fun logAction(code: String) {
        PayLogUtil.logAction(code, traceExt() as Map<String, Any>)
    }

    /**
     * Whether the page says that foreign cards are accepted, and the text to show (blank keeps the
     * layout's text). Foreign cards are credit cards, so the debit flow never shows it.
     */
    fun supportOverseaCard(isFromDebit: Boolean): Pair<Boolean, String> {
        return Pair(!isFromDebit, "")
    }

    /** "Card holder: name" line for a user whose own account (real name) is known. */
    fun getMyAccountText(cacheBean: PaymentCacheBean): CharSequence? {
        val name = cacheBean.myAccountInfo?.name
        if (name.isNullOrBlank()) {
            return null
        }
        return PayResourcesUtil.getString(R.string.pay_card_bin_my_account_tip, name)
    }

    /** Submits the number typed on the attached page. */
    fun submit() {
        val cardNo = view?.getCardNum() ?: return
        logAction("c_pay_bin_next")
        submit(cardNo, fragmentManager)
    }

    /** Looks the card number up and, when the server knows the card, returns it to the caller. */
    fun submit(cardNo: String?, fragmentManager: FragmentManager?) {
        val bean = cacheBean ?: return
        val digits = cardNo?.replace(" ", "") ?: ""
        if (digits.length < CARD_NUM_MIN_LENGTH || digits.length > CARD_NUM_MAX_LENGTH || !digits.all { it.isDigit() }) {
            CommonUtil.showToast(PayResourcesUtil.getString(R.string.please_enter_correct_card_number))
            return
        }
        if (isRequesting) {
            return
        }
        isRequesting = true
        view?.hideSoftInput()
        val data = CardBinData(digits)
        PayQueryCardInfoNoHttp.sendRequest(bean, data, object : PayHttpCallback<QueryCardInfoByCardNoResponseType> {
            override fun onSucceed(response: QueryCardInfoByCardNoResponseType?) {
                isRequesting = false
                onCardBinResult(bean, data, response, fragmentManager)
            }

            override fun onFailed(error: CTHTTPError<*>?) {
                isRequesting = false
                CommonUtil.showToast(PayResourcesUtil.getString(R.string.pay_foundation_network_error))
                view?.showSoftInput()
            }
        }, false, false, isFromInstallment, selectedInsNum)
    }

    private fun onCardBinResult(bean: PaymentCacheBean, data: CardBinData, response: QueryCardInfoByCardNoResponseType?,
                                fragmentManager: FragmentManager?) {
        val code = response?.head?.code ?: 0
        val card = bean.cardBinCreditCardList?.firstOrNull()
        if (code != 0 || card == null) {
            val message = bean.getMessageByKey() ?: response?.resultMessage
            CommonUtil.showToast(if (message.isNullOrBlank()) PayResourcesUtil.getString(R.string.please_enter_correct_card_number) else message)
            view?.clearEditText()
            return
        }
        logAction("c_pay_bin_success")
        val cardModel = BankCardItemModel()
        cardModel.bankCardInfo = card
        // The discount the page was opened with stays chosen when the server still offers it;
        // otherwise the first discount offered for this card is taken.
        val chosenDiscount = data.discountModels?.firstOrNull { it.discountKey == discount?.discountKey }
                ?: data.discountModels?.firstOrNull()
        CtripFragmentExchangeController.removeFragment(fragmentManager, CardBinFragment.TAG)
        cardBinCallback?.onResult(cardModel, false, chosenDiscount, 0)
    }

    /** Back from a card scan or bank page: nothing of this page to redo. */
    override fun onNewIntentHandle(intent: Intent?): Boolean {
        return false
    }
}
