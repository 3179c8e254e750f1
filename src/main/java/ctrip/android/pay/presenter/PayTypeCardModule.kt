/*
 * Builds the rows for bound bank cards shown among the payment options, using the cards held in
 * PaymentCacheBean. createPayTypeModelList is the main path. DataUtil splits each own card into
 * groups, the usable ones become PayTypeModel rows with bank, title and discount data, and the
 * result comes back as a pair of usable and limited lists. buildSelfPayData wraps that pair, and
 * buildFrontSelfData makes a separate flat pass over the same cards. The isHome flag, set at
 * construction, switches between home-page and full-list behaviour throughout.
 */
package ctrip.android.pay.presenter

import android.content.Context
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.pay.business.utils.PayABTest
import ctrip.android.pay.business.viewmodel.PaySelectTypeModel
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.foundation.http.model.DiscountStatusInfo
import ctrip.android.pay.foundation.http.model.DisplayPayway
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil
import ctrip.android.pay.view.utils.DataUtil
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.utils.buildPayExtendView
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.android.pay.view.viewmodel.PayDiscountItemModel
import ctrip.android.pay.view.viewmodel.PayInfoModel

/** 构造绑卡的付款方式数据.
 * */
class PayTypeCardModule(val payData: IPayInterceptor.Data?, val mCacheBean: PaymentCacheBean?, val context: Context?, val isHome: Boolean = false) {

    /**
     * Shared by every method's guard. While it stays null, each PatchProxy check reports
     * unsupported and the real body runs.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    //构建选中态栏位数据
    private fun createBuSelectedPayTypeModel(payData: IPayInterceptor.Data?, displayPayway: DisplayPayway?): PayTypeModel {
        // If the Robust redirect reports the call as supported, its result is returned in place of
        // the body below. The same guard opens every method here.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(payData, displayPayway),
                this,
                changeQuickRedirect,
                false,
                20694,
                arrayOf<Class<*>>(IPayInterceptor.Data::class.java, DisplayPayway::class.java))
        if (result.isSupported) {
            return result.result as PayTypeModel
        }
        // Builds a row for an "Appoint" payway, and it is reached only on the home path. There is
        // no bound card object: the payway's brandId goes straight into PayInfoModel.
        val payTypeModel = PayTypeModel(4)
        payTypeModel.title = displayPayway?.name
        payTypeModel.bankCode = displayPayway?.bankCode
        payTypeModel.payInfoModel = PayInfoModel(262144, null, displayPayway?.brandId)
        // Copies the row's own payType into the info model so the two agree on what a click
        // selects.
        payTypeModel.payInfoModel?.clickPayType = payTypeModel.payType
        // The max discount is taken against the main order amount, which is 0 when any link in the
        // chain is null. The payway's status list passes through an as? cast, so a list that is
        // not an ArrayList arrives as null.
        payTypeModel.discountInformationModel = DiscountUtils.getPayTypeMaxDiscount(payData?.getPaymentCacheBean()?.discountCacheModel?.discountModelList, payData?.getPaymentCacheBean()?.orderInfoModel?.mainOrderAmount?.priceValue
                ?: 0, displayPayway?.discountStatusInfoList as? ArrayList<DiscountStatusInfo>)

        return payTypeModel
    }


    //为该卡填充优惠数据
    private fun filterDiscount(model: PayTypeModel) {
        if (PatchProxy.proxy(arrayOf<Any>(model),
                        this,
                        changeQuickRedirect,
                        false,
                        20697,
                        arrayOf<Class<*>>(PayTypeModel::class.java)
            ).isSupported) {
            return
        }
        // Both callers reach this only after seeing mCacheBean non-null, through the ?. chain in
        // buildFrontSelfData or the early return in createPayTypeModelList.
        val discountPresenter = DefaultDiscountPresenter2(mCacheBean!!, model)
        var oldModel: PayTypeModel? = null

        // The home page always uses the presenter's default discount. The full list first tries to
        // keep whatever discount the same card already had.
        if (isHome) {
            model.discountInformationModel = discountPresenter.getDefaultPayTypeDiscount()
        } else {
            // The earlier row is found by matching cardInfoId against bankListOfSelf. If both ids
            // are null they also count as a match, so cards without an id can pair up.
            oldModel = mCacheBean?.bankListOfSelf?.find { it1 -> model.payInfoModel?.selectCardModel?.bankCardInfo?.cardInfoId == it1?.payInfoModel?.selectCardModel?.bankCardInfo?.cardInfoId }
            if (oldModel != null) {
                model.discountInformationModel = oldModel?.discountInformationModel
            } else {
                model.discountInformationModel = discountPresenter.getDefaultPayTypeDiscount()
            }
        }
        // The discount list is always rebuilt, even when the chosen discount was reused from the
        // earlier row.
        model.discountInfoList = discountPresenter.getPayTypeDiscountList()
        // Only on the full list, and only when no discount was chosen, a fallback choice is kept.
        // The earlier row's last choice wins; otherwise it is the first list entry whose status
        // equals the given literal, or null if none does.
        if (!isHome && model.discountInformationModel == null) {
            if(oldModel?.lastSelectDiscount != null){
                model.lastSelectDiscount = oldModel?.lastSelectDiscount
            }else{
                model.lastSelectDiscount = model.discountInfoList?.find { "000000" == (it as PayDiscountItemModel?)?.status }?.pDiscountInformationModel
            }

        }
    }

    /*构造受限卡数据*/
    private fun limitModel(switchCardList: ArrayList<PaySelectTypeModel>, cardAmountLimitList: ArrayList<PaySelectTypeModel>, limitList: ArrayList<PayTypeModel>) {
        if (PatchProxy.proxy(arrayOf(switchCardList, cardAmountLimitList, limitList),
                        this,
                        changeQuickRedirect,
                        false,
                        20696,
                        arrayOf(
                                ArrayList::class.java,
                                ArrayList::class.java,
                                ArrayList::class.java)
            ).isSupported
        ) {
            return
        }
        // Both input lists produce identical disabled rows, and the order is preserved: every
        // entry from the first list is added, then every entry from the second. limitText is shown
        // in the cardNo slot.
        switchCardList.forEach {
            val type = PayTypeModel(1)
            type.payInfoModel = PayInfoModel(2,
                    it.creditCard,
                    it.creditCard?.bankCardInfo?.brandId)
            it.creditCard?.run {
                type.bankCode = this?.bankCardInfo?.bankCode
                type.title = this.displayPayway.name
            }
            type.isDisableStatus = true
            type.cardNo = it?.limitText
            limitList.add(type)
        }
        cardAmountLimitList.forEach  {
            val type = PayTypeModel(1)
            type.payInfoModel = PayInfoModel(2,
                    it.creditCard,
                    it.creditCard?.bankCardInfo?.brandId)
            it.creditCard?.run {
                type.bankCode = this?.bankCardInfo?.bankCode
                type.title = this.displayPayway.name
            }
            type.isDisableStatus = true
            type.cardNo = it?.limitText
            limitList.add(type)
        }
    }

    /**
     * 构造已绑银行卡数据
     */
    fun buildFrontSelfData(): List<PayTypeModel> {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 20692, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as List<PayTypeModel>
        }
        // Unlike createPayTypeModelList, this pass applies no limit grouping, hidden flag or
        // selected-card ordering. It only filters and attaches discounts.
        val dataList = ArrayList<PayTypeModel>()
        mCacheBean?.bankListOfOwn?.forEach {
            // Under the B branch of the AB test, cards whose payway sets preCashierShow to false
            // are left out. A null value does not exclude them.
            if(PayABTest.isHitDisountBankNameB && it.displayPayway.preCashierShow == false){
                return@forEach
            }
            val payTypeModel = DataUtil.handlePayTypeSelectModel(it, mCacheBean)
            val payWayItemModel = payTypeModel?.creditCard
            // The comparison is case-sensitive. A null category also fails it, so the card is
            // skipped.
            if (!payWayItemModel?.displayPayway?.category.equals("BankCard", false)) {
                return@forEach
            }
            val cardInfoId: String? = payWayItemModel?.displayPayway?.cardInfoId
            // A bank card without a blank-free cardInfoId gets no row here.
            if (cardInfoId.isNullOrBlank()) {
                return@forEach
            }
            val model = PayTypeModel(1)
            model.payInfoModel = PayInfoModel(2,
                    payWayItemModel,
                    payWayItemModel?.bankCardInfo?.brandId)
            payWayItemModel?.run {
                model.bankCode = payWayItemModel?.bankCardInfo?.bankCode
                model.title = displayPayway.name
            }
            filterDiscount(model)
            dataList.add(model)
        }
        return dataList
    }

    /**
     * 构造支付首页，我的银行卡数据
     */
    fun buildSelfPayData(): Pair<List<PayTypeModel>, List<PayTypeModel>> {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 20693, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Pair<List<PayTypeModel>, List<PayTypeModel>>
        }
        var selfData: List<PayTypeModel> = arrayListOf<PayTypeModel>()
        var limitData: List<PayTypeModel> = arrayListOf<PayTypeModel>()
        // Building is skipped only when the cache bean exists and its own-card list is present but
        // empty. A null bean still reaches createPayTypeModelList, which returns two empty lists.
        if (mCacheBean == null || mCacheBean?.bankListOfOwn?.size != 0) {
            createPayTypeModelList().apply {
                selfData = this.first
                limitData = this.second
            }
        }
        when (isHome) {
            true -> {
                // On the home page only the usable list goes through OrdinaryPayUtil.subList. The
                // limited list is passed through unchanged.
                return Pair(OrdinaryPayUtil.subList(mCacheBean, selfData), limitData)
            }
            false -> {
                return Pair(selfData, limitData)
            }
        }
    }

    fun createPayTypeModelList(): Pair<List<PayTypeModel>, List<PayTypeModel>> {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 20695, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Pair<List<PayTypeModel>, List<PayTypeModel>>
        }
        val dataList = ArrayList<PayTypeModel>()       //可用的
        val limitList = ArrayList<PayTypeModel>()      //不可用的
        if (null == mCacheBean) {
            return Pair(dataList, limitList)
        }
        val switchCardList = ArrayList<PaySelectTypeModel>()
        val cardAmountLimitList = ArrayList<PaySelectTypeModel>()
        val cardTypeLimitList = ArrayList<PaySelectTypeModel>()

        // DataUtil is handed the three group lists for each own card. Only switchCardList is
        // turned into usable rows below.
        mCacheBean.bankListOfOwn.forEach {
            DataUtil.handlePayTypeSelectList(it, mCacheBean, cardTypeLimitList, cardAmountLimitList, switchCardList)
        }

        switchCardList.forEach {
            // The home page drops cards whose payway is marked hidden. The full list keeps them.
            if (isHome && it.creditCard?.displayPayway?.isHide == true) {
                return@forEach
            }

            val payWayItemModel = it.creditCard
            // "Appoint" payways become a selected-style row on the home page and are dropped from
            // the full list.
            if (payWayItemModel?.displayPayway?.category.equals("Appoint", false)) {
                if (isHome) {
                    createBuSelectedPayTypeModel(payData, payWayItemModel?.displayPayway)?.let { it1 -> dataList.add(it1) }
                }
                return@forEach
            }

            val cardInfoId: String? = payWayItemModel?.displayPayway?.cardInfoId
            // A payway with no card id is treated as a new-card entry and built by
            // PayTypeNewCardModule. A null result adds nothing.
            if (cardInfoId.isNullOrBlank()) {
                PayTypeNewCardModule(payData, mCacheBean, isHome, payWayItemModel?.displayPayway).buildNewCardPayData()?.let {
                    dataList.add(it)
                }
                return@forEach
            }

            val model = PayTypeModel(1)
            model.payInfoModel = PayInfoModel(2,
                    payWayItemModel,
                    payWayItemModel?.bankCardInfo?.brandId)
            payWayItemModel?.run {
                model.bankCode = payWayItemModel?.bankCardInfo?.bankCode
                model.title = displayPayway.name
            }

            // On the home page the foreign-card text reads from the interceptor's cache bean. The
            // full list reads from mCacheBean.
            if (isHome) {
                model.extendView = buildPayExtendView(payData, model.payInfoModel)
                model.foreignCardDesc = OrdinaryPayUtil.foreignCard(payData?.getPaymentCacheBean(), model.payInfoModel)
            } else {
                model.foreignCardDesc = OrdinaryPayUtil.foreignCard(mCacheBean, model.payInfoModel)
            }
            //为该卡构建优惠数据
            filterDiscount(model)
            // The currently selected card moves to the front only on the home page. For example,
            // with cards A, B, C and B selected, home yields B, A, C, while the full list keeps A,
            // B, C.
            if (payWayItemModel?.bankCardInfo?.cardInfoId == mCacheBean?.selectPayInfo?.selectCardModel?.bankCardInfo?.cardInfoId) {
                if (isHome) {
                    dataList.add(0, model)
                } else {
                    dataList.add(model)
                }
            } else {
                dataList.add(model)
            }
        }

        // The home page returns before any limited rows are built, so its second list is always
        // empty.
        if (isHome) {
            return Pair(dataList, limitList)
        }

        // The amount-limited cards are added first, then the type-limited cards, all as disabled
        // rows.
        limitModel(cardAmountLimitList, cardTypeLimitList, limitList)
        return Pair(dataList, limitList)
    }
}
