/*
 * Shows a half-screen list of agreements built from an AgreementModel, with a tap on any row
 * opening that row's url. newInstance copies the model's title and data list into this fragment's
 * fields, so the fragment must be created through it for the title and list to be filled.
 * initContentView inflates the list layout and caps its height, and initView then applies the
 * title, hands the list to the view and wires the row clicks. The front-cashier flag only changes
 * which IPayUIInit getPayUIInit returns.
 */
package ctrip.android.pay.business.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ctrip.android.pay.business.R
import ctrip.android.pay.business.fragment.view.IPayUIInit
import ctrip.android.pay.business.fragment.view.PayHalfScreenInit
import ctrip.android.pay.business.h5.PayJumpUtil
import ctrip.android.pay.business.utils.PayUIUtils
import ctrip.android.pay.business.view.PayAgreementRecyclerView
import ctrip.android.pay.business.view.PayMaxHeightLinearLayout
import ctrip.android.pay.business.viewmodel.AgreementModel
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.util.Views
import ctrip.foundation.FoundationContextHolder

/**
 * 半屏交易双方协议fragment.
 */
class PayAgreementHalfFragment : PayBaseHalfScreenFragment() {
    private var agreement: AgreementModel? = null
    /**
     * When true, getPayUIInit returns a new PayHalfScreenInit instead of the base class's choice.
     */
    private var isFrontCashier = false
    var rootView: View? = null
    var title = "用户服务协议"
    /**
     * A lateinit property assigned in initContentView, so initView and initClickListener must run
     * after it or they throw UninitializedPropertyAccessException.
     */
    private lateinit var mListView: PayAgreementRecyclerView

    /**
     * Starts empty and is replaced by the model's data list in newInstance; the click handler
     * indexes this same list, so positions line up with what setData received.
     */
    private var mAgreementList: MutableList<AgreementModel.AgreementDTO>? = arrayListOf()
    companion object {
        /**
         * 构建fragment
         */
        fun newInstance(agreement: AgreementModel, isFrontCashier: Boolean = false): PayAgreementHalfFragment {
            val fragment = PayAgreementHalfFragment()
            fragment.agreement = agreement
            fragment.mAgreementList = agreement.data
            //设置标题
            fragment.title = agreement.title
            //是否是前置收银台
            fragment.isFrontCashier = isFrontCashier
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = super.onCreateView(inflater, container, savedInstanceState)
        return rootView
    }

    override fun initContentView(): View {
        val rootView = LayoutInflater.from(context).inflate(R.layout.pay_agreement_list_layout, null) as PayMaxHeightLinearLayout
        mListView = Views.findViewById<PayAgreementRecyclerView>(rootView, R.id.rv_pay_agreement_list_view)

        // The layout's maximum height is the scroll-view height derived from the half-screen
        // content maximum, minus 20dp converted to pixels, so a long list is capped at that height
        // instead of growing past it.
        val scrollViewHeight = PayUIUtils.calculateScrollViewHeight(PayUIUtils.getHalfScreenContentViewMaxHeight(activity), true)
        rootView.setMaxHeight(scrollViewHeight - ViewUtil.dp2px(20.0f))
        return rootView
    }

    override fun initParams() {
        mIsHaveBottom = false
    }

    override fun initView() {
        initTitleView()

        mListView.setData(mAgreementList)
        initClickListener()
    }

    override fun getPayUIInit(): IPayUIInit? {
        if (isFrontCashier) {
            return PayHalfScreenInit()
        }
        return super.getPayUIInit()
    }

    private fun initClickListener() {
        mListView.setOnItemClickListener(object : PayAgreementRecyclerView.OnItemClickListener {

            override fun onItemClick(position: Int) {
                // Looks up the tapped row by its position in mAgreementList and opens its url in
                // the current activity; a null list or url is passed on as null.
                PayJumpUtil.openUrl(FoundationContextHolder.getCurrentActivity(), mAgreementList?.get(position)?.url, "")
            }

        })
    }

    private fun initTitleView() {
        mRootView?.titleView?.apply {
            setTitle(this@PayAgreementHalfFragment.title)
            //去掉分割线
            setLineVisibility(View.GONE)
        }
    }

    /**
     * Uses the same half-screen maximum that initContentView uses for the list's cap.
     */
    override fun getContentHeight(): Int {
        //如果不做计算，高度会非常矮或者全屏
        return PayUIUtils.calculateHalfScreenViewHeight(PayUIUtils.getHalfScreenContentViewMaxHeight(activity))
    }


}
