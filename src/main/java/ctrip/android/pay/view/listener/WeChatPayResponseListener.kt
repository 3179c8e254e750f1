package ctrip.android.pay.view.listener

import com.tencent.mm.opensdk.modelbase.BaseResp
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.listener.ThirdPayResponseListener

/**
 * Result of a WeChat payment started by WeChatPayInterpolator2, with the activity that hosted it.
 */
interface WeChatPayResponseListener : ThirdPayResponseListener {

    /** WeChat answered; resultCode is its errCode. */
    fun onResult(activity: CtripBaseActivity, resultCode: Int, resp: BaseResp)

    /** WeChat could not be launched. */
    fun skipThirdPayFail(activity: CtripBaseActivity)

    /** The payment parameters could not be parsed. */
    fun xmlParseError(activity: CtripBaseActivity)

    override fun onResult(result: Int?, token: String?) {}
}
