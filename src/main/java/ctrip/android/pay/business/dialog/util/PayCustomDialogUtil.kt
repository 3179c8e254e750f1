/*
 * Opens payment dialogs that host a presenter named by class name, passing className, isCancelable
 * and a nested data Bundle as fragment arguments. A caller's ResultCallback reaches the presenter
 * as a CallBackBinder under "callback". The loading helpers share the tag
 * PayCustomLoadingPresenter.TAG: showCustomLoading skips when that tag is already attached,
 * showPaymentSuccessToast's callback removes it, and dismissCustomLoading removes it directly.
 */
package ctrip.android.pay.business.dialog.util

import android.os.Bundle
import android.os.Parcel

import androidx.fragment.app.FragmentManager

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.pay.business.R
import ctrip.android.pay.business.dialog.PayCustomDialogFragment
import ctrip.android.pay.business.dialog.PayCustomHalfFragment
import ctrip.android.pay.business.dialog.loading.PayCustomLoadingPresenter
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.android.pay.foundation.binder.CallBackBinder
import ctrip.android.pay.foundation.callback.Result
import ctrip.android.pay.foundation.callback.ResultCallback
import ctrip.base.component.dialog.CtripDialogHandleEvent

object PayCustomDialogUtil {

    /**
     * 附加生成一个自定义弹框
     *
     * @param fragmentManager activity manage
     * @param data Bundle，传入了 callBack 时会把它以【callback】放进 data
     * @param presenterName presenter 类名
     */
    fun addCustomDialog(
        fragmentManager: FragmentManager?,
        data: Bundle,
        presenterName: String,
        isCancelable: Boolean,
        callBack: ResultCallback<Parcel, Void>? = null
    ) {
        fragmentManager?.apply {
            val args = Bundle()
            // The binder is stored inside the caller's own data Bundle, so the passed Bundle is
            // changed and the presenter reads the callback from there.
            callBack?.apply {
                data.putBinder("callback",CallBackBinder(callBack))
            }

            args.putString("className", presenterName)
            args.putBoolean("isCancelable", isCancelable)
            args.putBundle("data",data)
            val dialog = PayCustomDialogFragment.getInstance(args)

            beginTransaction().apply {
                // Committing with state loss allowed still adds the dialog after the activity has
                // saved its state, but the dialog may then be missing after a restore.
                add(dialog, "TAG_DIALOG_PAY_CUSTOM")
                commitAllowingStateLoss()
            }
        }
    }

    fun addCustomHalfFragment(
        fragmentManager: FragmentManager?,
        data: Bundle,
        presenterName: String,
        isCancelable: Boolean,
        callBack: ResultCallback<Parcel, Void>? = null
    ) {
        fragmentManager?.apply {
            val args = Bundle()
            callBack?.apply {
                data.putBinder("callback",CallBackBinder(callBack))
            }

            args.putString("className", presenterName)
            args.putBoolean("isCancelable", isCancelable)
            args.putBundle("data",data)
            val dialog = PayCustomHalfFragment.getInstance(args)
            // Unlike addCustomDialog, the half-screen fragment is handed to PayHalfFragmentUtil
            // rather than added here.
            PayHalfFragmentUtil.go2HalfFragment(this, dialog)
        }
    }

    /**
     * 显示通用 Loading 框
     */
    fun showCustomLoading(fragmentManager: FragmentManager?, loadingText: String? = "正在支付") {
        // Does nothing when the manager is null or destroyed, or when a fragment with the loading
        // tag already exists, so repeated calls show only one loading dialog.
        fragmentManager?.takeIf {
            !it.isDestroyed && it
                .findFragmentByTag(PayCustomLoadingPresenter.TAG) == null
        }?.also { fmgr ->
            val data = Bundle()
            data.putString("text", loadingText)
            data.putInt("type", 0)
            data.putInt("icon", R.raw.pay_take_spend_stage_loading)

            Bundle().apply {
                putString("className", PayCustomLoadingPresenter::class.java.name)
                putBoolean("isCancelable", false)
                putBundle("data",data)
                val dialog = PayCustomDialogFragment.getInstance(this, false)
                fmgr.beginTransaction()?.apply {
                    add(dialog, PayCustomLoadingPresenter.TAG)
                    commitAllowingStateLoss()
                }
            }
            // Running the pending transaction at once attaches the dialog now, so a later
            // showCustomLoading finds it by tag and dismissCustomLoading can remove it.
            fmgr.executePendingTransactions()
        }
    }

    /**
     * 显示支付成功的提示函数
     */
    fun showPaymentSuccessToast(
        fragmentManager : FragmentManager?,
        successText: String?,
        callback: CtripDialogHandleEvent?
    ) {
        // The outer Bundle, labelled data, is the presenter's data and the inner one holds the
        // fragment arguments, so this@data is needed to put the callback into the outer one.
        Bundle().apply data@{
            putString("text", successText)
            putInt("type", 1)
            putInt("icon", R.raw.pay_idcard_select)

            Bundle().apply {
                // 提示结束后移除 Loading 框并回调
                this@data.putBinder("callback", CallBackBinder(object : ResultCallback<Parcel,Void> {
                    // Runs when the presenter transacts 750 ms after the prompt appears; it
                    // removes the fragment under the loading tag, then notifies the caller.
                    override fun onResult(result: Result<Parcel>?): Void? {
                        CtripFragmentExchangeController.removeFragment(fragmentManager, PayCustomLoadingPresenter.TAG)
                        callback?.callBack()
                        return null
                    }
                }))
                putString("className", PayCustomLoadingPresenter::class.java.name)
                putBoolean("isCancelable", false)
                putBundle("data", this@data)
                val dialog = PayCustomDialogFragment.getInstance(this, false)
                fragmentManager?.beginTransaction()?.apply {
                    add(
                        dialog,
                        PayCustomLoadingPresenter.TAG
                    )
                    commitAllowingStateLoss()
                }
            }
        }
        fragmentManager?.executePendingTransactions()

    }

    /**
     * 消费掉 Loading 框
     */
    fun dismissCustomLoading(fragmentManager: FragmentManager?) {
        // Removal by tag is skipped once the manager is destroyed.
        fragmentManager?.takeIf { !it.isDestroyed }?.apply {
            CtripFragmentExchangeController
                .removeFragment(this, PayCustomLoadingPresenter.TAG)
        }
    }


}
