/*
 * Base presenter that builds and shows the bank-card half-screen fragment. Subclasses supply the
 * card half presenter and the submit presenter. go2PayCardHalfFragment wraps both in a
 * PayCardHalfDelegate, creates the fragment, sets its background flag and start height, then adds
 * it through the activity's support fragment manager. The attached context must be a
 * CtripBaseActivity for that step to work.
 */
package ctrip.android.pay.business.bankcard.presenter

import android.content.Context
import androidx.fragment.app.FragmentManager
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.bankcard.callback.RuleDescriptioinCallback
import ctrip.android.pay.business.bankcard.delegate.PayCardHalfDelegate
import ctrip.android.pay.business.bankcard.fragment.PayCardHalfFragment
import ctrip.android.pay.business.cachebean.PayBaseCacheBean
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.ViewModel

/**
 * 跳转去添加、修改、验证银行卡半麋层Presenter基类
 */
abstract class AbstractPayToCardHalfPresenter(context: Context?,private val cacheBean: PayBaseCacheBean?) : PayCommonPresenter<Context?>(
    context
) {

    var mPaySubmitPresenter: IPaySubmitPresenter? = null
    /**
     * getAbstractPayCardInitPresenter reads this field, while the fragment's delegate uses
     * getIPayCardHalfPresenter(). The two can differ if a subclass never assigns the field.
     */
    var mPayCardHalfPresenter: IPayCardHalfPresenter? = null

    /**
     * 设置fragment的起始高度
     * @param payCardHalfFragment
     * @param fromHeight
     */
    open fun configFragment(payCardHalfFragment: PayCardHalfFragment, fromHeight: Int = 0){
        payCardHalfFragment.setFromHeight(fromHeight)
    }

    /**
     * 创建PayCardHalfDelegate 委托类
     */
    private fun getPayCardHalfDelegate(): PayCardHalfDelegate? {
        // A null card presenter yields a null delegate, and that null is still passed to
        // PayCardHalfFragment.newInstance.
        val cardHalfPresenter = getIPayCardHalfPresenter() ?: return null
        // Called with the default isHasInputItems = true.
        val paySubmitPresenter = getIPaySubmitPresenter()
        val payCardHalfDelegate = PayCardHalfDelegate(cardHalfPresenter, paySubmitPresenter)
        return payCardHalfDelegate
    }

    abstract fun getIPayCardHalfPresenter(): IPayCardHalfPresenter?

    abstract fun getIPaySubmitPresenter(isHasInputItems: Boolean = true): IPaySubmitPresenter

    fun getAbstractPayCardInitPresenter(): AbstractPayCardInitPresenter<ViewModel>? {
        // The check can only test the raw type, so the cast to the ViewModel type argument is
        // unchecked.
        return if (mPayCardHalfPresenter is AbstractPayCardInitPresenter<*>) {
            mPayCardHalfPresenter as AbstractPayCardInitPresenter<ViewModel>?
         } else {
            null
        }
    }

    fun getICardSmsVerifyPresenter() : ICardSmsVerifyPresenter{
        // Each call creates a new verifier that shares this presenter's current context.
        return PayCardSmsVerifyPresenter(attached)
    }

    /**
     * 跳转去添加、修改、验证银行卡半麋层
     * @param cardExpireDateCallback 卡到期时间提交的acion如果不需要的话直接传null
     * @param isFastPay 是否是快捷支付，是true的话不设置窗口白色背景
     */
    fun go2PayCardHalfFragment(
        fromHeight:Int = 0,
        buttonText: CharSequence = "",
        payCallBack: CtripDialogHandleEvent? = null,
        cardExpireDateCallback: CtripDialogHandleEvent? = null,
        isFastPay: Boolean = false,
        ruleCallback: RuleDescriptioinCallback? = null,
        go2NextFragmentCallback: ((FragmentManager, PayBaseHalfScreenFragment) -> Unit)? = null,
        isFrontCashier: Boolean = false,
        goBackCallback: CtripDialogHandleEvent? = null,) : PayCardHalfFragment?{

        // Nothing is shown and null is returned if the context has been released or there is no
        // cache bean.
        if (!isAttached || cacheBean == null) {
            return null
        }

        val payCardHalfFragment = PayCardHalfFragment.newInstance(
            getPayCardHalfDelegate(), payCallBack, buttonText,
            cardExpireDateCallback, ruleCallback, isFrontCashier, goBackCallback)
        // For fast pay the window keeps its own background instead of being set to white.
        payCardHalfFragment.mWindowIsNeedWhiteColor = !isFastPay
        // Goes through the open configFragment, so a subclass override can change how fromHeight
        // is applied.
        configFragment(payCardHalfFragment,fromHeight)
        if (go2NextFragmentCallback != null) {
            // When a callback is given, it alone decides how the fragment is added. The default
            // path below is skipped.
            go2NextFragmentCallback.invoke((attached!! as CtripBaseActivity).supportFragmentManager, payCardHalfFragment)
        } else {
            PayHalfFragmentUtil.go2HalfFragment((attached!! as CtripBaseActivity).supportFragmentManager, payCardHalfFragment)
        }
        // The fragment is returned so the caller can keep a reference to the screen it just
        // opened.
        return payCardHalfFragment
    }
}
