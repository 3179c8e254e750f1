/*
 * Decides after a payment whether the user must pass an identity check and, if so, starts it.
 * execute reads identityVerify from the shared PaymentCacheBean, and userAuth maps that code to a
 * route. Most routes end in showAuthDialog, which hands off to PayAuthManager and calls
 * callSuccess when the manager's callback fires. The bank-card route first fetches user info over
 * HTTP, then either opens a dialog or calls callFailed. A true result means a flow was started and
 * its outcome arrives later; false means the check was skipped.
 */
package ctrip.android.pay.success.task

import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.business.auth.model.GuardianInfoModel
import ctrip.android.pay.business.auth.util.AuthUtil
import ctrip.android.pay.business.http.model.ShowUserInfoServiceResponseType
import ctrip.android.pay.business.task.AbsTask
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.util.CreditCardUtil
import ctrip.android.pay.http.service.PayShowUserInfoServiceHttp
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.auth.PayAuthManager
import ctrip.foundation.util.StringUtil

/**
 * 支付后身份验证校验任务
 */
class AuthTask(context: FragmentActivity?, val mCacheBean: PaymentCacheBean?) : AbsTask(context, null, mCacheBean) {

    /**
     * Skipped when there is no cache bean, time-difference auth is unsupported, or identityVerify
     * is 0.
     */
    private val isShouldAuth: Boolean
        get() = if (mCacheBean == null || !AuthUtil.isSupportTimeDifferenceAuth() || mCacheBean.identityVerify == 0) {
            false
        } else true

    override fun execute(): Boolean {
        var result = false
        result = if (isShouldAuth) {
            userAuth(mCacheBean?.identityVerify)
        } else {
            false
        }
        return result
    }

    /**
     * Codes 2 and 4 open their dialogs directly, while 1, 3 and 5 go through checks that may
     * choose another code or return false. A null or unknown code returns false.
     */
    private fun userAuth(identityType: Int?): Boolean {
        when (identityType) {
            1 -> return go2TravelPeopleAuth()
            2 -> return showAuthDialog(2)
            3 -> return go2BankCardAuth()
            4 -> return showAuthDialog(4)
            5 -> return go2WeChatMiniProgramAuth()
            else -> return false
        }
    }

    /**
     * Example: userInfoSaveFlag 6 (bits 4 and 2) with a non-empty traveler list opens dialog 1.
     * Flag 2 with a pay type containing THIRD_ALI opens dialog 2 instead.
     */
    private fun go2TravelPeopleAuth(): Boolean {
        return if (isSupportTravelPeopleAuth(mCacheBean!!)) {
            showAuthDialog(1)
        } else if (isSupportAliPayAuth) {
            showAuthDialog(2)
        } else {
            false
        }
    }

    private fun go2BankCardAuth(): Boolean {
        // An illegal card info id skips the check entirely, so execute returns false.
        if (CreditCardUtil.isIllegalsCardinfoId(mCacheBean?.cardInfoId)) {
            return false
        }
        // Set on the same cache bean that sendGetShowUserInfo passes to the request.
        mCacheBean?.currentUserInfoSaveFlag = 1
        sendGetShowUserInfo()
        // Returns true at once because the response handler later reports callSuccess or
        // callFailed.
        return true
    }

    /**
     * Without a mini-program URL, this falls back to dialog 4.
     */
    private fun go2WeChatMiniProgramAuth(): Boolean {
        return if (!StringUtil.emptyOrNull(mCacheBean?.weChatMiniProgramUrl)) {
            showAuthDialog(5)
        } else {
            showAuthDialog(4)
        }
    }

    private val isSupportAliPayAuth: Boolean
        get() {
            // Gated by bit 2 of userInfoSaveFlag. A missing selectPayInfo counts as pay type 0.
            if (mCacheBean != null && mCacheBean.userInfoSaveFlag and 2 == 2) {
                return PaymentType.containPayType(
                        mCacheBean.selectPayInfo?.selectPayType ?: 0, PaymentType.THIRD_ALI)
            }
            return false
        }

    @JvmOverloads
    private fun showAuthDialog(authCode: Int, guardianInfoModel: GuardianInfoModel? = null): Boolean {
        val payAuthManager = PayAuthManager.newInstance(context, mCacheBean, authCode, guardianInfoModel
        ) {
            callSuccess()
        }
        payAuthManager.startAuth()
        return true
    }

    private fun sendGetShowUserInfo() {
        if (mCacheBean == null) {
            callFailed()
            return
        }
        PayShowUserInfoServiceHttp.sendRequest(mCacheBean, object : PayHttpCallback<ShowUserInfoServiceResponseType?> {
            override fun onSucceed(response: ShowUserInfoServiceResponseType?) {
                // Only head codes 100000, 2 and 4 are accepted. Any other code, and any request
                // failure, ends in callFailed.
                if (response?.head?.code == 100000 ||
                        response?.head?.code == 2 ||
                        response?.head?.code == 4) {
                    // The name, ID type and ID number are read from mCacheBean.payGetShowUserInfo,
                    // not from the response. All three must be non-empty before dialog 3 gets the
                    // response code, guardian URL and message.
                    if (!TextUtils.isEmpty(mCacheBean?.payGetShowUserInfo?.userName) && !TextUtils.isEmpty(mCacheBean?.payGetShowUserInfo?.IDTypeStr)
                            && !TextUtils.isEmpty(mCacheBean?.payGetShowUserInfo?.IDNo)) {
                        val guardianInfoModel = GuardianInfoModel()
                        guardianInfoModel.code = response?.head?.code?.toString() ?: ""
                        guardianInfoModel.guardianCollectUrl = response?.guardianCollectUrl ?: ""
                        guardianInfoModel.message = response?.head?.message ?: ""
                        showAuthDialog(3, guardianInfoModel)
                    } else {
                        // Falls back to traveler auth. userAuth(1) returns true once a dialog
                        // opens, so callFailed runs only when that route is unavailable.
                        if (!isSupportTravelPeopleAuth(mCacheBean!!) || !userAuth(1)) {
                            callFailed()
                        }
                    }
                } else {
                    callFailed()
                }
            }

            override fun onFailed(error: CTHTTPError<*>?) {
                callFailed()
            }
        })
    }

    override val isMustSuccessNext: Boolean
        get() = false

    companion object {
        fun isSupportTravelPeopleAuth(mCacheBean: PaymentCacheBean?): Boolean {
            if (mCacheBean == null) {
                return false
            }
            // True only when bit 4 is set and travelerInfoModelList is non-empty. For example,
            // flag 5 passes the bit test and flag 3 fails it.
            return !(mCacheBean.userInfoSaveFlag and 4 != 4 ||
                    CommonUtil.isListEmpty(mCacheBean.travelerInfoModelList))
        }
    }
}
