@file:JvmName("PayHalfScreenUtilKt")

package ctrip.android.pay.view.utils

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import ctrip.android.basebusiness.pagedata.CacheBean
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel
import ctrip.android.pay.business.bankcard.fragment.PayCardHalfFragment
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.android.pay.business.risk.IExcuteBlockProcess
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.front.fragment.PayFrontHomeFragment
import ctrip.android.pay.rapid.PayRapidVerify
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.fragment.PayDigitalCurrencyHalfFragment
import ctrip.base.component.dialog.CtripDialogHandleEvent

/*
 * Half screen page helpers of the ordinary payment, as top-level functions (PayHalfScreenUtilKt
 * from Java). Stacking and removing pages is done by PayHalfFragmentUtil.
 */

/** Shows [fragment] in the half screen home, opening the home first if it is not showing. */
@JvmOverloads
fun go2HalfFragment(fragmentManager: FragmentManager?, fragment: PayBaseHalfScreenFragment,
                    targetViewData: CacheBean? = null, callback: CtripDialogHandleEvent? = null) {
    PayHalfFragmentUtil.go2HalfFragment(fragmentManager, fragment, targetViewData, callback)
}

@JvmName("go2HalfFragmentFrom")
fun FragmentManager?.go2HalfFragment(fragment: PayBaseHalfScreenFragment) {
    PayHalfFragmentUtil.go2HalfFragment(this, fragment)
}

/** Closes every half screen page, and the home with them. */
fun removeHalfScreenAllFragment(fragmentManager: FragmentManager?) {
    PayHalfFragmentUtil.removeHalfScreenAllFragment(fragmentManager)
}

@JvmName("removeHalfScreenAllFragmentFrom")
fun FragmentManager?.removeHalfScreenAllFragment() {
    PayHalfFragmentUtil.removeHalfScreenAllFragment(this)
}

fun hideHalfHomeFragment(manager: FragmentManager?) {
    PayHalfFragmentUtil.hideHalfHomeFragment(manager)
}

fun showHalfHomeFragment(manager: FragmentManager?) {
    PayHalfFragmentUtil.showHalfHomeFragment(manager)
}

fun isHalfHomeShowing(fragmentManager: FragmentManager?): Boolean {
    return PayHalfFragmentUtil.isHalfHomeShowing(fragmentManager)
}

/** The page on top of the half screen stack, or null. */
fun getTopHalfScreenFragment(fragmentManager: FragmentManager?): Fragment? {
    return PayHalfFragmentUtil.getTopHalfScreenFragment(fragmentManager)
}

/** The card page when it is the top half screen page, else null. */
fun FragmentManager?.getPayCardHalfFragmentShowing(): PayCardHalfFragment? {
    return PayHalfFragmentUtil.getPayCardHalfFragmentShowing(this)
}

/** The digital currency page when it is the top half screen page, else null. */
fun getPayDigitalCurrencyHalfFragmentShowing(fragmentManager: FragmentManager?): PayDigitalCurrencyHalfFragment? {
    return PayHalfFragmentUtil.getTopHalfScreenFragment(fragmentManager) as? PayDigitalCurrencyHalfFragment
}

/**
 * Opens the front (quick) pay home with [cacheBean] as its data. A null bean opens it with empty
 * arguments.
 */
fun go2FrontPay(cacheBean: PaymentCacheBean?, fragmentManager: FragmentManager?) {
    val bundle = Bundle()
    if (cacheBean != null) {
        val model = CtripPageExchangeModel()
        model.setViewData(cacheBean)
        bundle.putParcelable("CtripBaseExchangeModel", model)
    }
    val fragment = PayFrontHomeFragment()
    fragment.arguments = bundle
    PayHalfFragmentUtil.go2HalfFragment(fragmentManager, fragment)
}

/**
 * Runs the risk verifications the server asked for (cacheBean.riskVerifyViewModel) one after
 * another, then resumes [blockProcess]; a failed verification calls its backFromRiskCtrl.
 */
fun go2RiskPage(activity: FragmentActivity?, cacheBean: PaymentCacheBean?, blockProcess: IExcuteBlockProcess?) {
    PayLogUtil.payLogDevTrace("o_pay_go_risk_page")
    PayRapidVerify(activity, cacheBean, null).go2RiskPage(blockProcess)
}

/**
 * The risk page for a pay that has no cash-desk cache (a third-party pay's result): the risk items,
 * the trace and the order come from the caller. The two texts and the number are what the caller's
 * form carries; the risk check itself needs none of them.
 */
fun go2RiskPage(activity: FragmentActivity?, blockProcess: IExcuteBlockProcess?,
                riskVerifyViewModel: ctrip.android.pay.view.viewmodel.RiskVerifyViewModel?, text: String?, subText: String?,
                logTraceViewModel: ctrip.android.pay.foundation.ubt.LogTraceViewModel,
                orderModel: ctrip.android.pay.foundation.viewmodel.PayOrderCommModel?, type: Int) {
    PayLogUtil.payLogDevTrace("o_pay_go_risk_page")
    val cacheBean = PaymentCacheBean()
    riskVerifyViewModel?.let { cacheBean.riskVerifyViewModel = it }
    orderModel?.let { cacheBean.orderInfoModel.payOrderCommModel = it }
    PayRapidVerify(activity, cacheBean, null).go2RiskPage(activity, blockProcess, logTraceViewModel)
}

/**
 * Whether a soft keyboard of [keyboardHeight] px at the bottom of the window covers the bottom of
 * [view]. [rootView] is the page the view belongs to; its window gives the visible height.
 */
fun keyboardCoveredWithContent(view: View, rootView: View, keyboardHeight: Int): Boolean {
    if (keyboardHeight <= 0) return false
    val location = IntArray(2)
    view.getLocationOnScreen(location)
    val viewBottom = location[1] + view.height
    val frame = Rect()
    rootView.getWindowVisibleDisplayFrame(frame)
    val windowBottom = maxOf(frame.bottom, rootView.rootView.height)
    return viewBottom > windowBottom - keyboardHeight
}
