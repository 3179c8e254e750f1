/*
 * Hosts the 3DS verification step in a fragment and reports its outcome to the host activity. The
 * arguments supply the 3DS model, extra info and a callback name. initPresenter fills the log
 * model and creates TripPayThreeDSPresenter, which initView then starts with the model's nextStep
 * and the inflated root view. initPresenter must run before initView, because otherwise
 * startMethod is skipped on a null presenter. As the presenter's view, the fragment shows and
 * removes a loading fragment and forwards the final result to the listener.
 */
package trip.pay.sdk.threeds

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import app.tracking.FragmentUtils
import trip.pay.sdk.R
import trip.pay.sdk.base.ITripPayFragmentInteraction
import trip.pay.sdk.base.TripPayBaseFragment
import trip.pay.sdk.model.TripExtInfoModel
import trip.pay.sdk.model.TripPayLogModel
import trip.pay.sdk.model.TripPayResult
import trip.pay.sdk.threeds.model.TripPayThreeDSModel
import trip.pay.sdk.view.TripPayThreeDSLoadingFragment

class TripPayThreeDSFragment : TripPayBaseFragment(), TripPayThreeDSView {

    private var tripPayWeb: WebView? = null
    private var threeDSModel: TripPayThreeDSModel? = null
    private var extraModel: TripExtInfoModel? = null
    private var callbackName: String? = null
    private var loadingView: TripPayThreeDSLoadingFragment? = null
    private var rootView: View? = null
    private var threeDSPresenter: TripPayThreeDSPresenter? = null
    private var listener: ITripPayFragmentInteraction? = null
    private val logModel = TripPayLogModel()

    private fun initWebView(rootView: View) {
        threeDSPresenter?.startMethod(threeDSModel?.nextStep, rootView)
    }

    override fun dissmissLoading() {
        FragmentUtils.removeFragment(fragmentManager, loadingView)
    }

    override fun getActivityWindowManager(): WindowManager? {
        return this.activity?.windowManager
    }

    override fun getRootView(): View? {
        return rootView
    }

    override fun initData(savedInstanceState: Bundle?) {
        arguments?.run {
            // The models sit in a nested Bundle under "View_Data". If that bundle is missing or
            // has the wrong type, the as? casts leave the fields null instead of throwing.
            val viewDataObj = this.get("View_Data")
            val viewDataBundle = viewDataObj as? Bundle
            threeDSModel = viewDataBundle?.getSerializable("threeds_model") as? TripPayThreeDSModel
            extraModel = viewDataBundle?.getSerializable("extra_model") as? TripExtInfoModel
            val callbackObj = this.get("Callback_Name")
            callbackName = callbackObj as? String
        }
    }

    override fun initPresenter() {
        // These fields are set before the presenter is built, and the presenter receives this same
        // logModel instance.
        logModel.packageName= activity?.applicationInfo?.packageName
        logModel.merchantId= threeDSModel?.merchantId
        logModel.merchantOrderId= threeDSModel?.merchantOrderId
        threeDSPresenter = TripPayThreeDSPresenter(threeDSModel, extraModel,logModel, this)
    }

    override fun initView(): View? {
        rootView = LayoutInflater.from(context).inflate(R.layout.fragment_trip_pay_threeds, null)
        // The presenter gets the root view before tripPayWeb is looked up. tripPayWeb is kept only
        // so onDestroy can destroy it.
        initWebView(rootView!!)
        tripPayWeb = rootView?.findViewById(R.id.trip_pay_web)
        return rootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is set only if the host implements the interface. Without it, results are
        // dropped, but the fragment is still removed.
        if (context is ITripPayFragmentInteraction) {
            listener = context
        }
    }

    override fun onDestroy() {
        tripPayWeb?.destroy()
        tripPayWeb = null
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun resultThreeDS(result: TripPayResult?) {
        // A null result is replaced by TripPayResult("NetworkError"), so the listener always
        // receives a value under "treedsCallback".
        listener?.onFragmentInteraction("treedsCallback", result?: TripPayResult("NetworkError"))
        FragmentUtils.removeFragment(fragmentManager, this)
    }

    override fun showLoading(loadingText: String?) {
        // Each call replaces loadingView, so dissmissLoading removes only the most recently added
        // loading fragment.
        loadingView = TripPayThreeDSLoadingFragment.newInstance(false,loadingText)
        FragmentUtils.addFragment(
                context,
                fragmentManager,
                loadingView,
                TripPayThreeDSLoadingFragment::class.java.name
        ) as TripPayThreeDSLoadingFragment?
    }
}
