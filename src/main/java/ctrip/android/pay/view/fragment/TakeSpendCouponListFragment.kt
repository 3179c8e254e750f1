/*
 * Shows a list of free-interest coupons in a half-screen sheet. newInstance fills in the coupon
 * models, the stage models and a click listener directly on the fields. The base sheet then builds
 * the content through initContentView, which creates the TakeSpendCouponView, and fills it through
 * initView, which sets the title, passes the data and installs the row click handler. A click on
 * the header row asks the listener to flip the coupon toggle; a click on any other row hands the
 * listener that row's model. In both cases, a true answer from the listener closes the sheet.
 */
package ctrip.android.pay.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.pay.R
import ctrip.android.pay.business.fragment.PayBaseHalfScreenFragment
import ctrip.android.pay.business.utils.PayUIUtils
import ctrip.android.pay.business.viewmodel.FreeInterestCouponViewModel
import ctrip.android.pay.foundation.server.model.StageInformationModel
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayViewUtil
import ctrip.android.pay.view.commonview.TakeSpendCouponView

/**
 * 免息券列表
 */
class TakeSpendCouponListFragment :PayBaseHalfScreenFragment() {

    /**
     * The clicked position is looked up in this list, so it has to line up row for row with the
     * list handed to couponsView.
     */
    private var couponViews: List<FreeInterestCouponViewModel>? = null
    private var stages: List<StageInformationModel>? = null
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * Set only in initContentView; initView reads it, so it fails with
     * UninitializedPropertyAccessException if initContentView has not run first.
     */
    private lateinit var couponsView: TakeSpendCouponView

    /**
     * The content height is the half-screen height computed from the activity's maximum content
     * height; payMaxHalfScreenViewHeight below returns the same value.
     */
    override fun getContentHeight(): Int {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 22875, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Int
        }

        return PayUIUtils.calculateHalfScreenViewHeight(PayUIUtils.getHalfScreenContentViewMaxHeight(getActivity()))
    }

    override val payMaxHalfScreenViewHeight: Int get() {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 22876, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Int
        }

        return PayUIUtils.calculateHalfScreenViewHeight(PayUIUtils.getHalfScreenContentViewMaxHeight(getActivity()))
    }

    override fun initContentView(): View {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 22871, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as View
        }

        couponsView = TakeSpendCouponView(context)
        // The view fills the width and takes only the height its rows need.
        couponsView.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        return couponsView
    }

    override fun initData(bundle: Bundle?) {
    }

    override fun initParams() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 22873, arrayOf<Class<*>>()).isSupported) {
            return
        }

        // Clears mIsHaveBottom for this sheet.
        mIsHaveBottom = false
    }

    override fun initPresenter() {
    }

    override fun initView() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 22874, arrayOf<Class<*>>()).isSupported) {
            return
        }

        // The title is styled only when both the root view and its title view exist; otherwise the
        // block is skipped.
        mRootView?.titleView?.run {
            this.setTitle(getString(R.string.payV2_take_spend_free_interest_coupon_list_title))
            this.setBackgroundColor(PayResourcesUtil.getColor(R.color.pay_color_F4F4F4))
            this.setLineVisibility(View.GONE)
        }

        // Either list may be null here; they are passed on as they are.
        couponsView.setCoupons(couponViews, stages)
        couponsView.itemClickListener = object : TakeSpendCouponView.OnItemClickListener {
            override fun onItemClick(recyclerView: RecyclerView, view: View, position: Int) {
                if (PatchProxy.proxy(arrayOf<Any?>(recyclerView, view, position), this, changeQuickRedirect, false, 22879, arrayOf<Class<*>>(RecyclerView::class.java, View::class.java, Int::class.java)).isSupported) {
                    return
                }

                // The header row is chosen only when the model at that position has isHeader set.
                // A position outside couponViews throws from get, while a null list makes the test
                // false and sends the click to the item branch.
                if (couponViews?.get(position)?.isHeader == true) {
                    // The listener receives the opposite of the current useCoupon: true becomes
                    // false, and false or null becomes true. With no listener the click does
                    // nothing.
                    val checked = onItemClickListener?.onCheckedChanged(couponViews?.get(position)?.useCoupon != true) ?: return
                    if (checked) {
                        clickCloseIcon()
                    }
                } else {
                    // Other rows pass the row model, which is null if couponViews is null,
                    // together with this fragment.
                    val b = onItemClickListener?.onItemClick(couponViews?.get(position), this@TakeSpendCouponListFragment) ?: return
                    // A true return from the listener closes the sheet; false keeps it open.
                    if (b) {
                        clickCloseIcon()
                    }
                }
            }
        }

    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(layoutInflater, viewGroup, bundle), this, changeQuickRedirect, false, 22870, arrayOf<Class<*>>(LayoutInflater::class.java, ViewGroup::class.java, Bundle::class.java))
        if (result.isSupported) {
            return result.result as View?
        }

        // If the base class gives no view, null is returned; otherwise the root is sized to full
        // width and wrapped height and gets the same background color as the title.
        return super.onCreateView(layoutInflater, viewGroup, bundle)?.apply {
            this.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            this.setBackgroundColor(PayResourcesUtil.getColor(R.color.pay_color_F4F4F4))
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        if (PatchProxy.proxy(arrayOf<Any?>(view, bundle), this, changeQuickRedirect, false, 22872, arrayOf<Class<*>>(View::class.java, Bundle::class.java)).isSupported) {
            return
        }
        super.onViewCreated(view, bundle)
        // After the base setup, the parent view's top margin is reset to zero, if there is a
        // parent view.
        mParentView?.let {
            PayViewUtil.setTopMargin(it, 0)
        }
    }

    /**
     * Both callbacks return whether the sheet should close after the click.
     */
    interface OnItemClickListener {
        /**
         * 返回值为是否要点击关闭
         */
        fun onItemClick(couponView: FreeInterestCouponViewModel?, f: Fragment): Boolean

        /**
         * 返回值为是否要点击关闭
         */
        fun onCheckedChanged(isChecked: Boolean): Boolean
    }

    companion object{
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * 新建List Fragment
         */
        @JvmStatic
        fun newInstance(couponViews: List<FreeInterestCouponViewModel>?, stages: List<StageInformationModel>?, onItemClickListener: OnItemClickListener?): TakeSpendCouponListFragment {

            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(couponViews, stages, onItemClickListener), this, changeQuickRedirect, false, 22878, arrayOf<Class<*>>(List::class.java, List::class.java, OnItemClickListener::class.java))
            if (result.isSupported) {
                return result.result as TakeSpendCouponListFragment
            }

            // The lists and the listener are set on the fields directly rather than passed through
            // the fragment's argument Bundle.
            val fragment: TakeSpendCouponListFragment = TakeSpendCouponListFragment()
            fragment.couponViews = couponViews
            fragment.stages = stages
            fragment.onItemClickListener = onItemClickListener
            return fragment
        }
    }

}
