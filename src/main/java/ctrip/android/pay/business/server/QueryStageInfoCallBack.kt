/*
 * Copies an instalment query reply into a StageInfoModel owned by the caller, and a non-zero
 * result leaves the model unchanged. Otherwise the currentStatus bits decide which parts are
 * filled, and the request's calType decides the phone and the load flags. isFastPay decides
 * whether coupons are split here. Account, contract, display and toast fields are copied on every
 * zero result, whatever the status bits say.
 */
package ctrip.android.pay.business.server

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.business.utils.TakeSpendUtils
import ctrip.android.pay.business.viewmodel.StageInfoModel
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.server.service.CommonQueryStageRequest
import ctrip.android.pay.foundation.server.service.StageInfoQueryServiceResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SOTPClient
import ctrip.business.util.ListUtil
import java.util.ArrayList

/**
 * 免密支付获取分期服务的响应回调
 */

class QueryStageInfoCallBack: PaySOTPCallback<CtripBusinessBean>{

    private val stageInfoModel: StageInfoModel
    private val stageRequest: CommonQueryStageRequest
    /**
     * When this is true, the coupon lists are not rebuilt from this reply and keep their earlier
     * values.
     */
    private val isFastPay: Boolean

    constructor(model: StageInfoModel, stageRequest: CommonQueryStageRequest, isFastPay: Boolean){
        stageInfoModel = model
        this.stageRequest = stageRequest
        this.isFastPay = isFastPay
    }

    override fun onSucceed(response: CtripBusinessBean) {
        if (PatchProxy.proxy(arrayOf(response), this, changeQuickRedirect, false, 15163, arrayOf(CtripBusinessBean::class.java)).isSupported) {
            return
        }
        onSucceed(response as StageInfoQueryServiceResponse)
    }

    fun onSucceed(stageHttpResponse: StageInfoQueryServiceResponse) {
        if (PatchProxy.proxy(arrayOf(stageHttpResponse), this, changeQuickRedirect, false, 15162, arrayOf(StageInfoQueryServiceResponse::class.java)).isSupported) {
            return
        }
        if (stageHttpResponse.result != 0) {
            return
        }
        stageInfoModel.currentStatus = 0
        stageInfoModel.currentStatus = stageHttpResponse.currentStatus
        if (CtripPayInit.isSupportSMSVerifyWithTakeSpend()) {
            // Without SMS-with-take-spend support, shouldSMSVerify is not touched at all rather
            // than set false.
            stageInfoModel.shouldSMSVerify = stageInfoModel.currentStatus and 4 == 4
        }
        if ("NORMAL" == stageRequest.calType) stageInfoModel.payPhone = stageHttpResponse.mobilephone
        // Bit 1 gates the amount, currency, stage list and coupon copies. For example,
        // currentStatus 5 has bits 1 and 4 set, so the stages are copied and, where supported,
        // shouldSMSVerify becomes true. currentStatus 4 copies no stages.
        if (stageInfoModel.currentStatus and 1 == 1) {
            stageInfoModel.let {
                it.payCurrency = stageHttpResponse.payCurrency
                it.payBalance = stageHttpResponse.payBalance
                it.stageInformationList = ListUtil.cloneList(stageHttpResponse.stageInfoList)
                if(!isFastPay){ //自己分开优惠券和选中优惠券
                    it.allCoupons = ListUtil.cloneList(stageHttpResponse.couponInfoList)
                    // The selected coupons and the default recommended coupon are both searched
                    // from the full list just stored, so allCoupons must be set first.
                    it.coupons = TakeSpendUtils.searchSelectedFncCouponInfoModel(it.allCoupons) as ArrayList
                    it.recommendCouponInfoModel = TakeSpendUtils.searchDefaultRecommendFncCouponInfoModel(it.allCoupons)
                }

                // A NORMAL query marks the stages as loaded and as a first load. Any other calType
                // only clears isFirstLoad and keeps hasLoadedStageAgo as it was.
                if ("NORMAL" == stageRequest.calType) {
                    it.hasLoadedStageAgo = true
                    it.isFirstLoad = true
                } else {
                    it.isFirstLoad = false
                }
            }
        }
        // Everything from here on is copied even when bit 1 is clear, so these fields always
        // follow the latest zero-result reply.
        stageInfoModel.userName = stageHttpResponse.userName
        stageInfoModel.verifySerialNo = stageHttpResponse.verifySerialNo
        stageInfoModel.cid = stageHttpResponse.cid
        stageInfoModel.contractMobile = stageHttpResponse.contractMobile
        stageInfoModel.contractIdentityCode = stageHttpResponse.contractIdentityCode
        stageInfoModel.contracUserName = stageHttpResponse.contracUserName
        stageInfoModel.pID = stageHttpResponse.pID
        stageInfoModel.idCardWithMask = stageHttpResponse.idCardNo
        stageInfoModel.selectedtermstatus = stageHttpResponse.selectedTermStatus
        stageInfoModel.selectedtermtip = stageHttpResponse.selectedTermTip
        stageInfoModel.deductionPrompt = stageHttpResponse.deductionPrompt
        stageInfoModel.selectedCouponTip = stageHttpResponse.couponTip
        stageInfoModel.tagShowList = stageHttpResponse.resourceTag
        stageInfoModel.instalmentAmountDesc = stageHttpResponse.instalmentAmountDesc
        stageInfoModel.fundDescInfo = stageHttpResponse.fundDescInfo
        stageInfoModel.logo = stageHttpResponse.logo
        stageInfoModel.loadingLogo = stageHttpResponse.loadingLogo
        stageInfoModel.fundChangeToast = stageHttpResponse.fundChangeToast
        stageInfoModel.fullName = stageHttpResponse.fullName
        stageInfoModel.shortName = stageHttpResponse.shortName
        stageInfoModel.payLoadingToast = stageHttpResponse.payLoadingToast
        stageInfoModel.payLoadingSmallToast = stageHttpResponse.payLoadingSmallToast
        stageInfoModel.loanPaymentStyle = stageHttpResponse.loanPaymentStyle
    }

    override fun onFailed(sotpError: SOTPClient.SOTPError?) {
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
