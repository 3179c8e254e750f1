/*
 * Drives a fast-payment screen with two modes, chosen by the page tag given to newInstance. In
 * "pay_quickpay" mode it shows the selected payment way with wallet, agreement, installment and
 * recommendation sections, and it submits the payment. In "pay_main_quickpay" mode it lists
 * payment ways and sends the choice back into the home flow. All holders read and write the shared
 * mCacheBean, and updateView redraws the screen from it on every resume and every time the
 * fragment is shown again. onCreate prepares pay-type data and initContentView looks up the views;
 * onViewCreated then builds the holders and listeners, and the installment presenter is attached
 * lazily and detached in onDestroyView.
 */
package ctrip.android.pay.fastpay.fragment

import android.graphics.Paint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.ui.svg.SVGImageView
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.bankcard.utils.SoftHideKeyBoardUtil
import ctrip.android.pay.business.utils.TakeSpendUtils
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.function.presenter.FastPayTakeSpendPresenter
import ctrip.android.pay.fastpay.iview.IRecommendView
import ctrip.android.pay.fastpay.listener.FastPayTypeSelectListener
import ctrip.android.pay.fastpay.provider.FastPayWayProvider
import ctrip.android.pay.fastpay.provider.impl.FastPayCardProviderImpl
import ctrip.android.pay.fastpay.sdk.FastPayActivity
import ctrip.android.pay.fastpay.utils.FastPayDiscountHelper
import ctrip.android.pay.fastpay.utils.FastPayLogUtil
import ctrip.android.pay.fastpay.utils.FastPayOperateUtil
import ctrip.android.pay.fastpay.utils.FastPayUtils
import ctrip.android.pay.fastpay.utils.PayFastConstant
import ctrip.android.pay.fastpay.utils.ViewHolderUtil
import ctrip.android.pay.fastpay.viewholder.BaseViewHolder
import ctrip.android.pay.fastpay.viewholder.FastPayRecommendViewHolder
import ctrip.android.pay.fastpay.viewholder.PayInstallmentViewHolder
import ctrip.android.pay.fastpay.viewholder.PayRecommendHolder
import ctrip.android.pay.fastpay.viewholder.PaySubmitBtnViewHolder
import ctrip.android.pay.fastpay.widget.FastPayAgreementViewHolder
import ctrip.android.pay.fastpay.widget.FastPayTypeViewHolder
import ctrip.android.pay.fastpay.widget.FastPayWalletViewHolder
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.server.model.StageInformationModel
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.DoubleCheckUtils
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayUbtLogUtil
import ctrip.android.pay.foundation.util.PayViewUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.foundation.util.StringUtil

class FastPayFragment : PaymentBaseFastFragment(), IRecommendView {
    /**
     * Set only by newInstance. "pay_quickpay" and "pay_main_quickpay" select the two modes, and
     * any other value skips every mode-specific branch.
     */
    private var mPageTag: String = ""
    private var mOrderText: TextView? = null
    private var mTotalOrderText: TextView? = null
    private var mSubTitle: TextView? = null
    private var mFastRuleIcon: SVGImageView? = null
    private var mPayTypeLayout: RecyclerView? = null
    private var mPaymentViewHolder: FastPayTypeViewHolder? = null
    private var mRecommendViewStub: ViewStub? = null
    private var payTakeSpendRecommendHolder: PayRecommendHolder? = null
    private var payRecommendViewHolder: FastPayRecommendViewHolder? = null
    /**
     * The enabled state of this button is set in initView, onFastPaySelect, refreshPayWayView and
     * updateSubmitButtonState, so the last of these to run decides it.
     */
    private var mSubmitButton: ViewGroup? = null
    private var mScrollView: ScrollView? = null
    /**
     * Recorded when pay type 2 is picked in list mode. processListSubmit reads it later to pass on
     * the provider's card model and discount.
     */
    private var listSelectProvider: FastPayWayProvider? = null
    private var mPriorityTip: TextView? = null
    private var mPayBottomView: View? = null
    private var mWalletViewHolder: BaseViewHolder? = null
    private var mAgreementViewHolder: FastPayAgreementViewHolder? = null
    private var mPayInstallmentViewHolder: PayInstallmentViewHolder? = null
    private var mWalletStub: ViewStub? = null
    private var mAgreementViewStub: ViewStub? = null
    private var mInstallmentFrameLayout: FrameLayout? = null
    private var mTakeSpendPresenter: FastPayTakeSpendPresenter? = null
    private var mWalletAllRemind: TextView? = null
    /**
     * Holds the last wallet checkbox state that was applied to discounts. onWalletCheckChanged
     * compares against it, so the discount state changes only on a real toggle.
     */
    var isCheckedChange = false

    private var mCardRecommendViewStub: ViewStub? = null

    private var submitBtnViewHolder: PaySubmitBtnViewHolder? = null
    private var shadowView: View? = null

    /**
     * True when the 0x400 (1024) bit is set in the cached selected pay type, and false when
     * nothing is selected because the default is 0. Example: 1024 and 1025 both give true, 2 gives
     * false.
     */
    private fun currentPayIsTakeSpend(): Boolean {
        return (mCacheBean?.selectedPayInfo?.selectPayType ?: 0) and 0x400 == 1024
    }

    /**
     * 将选中的分期写入缓存
     * @return 找不到选中的分期时返回false
     */
    private fun getRealSelectedStage(): Boolean {
        // If the selection is not a legal installment case, or no presenter exists, there is
        // nothing to select, so the check passes and submit goes on.
        if (!FastPayUtils.isLegalTakeSpend(mPaymentViewHolder, mCacheBean)) {
            return true
        }
        if (mTakeSpendPresenter == null) {
            return true
        }
        // In the simple cashier style the user picks no stage. The first server stage is stored,
        // or a placeholder with stageCount 0 and status 1 when the list is empty or missing, and
        // the method returns true.
        val simpleStyle = TakeSpendUtils.isSimpleCashier(mCacheBean?.financeExtendPayWayInformationModel)
        if (simpleStyle) {
            val firstStageInfoModel = mCacheBean?.takeSpandInfoModel?.stageInfoModel?.stageInformationList?.firstOrNull()
                    ?: StageInformationModel().apply {
                        this.stageCount = 0
                        this.status = 1
                    }
            mCacheBean?.takeSpandInfoModel?.apply {
                takeSpendStageViewPageModel?.selectStageInfoModel = firstStageInfoModel
            }
            return true
        }
        // Otherwise the presenter's selected key is matched against the stage list. Only a key
        // with no match returns false, and processHomeSubmit then shows a toast and stops.
        val selectedKey = mTakeSpendPresenter?.selectedItem?.key
        val selectStageModel = TakeSpendUtils.lookForStageInfoModel(selectedKey, mCacheBean?.takeSpandInfoModel?.stageInfoModel?.stageInformationList)
                ?: return false
        mCacheBean?.takeSpandInfoModel?.takeSpendStageViewPageModel?.let {
            it.selectStageInfoModel = selectStageModel
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The page-view log and the list building below both use mPageTag, so newInstance must
        // have set it before the fragment is created.
        PayUbtLogUtil.payLogPage(mPageTag, mCacheBean?.orderInfoModel?.payOrderCommModel?.orderId?.toString(), mCacheBean?.orderInfoModel?.payOrderCommModel?.requestId, "${mCacheBean?.busType}", ViewUtil.findPageviewIdentify(this))
        // Runs before onViewCreated, so whatever it prepares in mCacheBean is in place when
        // initViewStub builds the pay-type holder from payTypeListData.
        mCacheBean?.let {
            ViewHolderUtil.buildPayTypeListData(it, mPageTag)
        }
        if (mCacheBean?.keyboard == true) {
            SoftHideKeyBoardUtil.clear()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bottom bar comes first, then the holders from the stubs, which also set up
        // recommendations. Listeners come next, and the submit button holder that updateView uses
        // comes last.
        initBottomView()
        initViewStub()
        initListener()
        initViewHolder()
        // Bit 0 of selectedPayWayStatus controls a one-time toast, and clearing isFirstRequest2001
        // keeps it from repeating. Example: status 3 gives 3 and 1 = 1, so the toast shows; status
        // 2 gives 0, so it is skipped.
        if (mCacheBean != null && mCacheBean!!.selectedPayWayStatus and 0x1 == 1) {
            if (mCacheBean!!.isFirstRequest2001) {
                CommonUtil.showToast(mCacheBean!!.selectedPayWayTip)
                mCacheBean!!.isFirstRequest2001 = false
            }
        }
    }

    override fun initContentView(): View {
        // Inflated without a parent, so the layout params that fill the container are set
        // explicitly.
        val view = LayoutInflater.from(context).inflate(R.layout.pay_fast_dialog_layout, null)
        view.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mOrderText = view.findViewById(R.id.pay_fast_pay_order_amount)
        mTotalOrderText = view.findViewById(R.id.pay_fast_pay_total_order_amount)
        mSubTitle = view.findViewById(R.id.pay_fast_pay_subtitle)
        mFastRuleIcon = view.findViewById(R.id.pay_fast_rule_icon)
        mPayTypeLayout = view.findViewById(R.id.pay_fast_pay_types)
        mPayBottomView = view.findViewById(R.id.pay_fast_bottom_view)
        mSubmitButton = view.findViewById(R.id.pay_fast_pay_submit_button)
        mPriorityTip = view.findViewById(R.id.pay_tv_priority_deduction_tip)
        mWalletStub = view.findViewById(R.id.pay_fast_pay_wallet_vs)
        mAgreementViewStub = view.findViewById(R.id.pay_fast_pay_agreement_vs)
        mInstallmentFrameLayout = view.findViewById(R.id.pay_fast_outer_installment_view)
        mScrollView = view.findViewById(R.id.pay_fast_pay_scrollview)
        mRecommendViewStub = view.findViewById(R.id.pay_fast_recommend)
        shadowView = view.findViewById(R.id.pay_fast_pay_gray_bottom_shadow)
        mCardRecommendViewStub = view.findViewById(R.id.pay_fast_card_recommend)
        mWalletAllRemind = view.findViewById(R.id.pay_fast_pay_wallet_all_remind)
        return view
    }

    override fun initParams() {
        super.initParams()
        this.isHomeFragment = true
        this.mIsHaveBottom = false
        this.mIsRetainAlert = false
    }


    override fun initView() {
        mRootView?.titleView?.apply {
            setLineVisibility(View.GONE)
            val payTitle = mCacheBean?.frontData?.payTitle
            // A blank or missing payTitle falls back to a fixed title in black.
            setTitle(if (payTitle.isNullOrBlank()) "授权消费后自动付款" else payTitle, R.color.color_000000)
            val payDesign = mCacheBean?.getStringFromPayDisplaySettings(59)
            // The subtitle with a leading icon, sized at 18dp, appears only when display setting
            // 59 has text; otherwise it is hidden.
            if (!StringUtil.emptyOrNull(payDesign)) {
                setSubTitle(CharsHelper.MultiSpanBuilder().appendImage(R.drawable.pay_trip_point_icon, PayResourcesUtil.getDimension(R.dimen.DP_18).toInt()).append(payDesign).build())
                setSubTitleVisibility(View.VISIBLE)
            } else {
                setSubTitleVisibility(View.GONE)
            }
        }
        mSubTitle?.let {
            // The list mode and the other modes take their subtitle text from different helpers.
            it.text = if (mPageTag == "pay_main_quickpay") {
                FastPayOperateUtil.getSubTitleString(mCacheBean)
            } else {
                FastPayOperateUtil.getFastPayDialogSubTitle(mCacheBean)
            }
        }
        // In list mode the submit button starts disabled. onFastPaySelect enables it once a pay
        // way is picked.
        mSubmitButton?.run {
            isEnabled = !"pay_main_quickpay".equals(mPageTag)
        }
        if ("pay_main_quickpay".equals(mPageTag)) {
            mSubmitButton?.isEnabled = false
        }
    }

    override fun isHomePage(): Boolean {
        // Only the "pay_quickpay" mode reports itself as the home page.
        return "pay_quickpay" == mPageTag
    }

    private fun initListener() {
        mFastRuleIcon?.let {
            it.setOnClickListener { view ->
                showSequenceDialog(view)
            }
        }
        // The listeners are attached after initContentView has bound the views, and each one hands
        // off to a private handler.
        mSubmitButton?.setOnClickListener { view ->
            onSubmitClick(view)
        }
        mRootView?.titleView?.setCloseSvgClickListener { view ->
            onCloseClick(view)
        }
        mPayBottomView?.setOnClickListener { view ->
            onBottomClick(view)
        }
    }

    override fun onResume() {
        super.onResume()
        updateView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // The reset of the parent's top margin is posted so it runs after the current layout
            // pass. updateView refreshes the content from the cache right away.
            mRootView?.post {
                if (null != mParentView) {
                    with(PayViewUtil) { mParentView!!.topMargin = 0 }
                }
                mParentView?.requestLayout()
            }
            updateView()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching and nulling the presenter makes the next initPayInstallmentHolder create a
        // fresh one, which also clears hasLoadedStageAgo and requests the stages again.
        mTakeSpendPresenter?.detachView()
        mTakeSpendPresenter = null
    }

    private fun refreshPayWayTip() {
        // Only home mode shows the deduction tip and the rule icon; every other mode hides both.
        if ("pay_quickpay" == mPageTag) {

            // When only the wallet is selected, its remind text replaces the bottom shadow.
            if (mCacheBean?.walletData?.isOnlySelectWallet == true) {
                mWalletAllRemind?.visibility = View.VISIBLE
                shadowView?.visibility = View.GONE
            } else {
                mWalletAllRemind?.visibility = View.GONE
            }

            // Cycle-deduct providers show the rule icon and use the cycle tip key, and other
            // providers hide the icon. In both cases a missing or empty server text falls back to
            // a bundled string resource.
            if (mPaymentViewHolder?.selectedProvider?.supportCycleDeduct() == true) {
                mFastRuleIcon?.visibility = View.VISIBLE
                var tip = mCacheBean?.let { cacheBean ->
                    cacheBean.getStringFromTextList("31002001-deduct-tip-cycle")
                }
                if (null == tip || tip.isEmpty()) {
                    tip = PayResourcesUtil.getString(R.string.pay_fast_deduct_tip_cycle)
                }
                mPriorityTip?.text = tip

            } else {
                mFastRuleIcon?.visibility = View.GONE
                var tip = mCacheBean?.let { cacheBean ->
                    cacheBean.getStringFromTextList("31002001-deduct-tip")
                }
                if (null == tip || tip.isEmpty()) {
                    tip = PayResourcesUtil.getString(R.string.pay_fast_deduct_tip)
                }
                mPriorityTip?.text = tip
            }
        } else {
            mFastRuleIcon?.visibility = View.GONE
            mPriorityTip?.visibility = View.GONE
        }
    }

    private fun initBottomView() {
        // The bar appears only in list mode and only when hidePayType has entries. It gets grey
        // text, a one-pixel divider with 16dp side margins, and a 30dp left margin on the text.
        if (mCacheBean?.hidePayType.isNullOrEmpty() || "pay_main_quickpay" != mPageTag) {
            return
        }
        mPayBottomView?.visibility = View.VISIBLE
        mPayBottomView?.findViewById<TextView>(R.id.pay_fast_bottom_left_text)?.apply {
            setTextColor(PayResourcesUtil.getColor(R.color.pay_color_9E9E9E))
        }

        mPayBottomView?.findViewById<View>(R.id.pay_fast_more_line_head)?.apply {
            visibility = View.VISIBLE
            // -1 is MATCH_PARENT, and the height of 1 draws a hairline divider.
            layoutParams = LinearLayout.LayoutParams(-1, 1)
            with(PayViewUtil) { leftMargin = PayResourcesUtil.getDimension(R.dimen.DP_16).toInt() }
            with(PayViewUtil) { rightMargin = PayResourcesUtil.getDimension(R.dimen.DP_16).toInt() }
        }

        mPayBottomView?.findViewById<View>(R.id.pay_fast_bottom_left_text)?.apply {
            with(PayViewUtil) { leftMargin = PayResourcesUtil.getDimension(R.dimen.DP_30).toInt() }
        }
    }

    private fun onBottomClick(v: View) {
        // Rebuilds the list data without the page tag argument, redraws the pay-type holder from
        // the result, and hides the bar, so each view shows it at most once.
        mCacheBean?.apply {
            ViewHolderUtil.buildPayTypeListData(this)
        }
        mCacheBean?.payTypeListData?.let {
            mPaymentViewHolder?.refreshView(it)
        }
        v.visibility = View.GONE
    }

    private fun showSequenceDialog(view: View) {
        // Shows the sequence title and tip from frontData with a single confirm button and
        // start-aligned text.
        AlertUtils.showPaySingleButtonDialog(activity, mCacheBean?.frontData?.paySequenceTitle, mCacheBean?.frontData?.paySequenceTip, PayResourcesUtil.getString(R.string.pay_yes_i_know), Gravity.START, null)
    }

    private fun onSubmitClick(v: View) {
        // A tap within 500 ms of the last tap on the same view is ignored, so a fast double tap
        // cannot submit twice.
        if (DoubleCheckUtils.isFastDoubleClick(v, 500L)) {
            return
        }
        // Home mode submits the payment, while the other modes route the tap by the selected pay
        // type.
        if ("pay_quickpay" == mPageTag) {
            processHomeSubmit()
        } else {
            mPaymentViewHolder?.apply {
                processListSubmit(this.selectPayType)
            }
        }
    }

    private fun onCloseClick(v: View) {
        // Only home mode logs the cancel action, but cancelFastPay runs in every mode as long as
        // the host is FastPayActivity.
        if (activity is FastPayActivity) {
            if (mPageTag == "pay_quickpay") {
                PayLogUtil.logAction("c_pay_s_cancle_x", PayLogUtil.getTraceExt(mCacheBean?.orderInfoModel?.payOrderCommModel))
            }
            (activity as FastPayActivity).cancelFastPay()
        }
    }

    fun initPayInstallmentHolder(isNeedCheckSmallScreen: Boolean = true) {
        // Continues only when payRootView exists and reports that it is not loading. A null root
        // view or a loading state returns before any holder is created.
        if (payRootView?.isLoading != false) {
            return
        }
        // A new installment holder is built on every call that gets this far, while an attached
        // presenter is kept and reused.
        mPayInstallmentViewHolder = PayInstallmentViewHolder(mInstallmentFrameLayout, true, context, activity, isNeedCheckSmallScreen)
        if (mTakeSpendPresenter == null) {
            mTakeSpendPresenter = FastPayTakeSpendPresenter()
            // A fresh presenter clears hasLoadedStageAgo, so the branch below always requests
            // stage data for it.
            mCacheBean?.takeSpandInfoModel?.stageInfoModel?.hasLoadedStageAgo = false
            mTakeSpendPresenter?.attachView(this)
        }
        mCacheBean?.let { cacheBean ->
            mTakeSpendPresenter?.setOnStageSelectedListener(cacheBean)
            mTakeSpendPresenter?.setOnRefreshListener(cacheBean)
            // The first coupon is passed on only when stages were loaded before and coupons exist.
            // So the loading branch below always passes null.
            val selectedPayWayInfo = if (cacheBean.takeSpandInfoModel.stageInfoModel.hasLoadedStageAgo) {
                if (cacheBean.takeSpandInfoModel.stageInfoModel.coupons.isNotEmpty()) {
                    cacheBean.takeSpandInfoModel.stageInfoModel.coupons[0]
                } else {
                    null
                }
            } else {
                null
            }

            if (!cacheBean.takeSpandInfoModel.stageInfoModel.hasLoadedStageAgo) {
                //若已经显示了分期，不需要再重新联网请求
                val isShowPregnantAlert = !cacheBean.takeSpandInfoModel.stageInfoModel.hasLoadedStageAgo
                mTakeSpendPresenter?.apply {
                    val isSimpleStyle = TakeSpendUtils.isSimpleCashier(cacheBean.financeExtendPayWayInformationModel)
                    // The activity is passed only when it is of the expected base activity type;
                    // otherwise the presenter gets null.
                    loadStageData(activity as? CtripBaseActivity, this@FastPayFragment, cacheBean, isSimpleStyle, isShowPregnantAlert, selectedPayWayInfo)
                }
            } else {
                mTakeSpendPresenter?.apply {
                    // Stages that were already loaded are redrawn from the cached model without a
                    // new request.
                    updateTakeSpendStageLayout(mCacheBean?.takeSpandInfoModel?.stageInfoModel?.stageInformationList, false, mCacheBean?.takeSpandInfoModel?.stageInfoModel, mCacheBean?.takeSpandInfoModel, mCacheBean?.financeExtendPayWayInformationModel)
                }
            }
        }

    }

    private fun initPayInstallmentView() {
        // When the selection is not a legal installment case, the installment area is hidden and
        // no holder is created.
        if (!FastPayUtils.isLegalTakeSpend(mPaymentViewHolder, mCacheBean)) {
            getInstallmentRootView()?.visibility = View.GONE
            return
        }
        // If the holder and presenter already exist and the stages are loaded, or the cache or
        // stage model is missing, a redraw is enough. In every other case the holder is built
        // again.
        if (mPayInstallmentViewHolder != null && mTakeSpendPresenter != null) {
            val stageInfoModel = mCacheBean?.takeSpandInfoModel?.stageInfoModel
            if (mCacheBean == null || stageInfoModel == null || stageInfoModel.hasLoadedStageAgo) {
                //更新分期view
                mTakeSpendPresenter?.apply {
                    updateTakeSpendStageLayout(mCacheBean?.takeSpandInfoModel?.stageInfoModel?.stageInformationList, false, mCacheBean?.takeSpandInfoModel?.stageInfoModel, mCacheBean?.takeSpandInfoModel, mCacheBean?.financeExtendPayWayInformationModel)
                }
                return
            }
        }
        initPayInstallmentHolder()
    }

    private fun initRecommendView() {
        // Recommendations exist only in home mode. Other modes clear bindRecommendList so no old
        // list is carried over.
        if ("pay_quickpay" == mPageTag) {
            mRecommendViewStub?.let { it ->
                val recommendList = mCacheBean?.bindRecommendList
                val showRecommend = if (recommendList.isNullOrEmpty()) false else if (currentPayIsTakeSpend()) {//若选择的支付方式是“分期付款”则不显示推荐信息
                    false
                } else {
                    isShowRecommend()
                }
                // The recommendation shows only when bindRecommendList has items, the current pay
                // type lacks the 1024 bit, and the selected provider's brand is in
                // supportStageRecommendBrands.
                if (showRecommend) {
                    val traceExt = PayLogUtil.getTraceExt(mCacheBean?.orderInfoModel?.payOrderCommModel)
                    // Picking a recommended item selects pay type 1024 at that index, redraws the
                    // screen through updateView and marks the red dot as hidden.
                    payTakeSpendRecommendHolder = PayRecommendHolder(it, mCacheBean, this, traceExt) { index ->
                        FastPayUtils.selectPaymentWay(mCacheBean, 1024, null, null, index)
                        updateView()
                        mCacheBean?.hiddenRedDot = true
                    }
                    payTakeSpendRecommendHolder?.refreshView()
                }
            }

            // The card recommendation holder is always created when its stub exists.
            // updateCardRecommendView refreshes it only while the installment recommendation is
            // not showing.
            mCardRecommendViewStub?.let {
                payRecommendViewHolder = FastPayRecommendViewHolder(it, mCacheBean, this)
                updateCardRecommendView()
            }
        } else {
            mCacheBean?.bindRecommendList = null
        }
    }

    private fun initViewHolder() {
        submitBtnViewHolder = PaySubmitBtnViewHolder(context, mSubmitButton)
    }

    private fun initViewStub() {
        // The wallet holder is built only when wallet data exists and the host-app check returns
        // false. Its check callback feeds onWalletCheckChanged, and its split-view callback hides
        // the shadow when the split view shows.
        mWalletStub?.apply {
            //钱包支付
            mCacheBean?.walletData?.let { walletData ->
                if (!CtripPayInit.isQunarApp()) {
                    mWalletViewHolder = FastPayWalletViewHolder(walletData, this, mPageTag, { buttonView, isChecked -> onWalletCheckChanged(buttonView, isChecked) }, mCacheBean).apply {
                        notifyViewChanged = { showSplitView ->
                            shadowView?.visibility = if (showSplitView) View.GONE else View.VISIBLE
                        }
                    }
                }
            }
        }

        mAgreementViewStub?.apply {
            // The agreement holder is built only when agreementData exists, and it also gets the
            // finance extend pay-way model.
            mCacheBean?.agreementData?.let { agreementData ->
                mAgreementViewHolder = FastPayAgreementViewHolder(agreementData, mCacheBean?.financeExtendPayWayInformationModel, this, mPageTag)
            }
        }

        mPayTypeLayout?.apply {
            // The pay-type holder is built only when payTypeListData exists, and its select
            // callback behaves differently in each mode.
            mCacheBean?.payTypeListData?.let { payTypeListData ->
                mPaymentViewHolder = FastPayTypeViewHolder(mCacheBean, activity?.supportFragmentManager, this, payTypeListData, object : FastPayTypeSelectListener {
                    override fun onFastPaySelect(selectType: Int, isPayTypeNotNeedPassword: Boolean, provider: FastPayWayProvider) {
                        PayLogUtil.payLogDevTrace("o_fast_pay_click_type", "select=$selectType")
                        // In list mode a selection updates the amount and enables submit. The
                        // activity asks for a password first only when the account has no ticket
                        // password, the chosen type needs one, and it differs from the cached
                        // type.
                        if ("pay_main_quickpay" == mPageTag) {
                            updateAmount()

                            mSubmitButton?.isEnabled = true
                            if (mCacheBean?.accountInfoModel?.hasSetTicketPassword == false && !isPayTypeNotNeedPassword && !FastPayUtils.isSameCachePayType(mCacheBean, selectType)) {
                                (activity as? FastPayActivity)?.goToSetPayPassword(selectType)
                            }
                            if (selectType == 2) {
                                listSelectProvider = provider
                            }
                        } else if ("pay_quickpay" == mPageTag) {
                            // In home mode, tapping the pay way row opens the change-card half
                            // screen instead of selecting in place.
                            PayLogUtil.logAction("c_pay_s_change", PayLogUtil.getTraceExt(mCacheBean?.orderInfoModel?.payOrderCommModel))
                            FastPayUtils.go2FastPayChangeCardHalfFragment(activity?.supportFragmentManager, mCacheBean, PayFastConstant.FAST_PAY_TYPE_DEDUCTIONWAY)
                        }

                    }

                    override fun clickDiscount(payType: Int, discountInfo: PDiscountInformationModel?) {
                        // A discount tapped on a pay type row is applied like one picked from the
                        // discount list; a tap without discount info is ignored.
                        if (discountInfo != null) {
                            useDiscount(discountInfo)
                        }
                    }
                })
                // The same discount handling is registered a second time through the DiscountClick
                // hook, and null discount info is ignored there too.
                mPaymentViewHolder!!.setUseDiscountClick(object : FastPayTypeViewHolder.DiscountClick {
                    override fun clickDiscount(payType: Int, discountInfo: PDiscountInformationModel?) {
                        if (discountInfo == null) {
                            return
                        }
                        useDiscount(discountInfo)
                    }
                })
                // The home-page exposure log covers every provider in the pay-type data for the
                // current page tag.
                FastPayLogUtil.setHomePageLog(payTypeListData.providers, mPageTag, mCacheBean?.orderInfoModel?.payOrderCommModel)
            }
        }

        // Recommendation holders are built here once. refreshPayWayView may build the installment
        // one again later if it is still missing when the pay way changes.
        initRecommendView()
    }

    private fun onWalletCheckChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // The pay way view is refreshed first. Then the discount state flips only on a real
        // change: stored false with isChecked true updates it, but a repeated true event is
        // skipped.
        refreshPayWayView()
        if (this.isCheckedChange == !isChecked) {
            FastPayDiscountHelper.updateDiscountState(mCacheBean, isChecked)
            this.isCheckedChange = isChecked
        }
        // The amount and the wallet password prompt follow the discount change. The submit button
        // is refreshed last so it reflects both.
        updateAmount()
        processWalletRemind(isChecked)
        updateSubmitBtn()
    }

    private fun isChangePayway(): Boolean {
        // Compares the holder's selection with the cached selection by pay type and by card id,
        // and a difference in either counts as a change. When both providers are null they compare
        // equal.
        val mProvider = mPaymentViewHolder?.selectedProvider
        val cacheProvider = ViewHolderUtil.getProvider(mCacheBean, mCacheBean?.selectedPayInfo?.selectPayType
                ?: 0)
        val isSamePaywayType = mProvider?.selectPayType() == cacheProvider?.selectPayType()
        val isSameCardId = mProvider?.getCardInfoId() == cacheProvider?.getCardInfoId()

        return !isSamePaywayType || !isSameCardId
    }

    private fun isShowRecommend(): Boolean {
        // Looks up the cached selected provider's brand id in supportStageRecommendBrands, and
        // gives false when that list is missing.
        val selectPayWayProvider = ViewHolderUtil.getProvider(mCacheBean, mCacheBean?.selectedPayInfo?.selectPayType
                ?: 0)
        return mCacheBean?.supportStageRecommendBrands?.contains(selectPayWayProvider?.getBrandID()
                ?: "") == true
    }

    private fun processHomeSubmit() {
        PayLogUtil.logAction("c_pay_quickpay_payway_confirm", PayLogUtil.getTraceExt(mCacheBean?.orderInfoModel?.payOrderCommModel))
        // If no matching stage can be found, the submit stops with a toast.
        if (!getRealSelectedStage()) {
            CommonUtil.showToast(resources.getString(R.string.pay_take_spend_have_no_stage_statement))
            return
        }
        val protocolsIsSelected = mAgreementViewHolder?.isSelectedAgreement()
        // Payment is submitted only with the agreement checked inside FastPayActivity. Pay types
        // 256 and 128 first record a third-party sign click with their own label.
        if (protocolsIsSelected == true && activity is FastPayActivity) {
            if (mPaymentViewHolder?.selectPayType == 256) {
                clickThirdPaySign("WechatQuick")
            } else if (mPaymentViewHolder?.selectPayType == 128) {
                clickThirdPaySign("AlipayQuick")
            }

            (activity as FastPayActivity).submitFastPay()
        }
        // When the agreement is unchecked or missing, the scroll view jumps to the bottom. The
        // jump is posted so it runs after layout.
        if (protocolsIsSelected != true) {
            mScrollView?.apply {
                post {
                    fullScroll(View.FOCUS_DOWN)
                }
            }
        }
    }

    private fun processListSubmit(selectType: Int) {
        // Type 0 goes to card binding, and 128 and 256 record sign clicks. Type 2 returns home
        // with the provider recorded in onFastPaySelect, or falls back to type 2 with no card or
        // discount if none was recorded. Any other type returns home with just the type.
        when (selectType) {
            0 -> {
                gotoBindCard()
            }
            128 -> {
                clickThirdPaySign("AlipayQuick")
            }
            256 -> {
                clickThirdPaySign("WechatQuick")
            }
            2 -> {
                goFastPayHome(listSelectProvider?.selectPayType()
                        ?: 2, (listSelectProvider as? FastPayCardProviderImpl)?.cardModel, listSelectProvider?.provideDiscount())
            }
            else -> {
                goFastPayHome(selectType)
            }
        }
    }

    private fun processWalletRemind(isChecked: Boolean) {
        // Only a newly checked wallet on an account without a ticket password starts the password
        // flow. It hands the wallet selection and the current pay type to the activity.
        if (!isChecked) {
            return
        }
        if (mCacheBean?.accountInfoModel?.hasSetTicketPassword == false) {
            (activity as? FastPayActivity)?.isWalletSelect = mCacheBean?.walletData?.isSelectedWallet ?: false
            (activity as? FastPayActivity)?.goToSetPayPassword(mPaymentViewHolder?.selectPayType ?: 0)
        }
    }

    private fun refreshPayWayView() {
        // When the selected pay way differs from the cached one, the recommendation visibility is
        // worked out again, building the holder if needed, and the third-party authorize state is
        // reset to hidden.
        if (isChangePayway()) {
            if (!isShowRecommend()) {
                payTakeSpendRecommendHolder?.hideRecommend()
            } else {
                if (payTakeSpendRecommendHolder == null) {
                    initRecommendView()
                }
                payTakeSpendRecommendHolder?.showRecommend()
            }
            mCacheBean?.updateThirdAuthorizeState(View.GONE, false)
        }

        mPaymentViewHolder?.refreshView()
        // In home mode the provider list is trimmed to the cached selected provider, so afterwards
        // it holds at most that one entry.
        if ("pay_quickpay" == mPageTag) {
            mCacheBean?.payTypeListData?.providers?.clear()
            val mProvider = ViewHolderUtil.getProvider(mCacheBean, mCacheBean?.selectedPayInfo?.selectPayType
                    ?: 0)
            mProvider?.apply {
                mCacheBean?.payTypeListData?.providers?.add(mProvider)
            }
            mCacheBean?.payTypeListData?.isShowRedDot = mCacheBean?.showFncLittleRedDot!!

            updateCardRecommendView()

            // Submit is disabled when the selected provider is limited by amount or under
            // maintenance. With no holder or no selection it stays enabled.
            mSubmitButton?.apply {
                isEnabled = !(mPaymentViewHolder != null && mPaymentViewHolder?.selectedProvider != null && (mPaymentViewHolder?.selectedProvider?.isLimitAmount() == true || mPaymentViewHolder?.selectedProvider?.isMaintenance() == true))
            }
        }
    }

    private fun updateCardRecommendView() {
        // The card recommendation is refreshed only when the installment recommendation holder is
        // missing or not showing, so only one of them is driven at a time.
        if (payTakeSpendRecommendHolder == null || !payTakeSpendRecommendHolder!!.takeSpendRecommendIsShow()) {
            payRecommendViewHolder?.refreshView()
        }
    }


    override fun updateView() {
        // Restores the agreement selection from the cache, along with a flag saying whether the
        // cached provider's pay type is 1024.
        mAgreementViewHolder?.selecteAgreement(mCacheBean?.agreementData?.isSelected
                ?: false, ViewHolderUtil.getProvider(mCacheBean, mCacheBean?.selectedPayInfo?.selectPayType
                ?: 0)?.selectPayType() == 1024)
        mAgreementViewHolder?.refreshView()
        mWalletViewHolder?.refreshView()
        // Holders are refreshed first, then the pay ways, amount and tip, and the discount state
        // is saved after that. Home mode then sets up installments and the submit button, while
        // other modes use the fixed "next" text.
        refreshPayWayView()
        updateAmount()
        refreshPayWayTip()
        FastPayDiscountHelper.seveDiscountState(mCacheBean)
        if ("pay_quickpay" == mPageTag) {
            initPayInstallmentView()
            updateSubmitBtn()
        } else {
            submitBtnViewHolder?.updateSingleText(getString(R.string.pay_fast_go_next))
        }
    }

    private fun discountAmount(): Boolean {
        // True only for a discount of type 1 with a positive amount.
        return (mCacheBean?.displayDiscountModel != null) && (mCacheBean?.displayDiscountModel?.discountType
                == 1) && (mCacheBean?.displayDiscountModel?.discountAmount!! > 0L)
    }

    private fun updateAmount() {
        // Worked example: with a price of 10000 and a type-1 discount of 2500, 7500 is formatted
        // into mOrderText, and 10000 appears struck through in mTotalOrderText.
        var orderAmount = mCacheBean?.orderInfoModel?.mainOrderAmount?.priceValue ?: 0L
        if (discountAmount()) {
            orderAmount -= mCacheBean!!.displayDiscountModel.discountAmount
        }

        if ((mCacheBean?.showOrderAmountText == true) && (orderAmount > 0)) {// 优免但是没有减成0 不隐藏显示价格
            mOrderText?.visibility = View.VISIBLE
            val currency = mCacheBean?.orderInfoModel?.mainCurrency
            val s = CharsHelper.getFormatCurrency(currency) + PayAmountUtils.toDecimalString(orderAmount)
            mOrderText?.let {
                // The currency symbol gets the smaller text style and the number gets the larger
                // one.
                it.text = CharsHelper.SpanBuilder(s)
                        .appearanceSpanFrom(start = 0, end = CharsHelper.getFormatCurrency(currency).length, appearance = R.style.pay_text_20_000000)
                        .appearanceSpanFrom(start = CharsHelper.getFormatCurrency(currency).length, end = s.length, appearance = R.style.pay_text_33_000000)
                        .build()
            }
        } else {
            mOrderText?.visibility = View.GONE
        }

        // The struck-through original price shows only when amounts are shown, a discount applies,
        // and the original price is positive. It still shows when the discount brings the payable
        // amount to zero and mOrderText is hidden.
        val showDisPriceFlag = (mCacheBean?.showOrderAmountText == true) && (discountAmount()) && (mCacheBean?.orderInfoModel?.mainOrderAmount?.priceValue ?: 0L) > 0
        if (showDisPriceFlag) {
            mTotalOrderText?.visibility = View.VISIBLE
            val priceValue = mCacheBean?.orderInfoModel?.mainOrderAmount?.priceValue ?: 0L
            val tipMoney = "\uffe5" + PayAmountUtils.toDecimalString(priceValue)
            mTotalOrderText?.text = tipMoney
            // Assigning the flags replaces every other paint flag with strike-through and
            // anti-aliasing.
            mTotalOrderText?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        } else {
            mTotalOrderText?.visibility = View.GONE
        }
    }

    private fun updateSubmitBtn() {
        // The button text is always refreshed in home mode. The enabled state is reset unless
        // FastPayUtils.isSamePayType reports 1024 for the cache.
        if ("pay_quickpay" == mPageTag) {
            submitBtnViewHolder?.updateButtonText(mCacheBean, mPaymentViewHolder?.selectedProvider, mCacheBean?.walletData?.isSelectedWallet ?: false)
            if (!FastPayUtils.isSamePayType(mCacheBean, 1024)) {
                updateSubmitButtonState()
            }
        }
    }

    /**
     * A stage change refreshes only the submit button's text and state.
     */
    fun changeTakeSpendStage(selectedModel: StageInfoWarpModel?) {
        updateSubmitBtn()
    }

    fun updateSubmitButtonState(enable: Boolean = true) {
        // Restores the selector background, which overrides any colour set by
        // updateSubmitBottonColor. The button is enabled only if enable is true and the selected
        // provider is neither limited by amount nor under maintenance.
        mSubmitButton?.apply {
            background = PayResourcesUtil.getDrawable(R.drawable.pay_btn_submit_selector)
            this.isEnabled = !(mPaymentViewHolder != null && mPaymentViewHolder?.selectedProvider != null && (mPaymentViewHolder?.selectedProvider?.isLimitAmount() == true)) && !(mPaymentViewHolder != null && mPaymentViewHolder?.selectedProvider != null && (mPaymentViewHolder?.selectedProvider?.isMaintenance() == true)) && enable
        }
    }

    override fun customTag(): String {
        return mPageTag
    }

    fun getAgreementView(): View? {
        return mAgreementViewHolder?.rootView
    }

    fun getInstallmentRootView(): FrameLayout? {
        return mInstallmentFrameLayout
    }

    fun getInstallmentView() = mPayInstallmentViewHolder?.getPayInstallmentView()

    fun updateTakeSpendAgreement(stageInformationModel: StageInformationModel?) {
        // Acts only while pay type 1024 is selected and a stage model is given. A non-empty
        // showProDesc shows the second agreement with a title and link derived from it; otherwise
        // that agreement is hidden and only the fund description is kept.
        if (!currentPayIsTakeSpend() || stageInformationModel == null) {
            return
        }

        if (!StringUtil.isEmpty(stageInformationModel.showProDesc)) {
            mAgreementViewHolder?.refreshSecondAgreement(true, stageInformationModel.showProDesc, TakeSpendUtils.getProtocolTitle(stageInformationModel.showProDesc, stageInformationModel.protocolDesc), TakeSpendUtils.getProtocolLink(stageInformationModel.protocolDesc), mCacheBean?.takeSpandInfoModel?.stageInfoModel?.fundDescInfo)
        } else {
            mAgreementViewHolder?.refreshSecondAgreement(false, null, null, null, mCacheBean?.takeSpandInfoModel?.stageInfoModel?.fundDescInfo)
        }
        mAgreementViewHolder?.refreshView()
    }

    fun refreshTakeSpendView(clearMarketText: Boolean) {
        // Clearing empties the selected coupon tip before the pay-type list is redrawn.
        if (clearMarketText) {
            mCacheBean?.takeSpandInfoModel?.stageInfoModel?.selectedCouponTip = ""
        }
        mPaymentViewHolder?.apply {
            refreshView()
        }
    }

    fun updateSubmitBottonColor(color: Int) {
        mSubmitButton?.setBackgroundColor(color)
    }

    companion object {

        /**
         * The page tag is set before the fragment is attached, and onCreate and every mode check
         * depend on it.
         */
        fun newInstance(pageTag: String): FastPayFragment {
            val fastPayFragment = FastPayFragment()
            fastPayFragment.mPageTag = pageTag
            return fastPayFragment
        }
    }
}
