/*
 * Shows a save-card prompt as a custom dialog and reports the user's choice to the caller through
 * a binder transaction code. setBundleData reads the binder, view model and logging data from a
 * Bundle, and buildView builds the prompt from them. Confirming triggers startPresent, which sends
 * the save request over HTTP or SOTP. Skipping or a confirmed save sends a one-way transact. A
 * failed request only shows a toast.
 */
package ctrip.android.pay.business.task.impl.savecard

import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.view.View
import android.widget.RelativeLayout

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.business.dialog.ipresenter.ICustomDialogPresenter
import ctrip.android.pay.business.http.model.CTPSaveUsedCardResponse
import ctrip.android.pay.business.http.service.PayBusinessHttp
import ctrip.android.pay.business.server.PayBusinessSOTPClient
import ctrip.android.pay.business.utils.ClassLoaderUtil
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.server.service.SaveUsedCardResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.business.comm.SOTPClient

class SaveNewCardPresenter : ICustomDialogPresenter {

    /**
     * Binder from the bundle's "callback" key; when it is null, no result is sent for any outcome.
     */
    var callback : IBinder? = null
    var logTraceViewModel : LogTraceViewModel? = null;
    /**
     * Null when the bundle lacks "saveNewCardViewModel"; it is then passed unchanged to both
     * request clients.
     */
    var mViewModel : SaveNewCardViewModel? = null;
    var successView : SaveNewCardView? =null;

    /**
     * Sizes the view to fill the root layout and centres it, after initSaveNewCardView has created
     * it.
     */
    override fun buildView(rootView: RelativeLayout) {
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        initSaveNewCardView(rootView)
        rootView.addView(successView, layoutParams)
    }

    /**
     * Reads mViewModel and logTraceViewModel, so if setBundleData has not run yet the view stays
     * unfilled and the page log gets a null trace model.
     */
    fun initSaveNewCardView(rootView:RelativeLayout){
        successView = SaveNewCardView(rootView.context)
        PayLogTraceUtil.logPage(logTraceViewModel, "pay_show_savecard", rootView.context?.let {
            ViewUtil.findPageviewIdentify(it)
        })
        if (mViewModel != null&&successView!=null){
            successView?.setSaveNewCardView(mViewModel!!)
        }
        successView?.setOkBtnClickListener(View.OnClickListener {
            PayLogUtil.payLogAction("c_paysavecard_success",logTraceViewModel)
            // Every success and failure handler in startPresent calls endLoading, so the spinner
            // always stops once the request returns.
            successView?.startLoading()
            startPresent()
        })
        successView?.setCancelBtnClickListener(View.OnClickListener {
            PayLogUtil.payLogAction("c_pay_savecard_skip",logTraceViewModel)
            // result code -1: the user skipped saving the card
            callback?.transact(-1, Parcel.obtain(), null, IBinder.FLAG_ONEWAY)
        })
    }

    /**
     * When the view model is missing, the trace model gets order ID 0L, null request fields and an
     * empty string.
     */
    override fun setBundleData(data: Bundle) {
        callback = data.getBinder("callback")
        ClassLoaderUtil.initBundleClassLoader(data,SaveNewCardViewModel::class.java)
        // A missing key gives null; a value of another type makes the cast throw.
        mViewModel = data.getSerializable("saveNewCardViewModel") as SaveNewCardViewModel?
        logTraceViewModel = LogTraceViewModel(mViewModel?.orderID?:0L,mViewModel?.requestId,mViewModel?.bustype,"",mViewModel?.payToken)
    }

    override fun startPresent() {
        // The flag chooses the transport; only the HTTP path checks a response code before
        // reporting success.
        if(CtripPayInit.isHTTP) {
            PayBusinessHttp.saveCardRequest(mViewModel, object : PayHttpCallback<CTPSaveUsedCardResponse> {
                override fun onSucceed(response: CTPSaveUsedCardResponse?) {
                    // A null response, head or code, or any code other than 100000, takes the else
                    // branch, so a reply without that code counts as failure.
                    if (response != null && response.head != null && response.head.code != null &&
                            response.head.code == 100000) {
                        successView?.endLoading()
                        // result code 0: the card was saved
                        callback?.transact(0, Parcel.obtain(), null, IBinder.FLAG_ONEWAY)
                    } else {
                        // An unsaved card sends no result code; the user sees a toast and can
                        // press OK again or skip.
                        successView?.endLoading()
                        CommonUtil.showToast("网络不给力")
                    }
                }

                override fun onFailed(error: CTHTTPError<*>?) {
                    successView?.endLoading()
                    CommonUtil.showToast("网络不给力")
                }
            })
        } else{
            PayBusinessSOTPClient.saveNewCard(mViewModel,object : PaySOTPCallback<SaveUsedCardResponse> {
                // The SOTP reply is not inspected, so any success callback reports code 0.
                override fun onSucceed(response: SaveUsedCardResponse) {
                    successView?.endLoading()
                    callback?.transact(0, Parcel.obtain(), null, IBinder.FLAG_ONEWAY)
                }

                override fun onFailed(error: SOTPClient.SOTPError?) {
                    successView?.endLoading()
                    CommonUtil.showToast("网络不给力")
                }
            })
        }
    }
}
