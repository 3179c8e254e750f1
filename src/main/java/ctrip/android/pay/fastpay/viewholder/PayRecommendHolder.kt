/*
 * Shows an installment recommendation bubble that is inflated from a view stub only when needed,
 * and reports the user's tap to a stage listener. refreshView picks the recommendation, inflates
 * the root when the recommendation qualifies and the stub is not yet inflated, sets visibility,
 * places the bubble's pointer after layout and fills in the tips text. initViews wires the use
 * button. A tap on it marks the red dot hidden in the shared cache bean and passes stage -1028 to
 * selectStageCount, which logs a trace and then calls the listener. The other public methods only
 * set or read the root's visibility.
 */
package ctrip.android.pay.fastpay.viewholder

import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.pay.business.utils.TakeSpendUtils
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.iview.IRecommendView
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.foundation.server.model.BindRecommendModel
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.view.BubbleLayout

/**
 * listener receives the chosen stage count, and logModel is copied into every trace this holder
 * logs.
 */
class PayRecommendHolder(viewStub: ViewStub,
                         val cacheBean: FastPayCacheBean?,
                         val iView: IRecommendView?,
                         val logModel: Map<String, Any>?,
                         val listener: ((stage: Int) -> Unit)?) : BaseViewHolder(viewStub) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    private var tips:TextView? = null
    private var used: TextView? = null

    /**
     * Can be assigned before refreshView. When it is null, refreshView takes the first entry of
     * the cache bean's list, and it stays null if that list is empty or missing.
     */
    var bindRecommend: BindRecommendModel?=null

    override fun refreshView() {
        // In every method, a supported PatchProxy result ends the call before the body runs.
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 17437, arrayOfNulls(0))
                .isSupported
        ) {
            return
        }
        if (bindRecommend==null){
            bindRecommend=cacheBean?.bindRecommendList?.firstOrNull()
        }

        val needShowRecommed = needShowRecommed()
        // isInflate keeps initRootView from running twice. bindRecommend must already be set here
        // because initViews only looks up its views when it is non-null.
        if (needShowRecommed && bindRecommend!=null && !isInflate) {
            initRootView()
        }

        if (needShowRecommed) {
              PayLogUtil.logTrace("pay_quickpay_show_loanpayrecommend",logModel)
            rootView?.visibility = View.VISIBLE
            (rootView as? BubbleLayout)?.let {
                it.setBubbleDirection(BubbleLayout.TOP)
                // Posting defers the work until the bubble is laid out, so its width is measured.
                // For example, a width of 300 px with DP_24 at 72 px gives 150 - 72 = 78. A
                // missing rootView counts as width 0 and gives a negative offset.
                it.post {
                    if (PatchProxy.proxy(arrayOf(it, this), null,
                                    changeQuickRedirect, true, 17444, arrayOf(BubbleLayout::class.java,
                            PayRecommendHolder::class.java)).isSupported) {
                        return@post
                    }
                    val triangleOffset: Float = ((rootView?.width
                            ?: 0) / 2 - PayResourcesUtil.getDimension(R.dimen.DP_24)).toFloat()
                    it.setTriangleOffset(triangleOffset.toInt())
                }
            }
            tips?.let {
               // tips is null when the views were set up without a recommendation, and then no
               // text is set.
               it.text= TakeSpendUtils.buildRecommendText(bindRecommend?.recommendText,cacheBean?.financeExtendPayWayInformationModel?.fncMarketDisplay)
            }
        } else {
            // If the stub was never inflated, rootView is null and this does nothing.
            rootView?.visibility = View.GONE
        }
    }

    override fun initViews(rootView: View?) {
        if (PatchProxy.proxy(arrayOf(rootView), this, changeQuickRedirect, false, 17440, arrayOf(View::class.java)).isSupported) {
            return
        }
        if (rootView==null) return

        // Without a recommendation, tips and used stay null and no click handler is attached.
        if (bindRecommend!=null){
            tips = rootView?.findViewById(R.id.tv_pay_recommend_tips)
            used = rootView?.findViewById(R.id.tv_pay_recommend_use)
            used?.let {
                it.setTextColor(PayResourcesUtil.getColor(R.color.pay_color_ffffff))
            }
            used?.let {
                it.background=PayResourcesUtil.getDrawable(R.drawable.pay_take_spend_stage_recommend_corner)
            }
            used?.let {
                it.setOnClickListener {
                    if (PatchProxy.proxy(arrayOf(this, it), null,
                                    changeQuickRedirect, true, 17445, arrayOf(PayRecommendHolder::class.java,
                            View::class.java)).isSupported) {
                        return@setOnClickListener
                    }
                    // The red-dot flag is set in the shared cache bean before the stage is
                    // reported.
                    cacheBean?.hiddenRedDot = true
                    selectStageCount(-1028)
                }
            }
        }

    }

    private fun needShowRecommed(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 17438, arrayOfNulls(0))
        if (result.isSupported) {
            return result.result as Boolean
        }
        // True only for category 12 with non-empty text. A null bindRecommend makes the category
        // check false.
        return bindRecommend?.category == 12 && !bindRecommend?.recommendText.isNullOrEmpty()
    }

    fun showRecommend() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 17443, arrayOfNulls(0)).isSupported) {
            return
        }
        rootView?.visibility = View.VISIBLE
    }

    fun hideRecommend() {
        if (PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 17441, arrayOfNulls(0)).isSupported) {
            return
        }
        rootView?.visibility = View.GONE
    }

    fun takeSpendRecommendIsShow(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, 17442, arrayOfNulls(0))
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Reports visibility only, so it returns false while the root is still uninflated.
        return rootView?.visibility == View.VISIBLE
    }

    private fun selectStageCount(stageCount:Int) {
        if (PatchProxy.proxy(arrayOf(stageCount), this, changeQuickRedirect, false, 17439, arrayOf(Int::class.javaPrimitiveType)).isSupported) {
            return
        }
        // A fresh map is used so the shared logModel is not changed. An existing Installment key
        // from logModel is overwritten.
        val logData = mutableMapOf<String,Any>()
        logModel?.let {
            logData.putAll(it)
        }
        logData["Installment"] = stageCount
        PayLogUtil.logTrace("c_pay_quickpay_show_loanpayrecommend_Installment",logData)
        listener?.invoke(stageCount)
    }

}
