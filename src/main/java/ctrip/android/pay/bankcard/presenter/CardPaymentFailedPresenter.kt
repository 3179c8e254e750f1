/*
 * Offers another payment choice in a custom dialog after a card payment fails, using a
 * PayBalanceNotEnoughPresenter to build the dialog's content. chagePayType clears the half-screen
 * fragments and then calls showBalanceNotenoughView, which picks the host activity and asks
 * getChoiceView for the content view. getChoiceView creates the helper presenter on first use and
 * registers a callback that shows the same dialog again with the flags the helper passes back.
 */
package ctrip.android.pay.bankcard.presenter

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.business.bankcard.presenter.PayCommonPresenter
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayUiUtil
import ctrip.android.pay.presenter.PayBalanceNotEnoughPresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.listener.PayDialogCallback
import ctrip.android.pay.view.utils.removeHalfScreenAllFragment
import ctrip.android.pay.view.viewholder.SelfPayTypeViewHolder

class CardPaymentFailedPresenter(fragmentActivity: FragmentActivity?,
                                 private val cacheBean: PaymentCacheBean?,
                                 private val selfPayTypeViewHolder: SelfPayTypeViewHolder? = null) :
        PayCommonPresenter<FragmentActivity>(fragmentActivity) {
	/**
	 * Built lazily by getChoiceView and then reused, so its callback is registered only once.
	 */
	private var helpPayPresenter: PayBalanceNotEnoughPresenter? = null

	/**
	 * Clears every half-screen fragment of the attached activity before showing the dialog, with
	 * both flags false.
	 */
	fun chagePayType() {
		// When a ChangeQuickRedirect handles this call, isSupported is true and the method returns
		// at once; each method below follows this pattern.
		if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 12945, arrayOfNulls(0))
				.isSupported) return
		removeHalfScreenAllFragment(attached?.supportFragmentManager)
		showBalanceNotenoughView(false, false)
	}

	private fun getChoiceView(): View? {
		val result = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 12947, arrayOfNulls(0))
		if (result.isSupported) {
			return result.result as View?
		}
		// Without a cache bean, or while detached, no helper is created and the dialog gets a null
		// content view.
		if (cacheBean == null || !isAttached) return null
		if (helpPayPresenter == null) {
			helpPayPresenter = PayBalanceNotEnoughPresenter.newInstance(attached, cacheBean, attached, selfPayTypeViewHolder)
			helpPayPresenter?.setBalanceNotEnoughCallback(object : PayDialogCallback {
				override fun onCallback(isSpaceable: Boolean, isBackable: Boolean) {
					if (PatchProxy.proxy(arrayOf(isSpaceable, isBackable), this, changeQuickRedirect, false, 12949, arrayOf(java.lang.Boolean.TYPE, java.lang.Boolean.TYPE)).isSupported) return
					// The helper decides the two flags, and the dialog is shown again through the
					// same path as chagePayType.
					showBalanceNotenoughView(isSpaceable, isBackable)
				}
			})
		}
		// Only errorCode 40 or 6 passes the cache's errorMessage into the view; for example,
		// errorCode 40 with message "x" shows "x", while any other code passes null.
		return if (cacheBean.errorCode == 40 || cacheBean.errorCode == 6) helpPayPresenter!!.createChoiceView(cacheBean.errorMessage) else helpPayPresenter!!.createChoiceView(null)
	}

	private fun showBalanceNotenoughView(isSpaceable: Boolean, isBackable: Boolean) {
		if (PatchProxy.proxy(arrayOf(java.lang.Boolean.valueOf(isSpaceable), java.lang.Boolean.valueOf(isBackable)), this, changeQuickRedirect, false, 12946, arrayOf(java.lang.Boolean.TYPE, java.lang.Boolean.TYPE)).isSupported) return
		// Wallet-bound cards that should return to the wallet show the dialog on the current activity
		val isWalletCard = cacheBean?.selectPayInfo?.selectCardModel?.walletBindCardModel?.isWalletBindCard == true &&
				cacheBean?.selectPayInfo?.selectCardModel?.walletBindCardModel?.backToWallet == true
		// getChoiceView is evaluated on every call, so the helper is built the first time the
		// dialog appears; the tag names this custom view.
		PayUiUtil.showCustomDialog(null, AlertUtils.getCurrentFragmentActivity(isWalletCard, CtripPayInit.getCurrentFragmentActivity(), attached), getChoiceView(), TAG_CUSTOM_VIEW_BALANCE_NOTENOUGH, isSpaceable, isBackable)
	}

	companion object {
		@JvmField
		var changeQuickRedirect: ChangeQuickRedirect? = null
		const val TAG_CUSTOM_VIEW_BALANCE_NOTENOUGH = "balance_notenough"
		const val TAG_CUSTOM_PAYTYPE_SELECT_WITH_CANCEL = "paytype_select_with_cancel"
	}
}
