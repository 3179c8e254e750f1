/*
 * Half-screen sheet that explains bank support scope, showing a caller-supplied tip view filled
 * from a PayBankCardInfoTipModel. newInstance stores the model, the view and the front-cashier
 * flag, which the lifecycle hooks read later: initContentView returns the view, initView sets the
 * title and fills the view, and getPayUIInit picks the init style. Create it through newInstance,
 * because initContentView asserts that the view is non-null.
 */
package ctrip.android.pay.business.bankcard.fragment

import android.view.View

import ctrip.android.pay.business.bankcard.view.PayBankTipBaseView
import ctrip.android.pay.business.bankcard.viewmodel.PayBankCardInfoTipModel
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.business.fragment.view.IPayUIInit
import ctrip.android.pay.business.fragment.view.PayHalfScreenInit
import ctrip.android.pay.foundation.util.ViewUtil

/**
 * 银行支持范围使用说明_新
 */
class PayBankHelpHalfFragment : PayBaseHalfScreenFragment() {

    private var mBankCardInfoTipModel: PayBankCardInfoTipModel? = null
    private var mBankTipView: PayBankTipBaseView? = null
    private var isFrontCashier = false

    override fun getContentHeight(): Int {
        return ViewUtil.dp2px((346).toFloat())
    }

    override fun getPayUIInit(): IPayUIInit? {
        // The front cashier gets PayHalfScreenInit; every other caller keeps the base class's
        // choice.
        return if (isFrontCashier) PayHalfScreenInit() else super.getPayUIInit()
    }

    override fun initContentView(): View {
        return mBankTipView!!
    }

    override fun initView() {
        mRootView?.titleView?.setBackSvgShow(View.VISIBLE)
        mRootView?.titleView?.setCloseSvgVisibility(View.GONE)
        mRootView?.titleView?.setLineVisibility(View.GONE)
        // Falls back to an empty title when the model or its title is null.
        mRootView?.titleView?.setTitle(mBankCardInfoTipModel?.mTitle?: "")
        mBankTipView?.initializeInfo(mBankCardInfoTipModel)
    }

    override fun initParams() {
        // The sheet has no bottom area.
        mIsHaveBottom = false
    }

    companion object {

        /**
         * 获取Fragment
         * @param bankCardTipModel 数据
         * @param bankTipView 展示View
         * @param isFrontCashier 是否是首页收银台
         */
        fun newInstance(
                bankCardTipModel:PayBankCardInfoTipModel?,
                bankTipView: PayBankTipBaseView,
                isFrontCashier: Boolean = false): PayBankHelpHalfFragment{
            val fragment = PayBankHelpHalfFragment()
            fragment.mBankCardInfoTipModel = bankCardTipModel
            fragment.mBankTipView = bankTipView
            fragment.isFrontCashier = isFrontCashier
            return fragment
        }

    }


}
