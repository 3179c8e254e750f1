/*
 * Checks whether a credit card picked for a points payment must be bound first, and if so prompts
 * the user. handlePoint returns true only when it shows that prompt, and false with no UI change
 * otherwise. To show it, handlePoint lazily builds a PayPointPresenter attached to pointViewRole
 * and hides the half home fragment. The dialog then either goes to the bind-card page or restores
 * the half home fragment and reports the cancel. pointViewRole is a minimal IPointView: it exposes
 * the fragment's activity, forwards bind success to bindCardCallback, reports points as unchecked
 * and ignores errors and loading.
 */
package ctrip.android.pay.bankcard.presenter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.callback.IBindCardCallback
import ctrip.android.pay.business.bankcard.presenter.PayCommonPresenter
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.presenter.PayPointPresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.iview.IPointView
import ctrip.android.pay.view.utils.hideHalfHomeFragment
import ctrip.android.pay.view.utils.removeHalfScreenAllFragment
import ctrip.android.pay.view.utils.showHalfHomeFragment
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.base.component.dialog.CtripDialogHandleEvent

class HandlePointPresenter(val fragment: Fragment?, private val cancelCallback: CtripDialogHandleEvent?,
                           private val bindCardCallback: IBindCardCallback?) :
        PayCommonPresenter<Fragment>(fragment) {
	/**
	 * Created once by the pointViewRole getter and shared by every PayPointPresenter call.
	 */
	private var mPointViewRole: IPointView? = null
	/**
	 * Built from the cacheBean of the first call that needs binding; later calls only replace its
	 * card through setCardModel.
	 */
	private var mPointPresenter: PayPointPresenter? = null
	fun handlePoint(cacheBean: PaymentCacheBean?, isPointChecked: Boolean?, selectCreditCard: BankCardItemModel?): Boolean {
		val result = PatchProxy.proxy(arrayOf(cacheBean, isPointChecked, selectCreditCard), this, changeQuickRedirect, false, 12950, arrayOf(PaymentCacheBean::class.java, java.lang.Boolean::class.java, BankCardItemModel::class.java))
		if (result.isSupported) {
			return result.result as Boolean
		}
		// A null fragment, cache bean or card, or isPointChecked that is false or null, returns
		// false with no UI change.
		if (this.fragment == null || cacheBean == null || selectCreditCard == null || isPointChecked != true) return false
		return if (selectCreditCard.pointInfo?.bindIdRequired == true) {
			if (mPointPresenter == null) {
				mPointPresenter = PayPointPresenter(cacheBean)
				mPointPresenter!!.attachView(pointViewRole)
			}
			// Set on every call, so the bind page always uses the card passed this time.
			mPointPresenter!!.setCardModel(selectCreditCard)
			// Hidden so the dialog stands alone; the cancel handler shows it again.
			hideHalfHomeFragment(this.fragment.fragmentManager)
			// The first handler opens the bind-card page and then removes all half-screen
			// fragments; the trailing handler restores the half home fragment and then calls
			// cancelCallback.
			AlertUtils.showExcute(this.fragment, "", PayResourcesUtil.getString(R.string.payV2_verify_phone_number_point_bind_card), PayResourcesUtil.getString(R.string.pay_phone_modify), PayResourcesUtil.getString(R.string.pay_cancel), "sms.change.phone.dialog.point", false, false, false, {
				if (PatchProxy.proxy(arrayOf<Any?>(this), null, changeQuickRedirect, true, 12952, arrayOf<Class<*>>(HandlePointPresenter::class.java)).isSupported) return@showExcute
				mPointPresenter?.go2BindCardPage()
				removeHalfScreenAllFragment(this.fragment.fragmentManager)
			}) {
				if (PatchProxy.proxy(arrayOf<Any?>(this), null, changeQuickRedirect, true, 12953, arrayOf<Class<*>>(HandlePointPresenter::class.java)).isSupported) return@showExcute
				showHalfHomeFragment(this.fragment.fragmentManager)
				cancelCallback?.callBack()
			}
			// True means the bind prompt was shown; a card whose pointInfo is null or does not
			// require binding yields false.
			true
		} else false
	}

	private val pointViewRole: IPointView
		private get() {
			val result = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 12951, arrayOfNulls(0))
			if (result.isSupported) {
				return result.result as IPointView
			}
			if (mPointViewRole == null) {
				mPointViewRole = object : IPointView {
					// Always reports points as unchecked to the point presenter.
					override fun getIsPointChecked(): Boolean {
						return false
					}

					override fun getFragmentActivity(): FragmentActivity? {
						val activityResult = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 12954, arrayOfNulls(0))
						if (activityResult.isSupported) {
							return activityResult.result as FragmentActivity?
						}
						return this@HandlePointPresenter.fragment?.activity
					}

					// Errors, point info updates and loading states from PayPointPresenter are
					// ignored here.
					override fun showError(errorRemind: CharSequence?) {}
					override fun setPointInfo() {}
					override fun onBindCardSuccess(cardModel: BankCardItemModel?) {
						if (PatchProxy.proxy(arrayOf(cardModel), this, changeQuickRedirect, false, 12955, arrayOf(BankCardItemModel::class.java)).isSupported) return
						// A successful binding reaches the caller only through this callback.
						bindCardCallback?.onBindCardSuccess(cardModel)
					}

					override fun startLoading() {}
					override fun stopLoading() {}
				}
			}
			return mPointViewRole!!
		}

	companion object {
		@JvmField
		var changeQuickRedirect: ChangeQuickRedirect? = null
	}
}
