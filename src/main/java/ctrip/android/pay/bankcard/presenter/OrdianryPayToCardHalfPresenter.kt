/*
 * Supplies the ordinary card-payment half screen with its card presenter and submit presenter, on
 * top of AbstractPayToCardHalfPresenter. getIPayCardHalfPresenter builds an
 * OrdinaryPayCardHalfPresenter for the cache's selected credit card and passes that card to the
 * init presenter. getIPaySubmitPresenter builds a CardSubmitPayPresenter from the SMS verify
 * presenter, the verify-card callback, the half presenter's update callback and the discount, then
 * hands it the data stored by setOrdinaryPayViewHolders. That data and the half presenter must
 * both exist before getIPaySubmitPresenter runs, or null is passed in their place. The current
 * getters return the last built presenters without building new ones.
 */
package ctrip.android.pay.bankcard.presenter

import android.content.Context
import androidx.fragment.app.Fragment
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.bankcard.callback.IBindCardCallback
import ctrip.android.pay.bankcard.callback.IOrdinayPaySmsCodeCallback
import ctrip.android.pay.business.bankcard.callback.ISmsCodeCallback
import ctrip.android.pay.business.bankcard.presenter.AbstractPayToCardHalfPresenter
import ctrip.android.pay.business.bankcard.presenter.IPayCardHalfPresenter
import ctrip.android.pay.business.bankcard.presenter.IPaySubmitPresenter
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.submit.CardSubmitPayPresenter

class OrdianryPayToCardHalfPresenter(context: Context?, private val fragment: Fragment?, private val mPaymentCacheBean: PaymentCacheBean?, private val smsCodeCallback: ISmsCodeCallback?, private val ordinayPaySmsCodeCallback: IOrdinayPaySmsCodeCallback?, private val bindCardCallback: IBindCardCallback?, private var discount: PDiscountInformationModel? = null) : AbstractPayToCardHalfPresenter(context, mPaymentCacheBean) {
	/**
	 * Read only when getIPaySubmitPresenter runs; setting it later does not reach a submit
	 * presenter that already exists.
	 */
	private var mOrdinaryPayData: IPayInterceptor.Data? = null
	override fun getIPayCardHalfPresenter(): IPayCardHalfPresenter? {
		val result = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 12956, arrayOfNulls(0))
		if (result.isSupported) {
			return result.result as IPayCardHalfPresenter?
		}
		// Without a cache bean, card page model or selected card, nothing is built and the
		// previous mPayCardHalfPresenter, possibly null, is returned.
		if (mPaymentCacheBean != null) {
			val cardViewModel = mPaymentCacheBean.cardViewPageModel
			if (cardViewModel != null && cardViewModel.selectCreditCard != null) {
				val card = cardViewModel.selectCreditCard
				// A new instance replaces the previous one on each call that finds a selected
				// card.
				mPayCardHalfPresenter = OrdinaryPayCardHalfPresenter(attached, fragment, mPaymentCacheBean, smsCodeCallback, ordinayPaySmsCodeCallback, bindCardCallback, discount)
				getAbstractPayCardInitPresenter()?.setSelectCreditCard(card)
			}
		}
		return mPayCardHalfPresenter
	}

	override fun getIPaySubmitPresenter(isHasInputItems: Boolean): IPaySubmitPresenter {
		val result = PatchProxy.proxy(arrayOf<Any?>(java.lang.Boolean.valueOf(isHasInputItems)), this, changeQuickRedirect, false, 12957, arrayOf<Class<*>?>(java.lang.Boolean.TYPE))
		if (result.isSupported) {
			return result.result as IPaySubmitPresenter
		}
		val cardInitPresenter = getAbstractPayCardInitPresenter()
		// The as? cast gives null if no half presenter exists or it has another type, and a null
		// update callback is then passed on.
		val ordinaryPayCardHalfPresenter = mPayCardHalfPresenter as? OrdinaryPayCardHalfPresenter
		// A new submit presenter replaces the previous one on every call.
		mPaySubmitPresenter = CardSubmitPayPresenter(fragment, mPaymentCacheBean, getICardSmsVerifyPresenter(), cardInitPresenter?.getVerifyCardInfoCallbcak(), ordinaryPayCardHalfPresenter?.updateCardViewCallback(), discount)
		(mPaySubmitPresenter as CardSubmitPayPresenter).setDatas(isHasInputItems, mOrdinaryPayData)
		return mPaySubmitPresenter as CardSubmitPayPresenter
	}

	val currentPayCardHalfPresenter: IPayCardHalfPresenter?
		get() {
			val result = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 12959, arrayOfNulls(0))
			if (result.isSupported) {
				return result.result as IPayCardHalfPresenter?
			}
			return mPayCardHalfPresenter
		}
	val currentPaySubmitPresenter: IPaySubmitPresenter?
		get() {
			val result = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 12958, arrayOfNulls(0))
			if (result.isSupported) {
				return result.result as IPaySubmitPresenter?
			}
			return mPaySubmitPresenter
		}

	/**
	 * Must be called before getIPaySubmitPresenter, because only that method passes this data to
	 * the submit presenter.
	 */
	fun setOrdinaryPayViewHolders(data: IPayInterceptor.Data?) {
		mOrdinaryPayData = data
	}

	companion object {
		@JvmField
		var changeQuickRedirect: ChangeQuickRedirect? = null
	}
}
