/*
 * Builds and maintains a notice block with two independent rows: a discount notice read from the
 * cached current discount, and a credit card instruction or guarantee entry driven by the cache
 * bean. initView inflates the layout and fills both rows. Later selection events re-run only the
 * notice refresh. Each refresh path ends in refreshView, which shows the root only while at least
 * one row is visible, so the two rows share that root visibility state.
 */
package ctrip.android.pay.view.viewholder

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.viewholder.IPayBaseViewHolder
import ctrip.android.pay.business.fragment.DescriptionFragment
import ctrip.android.pay.business.listener.TextClickCallback
import ctrip.android.pay.business.utils.PayCommonBussinessUtil
import ctrip.android.pay.business.view.PayFoldTextView
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.observer.PayDataObserver
import ctrip.android.pay.observer.UpdateSelectPayDataObservable
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayTypeFragmentUtil
import ctrip.android.pay.view.utils.go2HalfFragment
import ctrip.android.pay.view.viewmodel.PayInfoModel

class OrdinaryPayNoticeViewHolder(val fragmentActivity: FragmentActivity, private val mCacheBean: PaymentCacheBean?) : PayDataObserver(), IPayBaseViewHolder {

    /**
     * The view fields stay null until initView runs, and every access is null-safe, so calls made
     * before inflation do nothing.
     */
    var payNoticeRootView: LinearLayout? = null
    var payNoticeView: View? = null
    var payNoticeTitleView: TextView? = null
    var payNoticeContentView: PayFoldTextView? = null
    var instructionView: View? = null
    var instructionTitleView: TextView? = null

    override fun getView(): View? {
        return payNoticeRootView
    }

    override fun initView(): View? {
        payNoticeRootView = LayoutInflater.from(fragmentActivity).inflate(R.layout.payv2_ordinary_notice_layout, null) as LinearLayout?
        payNoticeView = payNoticeRootView?.findViewById(R.id.payv2_ll_reduce_notice)
        payNoticeTitleView = payNoticeRootView?.findViewById(R.id.payv2_tv_title)
        payNoticeContentView = payNoticeRootView?.findViewById(R.id.payv2_fold_textview)
        instructionView = payNoticeRootView?.findViewById(R.id.payv2_ll_instruction_notice)
        instructionTitleView = payNoticeRootView?.findViewById(R.id.payv2_instruction_title)
        // The root starts hidden, and only refreshView reveals it once a row turns visible.
        payNoticeRootView?.visibility = View.GONE
        payNoticeRootView?.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The instruction row is filled only when no pay result is cached; otherwise it keeps its
        // layout default.
        if (mCacheBean?.payResultModel == null) {
            refreshInstructionView()
        }
        refreshPayNoticeView(mCacheBean?.discountCacheModel?.currentDiscountModel)
        return payNoticeRootView
    }

    fun refreshInstructionView() {
        // Kotlin's named infix and binds tighter than ==, so this tests bit 2 of supportPayType: 6
        // (binary 110) passes and 5 (binary 101) fails. A blank instruction also hides the row.
        if (mCacheBean != null && mCacheBean.supportPayType and 2 == 2 && !mCacheBean.instruction.isNullOrBlank()) {
            instructionView?.visibility = View.VISIBLE
            if (mCacheBean.isGurantee) {
                instructionTitleView?.setText(R.string.pay_creditcard_guarantee_instruction)
            }
            // The click logs a guarantee or discount action, depending on isGurantee, before
            // opening the instruction screen.
            instructionView?.setOnClickListener {
                if (mCacheBean.isGurantee) {
                    val expMap: Map<String, Any?> = PayLogUtil.getTraceExt(mCacheBean?.orderInfoModel?.payOrderCommModel)
                    PayLogUtil.logAction("c_pay_payway_guarantee", expMap)
                } else {
                    // A missing order id is logged as 0.
                    val orderID: Long = mCacheBean?.orderInfoModel?.payOrderCommModel?.orderId ?: 0
                    PayLogUtil.logAction("c_pay_payway_dis", orderID, mCacheBean.orderInfoModel.payOrderCommModel.requestId, mCacheBean.busType.toString())
                }
                go2CreditCardPayIntruction()
            }
            refreshView()
        } else {
            instructionView?.visibility = View.GONE
            refreshView()
        }
    }


    /**
     * Given null, or a blank notice, or a blank title from the cached text list, the notice row is
     * hidden; the root visibility is still recomputed at the end.
     */
    fun refreshPayNoticeView(discountInformationModel: PayDiscountInfo?) {
        if (discountInformationModel == null) {
            payNoticeView?.visibility = View.GONE
        } else {
            val payNoticeTitle = mCacheBean?.getStringFromTextList("31000101-Pay-Notice")
            val payNoticeContent = discountInformationModel.notice

            if (payNoticeContent.isNullOrBlank() || payNoticeTitle.isNullOrBlank()) {
                payNoticeView?.visibility = View.GONE
            } else {
                payNoticeTitle?.let {
                    payNoticeTitleView?.text = it
                    payNoticeTitleView?.visibility = View.VISIBLE
                }
                payNoticeContentView?.setNeedRecalculate(true)
                // The fold view shows at most four lines, and the full notice opens on click.
                payNoticeContentView?.setMaxLines(4)
                setNoticeContent(payNoticeContent)
                payNoticeView?.visibility = View.VISIBLE
                payNoticeContentView?.setClickCallback(object : TextClickCallback {
                    override fun respondClick() {
                        // Single line breaks are doubled so that each line is shown as its own
                        // paragraph in the description fragment.
                        var s = payNoticeContent.replace("\n", "\n\n")
                        // The title shown there drops its last character, so a title of "Tips:"
                        // appears as "Tips".
                        val df = DescriptionFragment.newInstance(s, null, false, false, payNoticeTitle!!.substring(0, payNoticeTitle!!.length - 1), DescriptionFragment.RECT, R.style.pay_text_15_666666, true)
                        df.setHome(true)
                        df.setContentHeight(0)
                        go2HalfFragment(fragmentActivity.getSupportFragmentManager(), df)
                    }
                })
            }
        }
        refreshView()
    }

    override fun refreshView() {
        // Both rows are checked together, so hiding one row never hides the block while the other
        // is still showing.
        if (payNoticeView?.visibility == View.VISIBLE || instructionView?.visibility == View.VISIBLE) {
            payNoticeRootView?.visibility = View.VISIBLE
        } else {
            payNoticeRootView?.visibility = View.GONE
        }
    }


    override fun updateView(o: UpdateSelectPayDataObservable?, payInfoModel: PayInfoModel?) {
        // Events from the two stage-selection flows are ignored. For any other event, the discount
        // is read after a 50 ms delay, so the refresh uses the cache as it stands when the
        // runnable runs.
        if (o?.getEvent() != "TAKE_SPEND_LOAD_COMPLETE" && o?.getEvent() != "TAKE_SPEND_SELECT_STAGES") {
            payNoticeRootView?.postDelayed(Runnable {
                val discountInformationModel = mCacheBean?.discountCacheModel?.currentDiscountModel
                refreshPayNoticeView(discountInformationModel)
            }, 50)
        }
    }


    private fun go2CreditCardPayIntruction() {
        PayTypeFragmentUtil.go2CreditCardPayIntruction(fragmentActivity, mCacheBean!!.isGurantee, mCacheBean.instruction, useCRN())
    }

    /**
     * The React Native path is chosen only inside the host app and only when the cache's extend
     * data supports that key.
     */
    private fun useCRN(): Boolean {
        return CtripPayInit.isCtripAPP() && PayCommonBussinessUtil.isSupportKey(mCacheBean?.extend, "supportReactNative")
    }

    /**
     * With a non-blank title, the title is bolded across its full length and prefixed to the
     * content, and its length is passed to the fold view. With the default empty title, plain
     * content is set. When both the title is blank and the content is null, the existing text is
     * left unchanged.
     */
    public fun setNoticeContent(payNoticeContent: String?, title: String? = "") {
        if (title.isNullOrBlank().not()) {
            payNoticeContentView?.setIsIncludeTitle(true)
            payNoticeContentView?.setTitleLength(title!!.length)
            val ssb = SpannableStringBuilder(title)
            ssb.setSpan(StyleSpan(Typeface.BOLD), 0, title!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.append(payNoticeContent)
            payNoticeContentView?.setText(ssb)
            payNoticeContentView?.visibility = View.VISIBLE
        } else if (payNoticeContent != null) {
            payNoticeContentView?.setText(payNoticeContent)
            payNoticeContentView?.visibility = View.VISIBLE
        }
    }
}
