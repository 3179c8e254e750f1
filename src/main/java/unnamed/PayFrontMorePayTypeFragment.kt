/*
 * Shows a half-screen list of payment methods the user can switch to, and reports the pick back to
 * the caller. The factory fills the private list and callbacks before the fragment is shown.
 * initView may then rework that list in buildNewData and attaches PayTypeAdapter, whose binder
 * reads the same list and the shared PaymentCacheBean for each row. A tap does one of three
 * things: it opens the ordinary pay page, it closes the sheet when the row is already selected, or
 * it passes the row to the block callback and closes. The back icon runs the base back handling
 * and then the cancel callback.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.pay.R
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.business.utils.PayABTest
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.util.Views
import ctrip.android.pay.front.util.PayFrontUtil
import ctrip.android.pay.front.viewholder.FrontCouponTipViewHolder
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayTypeTakeSpendModule
import ctrip.android.pay.view.SingleLineTextView
import ctrip.base.component.dialog.CtripDialogHandleEvent

class PayFrontMorePayTypeFragment : PayBaseHalfScreenFragment() {
    /**
     * The adapter reads this list by position, so buildNewData must finish its edits before the
     * adapter is attached in initView.
     */
    private val data: MutableList<PayTypeModel> = mutableListOf()
    private var mPaymentCacheBean: PaymentCacheBean? = null
    /**
     * Receives the tapped row only when that row is neither the payType 0 row nor already
     * selected.
     */
    private var block: ((PayTypeModel) -> Unit)? = null
    private var cancelCallback: CtripDialogHandleEvent? = null

    companion object Factory {
        /**
         * Use this instead of the constructor, because the private fields it sets have no other
         * setter. A null list leaves data empty. A non-null list is copied into the fragment's own
         * list, so later changes to the caller's list do not reach the adapter.
         */
        fun create(
            cacheBean: PaymentCacheBean?,
            data: MutableList<PayTypeModel>?,
            block: (PayTypeModel) -> Unit,
            cancelCallback: CtripDialogHandleEvent? = null
        ): PayFrontMorePayTypeFragment {
            val ret = PayFrontMorePayTypeFragment()
            ret.also {
                it.mPaymentCacheBean = cacheBean
                data?.let { list ->
                    it.data.clear()
                    it.data.addAll(list)
                }
                it.block = block
                it.cancelCallback = cancelCallback
            }
            return ret
        }
    }

    lateinit var container: View
    lateinit var mRecyclerView: RecyclerView

    /**
     * Caps the sheet at 72 percent of the screen; for a 2400 px screen that is (2400 *
     * 0.72).toInt() = 1728 px.
     */
    override val payMaxHalfScreenViewHeight: Int get() {
        val screenHeight = ViewUtil.getScreenHeight()
        return (screenHeight * 0.72).toInt()
    }

    override fun initContentView(): View {
        // Inflated without a parent; container and mRecyclerView are lateinit and must be set here
        // before initView uses mRecyclerView.
        val ret = LayoutInflater.from(context).inflate(R.layout.pay_front_more_paytype_layout_v2, null)
        container = ret
        mRecyclerView = container.findViewById(R.id.mRecyclerView)
        return container
    }

    override fun initParams() {
        mIsHaveBottom = false
    }

    override fun initView() {
        mRootView?.apply {
            val titleView = this.titleView
            titleView?.apply {
                (ViewUtil.checkString(mPaymentCacheBean?.loanCompLianceInfo?.changePayway, PayResourcesUtil.getString(R.string.pay_front_choice_other_page))).let {
                    setTitle(it)
                }
                setLineVisibility(View.GONE)

                // The back icon goes through clickKeyBackAndCallback, so the cancel callback runs
                // as well as the base back handling.
                setBackSvgClickListener {
                    clickKeyBackAndCallback()
                }
            }
        }

        // The list is reshaped only when the isHitDisountBankNameB test is off; otherwise rows
        // show exactly as passed to create.
        if (!PayABTest.isHitDisountBankNameB) buildNewData()

        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = PayTypeAdapter()
    }

    private fun addNULLPayWay() {
        var model = PayTypeModel(0)
        // The title is otherPayway passed through ViewUtil.checkString, with the
        // pay_front_choice_other_pay_text string as its second argument.
        model.title = ViewUtil.checkString(mPaymentCacheBean?.loanCompLianceInfo?.otherPayway, PayResourcesUtil.getString(R.string.pay_front_choice_other_pay_text))
        data.add(model)
    }

    private fun buildNewData() {
        // A take-spend row is added only when the cache bean has a takeSpendViewModel whose
        // isTakeSpendShow is true.
        if(null != mPaymentCacheBean
            && null != mPaymentCacheBean!!.takeSpendViewModel
            && mPaymentCacheBean!!.takeSpendViewModel.isTakeSpendShow
        ) {
            var spendData = PayTypeTakeSpendModule(null, mPaymentCacheBean, false).buildTakeSpendData()
            if (spendData != null) {
                if (null != mPaymentCacheBean) {
                    if (null != mPaymentCacheBean?.takeSpendViewModel) {
                        // When the take-spend amount is not enough, the row stays in the list but
                        // is disabled and carries the text looked up by its key, which the binder
                        // shows in the amount field.
                        if (true == mPaymentCacheBean?.takeSpendViewModel?.takeSpendAmountNotEnough) {
                            spendData.isDisableStatus = true
                            spendData.switchText = mPaymentCacheBean?.getStringFromTextList("31000101-Insufficient-Fecex-Lines-Text")
                        }
                    }
                }
                // Inserted at the top, so before sorting the take-spend row leads the list.
                data.add(0, spendData)
            }
        }
        // The extra row is appended only to a non-empty list, so an empty input stays empty and
        // the sheet shows no rows.
        if(data.size > 0) addNULLPayWay()
        // sortBy is stable and orders false before true, so disabled rows sink while the rest keep
        // their order: [spend(disabled), cardA, cardB, extra] becomes [cardA, cardB, extra,
        // spend].
        data.sortBy {
          it.isDisableStatus
        }
    }

    private fun clickKeyBackAndCallback() {
        // Base back handling runs first, then the optional cancel callback; a null cancelCallback
        // just skips the second step.
        super.clickKeyBack()
        cancelCallback?.callBack()
    }

    /**
     * 获取埋点参数
     */
    fun getLogMap(): java.util.HashMap<String, Any>? = (PayLogUtil.getTraceExt(mPaymentCacheBean?.orderInfoModel?.payOrderCommModel)) as java.util.HashMap<String, Any>


    /**
     * 支付方式适配器
     */
    inner class PayTypeAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * 卡的ViewHolder
         */
        inner class MyCardItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Each view is looked up once per holder and reused for every row the holder is
             * recycled to, so the binder must reset every property it changes.
             */
            val payv2TvTypeTitle = itemView.findViewById<SingleLineTextView>(R.id.payv2_tv_type_title)
            val payv2TvDiscountDesc = itemView.findViewById<SingleLineTextView>(R.id.payv2_tv_discount_desc)
            val payv2DiscountAmount = itemView.findViewById<SingleLineTextView>(R.id.payv2_tv_discount_amount)
            val payv2FrontSelectItemCheck = itemView.findViewById<SVGImageView>(R.id.payv2_front_select_item_check)
        }

        /**
         * 卡的Binder
         */
        private fun onBindCardViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
            // Only MyCardItemHolder is created by onCreateViewHolder, so this check passes for
            // every holder the adapter makes.
            if (baseHolder is MyCardItemHolder) {
                val model = data[position]
                val holder = baseHolder as MyCardItemHolder
                //布局完成后按标题宽度调整字号
                val titleView = holder.payv2TvTypeTitle
                // The title's width is 0 until layout, so font sizing waits for the first global
                // layout. The listener then removes itself, so sizing runs once per bind.
                titleView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        titleView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        Views.decreaseFontSizeV2(holder.payv2TvTypeTitle, model?.title?.toString(), 1, titleView.width, 0)
                    }
                })
                holder?.apply {
                    payv2TvTypeTitle.text = model?.title ?: ""
                    if (null != model && model.isDisableStatus) {
                        payv2TvTypeTitle.alpha =0.3f
                        payv2DiscountAmount.alpha = 0.3f
                        if (!model.switchText.isNullOrEmpty()) {
                            payv2DiscountAmount?.visibility = View.VISIBLE
                            payv2DiscountAmount.text = model.switchText
                        }
                        payv2TvDiscountDesc?.visibility = View.GONE
                        payv2FrontSelectItemCheck.visibility = View.GONE
                        itemView.setOnClickListener(null)
                        // Disabled rows return here with the mark hidden and no click action. The
                        // discount tip below is never set up for them.
                        return
                    }else{
                        // Enabled rows reset alpha and visibility because a recycled holder may
                        // still carry the dimmed state of a disabled row.
                        payv2TvTypeTitle.alpha = 1f
                        payv2DiscountAmount.alpha = 1f
                        payv2DiscountAmount?.visibility = View.GONE
                        payv2TvDiscountDesc?.visibility = View.VISIBLE
                    }
                    // The discount description is handed to FrontCouponTipViewHolder to refresh
                    // for this row; the steps below may hide it again.
                    FrontCouponTipViewHolder(childFragmentManager, mPaymentCacheBean, payv2TvDiscountDesc, model).refreshDiscountTip()

                    // The amount field ends up hidden on both branches; take-spend rows also hide
                    // the description.
                    if (PaymentType.containPayType(model.payInfoModel?.selectPayType ?: 0, PaymentType.TAKE_SPEND)) {
                        payv2DiscountAmount.visibility = View.GONE
                        payv2TvDiscountDesc.visibility = View.GONE
                    } else {
                        payv2DiscountAmount.visibility = View.GONE
                    }

                    // A row counts as selected when both it and the current selection contain
                    // TAKE_SPEND. Otherwise it counts as selected when its card's cardInfoId
                    // equals the selected card's cardInfoId.
                    val isSelected = when{
                        //当前选中的与该项都包含512支付类型时视为选中
                        PaymentType.containPayType(mPaymentCacheBean?.selectPayInfo?.selectPayType ?: 0, PaymentType.TAKE_SPEND)
                                && PaymentType.containPayType(model.payInfoModel?.selectPayType ?: 0, PaymentType.TAKE_SPEND)
                        -> true
                        else -> model.payInfoModel?.selectCardModel?.bankCardInfo?.cardInfoId == mPaymentCacheBean?.selectPayInfo?.selectCardModel?.bankCardInfo?.cardInfoId
                    }
                    if (isSelected) {
                        model.isSelected = true
                        payv2FrontSelectItemCheck.visibility = View.VISIBLE
                    } else {
                        model.isSelected = false
                        payv2FrontSelectItemCheck.visibility = View.GONE
                    }

                    // The payType 0 row is never marked selected, whatever the comparison above
                    // gave. Its mark stays visible but is redrawn as the grey
                    // pay_thirdpay_right_image icon, and its description is hidden.
                    if (model?.payType == 0) {
                        model.isSelected = false
                        payv2FrontSelectItemCheck.visibility = View.VISIBLE
                        payv2FrontSelectItemCheck?.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_A6A6A6))
                        payv2FrontSelectItemCheck.setSvgSrc(
                            R.raw.pay_thirdpay_right_image,context
                        )
                        payv2TvDiscountDesc.visibility = View.GONE
                    }else{
                        // Other rows get the blue chosen icon, which replaces any grey icon left
                        // on a recycled holder; whether it shows was already decided by
                        // isSelected.
                        payv2FrontSelectItemCheck?.setSvgPaintColor(PayResourcesUtil.getColor(R.color.pay_color_1890FF))
                        payv2FrontSelectItemCheck?.setSvgSrc(R.raw.pay_ico_choosen,context)
                    }

                    // The payType 0 check comes first, so that row never reaches block.
                    itemView.setOnClickListener {
                        //其他支付
                        if (model?.payType == 0){
                            PayLogUtil.logTrace("c_pay_prepose_othermethod_click", getLogMap())
                            PayFrontUtil.go2OrdinaryPay(activity,mPaymentCacheBean,true)
                            return@setOnClickListener
                        }
                        // An already selected take-spend row just closes only when
                        // frontTakeSpendloadError is exactly false; if that flag is true or null,
                        // the row falls through and is passed to block again.
                        if(PaymentType.containPayType(model?.payInfoModel?.selectPayType ?: 0, PaymentType.TAKE_SPEND) && (model as PayTypeModel?)?.isSelected == true && mPaymentCacheBean?.frontTakeSpendloadError == false){
                            goBack()
                            return@setOnClickListener
                        }
                        // An already selected row that is not take-spend closes without calling
                        // block, so tapping the current card again only closes the sheet.
                        if(PaymentType.containPayType(model?.payInfoModel?.selectPayType ?: 0, PaymentType.TAKE_SPEND) == false && (model as PayTypeModel?)?.isSelected == true){
                            goBack()
                            return@setOnClickListener
                        }
                        // Any other row is handed to block before the sheet closes.
                        block?.invoke(model!!)
                        goBack()
                    }
                }
            }
        }

        /**
         * 获取拿去花可用额度文案
         */
        fun getFrontTakeSpendAvailableText(mCacheBean: PaymentCacheBean?): String{
            // availableAmount goes through formatY2F and then toDecimalString, and the result is
            // appended to whichever label is chosen below.
            val amount = PayAmountUtils
                .toDecimalString(PayAmountUtils
                .formatY2F(mCacheBean?.takeSpendViewModel?.financeExtendPayWayInformationModel?.availableAmount))
            if (null != mCacheBean) {
                if ( null != mCacheBean?.takeSpendViewModel) {
                    //待激活
                    if ( true == mCacheBean?.takeSpendViewModel?.canActivate){
                        return getString(R.string.payV2_front_take_spend_active_text) + amount
                    }
                }
            }
            return getString(R.string.payV2_front_take_spend_available_text) + amount
        }


        // One row per entry in data, including the appended extra row and any disabled take-spend
        // row.
        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            onBindCardViewHolder(holder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Inflated without a parent; every row uses this one layout and holder type.
            val view = LayoutInflater.from(context)
                .inflate(R.layout.pay_front_more_paytype_item_layout_v2, null)
            return MyCardItemHolder(view)
        }
    }

}
