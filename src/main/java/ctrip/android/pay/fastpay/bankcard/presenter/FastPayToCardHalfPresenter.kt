/*
 * Opens the half-screen card-input page for the fast-pay flow and supplies the fast-pay versions
 * of the pieces that the abstract card presenter asks for. go2FastPayCardHalfFragment shows the
 * half-screen home fragment first, then opens the card page with a callback that may reset the
 * selected card's status to 0. The overrides size the fragment, build the card half presenter and
 * build the submit presenter. They share mPayCardHalfPresenter: the getter stores a new presenter
 * there, and getIPaySubmitPresenter reads it back for its SMS-clearing callback, so the card
 * presenter must exist before the submit presenter is built.
 */
package ctrip.android.pay.fastpay.bankcard.presenter

import android.content.Context
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.pay.business.bankcard.fragment.PayCardHalfFragment
import ctrip.android.pay.business.bankcard.presenter.AbstractPayToCardHalfPresenter
import ctrip.android.pay.business.bankcard.presenter.IPayCardHalfPresenter
import ctrip.android.pay.business.bankcard.presenter.IPaySubmitPresenter
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.android.pay.business.utils.PayUIUtils
import ctrip.android.pay.fastpay.FastPayConstant
import ctrip.android.pay.fastpay.dialog.FastPayDialogManager
import ctrip.android.pay.fastpay.listener.FastPayCallBacktoBU
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.foundation.init.CtripPayInit

/**
 * The dialog manager and the business callback are not used here directly; they are only passed on
 * to the submit presenter.
 */
class FastPayToCardHalfPresenter(context: Context?, private val cacheBean: FastPayCacheBean?, private val fastPayDialogManager: FastPayDialogManager?, private val callBack: FastPayCallBacktoBU?) : AbstractPayToCardHalfPresenter(context, cacheBean) {

    /**
     * Every PatchProxy.proxy call in this class checks this static slot; when it is null or does
     * not handle a method's index, that method runs its own body.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * The base configuration runs first, then its content height is overwritten with the value
     * computed from the current activity's maximum half-screen height and
     * FastPayConstant.FRAGMENT_HEIGHT.
     */
    override fun configFragment(payCardHalfFragment: PayCardHalfFragment, fromHeight: Int) {
        if (PatchProxy.proxy(arrayOf(payCardHalfFragment, fromHeight), this, changeQuickRedirect, false, 16596, arrayOf(PayCardHalfFragment::class.java, Int::class.java)).isSupported) {
            return
        }
        super.configFragment(payCardHalfFragment, fromHeight)
        val fragmentHeight = PayUIUtils.calculateHalfScreenFragmentHeight(PayUIUtils.getHalfScreenContentViewMaxHeight(CtripPayInit.getCurrentActivity()), FastPayConstant.FRAGMENT_HEIGHT)
        payCardHalfFragment.setContentHeight(fragmentHeight)
    }

    /**
     * The result is not cached here, so each call goes through the getter below and builds a new
     * presenter.
     */
    override fun getIPayCardHalfPresenter(): IPayCardHalfPresenter? = newPayCardHalfPresenter

    /**
     * Each read creates a FastPayCardHalfPresenter, keeps it in mPayCardHalfPresenter for later
     * use by getIPaySubmitPresenter, and preselects the card from cacheBean, which must be
     * non-null at this point.
     */
    val newPayCardHalfPresenter: IPayCardHalfPresenter?
        get() {
            val patchRedirect = PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 16597, arrayOfNulls<Class<*>?>(0))
            if (patchRedirect.isSupported) {
                return patchRedirect.result as IPayCardHalfPresenter?
            }
            mPayCardHalfPresenter = FastPayCardHalfPresenter(attached, cacheBean)
            (mPayCardHalfPresenter as? FastPayCardHalfPresenter)!!.setSelectCreditCard(cacheBean!!.selectedPayInfo.wrapSelectedCardModel)
            return mPayCardHalfPresenter
        }

    /**
     * If no FastPayCardHalfPresenter has been stored yet, the SMS-clearing callback passed to the
     * submit presenter is null.
     */
    override fun getIPaySubmitPresenter(isHasInputItems: Boolean): IPaySubmitPresenter {
        val patchRedirect = PatchProxy.proxy(arrayOf(java.lang.Boolean.valueOf(isHasInputItems)), this, changeQuickRedirect, false, 16598, arrayOf(java.lang.Boolean.TYPE))
        return if (patchRedirect.isSupported) {
            patchRedirect.result as IPaySubmitPresenter
        } else FastPayCardInputSubmitPresenter(attached, cacheBean, fastPayDialogManager, callBack, getICardSmsVerifyPresenter(),
                getAbstractPayCardInitPresenter()?.getVerifyCardInfoCallbcak(),
                (mPayCardHalfPresenter as? FastPayCardHalfPresenter)?.clearSmsCodeCallback())
    }

    /**
     * Returns without doing anything when the presenter is not attached. The attached object is
     * cast to CtripBaseActivity to reach its fragment manager.
     */
    fun go2FastPayCardHalfFragment() {
        if (PatchProxy.proxy(emptyArray<Any>(), this, changeQuickRedirect, false, 16595, arrayOfNulls<Class<*>?>(0)).isSupported) {
            return
        }
        if (!isAttached) {
            return
        }
        PayHalfFragmentUtil.showHalfHomeFragment((attached!! as CtripBaseActivity).supportFragmentManager)
        // Inside the lambda, status 1 with the clear flag true becomes 0, and status 1 with the
        // flag false stays 1.
        go2PayCardHalfFragment(0, "", null, null, true, null, null, false, {
            // A card that is still unbound keeps its state
            if (cacheBean?.selectedPayInfo?.wrapSelectedCardModel?.cardStatus == 0) {
                return@go2PayCardHalfFragment
            }
            // Reset the selected card to unbound when the VChain token has to be cleared
            if (cacheBean?.isNeedClearVChainToken == true) {
                if (cacheBean?.selectedPayInfo?.wrapSelectedCardModel != null) {
                    cacheBean?.selectedPayInfo?.wrapSelectedCardModel?.cardStatus = 0
                }
            }
        })
    }
}
