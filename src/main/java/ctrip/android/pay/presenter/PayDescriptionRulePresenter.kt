/*
 * Shows agreement or rule text in a half-screen DescriptionFragment, taking the text from the
 * caller's agreementContents map when it holds the agreement ID and otherwise fetching it over
 * HTTP. go2DescriptionRuleFragment is the entry point: on a cache miss it saves every display
 * option in fields, starts the loading view and sends agreementInfoRequest. The callback then goes
 * to handleServiceSuccess, which caches the text and opens the fragment from those saved fields,
 * or to handleServiceFail. Because the options live in shared fields read when the response
 * arrives, a second call made before the first response returns overwrites the options the first
 * response will use.
 */
package ctrip.android.pay.presenter

import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.ivew.IGoDescriptionView
import ctrip.android.pay.business.fragment.DescriptionFragment
import ctrip.android.pay.business.utils.PayUIUtils
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayUbtLogUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.viewmodel.PayServerResult
import ctrip.android.pay.http.model.CTPQueryAgreementInfoResponse
import ctrip.android.pay.http.service.PayRegularHttp
import ctrip.android.pay.view.utils.go2HalfFragment

/**
 * agreementContents belongs to the caller and is written to on every successful fetch, so one map
 * can be shared across presenters as a cache; a null payToken is sent as an empty string.
 */
class PayDescriptionRulePresenter(private val agreementContents: ArrayMap<String, String>, private val busType: Int,
                                   private val orderId: Long, private val requestId: String?, private val payToken: String?) {
    /**
     * Key under which a fetched text is cached; set only on the network path, so it holds the ID
     * of the latest request.
     */
    private var mAgreementID: String = ""
    /**
     * Carries the fetched text from onSucceed into handleServiceSuccess; a fresh instance is made
     * for each request.
     */
    private var mPayServerResult: PayServerResult? = null
    private var mLoadingView: IGoDescriptionView? = null
    /**
     * These nullable options stay null until a fetch starts; handleServiceSuccess then falls back
     * to false, false and true for home, bottom button and button enabled.
     */
    private var mHome: Boolean? = null
    private var mShowBottomButton: Boolean? = null
    private var mBottomButtonEnabled: Boolean? = null
    private var mContentHeight: Int? = null
    private var mTitle: CharSequence = PayResourcesUtil.getString(R.string.pay_copons_rule_title)
    private var activity: FragmentActivity? = null
    private var mPayNoticeTitle: String? = ""
    private var mPayNoticeContent: String? = ""
    private var mPreviousHeight: Int? = 0

    private var mOnUsingListener : View.OnClickListener? = null

    /**
     * Used both for transport errors and for responses whose head code is rejected, so the user
     * sees the same network toast in either case.
     */
    private fun handleServiceFail() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 20620, arrayOfNulls(0)).isSupported) {
            return
        }
        mLoadingView?.closeLoading()
        CommonUtil.showToast(PayResourcesUtil.getString(R.string.pay_network_not_available))
    }

    private fun handleServiceSuccess() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 20621, arrayOfNulls(0)).isSupported) {
            return
        }
        mLoadingView?.closeLoading()
        mPayServerResult?.let {
            // Caching under mAgreementID lets the next call with the same ID open the fragment at
            // once with no request.
            agreementContents.put(mAgreementID, it.reulstMessage)

            go2DescriptionFragment(warmDesc = null, content = it.reulstMessage, isHome = mHome ?: false, onUsingListener = mOnUsingListener, showBottomButton = mShowBottomButton ?: false, bottomButtonEnabled = mBottomButtonEnabled?:true, contentHeight = mContentHeight, title = mTitle, fragmentActivity = activity, payNoticeTitle = mPayNoticeTitle, payNoticeContent = mPayNoticeContent,
                    previousHeight = mPreviousHeight)
        }
    }

    /**
     * Can also be called directly with text already in hand; only go2DescriptionRuleFragment sets
     * the activity field that the page log below reads.
     */
    fun go2DescriptionFragment(warmDesc: String?, content: String, isHome: Boolean, onUsingListener: View.OnClickListener? = null,
                               showBottomButton: Boolean = false, bottomButtonEnabled: Boolean, contentHeight: Int?, title: CharSequence = PayResourcesUtil.getString(R.string.pay_copons_rule_title),
                               fragmentActivity: FragmentActivity?, payNoticeTitle: String? ="", payNoticeContent: String? ="", previousHeight: Int? = 0) {
        if (PatchProxy.proxy(arrayOf(warmDesc, content, isHome, onUsingListener, showBottomButton, bottomButtonEnabled, contentHeight, title, fragmentActivity, payNoticeTitle, payNoticeContent, previousHeight), this, changeQuickRedirect, false, 20622, arrayOf(String::class.java, String::class.java, Boolean::class.javaPrimitiveType, View.OnClickListener::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                        Int::class.javaObjectType, CharSequence::class.java, FragmentActivity::class.java, String::class.java, String::class.java, Int::class.javaObjectType)).isSupported) {
            return
        }
        // Returns silently when there is nowhere to show the page or nothing to show, for example
        // content "  " counts as blank.
        if (fragmentActivity == null || content.isBlank() || fragmentActivity.isDestroyed) {
            return
        }
        // The caller's click runs first and the use action is logged after it; with no listener
        // the fragment gets null.
        val listener = if (onUsingListener != null) {
            View.OnClickListener { v: View ->
                onUsingListener.onClick(v)
                PayLogUtil.logAction("c_pay_show_campaign_rule_use", orderId, requestId, busType.toString())
            }
        } else null
        val descriptionFragment = DescriptionFragment.newInstance(content, listener, showBottomButton, bottomButtonEnabled, title)
        descriptionFragment.isHome = isHome
        descriptionFragment.setWarmTipsDesc(warmDesc)
        // The height is derived from the half-screen maximum for this activity together with the
        // requested contentHeight, which may be null.
        descriptionFragment.setContentHeight(PayUIUtils.calculateHalfScreenFragmentHeight(PayUIUtils.getHalfScreenContentViewMaxHeight(fragmentActivity), contentHeight))
        // Only a positive height is passed on, so 0 or null adds no "fromHeight"; merging with
        // putAll keeps any arguments already on the fragment.
        if (previousHeight != null && previousHeight > 0) {
            // 传入上一个半屏页面的高度
            val bundle = Bundle()
            bundle.putInt("fromHeight", previousHeight)
            if (descriptionFragment.arguments == null) {
                descriptionFragment.arguments = bundle
            } else {
                descriptionFragment.arguments!!.putAll(bundle)
            }
        }
        // The notice is set only when both title and content are non-empty; a title alone is
        // dropped.
        if (!TextUtils.isEmpty(payNoticeTitle) && !TextUtils.isEmpty(payNoticeContent)) {
            descriptionFragment.setTitleAndContent(payNoticeTitle, payNoticeContent)
        }

        go2HalfFragment(fragmentActivity.supportFragmentManager, descriptionFragment)
        // Reads this.activity rather than fragmentActivity, so the page identifier is null unless
        // go2DescriptionRuleFragment has run on this presenter.
        PayUbtLogUtil.payLogPage("pay_show_campaign_rule",
                orderId.toString(),
                requestId, busType.toString(),
                this.activity?.let { ViewUtil.findPageviewIdentify(it) })
    }

    /**
     * The notice fields, activity and previous height are stored before the cache check, so they
     * are current on both the cached path and the network path.
     */
    fun go2DescriptionRuleFragment(activity: FragmentActivity?, agreementType: Int, agreementID: String, isShowCover: Boolean,
                                   loadingView: IGoDescriptionView? = null, isHome: Boolean, onUsingListener: View.OnClickListener?,
                                   showBottomButton: Boolean = false, bottomButtonEnabled: Boolean, contentHeight: Int?,
                                   title: CharSequence = PayResourcesUtil.getString(R.string.pay_copons_rule_title),
                                   payNoticeTitle: String? ="", payNoticeContent: String? ="", previousHeight: Int? = 0) {
        if (PatchProxy.proxy(arrayOf(activity, agreementType, agreementID, isShowCover, loadingView, isHome, onUsingListener, showBottomButton, bottomButtonEnabled, contentHeight, title, payNoticeTitle, payNoticeContent,
                        previousHeight), this, changeQuickRedirect, false, 20618,
                arrayOf(FragmentActivity::class.java, Int::class.javaPrimitiveType, String::class.java, Boolean::class.javaPrimitiveType, IGoDescriptionView::class.java, Boolean::class.javaPrimitiveType,
                        View.OnClickListener::class.java, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
                        Int::class.javaObjectType, CharSequence::class.java, String::class.java, String::class.java, Int::class.javaObjectType)).isSupported) {
            return
        }
        this.activity = activity
        this.mPayNoticeTitle = payNoticeTitle
        this.mPayNoticeContent = payNoticeContent
        this.mPreviousHeight = previousHeight
        //缓存有数据直接显示
        if (!agreementContents.isEmpty()) {
            val agreementContent = agreementContents[agreementID]
            if (agreementContent != null) {
                go2DescriptionFragment(warmDesc = null, content = agreementContent, isHome = isHome, onUsingListener = onUsingListener, showBottomButton = showBottomButton,
                        bottomButtonEnabled = bottomButtonEnabled, contentHeight = contentHeight, title = title, fragmentActivity = activity, payNoticeTitle = payNoticeTitle, payNoticeContent = payNoticeContent,
                        previousHeight = previousHeight)
                return
            }
        }
        // The remaining options are saved only on a miss because the callback reads them from
        // fields when the response arrives.
        mAgreementID = agreementID
        this.mLoadingView = loadingView
        loadingView?.startLoading()
        mPayServerResult = PayServerResult()
        mHome = isHome
        mOnUsingListener = onUsingListener
        mShowBottomButton = showBottomButton
        mBottomButtonEnabled = bottomButtonEnabled
        mContentHeight = contentHeight
        mTitle = title
        PayRegularHttp.agreementInfoRequest(payToken ?: "", agreementID, agreementType, isShowCover,
                object : PayHttpCallback<CTPQueryAgreementInfoResponse?> {
                    override fun onSucceed(response: CTPQueryAgreementInfoResponse?) {
                        if (PatchProxy.proxy(arrayOf<Any?>(response), this, changeQuickRedirect, false, 20627, arrayOf<Class<*>?>(CTPQueryAgreementInfoResponse::class.java)).isSupported) {
                            return
                        }
                        // A null response, a null head or any code other than 100000 is treated as
                        // a business failure.
                        if (response == null || response.head == null || response.head.code != 100000) {
                            // 业务错误
                            handleServiceFail()
                            return
                        }
                        // The text is stored before handleServiceSuccess, which reads it back from
                        // mPayServerResult.
                        mPayServerResult?.reulstMessage = response.agreementContent
                        handleServiceSuccess()
                    }

                    override fun onFailed(error: CTHTTPError<*>?) {
                        if (PatchProxy.proxy(arrayOf<Any?>(error), this, changeQuickRedirect, false, 20628, arrayOf<Class<*>?>(CTHTTPError::class.java)).isSupported) {
                            return
                        }
                        handleServiceFail()
                    }
                })
    }


    /**
     * A shared static redirect read by every guard in this class; when it reports a call as
     * supported, that method returns before its own body runs.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
