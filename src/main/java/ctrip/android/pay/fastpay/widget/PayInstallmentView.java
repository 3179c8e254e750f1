/*
 * Shows installment stages in one vertical block that switches between a full loading state, the
 * stage list, and an error panel with a refresh action. The layout is inflated once at
 * construction. The loading indicator is picked by pay mode: an SVG toast view in fast-pay mode,
 * otherwise a Lottie view if a provider exists. The deduction header sits in a ViewStub that
 * initPayDeductionInfo inflates on demand, and the deduction setters do nothing until then.
 * Refresh and tip clicks go to an optional OnRefreshListener.
 */
package ctrip.android.pay.fastpay.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.business.takespand.PayStageRecyclerView;
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel;
import ctrip.android.pay.fastpay.R;
import ctrip.android.pay.foundation.dialog.loading.PayCustomToastStyleView;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.foundation.util.Views;
import ctrip.android.pay.foundation.view.PayInfoLoadingView;
import ctrip.android.pay.paybase.utils.view.ILottieView;

import java.util.List;

public class PayInstallmentView extends LinearLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stage list; loading(false) and error() make its parent container visible, and this class
     * never hides that parent.
     */
    private PayStageRecyclerView gridTakeSpend;
    /**
     * Read by init() to choose white backgrounds; only the (Context, boolean) constructor sets it,
     * and it does so before init runs.
     */
    private boolean mIsTakeSpend = false;
    private LinearLayout mPayInstallmentInfo;
    private ViewGroup mPayInstallmentDeductionView;
    private TextView mDeductionAmountTitleView;
    private TextView mDeductionAmountView;
    private TextView mDeductionDiscounttView;
    private SVGImageView mDeductionImageView;
    private TextView mDeductionTipView;
    /**
     * Stub for the deduction header, inflated only by initPayDeductionInfo;
     * mPayInstallmentDeductionView and the deduction views stay null until then.
     */
    private ViewStub mPayInstallmentDeduction;
    private LinearLayout llEmpty;
    /**
     * init() sets at most one of loadingView and lottieLoading; it sets neither when not in
     * fast-pay mode and no Lottie provider exists.
     */
    private PayCustomToastStyleView loadingView;
    private ILottieView lottieLoading;
    private OnRefreshListener onRefreshListener;
    private PayInfoLoadingView payInfoLoadingView;
    private RelativeLayout rlLoading;
    /**
     * Overlay for stage-change loading, shown by loading(true) on top of the existing list rather
     * than replacing it.
     */
    private RelativeLayout rlStageLoading;
    private TextView tvRefresh;

    /**
     * Callbacks for the refresh text (onRefresh) and the deduction rule icon (clickTateTip); both
     * are skipped while no listener is set.
     */
    public interface OnRefreshListener {
        void clickTateTip();

        void onRefresh();
    }

    public PayInstallmentView(Context context) {
        this(context, null);
    }

    public PayInstallmentView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * The one- and two-argument constructors end here, so mIsTakeSpend is still false when init()
     * reads it.
     */
    public PayInstallmentView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initPayInstallmentView();
    }

    /**
     * Looks up children of the inflated layout by id, so it must run after the inflation in
     * initPayInstallmentView.
     */
    private void init() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17690, new Class[0]).isSupported) {
            this.gridTakeSpend = (PayStageRecyclerView) Views.findViewById(this, R.id.gv_take_spend_stage);
            this.mPayInstallmentInfo = (LinearLayout) Views.findViewById(this, R.id.pay_installment_info);
            this.llEmpty = (LinearLayout) Views.findViewById(this, R.id.ll_empty);
            this.tvRefresh = (TextView) Views.findViewById(this, R.id.tv_refresh);
            this.rlLoading = (RelativeLayout) Views.findViewById(this, R.id.rl_loading);
            this.rlStageLoading = (RelativeLayout) Views.findViewById(this, R.id.pay_rl_stage_loading);
            this.payInfoLoadingView = (PayInfoLoadingView) Views.findViewById(this, R.id.pay_pb_stage_loading);
            ViewStub viewStub = (ViewStub) Views.findViewById(this, R.id.lottie_loading);
            // Fast-pay mode inflates the stub with the shared loading layout and an SVG animation;
            // otherwise a Lottie provider, if any, wraps the same stub. If the stub is missing in
            // fast-pay mode, the Lottie branch is tried instead.
            if (CtripPayInit.INSTANCE.isFastPay() && viewStub != null) {
                viewStub.setLayoutResource(R.layout.pay_layout_common_loading);
                viewStub.inflate();
                PayCustomToastStyleView payCustomToastStyleView = (PayCustomToastStyleView) findViewById(R.id.pay_loading_view);
                this.loadingView = payCustomToastStyleView;
                if (payCustomToastStyleView != null) {
                    payCustomToastStyleView.setSVGImageView(ctrip.android.pay.foundation.R.raw.pay_take_spend_stage_loading);
                }
            } else if (CtripPayInit.INSTANCE.getLottieViewProvider(getContext()) != null) {
                ILottieView createLottieView = CtripPayInit.INSTANCE.getLottieViewProvider(getContext()).createLottieView(getContext(), "take_spend", viewStub);
                this.lottieLoading = createLottieView;
                createLottieView.inflate();
            }
            this.mPayInstallmentDeduction = (ViewStub) Views.findViewById(this, R.id.pay_installment_top_des);
            // Sets white backgrounds (-1 is opaque white as an ARGB int) on the empty and loading
            // panels, but only when SMS verification with installments is supported and this view
            // was built as take-spend.
            if (CtripPayInit.INSTANCE.isSupportSMSVerifyWithTakeSpend() && this.mIsTakeSpend) {
                this.llEmpty.setBackgroundColor(-1);
                this.rlLoading.setBackgroundColor(-1);
            }
            // Both start hidden; loading(), showStage() and error() decide which one
            // appears.
            this.llEmpty.setVisibility(View.GONE);
            this.rlLoading.setVisibility(View.GONE);
            this.payInfoLoadingView.setResource(PayResourcesUtil.INSTANCE.getColor(R.color.pay_color_34475e), R.raw.pay_take_spend_stage_loading, PayResourcesUtil.INSTANCE.getColor(R.color.pay_color_34475e), R.raw.pay_take_spend_stage_loading);
            // A tap on the refresh text only asks the listener to reload; this view changes no
            // state on the tap itself.
            this.tvRefresh.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (!PatchProxy.proxy(new Object[]{view}, PayInstallmentView.this, PayInstallmentView.changeQuickRedirect, false, 17703, new Class[]{View.class}).isSupported && PayInstallmentView.this.onRefreshListener != null) {
                        PayInstallmentView.this.onRefreshListener.onRefresh();
                    }
                }
            });
            this.gridTakeSpend.setFocusable(false);
        }
    }

    /**
     * Inflates pay_layout_take_spend into this view, sets vertical orientation (1 is
     * LinearLayout.VERTICAL), and then wires children in init(); this order matters because init()
     * finds views by id.
     */
    private void initPayInstallmentView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17689, new Class[0]).isSupported) {
            LayoutInflater.from(getContext()).inflate(R.layout.pay_layout_take_spend, this);
            setOrientation(1);
            init();
        }
    }

    /**
     * Sets mIsTakeSpend after its field initializer and before inflation, so init() sees the
     * passed flag.
     */
    public PayInstallmentView(Context context, boolean z) {
        super(context);
        this.mIsTakeSpend = z;
        initPayInstallmentView();
    }

    /**
     * Error state: hides the deduction texts, tip and icon, the list, the info row and both
     * loaders, then shows the list's parent and the empty panel with its refresh text.
     */
    public void error() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17700, new Class[0]).isSupported) {
            hideDeductionAmount();
            hideDeductionTip();
            showDeductionImageView(false);
            this.gridTakeSpend.setVisibility(View.GONE);
            this.mPayInstallmentInfo.setVisibility(View.GONE);
            this.rlLoading.setVisibility(View.GONE);
            this.rlStageLoading.setVisibility(View.GONE);
            this.payInfoLoadingView.stopLoading();
            ((View) this.gridTakeSpend.getParent()).setVisibility(View.VISIBLE);
            this.llEmpty.setVisibility(View.VISIBLE);
            ILottieView iLottieView = this.lottieLoading;
            if (iLottieView != null) {
                iLottieView.cancelAnimation();
            }
        }
    }

    public PayStageRecyclerView getTakeSpendGridView() {
        return this.gridTakeSpend;
    }

    /**
     * Each deduction text is hidden only if initPayDeductionInfo has already created it; before
     * that the call does nothing.
     */
    public void hideDeductionAmount() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17693, new Class[0]).isSupported) {
            TextView textView = this.mDeductionAmountTitleView;
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
            TextView textView2 = this.mDeductionAmountView;
            if (textView2 != null) {
                textView2.setVisibility(View.GONE);
            }
            TextView textView3 = this.mDeductionDiscounttView;
            if (textView3 != null) {
                textView3.setVisibility(View.GONE);
            }
        }
    }

    public void hideDeductionTip() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17696, new Class[0]).isSupported && this.mDeductionTipView != null) {
            this.mDeductionTipView.setVisibility(View.GONE);
        }
    }

    /**
     * Repeated calls are harmless, because the null check on mPayInstallmentDeductionView keeps
     * the ViewStub from being inflated twice; a second inflate would throw, since an inflated stub
     * has left the hierarchy. This must run before setDeductionAmount, setDeductionTip or
     * showDeductionImageView can show anything.
     */
    public void initPayDeductionInfo() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17691, new Class[0]).isSupported && this.mPayInstallmentDeductionView == null) {
            this.mPayInstallmentDeductionView = (ViewGroup) this.mPayInstallmentDeduction.inflate();
            this.mDeductionTipView = (TextView) this.mPayInstallmentDeductionView.findViewById(R.id.pay_des_about_deduction);
            this.mDeductionAmountTitleView = (TextView) this.mPayInstallmentDeductionView.findViewById(R.id.pay_des_about_amount_title);
            this.mDeductionAmountView = (TextView) this.mPayInstallmentDeductionView.findViewById(R.id.pay_des_about_amount);
            this.mDeductionDiscounttView = (TextView) this.mPayInstallmentDeductionView.findViewById(R.id.pay_des_about_discount);
            SVGImageView sVGImageView = (SVGImageView) this.mPayInstallmentDeductionView.findViewById(R.id.fast_pay_take_spend_rule_icon);
            this.mDeductionImageView = sVGImageView;
            // The rule icon forwards taps to clickTateTip when a listener is set.
            sVGImageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (!PatchProxy.proxy(new Object[]{view}, PayInstallmentView.this, PayInstallmentView.changeQuickRedirect, false, 17702, new Class[]{View.class}).isSupported && PayInstallmentView.this.onRefreshListener != null) {
                        PayInstallmentView.this.onRefreshListener.clickTateTip();
                    }
                }
            });
        }
    }

    /**
     * false starts the full loading state: the list, info row and empty panel are hidden, the
     * loading panel is shown, and the mode's animation starts, with Lottie rewound to 0 before
     * playing. true only overlays rlStageLoading and starts its spinner, leaving the list and its
     * data in place; stopStageChangeLoading or showStage ends it.
     */
    public void loading(boolean z) {
        if (!PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 17699, new Class[]{Boolean.TYPE}).isSupported) {
            if (!z) {
                this.gridTakeSpend.setVisibility(View.GONE);
                this.mPayInstallmentInfo.setVisibility(View.GONE);
                this.llEmpty.setVisibility(View.GONE);
                ((View) this.gridTakeSpend.getParent()).setVisibility(View.VISIBLE);
                this.rlLoading.setVisibility(View.VISIBLE);
                // The animation is chosen by isFastPay at call time, matching the view that init()
                // created in that mode.
                if (CtripPayInit.INSTANCE.isFastPay()) {
                    PayCustomToastStyleView payCustomToastStyleView = this.loadingView;
                    if (payCustomToastStyleView != null) {
                        payCustomToastStyleView.startAnimationByType(0);
                    }
                } else {
                    ILottieView iLottieView = this.lottieLoading;
                    if (iLottieView != null) {
                        iLottieView.setProgress(0.0f);
                        this.lottieLoading.playAnimation();
                    }
                }
            } else {
                this.rlStageLoading.setVisibility(View.VISIBLE);
                this.payInfoLoadingView.startLoading();
            }
        }
    }

    /**
     * Each of the three texts (title, amount, discount) is set and shown when non-empty, and its
     * view is hidden when the text is null or empty, since TextUtils.isEmpty treats null as empty.
     * Example: ("Total", "", null) shows only the title. Views not yet created by
     * initPayDeductionInfo are skipped.
     */
    public void setDeductionAmount(CharSequence charSequence, CharSequence charSequence2, CharSequence charSequence3) {
        View view3;
        CharSequence charSequence4 = charSequence;
        CharSequence charSequence5 = charSequence2;
        CharSequence charSequence6 = charSequence3;
        if (PatchProxy.proxy(new Object[]{charSequence4, charSequence5, charSequence6}, this, changeQuickRedirect, false, 17692, new Class[]{CharSequence.class, CharSequence.class, CharSequence.class}).isSupported) {
            return;
        }
        view3 = this.mDeductionAmountTitleView;
        if (view3 != null) {
            if (!TextUtils.isEmpty(charSequence)) {
                this.mDeductionAmountTitleView.setText(charSequence4);
                this.mDeductionAmountTitleView.setVisibility(View.VISIBLE);
            } else {
                view3.setVisibility(View.GONE);
            }
        }
        View view4 = this.mDeductionAmountView;
        if (view4 != null) {
            if (!TextUtils.isEmpty(charSequence2)) {
                this.mDeductionAmountView.setText(charSequence5);
                this.mDeductionAmountView.setVisibility(View.VISIBLE);
            } else {
                view4.setVisibility(View.GONE);
            }
        }
        View view5 = this.mDeductionDiscounttView;
        if (view5 != null) {
            if (!TextUtils.isEmpty(charSequence3)) {
                this.mDeductionDiscounttView.setText(charSequence6);
                this.mDeductionDiscounttView.setVisibility(View.VISIBLE);
            } else {
                view5.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unlike setDeductionAmount, this shows the tip view whatever the text, even empty; it is
     * hidden again only through hideDeductionTip, which error() also calls.
     */
    public void setDeductionTip(CharSequence charSequence) {
        if (!PatchProxy.proxy(new Object[]{charSequence}, this, changeQuickRedirect, false, 17695, new Class[]{CharSequence.class}).isSupported) {
            TextView textView = this.mDeductionTipView;
            if (textView != null) {
                textView.setText(charSequence);
                this.mDeductionTipView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener2) {
        this.onRefreshListener = onRefreshListener2;
    }

    /**
     * Only adds the patch hook; visibility itself is handled by the plain LinearLayout code.
     */
    public void setVisibility(int i) {
        if (!PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 17701, new Class[]{Integer.TYPE}).isSupported) {
            super.setVisibility(i);
        }
    }

    /**
     * true shows the deduction rule icon and false removes it from layout (GONE); there is no
     * effect before initPayDeductionInfo.
     */
    public void showDeductionImageView(boolean z) {
        if (!PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 17694, new Class[]{Boolean.TYPE}).isSupported) {
            View view = this.mDeductionImageView;
            if (view != null) {
                view.setVisibility(z ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Data state: hides both loaders and the empty panel, shows the list and info row, then hands
     * the list to the grid. The list's parent is not touched, so it keeps the visibility that
     * loading(false) or error() gave it.
     */
    public void showStage(List<StageInfoWarpModel> list) {
        if (!PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 17697, new Class[]{List.class}).isSupported) {
            this.rlLoading.setVisibility(View.GONE);
            this.rlStageLoading.setVisibility(View.GONE);
            this.payInfoLoadingView.stopLoading();
            this.llEmpty.setVisibility(View.GONE);
            this.gridTakeSpend.setVisibility(View.VISIBLE);
            this.mPayInstallmentInfo.setVisibility(View.VISIBLE);
            ILottieView iLottieView = this.lottieLoading;
            if (iLottieView != null) {
                iLottieView.cancelAnimation();
            }
            // Data is set after the list is made visible, and the list is passed on as given, with
            // no null or empty check here.
            this.gridTakeSpend.setData(list);
        }
    }

    /**
     * Ends only the stage-change overlay started by loading(true); both views are null-checked,
     * and nothing else changes.
     */
    public void stopStageChangeLoading() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17698, new Class[0]).isSupported) {
            View view = this.rlStageLoading;
            if (view != null && this.payInfoLoadingView != null) {
                view.setVisibility(View.GONE);
                this.payInfoLoadingView.stopLoading();
            }
        }
    }
}
