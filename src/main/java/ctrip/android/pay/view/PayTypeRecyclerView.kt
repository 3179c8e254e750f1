/*
 * Shows a list of payment methods as a RecyclerView, choosing a row layout for each PayTypeModel
 * by its payType and filling that row from the model and the shared PaymentCacheBean. setDatas
 * copies the models into mPayTypeList, sets the starting selection and creates the inner Adapter
 * the first time; each bind then goes through onBindViewHolder to one of the load* methods for
 * that view type. The selected position is kept in selectItem for all rows: clicks update it and
 * report to OnPayTypeRecyclerListener, and isFirst lets the bind of the selected row report it as
 * if it had been clicked. Both clicks and that first bind write the chosen discount into the cache
 * bean's discountCacheModel.
 */
package ctrip.android.pay.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import ctrip.android.pay.R
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.utils.PayCardStageUtils
import ctrip.android.pay.view.utils.PayPageEnum
import ctrip.android.pay.view.utils.PayTypeIconEnum
import ctrip.android.pay.view.viewholder.CouponTipBaseViewHolder
import ctrip.android.pay.view.viewholder.CouponTipViewHolder2
import ctrip.android.pay.view.viewholder.CouponTipViewHolder3
import ctrip.android.pay.view.viewmodel.PayTypeItemLayout
import ctrip.android.pay.view.viewmodel.PayTypeNewCardItemLayout
import ctrip.android.pay.view.viewmodel.PayTypeRecommendItemLayout
import ctrip.android.pay.view.viewmodel.PayTypeTakeSpendItemLayout
import ctrip.foundation.FoundationContextHolder

/**
 * JvmOverloads creates the one-, two- and three-argument constructors, so the view can be built in
 * code or inflated from XML with attributes.
 */
class PayTypeRecyclerView @JvmOverloads constructor(context: Context,
                                                    attrs: AttributeSet? = null,
                                                    defStyle: Int = 0)
    : androidx.recyclerview.widget.RecyclerView(context, attrs, defStyle) {
    /**
     * View type codes that getItemViewType returns and onBindViewHolder and createItemHolder
     * switch on; together with ADD_MORE_ITEM (0) they are the distinct values 0 to 5.
     */
    private val CARD_ITEM = 1;
    private val RECOMMEND_ITEM = 2
    private val NEWCARD_ITEM = 3
    private val TAKE_SPEND_ITEM = 4
    private val THIRD_ITEM = 5
    /**
     * Backs the adapter. It is made non-null in init, which the !! in setDatas and getItemCount
     * depends on; setDatas clears it and refills it with the caller's models.
     */
    private var mPayTypeList: MutableList<PayTypeModel>? = null
    private var mPayTypeClickListener: OnPayTypeRecyclerListener? = null
    /**
     * Set by each setDatas call. HOME turns on the extend views and the foreign-card text of the
     * selected row, SELECT_PAY_TYPE uses tick icons and lets the selected row be clicked again,
     * and DIGITAL_CURRENCY rebinds every row after a click.
     */
    var mPageEnum = PayPageEnum.HOME
    /**
     * Adapter position of the selected row, or -1 when no row is selected; setDatas and
     * clearSelectState reset it.
     */
    private var selectItem = -1
    var mCacheBean: PaymentCacheBean? = null
    private var ADD_MORE_ITEM = 0
    /**
     * Divider style that loadCardView passes to each card row; setDivider changes it.
     */
    private var itemType = 0
    private var mFragmentManager: FragmentManager? = null

    private var discountKeysStatusList: java.util.ArrayList<PayTypeModel>? = null
    /**
     * While true, binding the selected row reports it to the listener and pushes its discount into
     * the cache bean, as if the user had clicked it.
     */
    var isFirst: Boolean = false

    init {
        // Nested scrolling is turned off so that an enclosing scrolling parent does the scrolling
        // for this list.
        layoutManager = PayLinearLayoutManager(context)
        mPayTypeList = ArrayList<PayTypeModel>()
        isNestedScrollingEnabled = false
    }


    private fun loadAddMoreView(itemView: View, holder: Adapter.ItemHolder, position: Int) {
        itemView.setOnClickListener {
            if (mPayTypeClickListener != null) mPayTypeClickListener!!.onItemClick(this@PayTypeRecyclerView, holder.itemView, position, mPayTypeList?.get(position))
        }
    }


    /**
     * Fills card rows (CARD_ITEM and THIRD_ITEM). Each optional part is either set or hidden in
     * both branches, because recycled rows keep whatever the previous item showed.
     */
    private fun loadCardView(itemView: View, holder: Adapter.ItemHolder, position: Int) {
        val itemModel = mPayTypeList?.get(position)
        val itemLayout = itemView as PayTypeItemLayout
        if (itemModel != null) {
            itemLayout.setDivider(itemType);
            if (itemModel.payType == 6) {
                itemLayout.setCheckLogoType(PayTypeIconEnum.ARROW)
            } else {
                if (mPageEnum == PayPageEnum.SELECT_PAY_TYPE) {
                    itemLayout.setCheckLogoType(PayTypeIconEnum.TICK)
                } else {
                    itemLayout.setCheckLogoType(PayTypeIconEnum.ROUND)
                }
            }
            // Logo comes from payTypeLogo first, then bankCode; with neither set, the logo is
            // hidden.
            if (itemModel.payTypeLogo != null) {
                itemLayout.setLogo(itemModel.payTypeLogo)
            } else if (itemModel.bankCode != null) {
                itemLayout.setLogo(itemModel.bankCode)
            } else {
                itemLayout.payTypeLogoShow(false)
            }
            // Passes true only when the card's brandId equals "QuickPass", and false for any other
            // or missing brand.
            itemLayout.setLogoSize(itemModel.payInfoModel?.brandId == "QuickPass")

            itemLayout.setTitle(itemModel.title)
            if (itemModel.titleDesc != null) {
                itemLayout.setSubTitle(itemModel.titleDesc!!)
            } else {
                itemLayout.salesDescShow(false)
            }
            if (!itemModel.cardNo.isNullOrEmpty()) {
                itemLayout.setCardNo(itemModel.cardNo!!)
            } else {
                itemLayout.cardNoShow(false)
            }
            // Foreign-card text appears only on the selected row of the home page and only when it
            // is not blank.
            if (itemModel.foreignCardDesc != null && !itemModel.foreignCardDesc!!.isBlank() && selectItem == position && mPageEnum == PayPageEnum.HOME) {
                itemLayout.setForeignCard(itemModel.foreignCardDesc!!)
            } else {
                itemLayout.foreigncardShow(false)
            }

            // For payType 1 and 4 the discount area is built by setRule with a coupon holder;
            // other types show the plain rule text, whose click goes to onRuleCilck.
            if (itemModel.payType == 1 || itemModel.payType == 4) {
                setRule(itemModel, itemLayout, position)
            } else {
                if (!itemModel.rule.isNullOrBlank()) {
                    itemLayout.setRule(itemModel.rule)
                    itemLayout.setRuleClickListener {
                        if (mPayTypeClickListener != null) mPayTypeClickListener!!.onRuleCilck(itemView, itemModel)
                    }
                } else {
                    itemLayout.discountInfoShow(false)
                }
            }
            itemLayout.setChecked(selectItem == position)

            if (itemModel.titleRightLogo != null) {
                itemLayout.setExtraLogo(itemModel.titleRightLogo)
                itemLayout.setExtraLogoSize(itemModel.payInfoModel?.brandId)
            } else {
                itemLayout.extraLogoShow(false)
            }
            // The tag is set only for rows that are enabled and have the trip-point switch closed;
            // the disabled branch below also hides it.
            if (itemModel.tagModel != null && itemModel.isShowTagModel && !itemModel.isDisableStatus && !itemModel.isTripPointOpen) {
                itemLayout.setPayTypeTag(itemModel.tagModel)
            }

            if (itemModel.headerTipView) {
                itemLayout.addHeadView()
            } else {
                itemLayout.clearHeadView()
            }
            // A disabled or trip-point row is dimmed and loses its check mark, extra logo, tag and
            // discount, and any switchText replaces the card number.
            if (itemModel.isDisableStatus || itemModel.isTripPointOpen) {
                itemLayout.setAlpha()
                itemLayout.svgCheckShow(false)
                itemLayout.extraLogoShow(false)
                itemLayout.tagShow(false)
                itemLayout.discountInfoShow(false)
                if (!itemModel.switchText.isNullOrEmpty()) {
                    itemLayout.setCardNo(itemModel.switchText ?: "")
                }
            } else {
                itemLayout.setAlpha2()
            }
            // For the selected row, the first bind while isFirst is set reports the selection and
            // then clears isFirst so later binds do not report it again. Later binds on the home
            // page attach the item's extendView below the row instead.
            if (selectItem == position) {
                if (isFirst) {
                    val model = mCacheBean?.discountCacheModel
                    if (model != null) {
                        model.currentDiscountModel = itemModel.discountInformationModel
                    }
                    if (itemModel != null) {
                        if (mPayTypeClickListener != null) mPayTypeClickListener!!.onItemClick(this@PayTypeRecyclerView, holder.itemView, position, itemModel)
                    }
                    isFirst = false
                } else if (mPageEnum == PayPageEnum.HOME) {
                    // The extendView gets MATCH_PARENT by WRAP_CONTENT params only when it has
                    // none, so params set by the caller are kept.
                    val viewGroupParams = itemModel.extendView?.layoutParams
                    if (viewGroupParams == null) {
                        itemModel.extendView?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    }
                    itemLayout.addExtendView(itemModel.extendView)
                    itemModel.extendView?.requestLayout()
                    itemLayout.linearExtendShow(true)
                    itemLayout.setMargin()
                    itemLayout.scaleView(1.2f, position == 0, false)
                }
            } else {
                itemLayout.linearExtendShow(false)
            }
            // needLoading is compared with true, so a null value stops the loading indicator.
            if (itemModel.needLoading == true) {
                itemLayout.startLoading()
            } else {
                itemLayout.stopLoading()
            }
        }
        // Runs even when the model is null. On the home page every row except payType 3 gets
        // setPayTypeLogoInVisible, so a payType 1 card is affected while a payType 3 row is not.
        if (itemModel == null || itemModel.payType != 3) {
            if (mPageEnum == PayPageEnum.HOME) {
                itemLayout.setPayTypeLogoInVisible()
            }
        }
    }



    /**
     * Fills new-card rows, which are payType 6. isFirst is not reset here, so each bind of the
     * selected row reports it again until something else clears the flag.
     */
    private fun loadNewCardView(itemView: View, holder: Adapter.ItemHolder, position: Int) {
        val itemModel = mPayTypeList?.get(position)
        val itemLayout = itemView as PayTypeNewCardItemLayout
        if (itemModel != null) {
            itemLayout.setLogo(itemModel.payTypeLogo)
            itemLayout.setTitle(itemModel.title)
            itemLayout.setWhiteList(itemModel.cardNo)
            itemLayout.setDiscountInfo(itemModel.newCardDiscountList)
            itemLayout.setChecked(selectItem == position)
            itemLayout.setNearCheckRemind(itemModel.reminder)
            if (selectItem == position && isFirst) {
                val model = mCacheBean?.discountCacheModel
                if (model != null) {
                    model.currentDiscountModel = itemModel.discountInformationModel
                }
                if (itemModel != null) {
                    if (mPayTypeClickListener != null) mPayTypeClickListener!!.onItemClick(this@PayTypeRecyclerView, holder.itemView, position, itemModel)
                }
            }
            // The discount picked in the row is saved on the model before the listener is told, so
            // the listener sees the new choice.
            itemLayout.setOnClickRuleListener(object : PayTypeNewCardItemLayout.OnPayTypeRuleListener {
                override fun onRuleCilck(payDiscountInfo: PayDiscountInfo?) {
                    itemModel.discountInformationModel = payDiscountInfo
                    if (mPayTypeClickListener != null) mPayTypeClickListener!!.onRuleCilck(itemLayout, itemModel)
                }
            })
        }
        if (itemModel == null || itemModel.payType != 3) {
            if (mPageEnum == PayPageEnum.HOME) {
                itemLayout.setPayTypeLogoInVisible()
            }
        }
    }

    /**
     * Fills recommend rows (payType 2). When there is a subtitle, the rule container is hidden;
     * otherwise a CouponTipViewHolder3 is built on the container at every bind to show the
     * discount tip.
     */
    private fun loadRecommendView(itemView: View, holder: Adapter.ItemHolder, position: Int) {
        val itemModel = mPayTypeList?.get(position)
        val itemLayout = itemView as PayTypeRecommendItemLayout
        if (itemModel != null) {
            itemLayout.setTitle(itemModel.title)
            itemLayout.setRightIcon()

            if (!itemModel.subTitle.isNullOrBlank()) {
                itemLayout.ruleViewContainer?.visibility = View.GONE
                itemLayout.setSubTitle(itemModel.subTitle)
            } else {
                itemLayout.ruleViewContainer?.visibility = View.VISIBLE
                itemLayout.setSubTitleShow(false)


                val discountHolder = CouponTipViewHolder3(mFragmentManager, mCacheBean, itemLayout.ruleViewContainer, itemModel)
                discountHolder.refreshDiscountView()
                discountHolder.setOnDiscountSelectListener(object : CouponTipBaseViewHolder.OnDiscountSelectListener {
                    override fun onRuleCilck() {
                        if (mPayTypeClickListener != null) mPayTypeClickListener!!.onRuleCilck(itemLayout, itemModel)
                    }

                    override fun onDiscountSelect(currentDiscountModel: PayDiscountInfo?) {
                        if (currentDiscountModel != null) {
                            // A null pick leaves lastSelectDiscount unchanged, but
                            // onDiscountUpdate is still sent.
                            itemModel.lastSelectDiscount = currentDiscountModel
                        }
                        if (mPayTypeClickListener != null) {
                            mPayTypeClickListener!!.onDiscountUpdate(itemLayout, itemModel)
                        }
                    }


                })
            }

            itemLayout.setSubTitleDownShow(false)
            // A tap on the subtitle is reported as a rule click for this item.
            itemLayout.getSubTitle().setOnClickListener {
                if (mPayTypeClickListener != null) mPayTypeClickListener!!.onRuleCilck(itemLayout, itemModel)
            }

        }
        if (itemModel == null || itemModel.payType != 3) {
            if (mPageEnum == PayPageEnum.HOME) {
                itemLayout.setPayTypeLogoInVisible()
            }
        }
    }

    /**
     * Fills installment rows (payType 5), using the same show-or-hide pattern as loadCardView but
     * with fund description and short title text.
     */
    private fun loadTakeSpendView(itemView: View, holder: Adapter.ItemHolder, position: Int) {
        val itemModel = mPayTypeList?.get(position)
        val itemLayout = itemView as PayTypeTakeSpendItemLayout
        if (itemModel != null) {
            if (mPageEnum == PayPageEnum.SELECT_PAY_TYPE) {
                itemLayout.setCheckLogoType(PayTypeIconEnum.TICK)
            } else {
                itemLayout.setCheckLogoType(PayTypeIconEnum.ROUND)
            }
            if (itemModel.payTypeLogo != null) {
                itemLayout.setLogo(itemModel.payTypeLogo)
            } else {
                itemLayout.payTypeLogoShow(false)
            }
            itemLayout.setTitle(itemModel.title)
            if (!itemModel.cardNo.isNullOrEmpty()) {
                itemLayout.setCardNo(itemModel.cardNo!!)
            } else {
                itemLayout.cardNoShow(false)
            }


            var rule = itemModel.rule
            // On the home page the selected installment item shows the coupon tip of the chosen stage
            if (mPageEnum == PayPageEnum.HOME && itemModel.payType == 5 && selectItem == position) {
                // When a stage is chosen, selectedCouponTip is used even if it is blank, and in
                // that case the discount area is hidden below.
                val stageInfoModel = mCacheBean?.stageInfoModel?.currentSelectInfo
                if (stageInfoModel == null) {
                    rule = itemModel.rule
                } else {
                    rule = mCacheBean?.stageInfoModel?.selectedCouponTip
                }

            }

            if (!rule.isNullOrBlank()) {
                itemLayout.setRule(rule)
                itemLayout.setRuleClickListener {
                    if (mPayTypeClickListener != null) mPayTypeClickListener!!.onRuleCilck(itemView, itemModel)
                }
            } else {
                itemLayout.discountInfoShow(false)
            }
            itemLayout.setChecked(selectItem == position)


            if (itemModel.tagModel != null && itemModel.isShowTagModel && !itemModel.isDisableStatus && !itemModel.isTripPointOpen) {
                itemLayout.setPayTypeTag(itemModel.tagModel)
            }

            // Disabled rows clear the fund description and short title so that a recycled row does
            // not keep older text.
            if (itemModel.isDisableStatus || itemModel.isTripPointOpen) {
                itemLayout.setAlpha()
                itemLayout.svgCheckShow(false)
                itemLayout.tagShow(false)
                itemLayout.discountInfoShow(false)
                if (!itemModel.switchText.isNullOrEmpty()) {
                    itemLayout.setCardNo(itemModel.switchText ?: "")
                }
                itemLayout.setFunddescinfo("")
                itemLayout.setShortTitle("")
            } else {
                itemLayout.setFunddescinfo(itemModel.fundDescInfo)
                itemLayout.setShortTitle(itemModel.shortTitle ?: "")
                itemLayout.setAlpha2()
            }
            // Same first-bind and extend-view logic as loadCardView, without the margin and scale
            // steps.
            if (selectItem == position) {
                if (isFirst) {
                    val model = mCacheBean?.discountCacheModel
                    if (model != null) {
                        model.currentDiscountModel = itemModel.discountInformationModel
                    }
                    if (itemModel != null) {
                        if (mPayTypeClickListener != null) mPayTypeClickListener!!.onItemClick(this@PayTypeRecyclerView, holder.itemView, position, itemModel)
                    }
                    isFirst = false
                } else if (mPageEnum == PayPageEnum.HOME) {
                    val viewGroupParams = itemModel.extendView?.layoutParams
                    if (viewGroupParams == null) {
                        itemModel.extendView?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    }
                    itemLayout.addExtendView(itemModel.extendView)
                    itemModel.extendView?.requestLayout()
                    itemLayout.linearExtendShow(true)
                }
            } else {
                itemLayout.linearExtendShow(false)
            }
            if (itemModel.needLoading == true) {
                itemLayout.startLoading()
            } else {
                itemLayout.stopLoading()
            }
        }
    }


    /**
     * Inner class, so the adapter reads the outer list, selection and page state directly and
     * calls the outer load* methods.
     */
    inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
            return createItemHolder(viewGroup, i)
        }

        override fun onBindViewHolder(itemHolder: RecyclerView.ViewHolder, position: Int) {
            onBindViewHolder(itemHolder as ItemHolder, position)
        }

        /**
         * Ids equal positions, to go with setHasStableIds(true) in setDatas.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Routes each row to its load* method by view type. Payment type 6 and any unmatched type
         * go to loadNewCardView.
         */
        fun onBindViewHolder(holder: ItemHolder, position: Int) {
            val itemView = holder.itemView
            if (getItemViewType(position) == ADD_MORE_ITEM) {
                loadAddMoreView(itemView, holder, position)
            } else if (getItemViewType(position) == CARD_ITEM || getItemViewType(position) == THIRD_ITEM) {
                loadCardView(itemView, holder, position)
            } else if (getItemViewType(position) == TAKE_SPEND_ITEM) {
                loadTakeSpendView(itemView, holder, position)
            } else if (getItemViewType(position) == RECOMMEND_ITEM) {
                loadRecommendView(itemView, holder, position)
            } else {
                loadNewCardView(itemView, holder, position)
            }
            // Set after the load* call, so it replaces any click listener that method put on
            // itemView, including the one from loadAddMoreView. Outside SELECT_PAY_TYPE, tapping
            // the row that is already selected does nothing.
            holder.itemView.setOnClickListener {
                val model = mPayTypeList?.get(position)
                if (mPageEnum == PayPageEnum.SELECT_PAY_TYPE || selectItem != position) {
                    if (model?.isDisableStatus!!) {
                        return@setOnClickListener
                    }
                    // The listener can cancel a click by returning true from
                    // needInterceptClickItem; then nothing is recorded or reported.
                    if (mPayTypeClickListener != null && mPayTypeClickListener!!.needInterceptClickItem(position, model)) {
                        return@setOnClickListener
                    }
                    // Recommend (2) and new-card (6) clicks leave the cache bean's current
                    // discount unchanged.
                    if (model?.payType != 2 && model?.payType != 6) {
                        mCacheBean?.discountCacheModel?.currentDiscountModel = model?.discountInformationModel
                    }
                    PayLogUtil.payLogDevTrace("o_pay_click_paytype", model?.title?.toString())
                    if (mPayTypeClickListener != null) mPayTypeClickListener!!.onItemClick(this@PayTypeRecyclerView, holder.itemView, position, model)
                    isFirst = false
                    // A payType 2 row is reported but never becomes the selection. Only the
                    // digital-currency page rebinds all rows here so the checked state moves.
                    if (model?.payType != 2 && model?.isDisableStatus != true) {
                        selectItem = position
                        if (mPageEnum == PayPageEnum.DIGITAL_CURRENCY) {
                            notifyDataSetChanged()
                        }
                    }
                }
            }
        }

        /**
         * Maps payType to a view type: 0 add-more, 2 recommend, 3 third, 5 installment, 6 new
         * card. Any other value, or a null model, gives CARD_ITEM; for example payType 1 becomes
         * 1.
         */
        override fun getItemViewType(position: Int): Int {
            val model = mPayTypeList?.get(position)
            return when (model?.payType) {
                0 -> ADD_MORE_ITEM
                6 -> {
                    NEWCARD_ITEM
                }
                2 -> RECOMMEND_ITEM
                5 -> TAKE_SPEND_ITEM
                3 -> THIRD_ITEM
                else -> CARD_ITEM
            }
        }

        override fun getItemCount(): Int {
            return if (mPayTypeList == null) 0 else mPayTypeList!!.size
        }

        /**
         * The add-more layout is inflated without a parent, so its XML layout params are dropped;
         * it is given MATCH_PARENT width and a fixed 48dp height instead. Other rows are built in
         * code with the cache bean and page flag current at creation time.
         */
        fun createItemHolder(parent: ViewGroup, viewType: Int): ItemHolder {
            if (viewType == ADD_MORE_ITEM) {
                val itemView = LayoutInflater.from(context).inflate(R.layout.payv2_type_item_add_more, null)
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.height = ViewUtil.dp2px(FoundationContextHolder.context, 48)
                itemView.layoutParams = layoutParams
                return ItemHolder(itemView)
            } else if (viewType == CARD_ITEM) {
                return ItemHolder(PayTypeItemLayout(parent.context, null, mCacheBean, mPageEnum == PayPageEnum.SELECT_PAY_TYPE))
            } else if (viewType == THIRD_ITEM) {
                val payTypeItemLayout = PayTypeItemLayout(parent.context, null, mCacheBean, mPageEnum == PayPageEnum.SELECT_PAY_TYPE)
                // Uses the same layout as CARD_ITEM but calls setRootViewHeight.
                payTypeItemLayout.setRootViewHeight()
                return ItemHolder(payTypeItemLayout)
            } else if (viewType == TAKE_SPEND_ITEM) {
                return ItemHolder(PayTypeTakeSpendItemLayout(parent.context, null, mCacheBean))
            } else if (viewType == RECOMMEND_ITEM) {
                return ItemHolder(PayTypeRecommendItemLayout(parent.context, mCacheBean))
            } else {
                return ItemHolder(PayTypeNewCardItemLayout(parent.context, null, mCacheBean, mPageEnum == PayPageEnum.SELECT_PAY_TYPE))
            }
        }

        inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    /**
     * A null list is ignored and all earlier state stays. Otherwise the selection is reset, the
     * page, fragment manager and cache bean are replaced, and the models are copied into the
     * backing list.
     */
    fun setDatas(discounts: List<PayTypeModel>?, cacheBean: PaymentCacheBean?, fragmentManager: FragmentManager? = null, pageEnum: PayPageEnum = PayPageEnum.HOME) {
        if (discounts == null) return
        selectItem = -1
        mPageEnum = pageEnum
        mFragmentManager = fragmentManager
        mCacheBean = cacheBean
        mPayTypeList?.clear()
        mPayTypeList?.addAll(discounts)
        // the first item marked as selected becomes the current selection
        for ((index, model) in mPayTypeList!!.withIndex()) {
            if (model.isSelected) {
                selectItem = index
                break
            }
        }
        // The adapter is created only on the first call; later calls reuse it and only refresh it.
        if (adapter == null) {
            val adapter = Adapter()
            adapter.setHasStableIds(true)
            this.adapter = adapter
        }
        // RecyclerView throws if notifyDataSetChanged is called during layout, so in that case the
        // refresh is posted to run after the current pass.
        if (isComputingLayout()) {
            post {
                adapter?.notifyDataSetChanged()
            }
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Changes only the stored style; rows show it the next time they are bound.
     */
    fun setDivider(itemType: Int = 0) {
        this.itemType = itemType
    }

    fun setPayTypeClickListener(l: OnPayTypeRecyclerListener?) {
        mPayTypeClickListener = l
    }


    interface OnPayTypeRecyclerListener {
        fun onRuleCilck(itemView: View, model: PayTypeModel?)

        fun needInterceptClickItem(position: Int, payTypeModel: PayTypeModel?): Boolean

        fun onItemClick(parent: RecyclerView, itemView: View, position: Int, model: PayTypeModel?)

        fun onDiscountUpdate(parent: View, model: PayTypeModel?)
    }


    /**
     * Clears the selection and rebinds, posting the refresh when a layout pass is in progress, as
     * setDatas does.
     */
    fun clearSelectState() {
        selectItem = -1
        if (isComputingLayout()) {
            post {
                adapter?.notifyDataSetChanged()
            }
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Must be set before rows are bound for the selected row to report itself on its first bind.
     */
    fun defaultSelectFlag(first: Boolean) {
        this.isFirst = first
    }

    /**
     * Returns -1 when no row is selected.
     */
    fun getSelectItemPosition(): Int {
        return selectItem
    }


    /**
     * Builds the coupon tip for payType 1 and 4 card rows in the row's rule view. A picked
     * discount updates both the model and the cache bean before onDiscountUpdate is sent.
     */
    private fun setRule(itemModel: PayTypeModel, itemView: PayTypeItemLayout, position: Int) {
        val discountHolder = CouponTipViewHolder2(mFragmentManager, mCacheBean, itemView.getLinearRuleView(), itemModel)
        discountHolder.refreshDiscountTip()
        discountHolder.setOnDiscountSelectListener(object : CouponTipBaseViewHolder.OnDiscountSelectListener {
            override fun onRuleCilck() {
                if (mPayTypeClickListener != null) mPayTypeClickListener!!.onRuleCilck(itemView, itemModel)
            }

            override fun onDiscountSelect(currentDiscountModel: PayDiscountInfo?) {
                if (currentDiscountModel != null) {
                    itemModel.discountInformationModel = currentDiscountModel
                    mCacheBean?.discountCacheModel?.currentDiscountModel = currentDiscountModel
                }
                if (mPayTypeClickListener != null) {
                    mPayTypeClickListener!!.onDiscountUpdate(itemView, itemModel)
                }
            }


        })
        val discountInfos = itemModel.discountInfoList

        // Returns here when the item has at least one discount; only an empty or null list goes on
        // to the installment hint.
        if (!(discountInfos == null || discountInfos.isEmpty())) return
        // without discounts, show the installment hint of a credit card that cannot use installments now
        val bankCardItemModel = itemModel.payInfoModel?.selectCardModel
        if (bankCardItemModel != null && itemModel.payInfoModel?.selectCardModel != null) {
            // The hint is set only when the credit card supports installments but the current
            // payment cannot use them.
            if (PayCardStageUtils.isCreditCardSupportInstallment(bankCardItemModel, mCacheBean?.cardInstallmentList) && PayCardStageUtils.isCurrentCardCanNotUseInstallment(bankCardItemModel, mCacheBean)) {
                itemView.setRule(PayCardStageUtils.lookForCardStageDesc(bankCardItemModel, mCacheBean?.cardInstallmentList))
            }
        }
    }
}
