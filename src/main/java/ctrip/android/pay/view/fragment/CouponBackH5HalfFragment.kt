/*
 * Shows a web page in a half-screen sheet with a title and a fixed content height, and reports
 * page open, close and load-failure events through PayLogUtil. newInstance fills the private
 * title, URL and height fields, so a fragment created any other way loads an empty URL and reports
 * a height of 0. The WebView comes from CtripPayInit.hybirdViewImpl in initContentView, is set up
 * and loaded in initView, and is passed to clearWebView in onDestroy. Every log call passes
 * logMap, whose "page_key" and "close_key" entries replace the default event names.
 */
package ctrip.android.pay.view.fragment

import android.net.http.SslError
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebView
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.paybase.utils.hybrid.view.IPayWebViewListener
import ctrip.foundation.imm.CtripInputMethodManager

class CouponBackH5HalfFragment : PayBaseHalfScreenFragment() {
    private var ctripWebView: WebView? = null
    private var fragmentContentHeight = 0
    private var h5Url = ""
    var logMap: Map<String, Any>? = null

    private var title = ""
    public var rootView: View? = null



    public override fun initContentView(): View {
        ctripWebView = CtripPayInit.hybirdViewImpl?.getWebView(getContext())
        ctripWebView?.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // If hybirdViewImpl is null or gives no WebView, an empty View fills the sheet, and the
        // later safe calls on ctripWebView do nothing.
        return ctripWebView ?: View(context)
    }

    override fun initParams() {
        super.initParams()
        mIsHaveBottom = false //不要底部按钮
    }

    public override fun initView() {
        //头部判断
        mRootView?.titleView?.let { titleView ->
            titleView.setTitle(title)
            titleView.setLineVisibility(View.GONE) //分割线
        }
        ctripWebView?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        CtripPayInit.hybirdViewImpl?.initWebView(ctripWebView,object : IPayWebViewListener{
            override fun handleReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?): Boolean {
                // Both error callbacks report the same failure event with the same logMap.
                PayLogUtil.logTrace("c_pay_promotiondetail_retroactive_false",logMap)
                return false
            }

            override fun receivedError(view: WebView?, errCode: Int, description: String?, failingUrl: String?) {
                PayLogUtil.logTrace("c_pay_promotiondetail_retroactive_false",logMap)
            }

        })
        ctripWebView?.loadUrl(h5Url)
    }

    public override fun getContentHeight(): Int {
        return fragmentContentHeight
    }

    override fun clickCloseIcon() {
        // The close event is logged before the base close handling runs, the same way as for the
        // back key below.
        closeLog()
        super.clickCloseIcon()
    }

    override fun clickKeyBack() {
        closeLog()
        super.clickKeyBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CtripInputMethodManager.hideSoftInput(activity)
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // A page_key that is a non-empty String logs a page view tagged with this fragment's page
        // identifier. Anything else, including a null logMap, falls back to a fixed trace event.
        var pageKey = logMap?.get("page_key")
        if(pageKey is String && pageKey.isNotEmpty()){
            PayLogUtil.logPage(pageKey,logMap,ViewUtil.findPageviewIdentify(this))//页面打开事件上报
        }else{
            PayLogUtil.logTrace("c_pay_promotiondetail_retroactive",logMap)//页面打开事件上报
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        CtripPayInit.hybirdViewImpl?.clearWebView(ctripWebView)
    }
    private fun closeLog() {
        // Follows the same rule as page_key: a close_key of "" or a non-String value uses the
        // default back event.
        var closeKey = logMap?.get("close_key")
        if(closeKey is String && closeKey.isNotEmpty()){
            PayLogUtil.logTrace(closeKey,logMap)
        }else{
            PayLogUtil.logTrace("c_pay_promotiondetail_retroactive_back",logMap)
        }
    }

    public companion object {
        private const val defaultHeight = 680
        fun newInstance(title: String?, h5Url: String?, contentHeight: Int?, logMap: Map<String, Any>?): CouponBackH5HalfFragment {
            val expandPseudonymH5HalfFragment = CouponBackH5HalfFragment()
            expandPseudonymH5HalfFragment.title = title ?: ""
            expandPseudonymH5HalfFragment.h5Url = h5Url ?: ""
            // A null or 0 height means the default 680 dp converted to pixels. Any other value,
            // such as 400, is used unchanged.
            expandPseudonymH5HalfFragment.fragmentContentHeight = if (contentHeight != null  && contentHeight != 0) contentHeight else
                ViewUtil.dp2px(defaultHeight.toFloat())
            expandPseudonymH5HalfFragment.logMap = logMap

            return expandPseudonymH5HalfFragment
        }
    }
}
