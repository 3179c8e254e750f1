/*
 * Keeps the list of third-party payment entries in the payment cache in step with the points
 * switch, coupon availability, selection and the folded or unfolded layout, and pushes each result
 * to an IThirdPayView. Entries come from the cache's shown and hidden lists. buildPayTypes merges
 * these lists and flags the entry that gets the header tip. The other public methods change entry
 * fields or the cached selection and then hand a rebuilt list to the view. Every method first
 * offers its call to Robust's PatchProxy and returns early when a patch reports it as supported.
 */
package ctrip.android.pay.manager

import android.view.View
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.utils.PayCouponUtilV2
import ctrip.android.pay.view.iview.IThirdPayView
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil
import ctrip.android.pay.view.utils.DateUtil
import ctrip.android.pay.view.utils.OrdinaryPayThirdUtils
import ctrip.android.pay.view.utils.removeHalfScreenAllFragment
import ctrip.android.pay.view.viewmodel.PayInfoModel
import java.text.DecimalFormat

/**
 * Both constructor values may be null; every use goes through safe calls, so a null view only
 * skips the refresh.
 */
class ThirdPayTypeManager(val payData: IPayInterceptor.Data?, private val mView: IThirdPayView?) {
    val cacheBean = payData?.paymentCacheBean
    /**
     * True only when the cache's hidden list is non-empty at construction (see init); only the
     * unfolded branch of buildPayTypes and updateSelected include the hidden entries.
     */
    var isFold = false
    /**
     * Read by buildPayTypeList to decide whether any entry gets the header tip; written only by
     * ctripPointChenge.
     */
    var isOpenCtripPoint = false

    /**
     * 积分开启时，在第一个非积分支付方式上显示头部提示
     */
    private fun buildPayTypeList(thirdList: List<PayTypeModel>?): List<PayTypeModel>? {
        // The number passed is this method's id for the patch lookup; each method here uses its
        // own.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(thirdList), this, changeQuickRedirect, false, 20410, arrayOf<Class<*>>(MutableList::class.java))
        if (result.isSupported) {
            return result.result as List<PayTypeModel>?
        }
        // Flags are cleared before being set, so only the latest call decides which entry shows
        // the tip.
        thirdList?.forEach(){
            it.headerTipView = false
        }
        if (!isOpenCtripPoint) {
            return thirdList
        }
        // With points open, the tip goes to index 1 when index 0 has selectPayType 1048576 and a
        // second entry exists. With one entry of that type, no entry gets it. Otherwise index 0
        // gets it.
        if (thirdList?.size ?: 0 > 0) {
            if (thirdList?.get(0)?.payInfoModel?.selectPayType == 1048576 && thirdList?.size == 1) {
                return thirdList
            }
            if (thirdList?.get(0)?.payInfoModel?.selectPayType == 1048576 && (thirdList?.size ?: 0) > 1) {
                thirdList?.get(1)?.headerTipView=true
                return thirdList
            }
            thirdList?.get(0)?.headerTipView=true

        }
        return thirdList
    }

    /**
     * 切换积分开关状态，积分支付方式本身除外
     */
    private fun ctripPointChenge(isOpen: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (isOpen) 1 else 0).toByte()), this, changeQuickRedirect, false, 20407, arrayOf<Class<*>?>(Boolean::class.javaPrimitiveType)).isSupported) {
            return
        }
        // The flag must change before the refresh at the end, because buildPayTypes reads it.
        isOpenCtripPoint = isOpen
        val thirdShowList = cacheBean?.thirdShowList
        if (thirdShowList != null) {
            for (model in thirdShowList) {
                // Entries with selectPayType 1048576 keep their own isTripPointOpen in both lists.
                if (model.payInfoModel?.selectPayType != 1048576) {
                    model.isTripPointOpen = isOpen
                }
            }
        }
        val thirdHideList = cacheBean?.thirdHideList
        if (thirdHideList != null) {
            for (model in thirdHideList) {
                if (model.payInfoModel?.selectPayType != 1048576) {
                    model.isTripPointOpen = isOpen
                }
            }
        }
        mView?.updateRecyclerPayData(buildPayTypes(isFold))
    }

    /**
     * The same call as buildPayTypes(false), so reading it gives the full list and also resets the
     * header tip flags on that list.
     */
    private val thirdList: List<PayTypeModel>?
        get() { 
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 20400, arrayOf<Class<*>>())
            if (result.isSupported) {
                return result.result as List<PayTypeModel>?
            }
            return buildPayTypes(false)
        }

    fun buildPayTypes(isFold: Boolean): List<PayTypeModel>? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>((if (isFold) 1 else 0).toByte()), this, changeQuickRedirect, false, 20409, arrayOf<Class<*>?>(Boolean::class.javaPrimitiveType))
        if (result.isSupported) {
            return result.result as List<PayTypeModel>?
        }
        // Folded passes the cache's shown list itself on. Unfolded builds a new ArrayList with the
        // shown entries first, then the hidden ones. If cacheBean is null, folded yields null and
        // unfolded an empty list.
        var thirdSorted: MutableList<PayTypeModel>?
        if (isFold) {
            thirdSorted = cacheBean?.thirdShowList
        } else {
            thirdSorted = ArrayList()
            cacheBean?.thirdShowList?.let { thirdSorted?.addAll(it) }
            cacheBean?.thirdHideList?.let { thirdSorted?.addAll(it) }
        }
        val temp = buildPayTypeList(thirdSorted)
        return temp
    }

    fun goToRulePage(payTypeModel: PayTypeModel?) {
        if (PatchProxy.proxy(arrayOf<Any?>(payTypeModel), this, changeQuickRedirect, false, 20411, arrayOf(PayTypeModel::class.java)).isSupported) {
            return
        }
        // The callback passed here closes every half-screen fragment of the activity's fragment
        // manager.
        OrdinaryPayUtil.goToDescriptionFragment(payData?.paymentCacheBean, payData?.fragmentActivity, payTypeModel, { view: View? ->
            removeHalfScreenAllFragment(payData?.fragmentActivity!!.supportFragmentManager)
        })
    }

    fun needInterceptClick(payTypeModel: PayTypeModel?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(payTypeModel), this, changeQuickRedirect, false, 20401, arrayOf(PayTypeModel::class.java))
        if (result.isSupported) {
            return result.result as Boolean
        }
        // A disabled entry shows its switchText as a toast, or an empty string when that is null,
        // and swallows the click.
        if (payTypeModel?.isDisableStatus == true) {
            CommonUtil.showToast(payTypeModel.switchText?.toString() ?: "")
            return true
        }
        // While points are open the click is always swallowed; the toast appears only when
        // DateUtil.isMoreThan7Day returns true.
        if (payTypeModel?.isTripPointOpen == true) {
            if (DateUtil.isMoreThan7Day()) {
                OrdinaryPayUtil.ctripPointAndThirdToast(payData?.paymentCacheBean)
            }
            return true
        }
        return false
    }

    fun thirdCouponAvailable(discount: PayDiscountInfo?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(discount), this, changeQuickRedirect, false, 20408, arrayOf(PayDiscountInfo::class.java))
        if (result.isSupported) {
            return result.result as Boolean
        }
        // No discount counts as available. Otherwise the check uses the gift card page's remaining
        // amount, or 0 when any part of that chain is null.
        return if (discount == null) {
            true
        } else PayCouponUtilV2.isCouponCanUsed(discount, cacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue ?: 0L)
    }

    /**
     * 优惠券不可用的时候，更新第三方模块的优惠券状态
     */
    fun updateCouponViewWithCouponUnvalible() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 20404, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // Finds the entry whose selectPayType equals the cached selection and drops its discount.
        // The recount that follows then skips that entry and leaves its rule and cardNo as they
        // were.
        val thirdList = thirdList
        var currentThird: PayTypeModel? = null
        if (thirdList != null) {
            for (typeModel in thirdList) {
                if (typeModel.payInfoModel?.selectPayType == cacheBean?.selectPayInfo?.selectPayType) {
                    currentThird = typeModel
                    break
                }
            }
        }
        currentThird?.discountInformationModel = null
        updateCouponViewWithPriceChange()
    }

    /**
     * 价格变化时，更新第三方模块的优惠券状态
     */
    fun updateCouponViewWithPriceChange() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 20403, arrayOf<Class<*>>()).isSupported) {
            return
        }
        val thirdList = thirdList
        if (thirdList != null) {
            for (typeModel in thirdList) {
                // Entries without a discount model are not touched.
                val discount = typeModel.discountInformationModel
                if (discount != null) {
                    val thirdCouponAvailable = thirdCouponAvailable(discount)
                    if (thirdCouponAvailable) {
                        typeModel.rule = discount.discountTitle ?: ""
                        typeModel.cardNo = ""
                    } else {
                        // The tip text takes the minimum amount converted by formatY2F and divided
                        // by 100, for example 5000 becomes "50.00". A null amount is passed as an
                        // empty string.
                        typeModel.rule = ""
                        typeModel.cardNo = String.format(PayResourcesUtil.getString(R.string.pay_discount_unavailable_tip), DecimalFormat("0.00").format(PayAmountUtils.formatY2F(discount.availableMinAmount ?: "") / 100.0))
                    }
                }
            }
        }
        // The selected entry is looked up again in the full list, so the view is told about it
        // even when it sits in the hidden part. A null result is passed on as is.
        if (mView != null) {
            val selectList = this.thirdList
            var currentThird: PayTypeModel? = null
            if (selectList != null) {
                for (typeModel in selectList) {
                    if (typeModel.payInfoModel?.selectPayType == cacheBean?.selectPayInfo?.selectPayType) {
                        currentThird = typeModel
                        break
                    }
                }
            }
            mView.updateThirdInfo(currentThird)
        }
        // Runs last so the shown list reflects the folded state and the header flags of this
        // rebuild.
        mView?.updateRecyclerPayData(buildPayTypes(isFold))
    }

    fun updateSelected(payInfoModel: PayInfoModel?) {
        if (PatchProxy.proxy(arrayOf<Any?>(payInfoModel), this, changeQuickRedirect, false, 20402, arrayOf(PayInfoModel::class.java)).isSupported) {
            return
        }
        // Set only when the match comes from the hidden list, which is searched only while folded
        // and when the type does not contain THIRD_WECHAT_HELP_PAY.
        var isUnFold = false
        val payType = PaymentType.containPayType(payInfoModel?.selectPayType ?: 0, PaymentType.THIRD_WECHAT_HELP_PAY)
        var currentThird: PayTypeModel? = null
        if (isFold && !payType) {   //处理需要展开逻辑
        val thirdHideList = cacheBean?.thirdHideList
            if (thirdHideList != null) {
                for (typeModel in thirdHideList) {
                    if (typeModel.payInfoModel?.selectPayType == payInfoModel?.selectPayType) { // 查找到更新view就展开
                        currentThird = typeModel
                        isUnFold = true
                        break
                    }
                }
            }
        }
        // Falls back to the full list. If it is null or has no entry with the same selectPayType,
        // the method returns without touching the view.
        if (currentThird == null) {
            val thirdList = thirdList
            if (thirdList == null) {
                return
            }
            for (typeModel in thirdList) {
                if (typeModel.payInfoModel?.selectPayType == payInfoModel?.selectPayType) {
                    currentThird = typeModel
                    break
                }
            }
            if (currentThird == null) {
                return
            }
        }
        // Other entries are not set to unselected here.
        currentThird.isSelected = true
        mView?.updateThirdInfo(currentThird)
        // A match from the hidden list asks the view to expand all third-party entries instead of
        // resending the list. isFold itself is left unchanged.
        if (isUnFold && (isFold || payType)) {
            mView?.expandAllThirdView()
        } else {
            mView?.updateRecyclerPayData(buildPayTypes(isFold))
        }
    }

    /**
     * 选中当前第三方模块支付方式(对已经不可用的情况进行重置)
     */
    fun updateThirdAvalible() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 20406, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // The default pay type is chosen first; ctripPointChenge(false) then clears the points
        // flag on all other entries and refreshes the view.
        OrdinaryPayUtil.selectDefaultPayType(payData)
        ctripPointChenge(false)
    }

    /**
     * 选中当前第三方模块支付方式(对已经过期的情况，取消选中的状态)
     */
    fun updateThirdUnvalible(currentSelected: PayTypeModel?) {
        if (PatchProxy.proxy(arrayOf<Any?>(currentSelected), this, changeQuickRedirect, false, 20405, arrayOf(PayTypeModel::class.java)).isSupported) {
            return
        }
        currentSelected?.let {
            // The two logs record the entry passed in and the cached selection before any change.
            // Each is written only when its value is non-null.
            PayLogUtil.logDevTrace("o_pay_point_open_update_third_currentSelected", (PayLogUtil.getTraceExt(payData?.paymentCacheBean?.orderInfoModel?.payOrderCommModel) as HashMap<String, Any>).apply {
                this["brandId"] = currentSelected.payInfoModel?.brandId ?: ""
                this["selectPayType"] = (currentSelected.payInfoModel?.selectPayType ?: 0).toString()
            })
        }
        cacheBean?.selectPayInfo?.let {
            PayLogUtil.logDevTrace("o_pay_point_open_update_third", (PayLogUtil.getTraceExt(payData?.paymentCacheBean?.orderInfoModel?.payOrderCommModel) as HashMap<String, Any>).apply {
                this["brandId"] = it.brandId ?: ""
                this["selectPayType"] = it.selectPayType.toString()
            })
        }
        // The selection is undone only when the cached type is a third-party module type and not
        // digital currency.
        if (OrdinaryPayThirdUtils.isThirdModule(cacheBean?.selectPayInfo?.selectPayType
                        ?: 0) && !OrdinaryPayThirdUtils.isDigitalCurrency(cacheBean?.selectPayInfo?.selectPayType ?: 0)) {
            PayLogUtil.payLogDevTrace("o_pay_point_open_update_third_module")
            // The entry marked isSelected is taken from the full list, hidden entries included.
            val currentSelect = thirdList?.firstOrNull { it.isSelected }
            currentSelect?.let {
                PayLogUtil.logDevTrace("o_pay_point_open_update_third_selected", (PayLogUtil.getTraceExt(payData?.paymentCacheBean?.orderInfoModel?.payOrderCommModel) as HashMap<String, Any>).apply {
                    this["brandId"] = it.payInfoModel?.brandId ?: ""
                    this["selectPayType"] = (it.payInfoModel?.selectPayType ?: 0).toString()
                    this["cacheselectPayType"] = (cacheBean?.selectPayInfo?.selectPayType ?: 0).toString()
                })
                // The entry's value is subtracted from the cached combined type, but only when
                // containPayType reports it as included. Then the cached value never loses a part
                // it did not hold.
                if (PaymentType.containPayType(cacheBean?.selectPayInfo?.selectPayType ?: 0, it.payInfoModel?.selectPayType ?: 0)) { // 只有选中结果里包含要取消的结果才去取消
                    cacheBean?.selectPayInfo?.selectPayType = (cacheBean?.selectPayInfo?.selectPayType
                            ?: 0) - (it.payInfoModel?.selectPayType ?: 0)
                    PayLogUtil.payLogDevTrace("o_pay_point_open_update_third_end", (cacheBean?.selectPayInfo?.selectPayType ?: 0).toString())
                }
                // The current discount is cleared whenever a selected entry was found, even when
                // no subtraction happened.
                cacheBean?.discountCacheModel?.currentDiscountModel = null
            }
        }
        // Turns points on and refreshes the view only after the third-party selection has been
        // removed.
        ctripPointChenge(true)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect?=null
    }

    /**
     * Runs after the property initialisers above, so cacheBean is already set when the hidden list
     * is read.
     */
    init {
        cacheBean?.thirdHideList?.let {
            isFold = it.isNotEmpty()
        }
    }
}
