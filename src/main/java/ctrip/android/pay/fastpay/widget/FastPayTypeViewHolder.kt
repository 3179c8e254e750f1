/*
 * Shows a list of fast-pay payment ways in a RecyclerView, built from the providers in
 * PayTypeListData, and tracks which one the user picks. Each provider gets a row: a
 * FastPayTypeItem, or a "more cards" row when the provider is a FastPayExtensionProviderImpl. The
 * adapter's click handlers write the selection into mSelectPayType and selectPosition, and
 * selectedProvider reads it back. What a row does depends on pageTag: "pay_main_quickpay" allows a
 * row to be selected and highlighted, while "pay_quickpay" reports clicks only when there is more
 * than one pay way and also drives the red dot. Clicking the "more cards" row rebuilds the list
 * data from the cache bean and shows it again.
 */
package ctrip.android.pay.fastpay.widget

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.listener.FastPayTypeSelectListener
import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.fastpay.provider.impl.FastPayExtensionProviderImpl
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.utils.FastPayLogUtil
import ctrip.android.pay.fastpay.utils.FastPayUtils
import ctrip.android.pay.fastpay.utils.ViewHolderUtil
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayViewUtil
import ctrip.android.pay.foundation.util.ViewUtil

class FastPayTypeViewHolder(
    val mCacheBean: FastPayCacheBean?,
    val mContext: FragmentManager?,
    val mRootView: RecyclerView,
    mPayTypeListData: PayTypeListData,
    val fastPayTypeSelectListener: FastPayTypeSelectListener?,
) {


    /**
     * Replaced by refreshView(PayTypeListData). The adapter reads it on every bind, so any change
     * shows only after a notify.
     */
    var mPayTypeListData: PayTypeListData = mPayTypeListData

    private val mPayTypeAdapter = FastPayWayAdapter()

    /**
     * View type for the "more cards" row. getItemViewType returns it for
     * FastPayExtensionProviderImpl, and onCreateViewHolder compares against it.
     */
    private var ADD_MORE_ITEM = 0

    /**
     * Pay type of the current selection; -1 until a row is clicked or a "pay_quickpay" row is
     * bound.
     */
    private var mSelectPayType = -1

    private var mDiscountClick: DiscountClick? = null

    /**
     * Adapter position of the highlighted row. -1 matches no position, so no row is highlighted at
     * first.
     */
    private var selectPosition = -1

    private val NORMAL_ITEM = 1

    /**
     * The RecyclerView is set up with its adapter during construction, so the list can bind as
     * soon as it is laid out.
     */
    init {
        initView()
    }

    fun refreshView() {
        mPayTypeAdapter.notifyDataSetChanged()
    }


    /**
     * Swaps in the whole new list and rebinds every row; there is no item-level diffing.
     */
    fun refreshView(payTypeListData: PayTypeListData) {
        mPayTypeListData = payTypeListData
        mPayTypeAdapter.notifyDataSetChanged()
    }

    /**
     * Builds the "more cards" row. The text is formatted with the cache bean's cardHideSize.
     * Because it is inflated without a parent, the layout params are set here: full width and 50dp
     * high.
     */
    private fun createAddMoreItem(): View {
        val item = LayoutInflater.from(mRootView.context)
            .inflate(R.layout.pay_fast_more_item_layout, null)
        item.findViewById<TextView>(R.id.pay_fast_bottom_left_text).apply {
            text = String.format(
                PayResourcesUtil.getString(R.string.pay_fast_order_bank), mCacheBean?.cardHideSize
            )
            setTextColor(PayResourcesUtil.getColor(R.color.pay_color_9E9E9E))
            with(PayViewUtil) { leftMargin = PayResourcesUtil.getDimension(R.dimen.DP_30).toInt() }
        }
        item.findViewById<View?>(R.id.pay_fast_more_line_head)?.apply {
            visibility = View.VISIBLE
            // The head line is 1px tall and full width, inset 16dp on each side through
            // PayViewUtil's margin extensions.
            setLayoutParams(LinearLayout.LayoutParams(-1, 1))
            with(PayViewUtil) { leftMargin = ViewUtil.dp2px(16f) }
            with(PayViewUtil) { rightMargin = ViewUtil.dp2px(16f) }
        }
        item.layoutParams = LinearLayout.LayoutParams(-1, ViewUtil.dp2px(50f))
        return item
    }

    val selectPayType: Int
        get() = mSelectPayType


    /**
     * On "pay_quickpay" this is the first provider, or null when the list is empty. On other pages
     * it is the first provider whose selectPayType equals mSelectPayType, or null if none matches.
     * For example, if nothing was clicked, mSelectPayType is -1 and the result is usually null.
     */
    val selectedProvider: FastPayWayProvider?
        get() {
            var selectedProvider: FastPayWayProvider? = null
            if (mPayTypeListData.pageTag != "pay_quickpay") {
                for (provider in mPayTypeListData.providers) {
                    if (provider.selectPayType() == mSelectPayType) {
                        selectedProvider = provider
                        break
                    }
                }
            } else {
                when {
                    mPayTypeListData.providers.isNullOrEmpty() -> selectedProvider = null
                    else -> selectedProvider = mPayTypeListData.providers[0]
                }
            }
            return selectedProvider
        }


    /**
     * Turns off overscroll glow and nested scrolling. setHasFixedSize tells RecyclerView that
     * adapter changes do not resize the list itself.
     */
    fun initView() {
        mRootView.apply {
            overScrollMode = View.OVER_SCROLL_NEVER
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            adapter = mPayTypeAdapter
            setHasFixedSize(true)
        }
    }

    /**
     * Stores a callback that runs after the discount rule page returns. It is invoked only for
     * rows whose provider has a discount.
     */
    fun setUseDiscountClick(click: DiscountClick?) {
        this.mDiscountClick = click
    }

    inner class FastPayWayAdapter : RecyclerView.Adapter<FastPayWayAdapter.VH>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            return if (viewType == ADD_MORE_ITEM) {
                VH(createAddMoreItem())
            } else {
                val payTypeItem = FastPayTypeItem(mRootView.context)
                VH(payTypeItem)
            }
        }

        override fun getItemViewType(position: Int): Int {
            // Runs for every position, so each row's type follows the current providers list.
            return if (mPayTypeListData.providers[position] is FastPayExtensionProviderImpl) {
                ADD_MORE_ITEM
            } else {
                NORMAL_ITEM
            }
        }

        override fun getItemCount(): Int {
            return mPayTypeListData.providers.size
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            val provider = mPayTypeListData.providers[position]
            // The divider flag is false only when itemCount is 1, because position never reaches
            // itemCount. With 3 items, positions 0, 1 and 2 all get a divider.
            holder.bindView(
                provider,
                !(itemCount == 1 || position == itemCount),
                position
            )
        }

        inner class VH(private val mPayTypeItem: View) :
            RecyclerView.ViewHolder(mPayTypeItem) {

            fun bindView(
                provider: FastPayWayProvider,
                isAddDivider: Boolean,
                position: Int,
            ) {
                when (val item = mPayTypeItem) {

                    is FastPayTypeItem -> {
                        // The provider receives the page tag before provideData so it can prepare
                        // its data for that page.
                        provider.setPageTag(mPayTypeListData.pageTag)
                        item.provideData(
                            provider, mPayTypeListData.pageTag,
                            selectPosition == position,

                            {
                                // The discount link does nothing when the provider has no
                                // discount. Otherwise it opens the rule page, and afterwards
                                // mDiscountClick gets the pay type and discount.
                                if (provider.provideDiscount() != null) {
                                    FastPayUtils.goRuleDescriptionPage(
                                        mContext, provider.provideDiscount(),
                                        mPayTypeListData.logModel, item.loadingProgressListener
                                    ) {
                                        mDiscountClick?.apply {
                                            clickDiscount(provider.selectPayType(), provider.provideDiscount())
                                        }
                                    }

                                }
                            },
                            {
                                // Opens the card discount screen using the cache bean and logs the
                                // "more discount" action.
                                FastPayUtils.go2FastPayCardDiscountFragment(
                                    mContext, mCacheBean
                                )
                                FastPayLogUtil.setMoreDiscountLog(
                                    mCacheBean?.orderInfoModel?.payOrderCommModel
                                )
                            },
                            mCacheBean?.orderInfoModel?.payOrderCommModel
                        )
                        // Recycled holders keep the previous row's listener, so it is cleared
                        // first. The two checks below need different page tags, so at most one of
                        // them installs a new listener.
                        mPayTypeItem.setOnClickListener(null)
                        // 当前支持选择事件
                        if (item.mIsSelectedable && mPayTypeListData.pageTag == "pay_main_quickpay") {
                            mPayTypeItem.setOnClickListener {
                                // The cache bean keeps this row's discount for display, and the
                                // listener learns whether this pay type needs a password.
                                // refreshView then rebinds every row so only this position shows
                                // as selected.
                                mCacheBean?.displayDiscountModel = provider.provideDiscount()
                                mSelectPayType = provider.selectPayType()
                                selectPosition = position
                                fastPayTypeSelectListener?.onFastPaySelect(
                                    mSelectPayType, FastPayUtils.isPayTypeNotNeedVerifyPassword(
                                        mSelectPayType
                                    ),
                                    provider
                                )
                                refreshView()
                                if (provider.provideDiscount() != null) {
                                    FastPayLogUtil.setHomePageListClickLog(
                                        provider.provideDiscount(),
                                        mCacheBean?.orderInfoModel?.payOrderCommModel
                                    )
                                }

                            }
                        }
                        // 当前存在多张银行卡选择事件
                        if (mPayTypeListData.isMoreThanOnePayWay && mPayTypeListData.pageTag == "pay_quickpay") {
                            mPayTypeItem.setOnClickListener {
                                // Clicking hides the red dot for good: refreshView rebinds with
                                // hiddenRedDot true, which takes the GONE branch below.
                                mCacheBean?.hiddenRedDot = true
                                mSelectPayType = provider.selectPayType()
                                fastPayTypeSelectListener?.onFastPaySelect(
                                    mSelectPayType, FastPayUtils.isPayTypeNotNeedVerifyPassword(
                                        mSelectPayType
                                    ),
                                    provider
                                )
                                refreshView()
                                if (provider.provideDiscount() != null) {
                                    FastPayLogUtil.setHomePageClickLog(
                                        provider.provideDiscount(),
                                        mCacheBean?.orderInfoModel?.payOrderCommModel
                                    )
                                }
                            }
                        }

                        // On this page every bind overwrites the selection, so after binding,
                        // mSelectPayType holds the pay type of the last bound row.
                        if (mPayTypeListData.pageTag == "pay_quickpay") {
                            mSelectPayType = provider.selectPayType()
                        }

                        if (isAddDivider) {
                            item.addDivider()
                        }
                        // 是否展示红点
                        if (mPayTypeListData.pageTag == "pay_quickpay") {
                            if (mPayTypeListData.isMoreThanOnePayWay) {
                                // mCacheBean must be non-null here. The dot shows and is logged
                                // only when the list asks for it and no earlier click has hidden
                                // it.
                                if (mPayTypeListData.isShowRedDot && !mCacheBean!!.hiddenRedDot) {
                                    FastPayLogUtil.setRedDotShowLog(mCacheBean?.orderInfoModel?.payOrderCommModel)
                                    item.isShowRedDotAndChangeVisibility(View.VISIBLE,View.VISIBLE )
                                } else {
                                    item.isShowRedDotAndChangeVisibility(View.GONE, View.VISIBLE)
                                }
                            } else {
                                // With a single pay way on "pay_quickpay", both visibility
                                // arguments are GONE. Every other case keeps the second one
                                // visible.
                                item.isShowRedDotAndChangeVisibility(View.GONE,View.GONE )
                            }
                        } else {
                            item.isShowRedDotAndChangeVisibility(View.GONE, View.VISIBLE)
                        }
                    }
                    else -> mPayTypeItem.setOnClickListener {
                        if (mCacheBean != null) {
                            ViewHolderUtil.buildPayTypeListData(
                                mCacheBean,
                                mPayTypeListData.pageTag,
                                true
                            )
                        }
                        mCacheBean?.payTypeListData?.apply {
                            refreshView(this)
                        }
                    }
                }
            }
        }
    }

    /**
     * Input for the list. providers sets the rows and their order, pageTag picks the click and
     * red-dot behaviour, and isShowRedDot can be changed after construction.
     */
    data class PayTypeListData(
        val providers: ArrayList<FastPayWayProvider>,
        val logModel: LogTraceViewModel,
        val pageTag: String,
        var isShowRedDot: Boolean,
        val isMoreThanOnePayWay: Boolean,
    ) {

    }

    /**
     * Receives the pay type and discount of the row whose discount rule page was opened.
     */
    fun interface DiscountClick {
        fun clickDiscount(payType: Int, discountModel: PDiscountInformationModel?)
    }
}
