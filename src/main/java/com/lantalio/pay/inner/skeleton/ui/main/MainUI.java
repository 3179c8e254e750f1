/*
 * Builds and refreshes the cashier's main screen, binding its layout views and then driving them
 * from the global context's data source, pay selector, pay calculator and logic manager.
 * findViewById must run first because every other method dereferences the fields it fills.
 * addBizView supplies mSlidingHeader, which initSlidingLayout measures to size the sliding panel.
 * createPayUI rebuilds the payment-method list from the data source's pay types, carrying state
 * over from the previous views of the same type. refreshMiddleView and refreshBottomView then
 * redraw the title, fold button, agreement row and bottom bar from the current selection.
 */
package com.lantalio.pay.inner.skeleton.ui.main;

import android.graphics.Color;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.pay.SelectPayFragment;
import com.lantalio.pay.inner.data.model.PayDecimal;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.skeleton.ui.UI;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.AlipayPayView;
import com.lantalio.pay.inner.view.BalancePayOnOffView;
import com.lantalio.pay.inner.view.BankCardPayView;
import com.lantalio.pay.inner.view.BasePayView;
import com.lantalio.pay.inner.view.CamelCardPayOnOffView;
import com.lantalio.pay.inner.view.CommonCardPayView;
import com.lantalio.pay.inner.view.LoanPayOnOffView;
import com.lantalio.pay.inner.view.LoanTermsView;
import com.lantalio.pay.inner.view.LoanVoucherView;
import com.lantalio.pay.inner.view.MultiCardPayView;
import com.lantalio.pay.inner.view.PayExpandableView;
import com.lantalio.pay.inner.view.PayOnOffView;
import com.lantalio.pay.inner.view.PayPalPayView;
import com.lantalio.pay.inner.view.QSpannableString;
import com.lantalio.pay.inner.view.UnpaycfpPayView;
import com.lantalio.pay.inner.view.WeChatPayView;
import com.lantalio.pay.inner.view.bottom.GuaranteeBottomView;
import com.lantalio.pay.inner.view.bottom.PayBottomView;
import com.lantalio.pay.inner.view.bottom.PayPalBottomView;
import com.lantalio.pay.inner.view.common.IconButton;
import com.lantalio.pay.inner.view.common.ObserverScrollView;
import com.lantalio.pay.inner.view.common.QScrollview;
import com.lantalio.pay.inner.view.common.QSlidingUpPanelLayout;
import com.lantalio.pay.inner.view.customview.ComBinePayDetailView;
import com.lantalio.pay.inner.view.customview.GuaranteeDetailView;
import com.lantalio.pay.inner.view.customview.PayPalDetailView;
import com.lantalio.pay.inner.view.protocol.ViewPresenter;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds public view references that collaborators read directly. All the screen's state lives in
 * these views and in the shared GlobalContext.
 */
public class MainUI extends UI {

    public View mPayActionLl;
    public LinearLayout mNormalPayGroupLl;
    public LinearLayout mAccountPayGroupLl;
    public LinearLayout mUnFoldGroup;
    public TextView mUnFoldBtn;
    public LinearLayout mAccountLl;
    public TextView mRemainTimeTv;
    public TextView mPayTitleTv;
    public IconButton mPayBtn;
    public PayBottomView mPayBottomView;
    public PayPalBottomView mPayPalBottomView;
    public GuaranteeBottomView mGuaranteeBottomView;
    /**
     * Created only by initLoginBtn, so updateLoginVisibility must not run before it.
     */
    public TitleBarItem mLoginItemView;
    public LoanTermsView mLoanTermsView;
    public LoanVoucherView mLoanVoucherView;
    public ComBinePayDetailView mComBinePayDetailView;
    public QScrollview mDetailQscrollView;
    public LinearLayout mDragLl;
    public TextView mDragTv;
    public CheckBox mGuaranteeAgreeCb;
    public LinearLayout mGuaranteeAgreeLl;
    public TextView mGuaranteeAgreeTv;
    public GuaranteeDetailView mGuaranteeDetailView;
    public LinearLayout mHybridOrderAreaLl;
    public MultiCardPayView mMultiCardPayView;
    public ObserverScrollView mObserverScrollView;
    public PayPalDetailView mPayPalDetailView;
    /**
     * Set only by addBizView when both business views exist; otherwise it stays null and
     * initSlidingLayout skips the panel-height measurement.
     */
    public View mSlidingHeader;
    public QSlidingUpPanelLayout mSlidingLayout;

    public MainUI(GlobalContext context, View root) {
        super(context, root);
    }

    @Override
    public void findViewById() {
        // Each cast assumes the layout declares that id with that view class; a mismatch fails
        // here with ClassCastException rather than later.
        mSlidingLayout = (QSlidingUpPanelLayout) getView().findViewById(R.id.pub_pay_sliding_layout);
        mDetailQscrollView = (QScrollview) getView().findViewById(R.id.pub_pay_sc_detail);
        mObserverScrollView = (ObserverScrollView) getView().findViewById(R.id.pub_pay_sc);
        mDragLl = (LinearLayout) getView().findViewById(R.id.pub_pay_llDrag);
        mDragTv = (TextView) getView().findViewById(R.id.pub_pay_btnFromDrag);
        mAccountLl = (LinearLayout) getView().findViewById(R.id.pub_pay_ll_account_view);
        mAccountPayGroupLl = (LinearLayout) getView().findViewById(R.id.pub_pay_ll_account_pay_view);
        mNormalPayGroupLl = (LinearLayout) getView().findViewById(R.id.pub_pay_ll_pay_view);
        mUnFoldGroup = (LinearLayout) getView().findViewById(R.id.pub_pay_ll_fold_group);
        mUnFoldBtn = (TextView) getView().findViewById(R.id.pub_pay_ll_pay_view_btn);
        mGuaranteeAgreeLl = (LinearLayout) getView().findViewById(R.id.pub_pay_guarantee_enjoy_benefits_ll);
        mGuaranteeAgreeTv = (TextView) getView().findViewById(R.id.pub_pay_tv_guarantee_benifits_agree);
        mGuaranteeAgreeCb = (CheckBox) getView().findViewById(R.id.pub_pay_cb_guarantee_benifits_agree);
        mRemainTimeTv = (TextView) getView().findViewById(R.id.pub_pay_tv_remain_time);
        mPayBottomView = (PayBottomView) getView().findViewById(R.id.pub_pay_bottom_pay);
        mPayPalBottomView = (PayPalBottomView) getView().findViewById(R.id.pub_pay_bottom_paypal);
        mGuaranteeBottomView = (GuaranteeBottomView) getView().findViewById(R.id.pub_pay_bottom_guarantee);
        mPayActionLl = getView().findViewById(R.id.pub_pay_ll_actions);
        mPayTitleTv = (TextView) getView().findViewById(R.id.pub_pay_tv_pay_title);
        mPayBtn = (IconButton) getView().findViewById(R.id.pub_pay_btn_pay);
        mComBinePayDetailView = (ComBinePayDetailView) getView().findViewById(R.id.pub_pay_combine_paydetailview);
        mGuaranteeDetailView = (GuaranteeDetailView) getView().findViewById(R.id.pub_pay_guarantee_detailview);
        mPayPalDetailView = (PayPalDetailView) getView().findViewById(R.id.pub_pay_paypal_detailview);
        mHybridOrderAreaLl = (LinearLayout) getView().findViewById(R.id.pub_pay_hybrid_order_area);
        mMultiCardPayView = (MultiCardPayView) getView().findViewById(R.id.pub_pay_common_card_select_view);
        mLoanTermsView = (LoanTermsView) getView().findViewById(R.id.pub_pay_loan_terms_select_view);
        mLoanVoucherView = (LoanVoucherView) getView().findViewById(R.id.pub_pay_loan_voucher_view);
    }

    /**
     * Takes both the business detail view and its head view from the pay controller's map. If
     * either key is missing, it closes the whole cashier instead of showing a half-built panel.
     */
    public void addBizView() {
        Map<String, View> views = getGlobalContext().getPayController().businessInfoView();
        View bizView = views.get("business_info_view");
        View bizHead = views.get("business_info_head_view");

        if (bizView != null && bizHead != null) {
            mDetailQscrollView.addView(bizView);
            // The detail scroll stays locked until onPanelCollapsed unlocks it, so it does not
            // scroll while the panel is anchored.
            mDetailQscrollView.setScroll(false);
            mSlidingHeader = bizHead;
        } else {
            getGlobalContext().finishCashier();
        }
    }

    public void setScViewOnScrollListener() {
        // Whenever the outer list scrolls while the sliding panel is collapsed, it is smoothly
        // returned to the top, keeping it pinned during that state.
        mObserverScrollView.setOnScrollListener(new ObserverScrollView.onScrollListener() {
            @Override
            public void onScrollChanged(int t, int oldt, int l, int oldl) {
                if (mSlidingLayout.isCollapsed()) {
                    mObserverScrollView.smoothScrollTo(0, 0);
                }
            }
        });
    }

    /**
     * The item's click goes through a SynchronousOnClickListener built on the fragment. It is
     * added to the fragment's title bar, and its visibility is then set from the current login
     * state.
     */
    public void initLoginBtn(SelectPayFragment fragment) {
        mLoginItemView = new TitleBarItem(getGlobalContext().getContext());
        mLoginItemView.setTextTypeItem(R.string.pub_pay_uc_login);
        mLoginItemView.setOnClickListener(new SynchronousOnClickListener(fragment));
        fragment.setTitleBar("收银台", true, mLoginItemView);
        updateLoginVisibility();
    }

    public void updateLoginVisibility() {
        // The login entry is hidden once the user validates and shown otherwise; callers re-run
        // this after login changes.
        if (UCUtils.getInstance().userValidate()) {
            mLoginItemView.setVisibility(View.GONE);
        } else {
            mLoginItemView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closes any open PayPal or guarantee detail panel by simulating a click on its bottom bar,
     * which initDetailViews wired as that panel's toggle. Closing this way keeps the arrow icons
     * in step.
     */
    public void setDetailGone() {
        if (mPayPalDetailView.getVisibility() == View.VISIBLE && mPayPalBottomView != null) {
            mPayPalBottomView.performClick();
        }
        if (mGuaranteeDetailView.getVisibility() == View.VISIBLE && mGuaranteeBottomView != null) {
            mGuaranteeBottomView.performClick();
        }
    }

    /**
     * 如果支付按钮是enable的 就模拟点击一下
     */
    public boolean clickPayBtn() {
        // Skips disabled buttons. The result is performClick's, which is true only when a click
        // listener was attached and ran.
        if (mPayBtn.isEnabled()) {
            return mPayBtn.performClick();
        }
        return false;
    }

    public void initSlidingLayout() {
        PayInfo.SlideInfo slideInfo =
                getGlobalContext().getDataSource().getPayThrough().slideInfo;
        // Falls back to the default title when slide info is absent or its title is empty; the
        // same rule is repeated in onPanelAnchored.
        String slideTitle = slideInfo != null && !TextUtils.isEmpty(slideInfo.slideShowTitle) ? slideInfo.slideShowTitle : "订单详情";
        mDragTv.setText(slideTitle);

        mSlidingLayout.setCanSlideDown(true);
        mSlidingLayout.setPanelSlideListener(new QSlidingUpPanelLayout.SimplePanelSlideListener() {

            @Override
            public void onPanelCollapsed(View view) {
                super.onPanelCollapsed(view);
                LogEngine.getInstance(getGlobalContext()).log("OrderDetail_View");
                mDragTv.setText("上滑收起");
                mDragTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pub_pay_train_arrow_up_bg, 0);
                mDetailQscrollView.setScroll(true);
            }

            @Override
            public void onPanelAnchored(View view) {
                super.onPanelAnchored(view);
                // Re-reads slide info on each anchor rather than capturing it, so a title changed
                // by newer data is picked up.
                PayInfo.SlideInfo slideInfo = getGlobalContext().getDataSource().getPayThrough().slideInfo;
                String slideTitle = slideInfo != null && !TextUtils.isEmpty(slideInfo.slideShowTitle) ? slideInfo.slideShowTitle : "订单详情";
                mDragTv.setText(slideTitle);
                mDragTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pub_pay_train_arrow_down_bg, 0);
                mDetailQscrollView.setScroll(false);
            }

            @Override
            public void onPanelSlide(QSlidingUpPanelLayout.SlideState slideState, float v) {
                super.onPanelSlide(slideState, v);
                //当sliding移动 scrollview会收到相应的移动
                //setScViewOnScrollListener()会check
                mObserverScrollView.smoothScrollTo(0, 0);

                // When the slide is heading to ANCHORED from collapsed, the detail content is
                // reset to its top, so reopening starts from the beginning.
                if (mSlidingLayout.isCollapsed() && slideState == QSlidingUpPanelLayout.SlideState.ANCHORED) {
                    mDetailQscrollView.smoothScrollTo(0, 0);
                }
            }
        });

        if (mSlidingHeader != null) {
            // The header's height is known only after layout. The first global layout callback
            // sets it as the panel height and then unregisters itself, so this runs once.
            mSlidingHeader.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            mSlidingLayout.setPanelHeight(mSlidingHeader.getMeasuredHeight());
                            QLog.e("height", "" + mSlidingHeader.getMeasuredHeight());
                            mSlidingHeader.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });
        }
    }

    /**
     * Positions the three detail panels above the action bar and wires each panel to the bottom
     * bar and arrow icon that toggle it.
     */
    public void initDetailViews() {
        mPayActionLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first because the setLayoutParams calls below trigger a
                // new layout pass that would otherwise call it again.
                mPayActionLl.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int h = mPayActionLl.getHeight();
                // The cast assumes the detail views sit in a FrameLayout. Each one's bottom margin
                // becomes the action bar's height, so they end just above it.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mGuaranteeDetailView.getLayoutParams();
                params.setMargins(0, 0, 0, h);
                mGuaranteeDetailView.setLayoutParams(params);

                params = (FrameLayout.LayoutParams) mPayPalDetailView.getLayoutParams();
                params.setMargins(0, 0, 0, h);
                mPayPalDetailView.setLayoutParams(params);

                params = (FrameLayout.LayoutParams) mComBinePayDetailView.getLayoutParams();
                params.setMargins(0, 0, 0, h);
                mComBinePayDetailView.setLayoutParams(params);
            }
        });

        //给合并支付View的收缩区域设定监听以及设置关联View的点击事件，当切换合并支付详情板块和收缩合并支付详情板块的时候要切换不同的方向asset
        mComBinePayDetailView.setClickView(mPayBottomView, mPayBottomView.mPayComBineTriIconIv, mSlidingLayout);
        //给担保支付View的收缩区域设定监听以及设置关联View的点击事件，当切换担保支付详情板块和收缩担保支付详情板块的时候要切换不同的方向asset
        mGuaranteeDetailView.setClickView(mGuaranteeBottomView, mGuaranteeBottomView.mGuaranteeTriIconIv, mSlidingLayout);
        //给Paypal支付View的收缩区域设定监听以及设置关联View的点击事件，当切换Paypal支付详情板块和收缩Paypal支付详情板块的时候要切换不同的方向asset
        mPayPalDetailView.setClickView(mPayPalBottomView, mPayPalBottomView.mPayPalTriIconTv, mSlidingLayout);
    }

    /**
     * Recomputes the title row, the fold button and the guarantee agreement row from the
     * calculator and the cashier mode.
     */
    public void refreshMiddleView() {
        // A visible account section gives the title a flat color background; otherwise it gets the
        // rounded body background. Padding is reapplied after the background change in both cases.
        if (mAccountLl.getVisibility() == View.VISIBLE) {
            mPayTitleTv.setBackgroundColor(Color.parseColor("#F2F8FB"));
        } else {
            mPayTitleTv.setBackgroundResource(R.drawable.pub_pay_round_body_bg);
        }
        int padding = BitmapHelper.dip2px(10);
        mPayTitleTv.setPadding(padding, padding, padding, padding);

        List<PayDecimal> decimals = getPayCalculator().getUsedAccountDecimals();

        if (!ArrayUtils.isEmpty(decimals)) {
            PayDecimal decimal = getPayCalculator().getRemainPayAmount();
            // A nonzero remaining amount wins over everything else, and the title prompts for that
            // amount.
            if (decimal.doubleValue() != 0) {
                mPayTitleTv.setText("还需支付" + decimal.toString() + "元，请选择");
            } else if (decimals.size() == 1) {
                if (getGlobalContext().isGuaranteeCashier()) {
                    mPayTitleTv.setText("其它担保方式");
                } else {
                    mPayTitleTv.setText("其它支付方式");
                }
            } else {

                // Drops the last entry before joining the names, so only the preceding entries are
                // named. For [A,B,C,D] this gives "A、B和C"; for [A,B,C] it gives "A和B".
                decimals.remove(decimals.size() - 1);
                StringBuilder payname = new StringBuilder();
                for (int i = 0, size = decimals.size(); i < size; i++) {
                    if (i > 0) {
                        if (i == size - 1) {
                            payname.append("和");
                        } else {
                            payname.append("、");
                        }
                    }
                    payname.append(decimals.get(i).getCalAmt().getName());
                }
                mPayTitleTv.setText("温馨提示：本次交易将优先使用" + payname.toString() + "金额");
            }
        } else {
            // No account amounts used, so a plain prompt is shown, worded by cashier mode.
            if (getGlobalContext().isGuaranteeCashier()) {
                mPayTitleTv.setText("请选择担保方式");
            } else {
                mPayTitleTv.setText("请选择支付方式");
            }
        }

        if (getGlobalContext().isGuaranteeCashier()) {
            mUnFoldBtn.setText("使用其它担保方式");
            // Only guarantee mode shows the agreement row. refreshGuaranteeAgreeLl may still hide
            // it again when its conditions fail.
            mGuaranteeAgreeLl.setVisibility(View.VISIBLE);
            refreshGuaranteeAgreeLl();
        } else {
            mUnFoldBtn.setText("使用其它支付方式");
            mGuaranteeAgreeLl.setVisibility(View.GONE);
        }

        // The unfold button is shown only when the fold logic holds at least one folded type.
        if (!getLogicManager().mPayViewFoldLogic.isFoldTypesEmpty()) {
            mUnFoldBtn.setVisibility(View.VISIBLE);
        } else {
            mUnFoldBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Enables the pay button from the view collection's validation and lets the button logic set
     * its text, then picks which bottom bar to refresh.
     */
    public void refreshBottomView() {
        mPayBtn.setEnabled(getViewCollection().payValidate());
        getLogicManager().mPayButtonLogic.refreshPayButtonText(mPayBtn);

        // A checked state of 1 means the selector resolves a single pay type. Guarantee mode takes
        // precedence, then type 9 (the code addPayViews maps to PayPalPayView) gets the PayPal
        // bar, and anything else gets the normal bar.
        if (getPaySelector().getCheckedState() == 1) {
            PayInfo.PayTypeInfo payType = getPaySelector().getSinglePayTypeInfo();

            if (getGlobalContext().isGuaranteeCashier()) {
                mGuaranteeBottomView.refresh(getGlobalContext(), payType);
            } else if (payType.type == 9) {
                mPayPalBottomView.refresh(getGlobalContext());
            } else {
                mPayBottomView.refreshOnMainUI(getGlobalContext());
            }
        } else {
            // For any other checked state, no single type is passed, so the guarantee bar gets
            // null.
            if (getGlobalContext().isGuaranteeCashier()) {
                mGuaranteeBottomView.refresh(getGlobalContext(), null);
            } else {
                mPayBottomView.refreshOnMainUI(getGlobalContext());
            }
        }
    }

    /**
     * 重建支付方式列表，已有的支付View状态会复制到新建的View上
     */
    public void createPayUI() {
        // Records the build time on the cashier bundle before any view work.
        getGlobalContext().getCashierBundle().setPayUICreateTime();

        if (!getGlobalContext().checkWXAPI()) {
            //微信API不可用时把微信支付移除
            getLogicManager().mPayViewFoldLogic.removeWeiXinType();
        }
        // Snapshots the current views keyed by pay type so the rebuilt views can inherit their
        // state. If two views share a type, the later one replaces the earlier in the map.
        SparseArray<ViewPresenter> oldViews = new SparseArray<>();
        if (!getViewCollection().isEmpty()) {
            for (ViewPresenter view : getViewCollection().getViews()) {
                oldViews.put(view.getPayTypeInfo().type, view);
            }
        }

        // Clearing must come before adding, because addPayView appends to both the collection and
        // the group layouts.
        clearPayViews();
        addPayViews(oldViews);

        // Default pay-type selection runs only on the first build, so rebuilding later does not
        // override the user's choice.
        if (getGlobalContext().isPayUIFirstCreated()) {
            //第一次刷新后的处理
            getLogicManager().mCommonLogic.checkDefaultPayType();
        }

        // When the selector reports -1 and the normal group has views, the first normal view's pay
        // type is marked checked, so a method is preselected.
        if (mNormalPayGroupLl.getChildCount() > 0 && getPaySelector().getCheckedState() == -1) {
            ((BasePayView) mNormalPayGroupLl.getChildAt(0)).getPayTypeInfo().cIsChecked = true;
        }

        mNormalPayGroupLl.requestLayout();

        //账户类支付方式存在时才展示
        mAccountLl.setVisibility(mAccountPayGroupLl.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        // The unfold group is hidden for the Lj cashier or when nothing is folded.
        if (getLogicManager().mPayRejectLogic.isLjCashier() || getLogicManager().mPayViewFoldLogic.isFoldTypesEmpty()) {
            mUnFoldGroup.setVisibility(View.GONE);
        } else {
            mUnFoldGroup.setVisibility(View.VISIBLE);
        }

        // Listeners are notified after the list is rebuilt. The hybrid order, multi-card,
        // loan-terms and voucher views are then initialised against the new state.
        getGlobalContext().notifyPaymentChanged(null);

        getLogicManager().mHybridCashierLogic.initHybridOrder();
        mMultiCardPayView.init(getGlobalContext());
        mLoanTermsView.init(getGlobalContext());

        mLoanVoucherView.init(getGlobalContext());
    }

    /**
     * Maps each pay type code to a view class and returns early when the list is null or empty.
     * Codes not listed leave the view null, and shouldBeAdd rejects those.
     */
    private void addPayViews(SparseArray<ViewPresenter> oldViews) {
        ArrayList<PayInfo.PayTypeInfo> payTypes = getGlobalContext().getDataSource().getPayTypeList();
        if (ArrayUtils.isEmpty(payTypes)) {
            return;
        }

        for (int i = 0, len = payTypes.size(); i < len; i++) {
            PayInfo.PayTypeInfo payTypeInfo = getGlobalContext().getDataSource().getPayTypeList().get(i);

            BasePayView view = null;
            switch (payTypeInfo.type) {
                case 4:
                    view = new BalancePayOnOffView(getGlobalContext(), payTypeInfo);
                    break;
                case 3:
                case 7:
                    view = new CommonCardPayView(getGlobalContext(), payTypeInfo);
                    break;
                case 1:
                case 6:
                    view = new BankCardPayView(getGlobalContext(), payTypeInfo);
                    break;
                case 8:
                case 13:
                    view = new WeChatPayView(getGlobalContext(), payTypeInfo);
                    break;
                case 5:
                case 12:
                    view = new AlipayPayView(getGlobalContext(), payTypeInfo);
                    break;
                case 31:
                    view = new UnpaycfpPayView(getGlobalContext(), payTypeInfo);
                    break;
                case 9:
                    view = new PayPalPayView(getGlobalContext(), payTypeInfo);
                    break;
                case 15:
                    view = new CamelCardPayOnOffView(getGlobalContext(), payTypeInfo);
                    break;
                case 16:
                case 17:
                    view = new LoanPayOnOffView(getGlobalContext(), payTypeInfo);
                    break;
            }
            // A new view inherits state from the old view of the same type code. For example, a
            // type 7 CommonCardPayView copies from the previous type 7 view, if one existed.
            if (shouldBeAdd(view)) {
                BasePayView oldView = (BasePayView) oldViews.get(payTypeInfo.type);
                if (oldView != null) {
                    view.copy(oldView);
                }
                addPayView(view);
            }
        }
    }

    /**
     * The collection and both group layouts are emptied together so they stay in step with each
     * other.
     */
    private void clearPayViews() {
        getViewCollection().clear();
        mAccountPayGroupLl.removeAllViews();
        mNormalPayGroupLl.removeAllViews();
    }

    /**
     * Only expandable views are filtered: their type is dropped if the fold logic folds it, and
     * common-card views are dropped when their bank card list is empty. On/off views are always
     * added.
     */
    private boolean shouldBeAdd(BasePayView view) {
        if (view == null) {
            return false;
        }
        if (view instanceof PayExpandableView) {
            if (getLogicManager().mPayViewFoldLogic.containFoldType(view.getPayTypeInfo())) {
                return false;
            }
            // The cast assumes a CommonCardPayView always carries CommonCardPayTypeInfo.
            if (view instanceof CommonCardPayView && ArrayUtils.isEmpty(((PayInfo.CommonCardPayTypeInfo) view.getPayTypeInfo()).bankCards)) {
                return false;
            }
        }
        return true;
    }

    private void addPayView(BasePayView payView) {
        // On/off views go to the account group. Expandable views go to the normal group as
        // full-width rows with an 11dp bottom margin.
        if (payView instanceof PayOnOffView) {
            mAccountPayGroupLl.addView(payView);
        } else if (payView instanceof PayExpandableView) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, BitmapHelper.dip2px(11));
            payView.setLayoutParams(params);
            mNormalPayGroupLl.addView(payView);
        }
        getViewCollection().addView(payView);
    }

    /**
     * Shows the agreement text only when the transfer info is valid and a type 7 or 6 method is
     * checked; otherwise the row is hidden. The checkbox restores the saved flag from the cashier
     * bundle.
     */
    private void refreshGuaranteeAgreeLl() {
        if (getPaySelector().checkTransferQbaoInfoValid() && checkPayTypeSuitable()) {
            mGuaranteeAgreeCb.setChecked(getGlobalContext().getCashierBundle().getQuYouBaoCheckFlag());
            String agreTbaotv = getGlobalContext().getDataSource().getPayInfo().payThrough.transferQbaoInfo.titleText;
            final String url = getGlobalContext().getDataSource().getPayInfo().payThrough.transferQbaoInfo.titleUrl;
            String temp = "《 " + agreTbaotv + "》";

            StringBuilder tempstr = new StringBuilder("同意" + temp);
            // The title is wrapped in brackets and appended after a two-character prefix, so start
            // is 2. For a title "X", temp is "《 X》" of length 4, which makes start 2 and end 6.
            int start = tempstr.indexOf(temp);
            QSpannableString ss = new QSpannableString(tempstr);

            if (start < 0)
            {
                mGuaranteeAgreeTv.setText(ss);
                return;
            }

            int end = start + temp.length();
            // Plain text and the link movement method are set first, so the spans applied below
            // can receive taps once the spanned text is set at the end.
            mGuaranteeAgreeTv.setText(tempstr);
            mGuaranteeAgreeTv.setMovementMethod(LinkMovementMethod.getInstance());

            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    QASMDispatcher.dispatchVirtualMethod(this, widget,
                            "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
                    // Tapping the bracketed title opens the transfer info's URL in the cashier's
                    // web view.
                    StartComponent.gotoHytiveWebView(getGlobalContext().getCashierActivity(), url);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The link keeps the color from the ForegroundColorSpan but drops the default
                    // underline.
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#0da6df")), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mGuaranteeAgreeTv.setText(ss);
        } else {
            mGuaranteeAgreeLl.setVisibility(View.GONE);
        }
    }

    /**
     * 是否选中了可展示担保协议的支付方式
     */
    public boolean checkPayTypeSuitable() {
        // Types 7 and 6 are the codes addPayViews maps to CommonCardPayView and BankCardPayView.
        return getGlobalContext().getPaySelector().isPayTypeChecked(7)
                || getGlobalContext().getPaySelector().isPayTypeChecked(6);
    }

    @Override
    public String getTag() {
        // Fixed tag identifying this UI within the UI framework.
        return "mainUI";
    }
}
