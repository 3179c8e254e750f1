/*
 * Handles the user choosing another ID-card type while paying by bank card. onItemClick creates an
 * IDSecondRoutePresenter on first use, with this class as its view, and routes the choice. The
 * result comes back through onChangeChannel. Code 11 goes to the installment callback. Otherwise
 * the card to show is picked and the view is updated, or unSupportIdType or onFailedChangeChannel
 * runs. Both failure paths reset the view's ID selection and write the route presenter's old card
 * list into the cache bean before informing the user. mPaymentCacheBean is the state all these
 * methods share.
 */
package ctrip.android.pay.bankcard.presenter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.callback.IPayIDCardInstallmentCallback
import ctrip.android.pay.business.bankcard.callback.IPayIDTypeOnItemClickCallback
import ctrip.android.pay.business.bankcard.ivew.IPayIDTypeView
import ctrip.android.pay.business.bankcard.presenter.PayCommonPresenter
import ctrip.android.pay.business.personinfo.idcard.IDCardChildModel
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.presenter.IDSecondRoutePresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.IDSecondRouteView
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.base.component.dialog.CtripDialogHandleEvent

/**
 * 封装创建证件类型的Presenter
 *
 */

class SecondRoutePresenter(fragment: Fragment?,
                           private val mPaymentCacheBean: PaymentCacheBean?,
                           private val clearSmsCodeCalback: CtripDialogHandleEvent?,
                           private val payIDTypeView: IPayIDTypeView,
                           private val handleInstallmentCallback: IPayIDCardInstallmentCallback? = null) : PayCommonPresenter<Fragment>(fragment),
        IPayIDTypeOnItemClickCallback, IDSecondRouteView {
    /**
     * Null until the first onItemClick with a cache bean; while null, the failure handlers write
     * null into cardBinCreditCardList.
     */
    private var mIDSecondRoutePresenter: IDSecondRoutePresenter? = null


    /**
     * Searches cardBinMessageList linearly for the first key equal to the number's decimal text,
     * so 11 matches "11". A missing list, no match or a blank value falls back to the
     * network-error string resource.
     */
    private fun getMessageByKey(key: Int): String {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(key), this, changeQuickRedirect, false, 13023, arrayOf<Class<*>?>(Int::class.javaPrimitiveType))
        if (result.isSupported) return result.result as String
        var value = ""
        mPaymentCacheBean?.cardBinMessageList?.let {
            for (itemBean in it) {
                if (itemBean.key == key.toString()) {
                    value = itemBean.value
                    break
                }
            }
        }
        if (value.isBlank()) {
            value = PayResourcesUtil.getString(R.string.pay_foundation_network_error)
        }
        return value
    }

    /**
     * Needs mPaymentCacheBean non-null because of the !!. Copies the cache page model's operate
     * enum onto the chosen card, clears the entered ID number, redraws the card and closes the ID
     * list last.
     */
    private fun handleSuccess(iDCard: IDCardChildModel?, selectCreditCard: BankCardItemModel) {
        if (PatchProxy.proxy(arrayOf<Any?>(iDCard, selectCreditCard), this, changeQuickRedirect, false, 13025, arrayOf(IDCardChildModel::class.java, BankCardItemModel::class.java)).isSupported) return
        selectCreditCard.operateEnum = mPaymentCacheBean!!.cardViewPageModel.operateEnum
        payIDTypeView.clearIdNO()
        payIDTypeView.updateBankCardView(selectCreditCard)
        // Runs only when a clear callback was supplied at construction.
        if (clearSmsCodeCalback != null) {
            clearSmsCodeCalback!!.callBack()
        }
        dissmissIDCardList(iDCard)
    }

    override fun dissmissIDCardList(iDCard: IDCardChildModel?) {
        if (PatchProxy.proxy(arrayOf<Any?>(iDCard), this, changeQuickRedirect, false, 13028, arrayOf(IDCardChildModel::class.java)).isSupported) return
        payIDTypeView.dissmissIDCardList(iDCard)
    }

    /**
     * Returns null when the cache bean, selectPayInfo or its selected card model is missing.
     */
    override fun getCardNumber(): String? {
        var cardnUmber: String? = null
        mPaymentCacheBean?.selectPayInfo?.let {
            cardnUmber = it.selectCardModel?.cardNum
        }
        return cardnUmber
    }

    fun getHandleInstallmentCallback(): IPayIDCardInstallmentCallback? {
        return handleInstallmentCallback
    }

    override fun onChangeChannel(iDCard: IDCardChildModel?, resultCode: Int, resultMessage: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(iDCard, resultCode, resultMessage), this, changeQuickRedirect, false, 13024, arrayOf(IDCardChildModel::class.java, Int::class.javaPrimitiveType, String::class.java)).isSupported) return
        // For a new card, code 11 uses this class's message lookup for key 11, which may fall back
        // to the network-error text. For any other card, code 11 forwards resultMessage, which may
        // be null.
        if (resultCode == 11 && mPaymentCacheBean?.selectPayInfo?.selectCardModel?.isNewCard == true) {
            //无分期不能转换证件
            handleInstallmentCallback?.callback(getMessageByKey(11), this, iDCard)
        } else if (resultCode == 11) {
            //后台未返回，前置处理不了的分期错误信息
            handleInstallmentCallback?.callback(resultMessage, this, iDCard)
        } else {
            // Filled only in the new-card 100000 branch; the existing-card branch shadows it with
            // the page's selected card.
            val selectCreditCard = BankCardItemModel()
            // With a null cache bean nothing happens; with no selected card model the return
            // leaves onChangeChannel with no view update, dialog or toast.
            mPaymentCacheBean?.let { cacheBean ->
                val selectCardModel = cacheBean.selectPayInfo?.selectCardModel ?: return
                if (selectCardModel.isNewCard) {
                    // card bin result: 100000 returns the card list, 4 rejects the ID type
                    when (cacheBean.cardBinResult) {
                        100000 -> {
                            val cardBinCreditCardList = cacheBean.cardBinCreditCardList
                            // An empty or missing list counts as a failed change. Otherwise only
                            // index 0 is used, so with three cards returned the first one is
                            // shown.
                            if (cardBinCreditCardList == null || cardBinCreditCardList.size == 0) {
                                onFailedChangeChannel()
                                return
                            }
                            selectCreditCard.bankCardInfo = cardBinCreditCardList[0]
                            handleSuccess(iDCard, selectCreditCard)
                        }
                        // Code 4 shows the cache bean's own getMessageByKey text, not this class's
                        // private lookup; any other code leads to the failure toast.
                        4 -> unSupportIdType(cacheBean.getMessageByKey())
                        else -> onFailedChangeChannel()
                    }
                } else {
                    // An existing card is shown as the page model's selected card object itself.
                    val selectCreditCard = cacheBean.cardViewPageModel.selectCreditCard
                    handleSuccess(iDCard, selectCreditCard)
                }
            }
        }

    }

    override fun onFailedChangeChannel() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 13026, arrayOfNulls(0)).isSupported) return
        payIDTypeView.setSelectIDCard()
        // The route presenter's old list replaces the current card-bin list, so later readers of
        // the cache bean see that list.
        mPaymentCacheBean?.cardBinCreditCardList = mIDSecondRoutePresenter?.getOldCreditCardModelList()
        CommonUtil.showToast("网络不给力")
    }

    /**
     * position is not used, and nothing happens when the cache bean is null.
     */
    override fun onItemClick(selectModel: IDCardChildModel?, position: Int?) {
        if (PatchProxy.proxy(arrayOf<Any?>(selectModel, position), this, changeQuickRedirect, false, 13022, arrayOf(IDCardChildModel::class.java, Int::class.javaObjectType)).isSupported) return
        mPaymentCacheBean?.let {
            if (mIDSecondRoutePresenter == null) {
                mIDSecondRoutePresenter = IDSecondRoutePresenter(this)
                // The fragment manager is set only at creation; attached must be non-null on the
                // first click or the !! throws.
                mIDSecondRoutePresenter!!.setFragementManager(attached!!.fragmentManager)
            }
            mIDSecondRoutePresenter?.routeIDCardChannel(it, selectModel, it.cardViewPageModel.selectCreditCard)
        }
    }

    override fun unSupportIdType(content: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(content), this, changeQuickRedirect, false, 13027, arrayOf(String::class.java)).isSupported) return
        payIDTypeView.setSelectIDCard()
        mPaymentCacheBean?.cardBinCreditCardList = mIDSecondRoutePresenter?.getOldCreditCardModelList()


        // Requires a non-null attached fragment whose activity is a FragmentActivity. The dialog
        // shows the message with a "知道了" button and the tag "UnSupportIdType".
        AlertUtils.showErrorInfo(attached!!.activity as FragmentActivity, content, "知道了", "UnSupportIdType")
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }


}
