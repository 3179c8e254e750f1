/*
 * Declares the contract for a presenter behind a front pay page, covering setup, refresh on
 * pay-type changes, visibility changes and teardown; because it extends IPayBankSmsCode, every
 * implementer also takes on those SMS-code members.
 */
package ctrip.android.pay.front.presenter

import android.view.View
import ctrip.android.pay.business.fragment.view.PayHalfScreenView
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.front.submit.IPayBankSmsCode
import ctrip.android.pay.front.util.PayFrontType

interface IPayFrontPresenter : IPayBankSmsCode {

    /**
     * 初始化页面
     */
    fun initView()

    /**
     * 页面初始化
     */
    fun init()

    /**
     * 刷新页面
     */
    fun refreshView(payTypeModel: PayTypeModel?, isSwitchPayType: Boolean = true)

    /**
     * 页面显示状态变化时调用
     */
    fun onHiddenChanged(hidden: Boolean)

    /**
     * 页面销毁时调用
     */
    fun destroy()

    /**
     * 返回前置页面类型
     */
    fun payFrontType(): PayFrontType

    /**
     *提供标题
     */
    fun providerPayTypeTitle(): CharSequence

    /**
     * 获取相应的点击事件监听器
     */
    fun clickPayTypeListener(): View.OnClickListener

    /**
     * 跳转到选择支付方式页面
     */
    fun go2PayTypeSelectFragment(errorCode: Int? = -1)

    /**
     * Implementations cannot redeclare the default for isAutoVerify; calls made through this
     * interface that omit it pass false.
     */
    fun changeVerify(validatePolicy: Int, isAutoVerify: Boolean = false)

    /**
     * 初始化rootView的事件监听器
     */
    fun initRootViewListener(mRootView: PayHalfScreenView?)

    /**
     * Implementers must supply this alongside the inherited IPayBankSmsCode members.
     */
    fun clearSmsCode()
}
