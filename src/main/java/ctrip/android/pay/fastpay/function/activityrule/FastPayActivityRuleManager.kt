/*
 * Shows the fast-pay activity rule in a half-screen fragment. A manager is built through
 * getInstant with its tag, its rule id and an optional FragmentManager, and the setters can then
 * add a loading listener, a log model and a button listener. getRule and the server callbacks read
 * these fields when they run, so the setters should be called before goRuleDescriptionPage. The
 * LogTraceViewModel supplies the business type and order id for the request. Every server outcome
 * dismisses the loading progress, and a failure also shows a network toast.
 */
package ctrip.android.pay.fastpay.function.activityrule

import android.view.View

import androidx.fragment.app.FragmentManager

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.utils.FastPayUtils
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.server.service.QueryAgreementInfoResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.business.comm.SOTPClient

class FastPayActivityRuleManager : ActivityRuleBaseManager() {
    private var fragmentManager: FragmentManager? = null
    private var loadingProgressListener: LoadingProgressListener? = null
    private var toUseButtonClickedListener: View.OnClickListener? = null
    private var id:String = ""
    private var fromTag: String = ""
    /**
     * Defaults to a fresh LogTraceViewModel, so getBusType and getOrderId return its initial
     * values unless setLogTraceViewModel replaces it.
     */
    private var viewModel:LogTraceViewModel = LogTraceViewModel()

    companion object {
        fun getInstant(fromTag: String, id:String, fragmentManager: FragmentManager? = null): FastPayActivityRuleManager{
            val instant = FastPayActivityRuleManager()
            instant.fromTag = fromTag
            instant.id = id
            // Leaving the argument at its null default keeps fragmentManager null, and that null
            // is then passed to go2FastRuleHalfFragment.
            if (fragmentManager != null) {
                instant.fragmentManager = fragmentManager
            }
            return instant
        }
    }

    fun setLoadingListener(loadingProgressListener: LoadingProgressListener?){
        this.loadingProgressListener = loadingProgressListener
    }

    fun setLogTraceViewModel (viewModel: LogTraceViewModel){
        this.viewModel = viewModel
    }

    fun setToUseButtonClickedListener (toUseButtonClickedListener: View.OnClickListener?){
        this.toUseButtonClickedListener = toUseButtonClickedListener
    }

    override fun getBusType(): Int {
        return viewModel.mBuzTypeEnum
    }

    override fun getOrderId(): Long {
        return viewModel.mOrderID
    }

    /**
     * Returns a new callback on each call. Both paths dismiss progress through whatever
     * loadingProgressListener is set at that moment, and only failure shows the
     * network-unavailable toast.
     */
    override fun getServerInterface(): PaySOTPCallback<QueryAgreementInfoResponse> {
        return object:PaySOTPCallback<QueryAgreementInfoResponse>{
            override fun onSucceed(response: QueryAgreementInfoResponse) {
                loadingProgressListener?.dismissProgress()
            }

            override fun onFailed(error: SOTPClient.SOTPError?) {
                CommonUtil.showToast(PayResourcesUtil.getString(R.string.pay_fast_network_not_available))
                loadingProgressListener?.dismissProgress()
            }

        }
    }

    fun goRuleDescriptionPage() {
        // With a cached rule the fragment opens at once and the loading listener is not used.
        // Otherwise the fragment opens only after a successful query.
        getRule(id, object :HandleRuleListener{
            override fun handleRule(rule: String) {
                FastPayUtils.go2FastRuleHalfFragment(fragmentManager, rule, viewModel, true, toUseButtonClickedListener, PayResourcesUtil.getString(R.string.pay_fast_activity_rule))
            }
        }, loadingProgressListener)
    }
}
