/*
 * Shows a half-screen list of discount items and reports the chosen item, or null for none, to an
 * OnDiscountButtonClickListener. newInstance fills the input fields, and onCreateView creates the
 * presenter. initView then asks the presenter to fill mDiscounts from discountInfor, binds that
 * list to the recycler view and wires the title, bottom button and list click handlers.
 * Front-cashier mode (cacheBean.isFrontCashier) changes the layout: it drops the bottom button,
 * caps the height at 72% of the screen, and lets a tap on an item pick it and close the page.
 * Trace logs take their action names from logMap.
 */
package ctrip.android.pay.view.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import ctrip.android.pay.R
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.android.pay.business.utils.PayUIUtils
import ctrip.android.pay.business.view.PayMaxHeightLinearLayout
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayViewUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.util.Views
import ctrip.android.pay.presenter.PayDescriptionRulePresenter
import ctrip.android.pay.presenter.PayDiscountHalfPresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayDiscountRecyclerView
import ctrip.android.pay.view.PayTypeFragmentUtil
import ctrip.android.pay.view.iview.IDiscountView
import ctrip.android.pay.view.utils.removeHalfScreenAllFragment
import ctrip.android.pay.view.viewmodel.PayDiscountItemModel
import ctrip.base.component.CtripServiceFragment

/**
 * 优惠券列表
 */

class PayDiscountListHalfFragment : PaymentBaseFragment(), IDiscountView {

    /**
     * Created in onCreateView; must be set before initView calls updateDiscountInfo.
     */
    private lateinit var presenter: PayDiscountHalfPresenter
    /**
     * Input list from newInstance; the presenter reads it to fill mDiscounts.
     */
    private var discountInfor: ArrayList<PayDiscountItemModel>? = null
    private lateinit var mDiscountListView: PayDiscountRecyclerView
    private var cacheBean: PaymentCacheBean? = null
    var title = "优惠详情"
    var buttonDesc = ""
    private var mButtonClickListener: OnDiscountButtonClickListener? = null
    /**
     * Backing list for the recycler view; click positions and the selected position index into
     * this list.
     */
    private var mDiscounts: MutableList<PayDiscountItemModel>? = ArrayList()
    /**
     * View returned by super.onCreateView; its measured height is passed to the rule description
     * page.
     */
    var rootView: View? = null

    /**
     * This is assigned only in newInstance; otherwise it stays empty and log lookups find nothing.
     */
    private var logMap: HashMap<String, String> = HashMap()

    /**
     * Builds new params on each read: 48dp tall, aligned to the parent bottom, 20dp top margin and
     * 15dp bottom, left and right margins.
     */
    private val bottomLayoutParams: RelativeLayout.LayoutParams
        get() {
            val mBottomLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_48))
            mBottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, R.id.pay_custom_content_view_id)
            mBottomLayoutParams.topMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_20)
            mBottomLayoutParams.bottomMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15)
            mBottomLayoutParams.leftMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15)
            mBottomLayoutParams.rightMargin = PayResourcesUtil.getDimensionPixelOffset(R.dimen.DP_15)
            return mBottomLayoutParams
        }

    override fun initContentView(): View {
        val layout = LayoutInflater.from(context).inflate(R.layout.payv2_discount_list_layout_v2, null) as PayMaxHeightLinearLayout
        mDiscountListView = Views.findViewById(layout, R.id.payv2_rv_pay_discount_list_view) as PayDiscountRecyclerView
        //前端收银台模式
        if (cacheBean != null && cacheBean!!.isFrontCashier) {
            // The safe cast skips the 24dp bottom margin when the list is not inside a
            // LinearLayout.
            val params: LinearLayout.LayoutParams? = mDiscountListView.layoutParams as? LinearLayout.LayoutParams
            params?.bottomMargin = PayResourcesUtil.getDimension(R.dimen.DP_24).toInt()
            params?.let { mDiscountListView.layoutParams = it }
        }
        return layout
    }

    override fun initParams() {
        // A null cacheBean gives null != true, so the bottom button is shown unless front-cashier
        // mode is on.
        mIsHaveBottom = cacheBean?.isFrontCashier != true
        mBottomLayoutParams = bottomLayoutParams
    }

    override fun initView() {
        // In front-cashier mode the content container's bottom margin is cleared, and only when
        // its params are LinearLayout params.
        if (cacheBean != null && cacheBean!!.isFrontCashier) {
            rootView?.run {
                val container = findViewById<ViewGroup>(R.id.pay_discount_list_content)
                container?.layoutParams?.let {
                    val layoutParams: LinearLayout.LayoutParams? = if (it is LinearLayout.LayoutParams) {
                        it
                    } else {
                        null
                    }
                    layoutParams?.bottomMargin = 0
                    layoutParams?.let { container.layoutParams = it }
                }
            }
        }

        initTitleView()
        initBottomView()
        // Must run before setDiscounts so the list gets the filled mDiscounts.
        presenter.updateDiscountInfo(mDiscounts, discountInfor)
        // A null cacheBean is treated as not front-cashier.
        mDiscountListView.setDiscounts(mDiscounts, if (cacheBean != null)cacheBean!!.isFrontCashier else false)
        initClickListener()
    }

    private fun initTitleView() {
        mRootView?.run {
            val titleView = this.titleView
            titleView?.run {
                if (cacheBean?.isFrontCashier == true) {
                    titleView.setTitleViewHeight(PayResourcesUtil.getDimension(ctrip.android.pay.business.R.dimen.DP_45).toInt())
                    titleView.setTitleSize(16F)
                }
                titleView.setTitle(title)
                titleView.setLineVisibility(View.GONE)
                // Closes first, then logs only if logMap has a "cancelLog" action.
                titleView.setCloseSvgClickListener {
                    clickCloseIcon()
                    logMap["cancelLog"]?.run {
                        logMethod(this, null)
                    }
                }
            }
        }
    }

    private fun initBottomView() {
        mRootView?.run {
            val bottomView = this.bottomView
            bottomView?.run {
                bottomView.setTextView(buttonDesc)
                PayViewUtil.setBottomMargin(bottomView, ViewUtil.dp2px(20F))
                // Logs, removes this fragment, then clickButton reports the current selection.
                bottomView.setOnClickListener {
                    logMap["buttonLog"]?.run {
                        logMethod(this, null)
                    }
                    PayHalfFragmentUtil.removeFragment(fragmentManager, this@PayDiscountListHalfFragment)
                    clickButton()
                }
            }
        }
    }

    private fun initClickListener() {
        mDiscountListView.setOnItemClickListener(object : PayDiscountRecyclerView.OnItemClickListener {
            override fun onItemClick(parent: RecyclerView, view: View, position: Int) {
                // The position comes from the recycler view, which is bound to mDiscounts.
                val discountItemModel: PayDiscountItemModel? = mDiscounts?.get(position)
                logMethod("c_pay_promotionlist_promotion", discountItemModel?.pDiscountInformationModel?.promotionId)
                cacheBean?.run {
                    // Only front-cashier mode acts on a tap: an unavailable item is reported as
                    // null and an available one as itself, then the page goes back. In other modes
                    // a tap only logs.
                    if (cacheBean!!.isFrontCashier && discountItemModel != null) {
                        if (!discountItemModel.available) {
                            mButtonClickListener?.onClick(this@PayDiscountListHalfFragment, view, null)
                        } else {
                            mButtonClickListener?.onClick(this@PayDiscountListHalfFragment, view, discountItemModel)
                        }
                        goBack()
                    }
                }
            }
        })
        mDiscountListView.setRuleClickListener(object : PayDiscountRecyclerView.OnItemClickListener {
            override fun onItemClick(parent: RecyclerView, view: View, position: Int) {
                val discountItemModel: PayDiscountItemModel? = mDiscounts?.get(position)
                logMap["infoLog"]?.run {
                    logMethod(this, discountItemModel?.pDiscountInformationModel?.promotionId)
                }
                // If rootView is null, no rule page opens.
                rootView?.run {
                    val measuredHeight = this.measuredHeight
                    goToDescriptionFragment(this@PayDiscountListHalfFragment, discountItemModel, measuredHeight)
                }
            }
        })
    }

    override fun discountList(discountList: ArrayList<PayDiscountItemModel>) {
        TODO("Not yet implemented")
    }

    /**
     * Sets pageScene to 3, then reports the selected item, or null when the position is -1
     * (nothing selected).
     */
    public fun clickButton() {
        val position = mDiscountListView.getSelectItemPosition()
        cacheBean?.run {
            cacheBean!!.pageScene = 3
        }
        if (position == -1) {
            mButtonClickListener?.onClick(this@PayDiscountListHalfFragment, view, null)
        } else {
            mButtonClickListener?.onClick(this@PayDiscountListHalfFragment, view, mDiscounts?.get(position))
        }
    }

    /**
     * Front-cashier mode uses 72% of the screen height; for example, a 2000px screen gives 1440px.
     * Other modes use the base value.
     */
    override val payMaxHalfScreenViewHeight: Int get() {
        if (cacheBean != null && cacheBean!!.isFrontCashier) {
            val payMaxHalfScreenViewHeight = (ViewUtil.getScreenHeight() * 0.72).toInt()
            return payMaxHalfScreenViewHeight
        } else {
            return super.payMaxHalfScreenViewHeight
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = super.onCreateView(inflater, container, savedInstanceState)
        // Created after super.onCreateView, before the view is returned.
        presenter = PayDiscountHalfPresenter(this)
        return rootView
    }

    /**
     * 添加trace日志
     */
    public fun logMethod(logAction: String?, promotionid: String?) {
        // Adds "promotionid" to the trace map only when the id is non-empty and the ext cast to
        // HashMap succeeds. Otherwise the map is logged unchanged, and it may be null.
        val orderCommModel = cacheBean?.orderInfoModel?.payOrderCommModel
        val map = PayLogUtil.getTraceExt(orderCommModel) as? HashMap<String, Any?>
        if (!TextUtils.isEmpty(promotionid) && map != null) {
            promotionid?.run {
                map.put("promotionid", promotionid)
            }
        }
        PayLogUtil.logTrace(logAction, map)
    }

    interface OnDiscountRuleClickListener {
        /**
         * Carries the height of the list page along with the item.
         */
        fun onClick(fragment: CtripServiceFragment?, view: View?, itemModel: PayDiscountItemModel?, height: Int)
    }

    fun setButtonClickListener(l: OnDiscountButtonClickListener?) {
        this.mButtonClickListener = l
    }

    interface OnDiscountButtonClickListener {
        /**
         * itemModel is null when no usable discount is chosen.
         */
        fun onClick(fragment: CtripServiceFragment?, view: View?, itemModel: PayDiscountItemModel?)
    }

    override fun getContentHeight(): Int {
        // Front-cashier mode keeps mContentHeight; other modes compute it from the activity's
        // maximum half-screen content height.
        return if (cacheBean != null && cacheBean!!.isFrontCashier) {
            mContentHeight
        } else {
            PayUIUtils.calculateHalfScreenViewHeight(PayUIUtils.getHalfScreenContentViewMaxHeight(activity))
        }
    }

    fun goToDescriptionFragment(fragment: CtripServiceFragment?, itemModel: PayDiscountItemModel?, height: Int) {
        val fragmentManager = fragment?.fragmentManager
        // If the coupon H5 half page handles the item, nothing else happens.
        if (PayTypeFragmentUtil.go2CouponBackH5HalfFragment(fragmentManager, itemModel?.pDiscountInformationModel, PayLogUtil.getTraceExt(cacheBean?.orderInfoModel?.payOrderCommModel))) {
            return
        }
        // Needs a non-null cacheBean with orderInfoModel and payOrderCommModel; only orderId falls
        // back to 0L.
        val presenter = PayDescriptionRulePresenter(cacheBean!!.agreementContents, cacheBean!!.busType,
                cacheBean?.orderInfoModel?.payOrderCommModel?.orderId ?: 0L, cacheBean!!.orderInfoModel.payOrderCommModel.requestId, cacheBean!!.orderInfoModel.payOrderCommModel.payToken)

        // Needs itemModel and its pDiscountInformationModel to be non-null. The page's button
        // reports the item, or null if it is unavailable, then removes all half-screen fragments;
        // availability is passed for two flags.
        presenter.go2DescriptionRuleFragment(fragment?.activity, 4, itemModel!!.pDiscountInformationModel!!.promotionId, true, null, true, View.OnClickListener {
            if (!itemModel!!.available) {
                mButtonClickListener?.onClick(this@PayDiscountListHalfFragment, view, null)
            } else {
                mButtonClickListener?.onClick(this@PayDiscountListHalfFragment, view, itemModel!!)
            }
            removeHalfScreenAllFragment(this@PayDiscountListHalfFragment.fragmentManager)
        }, itemModel!!.available, itemModel!!.available, height, getString(R.string.pay_copons_rule_title),
                cacheBean!!.getStringFromTextList("31000101-Pay-Notice"),
                itemModel.pDiscountInformationModel!!.notice, 0)
    }

    companion object {
        /**
         * Sets the fields directly on the new instance; logMap defaults to an empty map, so no
         * logs with named actions are written.
         */
        fun newInstance(discountInfor: ArrayList<PayDiscountItemModel>?, cacheBean: PaymentCacheBean?, title: String,
                        buttonDesc: String, logMap: HashMap<String, String> = HashMap()): PayDiscountListHalfFragment  {
            val fragment = PayDiscountListHalfFragment()
            fragment.discountInfor = discountInfor
            fragment.cacheBean = cacheBean
            fragment.title = title
            fragment.buttonDesc = buttonDesc
            fragment.logMap = logMap
            return fragment
        }
    }

}
