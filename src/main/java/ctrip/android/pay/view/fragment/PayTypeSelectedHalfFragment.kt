/*
 * Shows a half-screen sheet listing payment types and passes the user's pick to an outside
 * listener. newInstance must supply the cache bean, because the header and list code dereference
 * it with !!. initContentView inflates the capped-height layout, adds the restriction header and
 * creates the presenter. It must run before initView, which fills mPayTypeLinearLayout; that
 * lateinit field is set in initContentView. onCreateView builds payTypeList and logs a trace when
 * take-spend cannot be used. The presenter later pushes rebuilt lists back through payTypeList.
 */
package ctrip.android.pay.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import ctrip.android.pay.R
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.android.pay.business.fragment.view.PayCustomTitleView
import ctrip.android.pay.business.utils.PayUIUtils
import ctrip.android.pay.business.view.PayMaxHeightLinearLayout
import ctrip.android.pay.business.viewmodel.PayTakeSpendUnUseInfo
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.util.Views
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel
import ctrip.android.pay.presenter.PayTypeSelectedPresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.iview.IPayTypeSelectView
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil
import ctrip.android.pay.view.utils.DataUtil
import ctrip.android.pay.view.utils.PayCreditCardUtils
import ctrip.android.pay.view.utils.PayPageEnum
import ctrip.android.pay.view.viewholder.PayTypeRestrictCardViewHolder
import ctrip.android.pay.view.viewmodel.PayTypeClickAdapter
import ctrip.android.pay.view.viewmodel.PayTypeLinearLayout
import ctrip.android.pay.view.viewmodel.TakeSpendViewModel

class PayTypeSelectedHalfFragment : PaymentBaseFragment(), IPayTypeSelectView {

    /**
     * Set only by newInstance; setHeadUI, initView and payTypeList use it with !!, so a fragment
     * built without it throws.
     */
    private var cacheBean: PaymentCacheBean? = null
    private lateinit var mPayTypeLinearLayout: PayTypeLinearLayout
    private var payTypeList: ArrayList<PayTypeModel>? = null
    /**
     * Holds the model OrdinaryPayUtil marked selected in initView; isSameCard compares later
     * clicks against it.
     */
    private var currentSelected : PayTypeModel? = null
    private var priceChanged = false
    /**
     * Receives forwarded clicks and discount updates; while null, a click can still close the
     * sheet but notifies no one.
     */
    private var mOnItemClickListener:PayTypeClickAdapter? = null

    companion object {
        fun newInstance(cacheBean: PaymentCacheBean?, priceChanged: Boolean): PayTypeSelectedHalfFragment {
            val payTypeSelectedHalfFragment = PayTypeSelectedHalfFragment()
            payTypeSelectedHalfFragment.cacheBean = cacheBean
            payTypeSelectedHalfFragment.priceChanged = priceChanged
            return payTypeSelectedHalfFragment
        }
    }

    var presenter: PayTypeSelectedPresenter? = null

    var rootView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        this.rootView = rootView
        rootView?.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The minimum height comes from the same half-screen maximum that initContentView uses, so
        // the sheet does not collapse below that derived size.
        this.rootView?.minimumHeight = PayUIUtils.calculateHalfScreenViewHeight(
            PayUIUtils.getHalfScreenContentViewMaxHeight(
                activity
            )
        )

        // Built before initView reads it; priceChanged from newInstance is passed through so the
        // list can reflect a changed price.
        payTypeList = DataUtil.getPaySelectTypeModelList(cacheBean, context, priceChanged)
        //埋点
        val takeSpendViewModel : TakeSpendViewModel? = cacheBean?.takeSpendViewModel
        val takeSpendUnUseInfo : PayTakeSpendUnUseInfo? = takeSpendViewModel?.info
        // Logs when any link in cacheBean → takeSpendViewModel → info is null or info.isCanUse is
        // false. For example, a present info with isCanUse false still logs.
        if(cacheBean == null || takeSpendViewModel == null || takeSpendUnUseInfo == null || !takeSpendUnUseInfo.isCanUse) {
            val orderCommModel: PayOrderCommModel? = cacheBean?.orderInfoModel?.payOrderCommModel
            PayLogUtil.logTrace("c_pay_show_newpayment_naquhua_insufficient", PayLogUtil.getTraceExt(orderCommModel))
        }

        return this.rootView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PayLogUtil.logPage("pay_change_newedition", logModel, ViewUtil.findPageviewIdentify(this))
    }

    // Pay types 2 and 6 keep the half screen open
    private fun finishFragment(payType: Int?) {
        // A null payType matches neither value, so it falls through and removes every half-screen
        // fragment.
        if (payType == 2 || payType == 6) {
            return
        }
        PayHalfFragmentUtil.removeHalfScreenAllFragment(fragmentManager)
    }

    override fun getContentHeight(): Int {
        return 0
    }

    override fun initContentView(): View {
        val findViewById = LayoutInflater.from(context).inflate(
            R.layout.payv2_type_select_layout_v2, null
        ) as PayMaxHeightLinearLayout

        val linearLayout =
            Views.findViewById(findViewById, R.id.payv2_type_linearlayout) as PayTypeLinearLayout
        mPayTypeLinearLayout = linearLayout

        val screenMaxHeight = PayUIUtils.getHalfScreenContentViewMaxHeight(activity)
        val contentHeight = PayUIUtils.calculateScrollViewHeight(screenMaxHeight, true)
        // The cap is the scroll-view height less 20dp. For example, a 1000px content height at
        // density 3 gives 1000 − 60 = 940px.
        findViewById.setMaxHeight(contentHeight - ViewUtil.dp2px(20f))

        setHeadUI(findViewById)

        // Created here so that it exists before any click handler calls addMoreView.
        presenter = PayTypeSelectedPresenter(this)

        return findViewById
    }

    override fun initParams() {
        mIsHaveBottom = false
    }

    override fun initView() {
        if (mRootView != null) {
            val title: PayCustomTitleView? = mRootView!!.titleView
            if (title != null) {
                title.setTitle("付款方式")
                title.setLineVisibility(View.GONE)
            }
        }

        initListener()

        // The returned model is kept for the duplicate-card check.
        currentSelected = OrdinaryPayUtil.setSelectState(cacheBean, payTypeList)
        mPayTypeLinearLayout.setData(payTypeList, cacheBean!!, fragmentManager,PayPageEnum.SELECT_PAY_TYPE)

    }

    private fun setHeadUI(view: PayMaxHeightLinearLayout) {
        val headView = view.findViewById<View>(R.id.payv2_type_linear_head) as LinearLayout
        // The header shows only when isPayRestrict is true and isPayRestrictBlack is false. The !!
        // throws if cacheBean or either flag is null.
        if (cacheBean?.isPayRestrict!! && !(cacheBean?.isPayRestrictBlack)!!) { //存在限制
            headView.visibility = View.VISIBLE
            val bankPaymentTip = cacheBean?.bankPaymentTip
            // A null or blank bankPaymentTip falls back to the default limited-hint string.
            val tipTitle = if (bankPaymentTip.isNullOrBlank()) PayResourcesUtil.getString(R.string.payV2_type_limited_hint) else bankPaymentTip
            headView.addView(PayTypeRestrictCardViewHolder(tipTitle, true).initView())
        }

    }


    override fun getLogModel(): MutableMap<String, Any>? {
        val orderCommModel = cacheBean?.orderInfoModel?.payOrderCommModel
        return PayLogUtil.getTraceExt(orderCommModel)
    }

    /**
     * This is the presenter's callback. It re-marks the selection and replaces the list content,
     * but discards the returned model, so currentSelected keeps its initView value.
     */
    override fun payTypeList(payTypeList: MutableList<PayTypeModel>?) {
        OrdinaryPayUtil.setSelectState(cacheBean, payTypeList)
        mPayTypeLinearLayout.setData(payTypeList, cacheBean!!, fragmentManager,PayPageEnum.SELECT_PAY_TYPE)
    }

    fun setOnItemClickListener(listener: PayTypeClickAdapter){
        mOnItemClickListener = listener
    }

    private fun initListener() {
        mPayTypeLinearLayout.setOnItemClickListener(object :PayTypeClickAdapter(){
            override fun onItemClick(view: View, payTypeModel: PayTypeModel?) {
                // Drops clicks that arrive after the hosting activity is gone.
                if(activity==null || activity?.isDestroyed == true){
                    return
                }

                // Type 0 asks the presenter to add more entries, using the current list and the
                // hidden-discount list. The sheet stays open and nothing is forwarded.
                if(payTypeModel?.payType == 0){
                    presenter?.addMoreView(payTypeList, cacheBean?.hideDiscountList)
                    return
                }
                // Closing happens before the same-card check, so choosing the already selected
                // credit card still dismisses the sheet (except for types 2 and 6) while
                // forwarding nothing.
                finishFragment(payTypeModel?.payType)

                if (this@PayTypeSelectedHalfFragment.isSameCard(currentSelected, payTypeModel)) {
                    return
                }
                mOnItemClickListener?.onItemClick(view,payTypeModel)
            }

            override fun onRuleCilck(view: View, payTypeModel: PayTypeModel?) {
                super.onRuleCilck(view, payTypeModel)
                // Because && binds tighter than ||, this is true when both discount fields are
                // non-null, or when the type is 2, 6 or 5.
                if (payTypeModel?.discountInformationModel != null && payTypeModel.discountInfoList != null ||
                        payTypeModel?.payType == 2 ||
                        payTypeModel?.payType == 6 ||
                        payTypeModel?.payType == 5) {
                    // After the description page's callback fires, all half-screen fragments are
                    // removed first and then the original click is forwarded.
                    OrdinaryPayUtil.goToDescriptionFragment(cacheBean, activity, payTypeModel, { _ ->
                        PayHalfFragmentUtil.removeHalfScreenAllFragment(fragmentManager)
                        mOnItemClickListener?.onItemClick(view,payTypeModel)
                    })
                }
            }

            override fun onDiscountUpdate(view: View, payTypeModel: PayTypeModel?) {
                // The listener is notified before any closing. For types other than 2 and 6,
                // removal is called here and again through finishFragment; for 2 and 6 the sheet
                // stays open.
                mOnItemClickListener?.onDiscountUpdate(view,payTypeModel)
                if(payTypeModel?.payType != 2 && payTypeModel?.payType != 6)
                PayHalfFragmentUtil.removeHalfScreenAllFragment(fragmentManager)
                this@PayTypeSelectedHalfFragment.
                finishFragment(payTypeModel?.payType)
            }
        })

    }



    /**
     * Returns true only when both models' selectPayType contain PaymentType.CREDIT and
     * PayCreditCardUtils reports the same card. A missing payInfoModel yields 0 and thus false.
     */
    private fun isSameCard(targetPayTypeModel: PayTypeModel?, payTypeModel: PayTypeModel?): Boolean {
        val selectPayType = payTypeModel?.payInfoModel?.selectPayType ?: 0
        val curPayType = targetPayTypeModel?.payInfoModel?.selectPayType ?: 0
        if (!PaymentType.containPayType(selectPayType, PaymentType.CREDIT) || !PaymentType.containPayType(curPayType, PaymentType.CREDIT)) {
            return false
        }
        // Either card may be null here; the comparison of nulls is left to is2CardTheSameCard.
        val curCard = if (payTypeModel?.payInfoModel != null) payTypeModel.payInfoModel?.selectCardModel else null
        val targetCard = if (targetPayTypeModel != null && targetPayTypeModel.payInfoModel != null) targetPayTypeModel.payInfoModel?.selectCardModel else null
        return PayCreditCardUtils.is2CardTheSameCard(curCard, targetCard)

    }

}
