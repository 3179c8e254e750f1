/*
 * Supplies the sub-views of the overdraft front cashier and keeps the shared PaymentCacheBean in
 * step with installment data sent to it. The content holder is rebuilt each time it is requested,
 * while the bottom and agreement holders are created once and then reused. updateInstallmentInfo
 * parses incoming JSON into the cache bean and rewrites its stage list and coupons. updataView
 * then refreshes the top view, the agreement view and the hosting fragment's title from that
 * state.
 */
package ctrip.android.pay.front.viewholder

import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson.JSON

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.business.view.PayMaxHeightLinearLayout
import ctrip.android.pay.foundation.server.model.FncCouponInfoModel
import ctrip.android.pay.foundation.server.model.StageInformationModel
import ctrip.android.pay.front.factory.PayFrontFactory
import ctrip.android.pay.front.fragment.PayFrontHomeFragment
import ctrip.android.pay.front.submit.PayFrontInvocation
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.sdk.ordinarypay.PayHandle
import ctrip.android.pay.view.viewholder.PayFrontAgreementViewHolder
import ctrip.android.pay.view.viewholder.PayFrontCRNViewHolder
import ctrip.android.pay.view.viewmodel.FrontInstallmentInfoModel
import ctrip.foundation.util.StringUtil

import java.util.ArrayList

import org.json.JSONObject

/**
 * 类目：【透支】前置收银台
 */
class PayFrontTakeSpendViewHolder(cacheBean: PaymentCacheBean?, activity: FragmentActivity?, container: PayMaxHeightLinearLayout, payFrontInvocation: IPayInterceptor.Data?): PayFrontBaseViewHolder(cacheBean, activity, container, payFrontInvocation) {
    /**
     * Replaced on every providerContentViewHolder call, unlike the agreement holder, which is
     * created only once.
     */
    var contentViewHolder: PayFrontCRNViewHolder? = null
    var agreementViewHolder: PayFrontAgreementViewHolder? = null

    init {
        // 清空顶部提示视图
        container.findViewById<LinearLayout>(R.id.payv2_linear_top_tip_view)?.removeAllViews()
    }

    /**
     * The callback opens the pay-type selection page only when the invocation is a
     * PayFrontInvocation; otherwise it does nothing. Each call adds the new holder as an observer
     * of the activity lifecycle.
     */
    override fun providerContentViewHolder(): IPayBaseViewHolder? {
        contentViewHolder = PayFrontCRNViewHolder(this.activity, this.activity, this.cacheBean) {
            if (payFrontInvocation is PayFrontInvocation) {
                (payFrontInvocation as PayFrontInvocation).go2SelectPayTypePage()
            }
        }
        activity?.lifecycle?.addObserver(contentViewHolder!!)
        return contentViewHolder
    }

    override fun providerBottomViewHolder(): AbstractPayViewHolder? {
        if (bottomViewHolder == null) {
            // The cache bean's validatePolicy decides which bottom holder the factory builds.
            bottomViewHolder = PayFrontFactory.create(cacheBean?.validatePolicy, activity, cacheBean, payFrontInvocation)
        }
        return bottomViewHolder
    }

    override fun providerAgreementViewHolder(): IPayBaseViewHolder? {
        if (agreementViewHolder == null) {
            agreementViewHolder = PayFrontAgreementViewHolder(this.activity, this.activity, this.cacheBean)
        }
        return agreementViewHolder
    }

    override fun updataView() {
        topViewHolder?.refreshView()
        // This is a no-op until providerAgreementViewHolder has created the holder.
        agreementViewHolder?.refreshView()
        getFragment()?.refreshTitleView()
    }

    /**
     * The parse result replaces frontInstallmentInfoModel outright, so fields missing from the
     * JSON become unset.
     */
    fun updateInstallmentInfo(jsonObject: JSONObject) {
        cacheBean?.run {
            frontInstallmentInfoModel = JSON.parseObject(jsonObject.toString(), FrontInstallmentInfoModel::class.java)
        }
        // The stage list is cleared and then gets exactly one entry, provided the list exists. Its
        // status is always 1. For example, stageCount "6" gives 6, while a null or blank count
        // keeps the model's default. A non-numeric count makes toInt throw NumberFormatException.
        cacheBean?.stageInfoModel?.stageInformationList?.clear()
        val stageInformation = StageInformationModel()
        stageInformation.status = 1
        cacheBean?.run {
            frontInstallmentInfoModel?.let {
                val stageNumber = it.stageCount
                if (!stageNumber.isNullOrBlank()) {
                    stageInformation.stageCount = stageNumber.toInt()
                }
            }
        }
        // 分期信息
        cacheBean?.stageInfoModel?.stageInformationList?.add(stageInformation)
        cacheBean?.run {
            frontInstallmentInfoModel?.let {
                val couponInfo = it.couponInfo
                // Without a couponInfo, the coupons already in stageInfoModel are left as they
                // were.
                if (couponInfo != null) {
                    val coupons = ArrayList<FncCouponInfoModel>()
                    coupons.add(couponInfo)
                    cacheBean?.stageInfoModel?.coupons = coupons
                }
            }
        }
        // 取消透支收益权toast
        if (cacheBean?.abTestInfo?.isTakeSpendCompliance() == true) {
            // The toast appears only when the compliance test is on and the text is non-empty.
            if (!StringUtil.emptyOrNull(cacheBean?.frontInstallmentInfoModel?.toggleFundToast)) {
                CommonUtil.showToast(cacheBean?.frontInstallmentInfoModel?.toggleFundToast)
            }
        }
    }

    private fun getFragment(): PayFrontHomeFragment? {
        var frag: PayFrontHomeFragment? = null
        // This returns null when no fragment carries the tag or it is of another type.
        val fragment = activity?.supportFragmentManager?.findFragmentByTag(PayHandle.getTagName(PayFrontHomeFragment::class.java))
        if (fragment is PayFrontHomeFragment) {
            frag = fragment
        }
        return frag
    }
}
