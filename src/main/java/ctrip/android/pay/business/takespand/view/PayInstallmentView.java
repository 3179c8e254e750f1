/*
 * Inflates the take-spend layout into a vertical LinearLayout and switches it among a full lottie
 * loading state, a lighter overlay loading, the stage list and an empty state with a refresh link.
 * setLoadingState(false) replaces the list with the lottie, setLoadingState(true) lays the overlay
 * spinner over it, and showStages or showEmptyState hide the loading views and show one result.
 * Two ViewStubs are inflated on demand, and their setters do nothing before that. A
 * TakeSpendProtocolHelper, built by showInstallmentProtocol from the chosen stage, is paused by
 * loading, empty and setVisibility(GONE), and resumed on VISIBLE.
 */
package ctrip.android.pay.business.takespand.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.lantalio.spider.pay.protocol.TakeSpendProtocolHelper;
import com.lantalio.spider.pay.stage.StageSourceConfig;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.utils.ToastUtil;
import ctrip.android.pay.business.R;
import ctrip.android.pay.business.takespand.iview.ITakeSpendCouponView;
import ctrip.android.pay.business.utils.StageUtil;
import ctrip.android.pay.business.viewmodel.StageInfoModel;
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.model.StageInformationModel;
import ctrip.android.pay.foundation.util.CharsHelper;
import ctrip.android.pay.foundation.util.PayResourcesUtilKt;
import ctrip.android.pay.foundation.util.Views;
import ctrip.android.pay.foundation.view.PayInfoLoadingView;

import java.util.List;

public class PayInstallmentView extends LinearLayout implements ITakeSpendCouponView {

    /**
     * 分期标题布局
     */
    private LinearLayout titleContainer;
    private View titleDivider;
    /**
     * 分期列表
     */
    private TakeSpendRecyclerView takeSpendGridView;
    private LinearLayout installmentInfoView;
    /**
     * 金额详情外层
     */
    private ViewStub amountInfoStub;
    private ViewGroup amountInfoView;
    private TextView amountDescView;
    private SVGImageView ruleView;

    private ViewGroup topDesView;
    private ViewStub topDesStub;
    /**
     * 分期内容为空的状态
     */
    private LinearLayout emptyView;
    private TextView refreshText;
    /**
     * 等待状态
     */
    private RelativeLayout loadingLayout;
    /**
     * 阴影布局
     */
    private ImageView shadowView;
    /**
     * 分期加载浮层
     */
    private RelativeLayout stageLoadingLayout;
    private PayInfoLoadingView stageLoadingView;
    /**
     * 白条分期锁提示
     */
    private TextView deductionAmountView;
    private TextView deductionTipView;
    /**
     * 等待页面lottie
     */
    private LottieAnimationView lottieLoading;
    private OnRefreshListener refreshListener;
    private TextView repaymentDetailView;
    private TextView repaymentTitleView;
    private RelativeLayout freeCouponView;
    private View protocolView;
    private TakeSpendProtocolHelper protocolHelper;
    private ViewGroup bottomContainer;
    /**
     * Read by bindViews, so only the boolean constructor, which sets it before initView, can turn
     * it on; the other constructors leave it false.
     */
    private boolean smsVerifyMode = false;

    public PayInstallmentView(Context context) {
        this(context, null);
    }

    public PayInstallmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayInstallmentView(Context context, boolean smsVerifyMode) {
        super(context, null, 0);
        this.smsVerifyMode = smsVerifyMode;
        initView();
    }

    public PayInstallmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's views directly under this
        // LinearLayout, where bindViews then looks them up.
        LayoutInflater.from(getContext()).inflate(R.layout.pay_layout_take_spend, this);
        setOrientation(LinearLayout.VERTICAL);
        bindViews();
    }

    private void bindViews() {
        // Each lookup is cast to the concrete type the layout must declare; a mismatch fails here,
        // during construction.
        titleContainer = (LinearLayout) Views.findViewById(this, R.id.pay_ll_take_spend_title_container);
        titleDivider = Views.findViewById(this, R.id.pay_take_spend_title_container_divider);
        takeSpendGridView = (TakeSpendRecyclerView) Views.findViewById(this, R.id.gv_take_spend_stage);
        installmentInfoView = (LinearLayout) Views.findViewById(this, R.id.pay_installment_info);
        amountInfoStub = (ViewStub) Views.findViewById(this, R.id.pay_installment_amount_info);
        shadowView = (ImageView) Views.findViewById(this, R.id.pay_installment_shadow);
        emptyView = (LinearLayout) Views.findViewById(this, R.id.ll_empty);
        refreshText = (TextView) Views.findViewById(this, R.id.tv_refresh);
        loadingLayout = (RelativeLayout) Views.findViewById(this, R.id.rl_loading);
        stageLoadingLayout = (RelativeLayout) Views.findViewById(this, R.id.pay_rl_stage_loading);
        stageLoadingView = (PayInfoLoadingView) Views.findViewById(this, R.id.pay_pb_stage_loading);
        lottieLoading = (LottieAnimationView) Views.findViewById(this, R.id.lottie_loading);
        repaymentDetailView = (TextView) Views.findViewById(this, R.id.pay_take_spend_repayment_detail);
        repaymentTitleView = (TextView) Views.findViewById(this, R.id.pay_take_spend_repayment_title);
        bottomContainer = (ViewGroup) Views.findViewById(this, R.id.pay_takespend_bottom_container);//白条分期锁提示外层父容器
        topDesStub = (ViewStub) Views.findViewById(this, R.id.pay_installment_top_des);

        // White backgrounds need both the global SMS-verify flag and smsVerifyMode.
        if (CtripPayInit.INSTANCE.isSupportSMSVerifyWithTakeSpend() && smsVerifyMode) {
            emptyView.setBackgroundColor(Color.WHITE);
            loadingLayout.setBackgroundColor(Color.WHITE);
        }

        // Title, divider, empty and loading views start hidden; the list keeps whatever visibility
        // the layout gives it until a state method runs.
        titleContainer.setVisibility(View.GONE);
        titleDivider.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);

        // The same colour and raw resource are passed for both pairs of arguments.
        stageLoadingView.setResource(PayResourcesUtilKt.getColor(R.color.pay_color_34475e), R.raw.pay_take_spend_stage_loading,
                PayResourcesUtilKt.getColor(R.color.pay_color_34475e), R.raw.pay_take_spend_stage_loading);

        refreshText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until setOnRefreshListener supplies a listener.
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });

        takeSpendGridView.setFocusable(false);

        // In smsVerifyMode the amount info and shadow start hidden. Otherwise the bottom container
        // is hidden, and hideProtocolView has no effect here because protocolView is still null
        // during construction.
        if (smsVerifyMode) {
            hideAmountInfoStub();
            hideShadow();
        } else {
            hideBottomContainer();
            hideProtocolView();
        }
    }

    /**
     * 隐藏分期锁额度
     */
    public void hideBottomContainer() {
        if (bottomContainer != null) {
            bottomContainer.setVisibility(GONE);
        }
    }

    /**
     * 显示分期锁额度
     */
    public void showBottomContainer() {
        if (bottomContainer != null) {
            bottomContainer.setVisibility(VISIBLE);
        }
    }

    public void hideShadow() {
        if (shadowView != null) {
            shadowView.setVisibility(GONE);
        }
    }

    public void showShadow() {
        if (shadowView != null) {
            shadowView.setVisibility(VISIBLE);
        }
    }

    public void inflateAmountInfo() {
        // Inflates once; later calls do nothing, and the amount setters below stay no-ops until
        // this has run.
        if (amountInfoView == null && amountInfoStub != null) {
            amountInfoView = (ViewGroup) amountInfoStub.inflate();
            amountDescView = (TextView) amountInfoView.findViewById(R.id.pay_installment_amount_description);
            ruleView = (SVGImageView) amountInfoView.findViewById(R.id.pay_installment_amount_rule);
            // After inflation a ViewStub forwards setVisibility to the view it inflated. So this
            // leaves the amount info hidden until showAmountInfoStub, and hide/showAmountInfoStub
            // later toggle that view.
            amountInfoStub.setVisibility(GONE);
        }
    }
    public void inflateTopDes() {
        // Inflates once, guarded by topDesView; the deduction setters and hiders do nothing until
        // it has run.
        if (topDesView == null) {
            topDesView = (ViewGroup) topDesStub.inflate();
            deductionAmountView = (TextView) topDesView.findViewById(R.id.pay_des_about_amount);
            deductionTipView = (TextView) topDesView.findViewById(R.id.pay_des_about_deduction);
        }
    }
    /**
     * Setting a text also makes the view visible again, undoing an earlier hideDeductionAmount or
     * showEmptyState.
     */
    public void setDeductionAmount(CharSequence text) {
        if (deductionAmountView != null) {
            deductionAmountView.setText(text);
            deductionAmountView.setVisibility(VISIBLE);
        }
    }
    public void hideDeductionAmount() {
        if (deductionAmountView != null) {
            deductionAmountView.setVisibility(GONE);
        }
    }
    public void setDeductionTip(CharSequence text) {
        if (deductionTipView != null) {
            deductionTipView.setText(text);
            deductionTipView.setVisibility(VISIBLE);
        }
    }
    public void hideDeductionTip() {
        if (deductionTipView != null) {
            deductionTipView.setVisibility(GONE);
        }
    }
    public void hideAmountInfoStub() {
        if (amountInfoStub != null) {
            amountInfoStub.setVisibility(GONE);
        }
    }

    public void showAmountInfoStub() {
        if (amountInfoStub != null) {
            amountInfoStub.setVisibility(VISIBLE);
        }
    }

    public void setInstallmentRuleListener(OnClickListener listener) {
        // The listener is attached only if inflateAmountInfo has already run; it is not kept for
        // later.
        if (ruleView != null) {
            ruleView.setOnClickListener(listener);
        }
    }

    public void setPayInstallemtRule(CharSequence text) {
        // Shows the description again after hidePayInstallmentRule or showEmptyState hid it,
        // provided amount info was inflated.
        if (amountDescView != null) {
            amountDescView.setText(text);
            amountDescView.setVisibility(VISIBLE);
        }
    }

    public void hidePayInstallmentRule() {
        if (amountDescView != null) {
            amountDescView.setVisibility(GONE);
        }
    }

    /**
     * 设置账单还款日预览文案
     */
    public void setRepayStatement(StageInfoWarpModel data) {
        // The bottom container is shown for both null and real data.
        showBottomContainer();
        // Null data falls back to fixed resource strings: a bold no-statement text as the detail
        // and a total-amount title.
        if (data == null) {
            SpannableString spanner = new CharsHelper.SpanBuilder(PayResourcesUtilKt.getString(R.string.pay_take_spend_have_no_stage_statement))
                    .appearanceSpanFrom(R.style.pay_text_14_333333_bold)
                    .build();
            repaymentDetailView.setText(spanner);

            spanner = new CharsHelper.SpanBuilder(PayResourcesUtilKt.getString(R.string.pay_take_spend_repay_total_amount))
                    .appearanceSpanFrom(R.style.pay_text_14_333333)
                    .build();
            repaymentTitleView.setText(spanner);
            return;
        }
        // Indices 0, 1 and 2 of the split repay description become the grey title, the 16-size
        // amount and the 12-size note appended after it.
        String[] str = StageUtil.splitRepayDesc(data.repayDesc);
        //本期应还
        SpannableString repaymentTitle = new CharsHelper.SpanBuilder(str[0])
                .foregroundColorSpanFrom(PayResourcesUtilKt.getColor(R.color.pay_color_666666))
                .build();
        repaymentTitleView.setText(repaymentTitle);
        SpannableStringBuilder repaymentDetail = new CharsHelper.MultiSpanBuilder()
                .appendAppearance(str[1], R.style.pay_16_222222)
                .appendAppearance(str[2], R.style.pay_text_12_666666)
                .build();
        repaymentDetailView.setText(repaymentDetail);
    }

    public void showStages(List<StageInfoWarpModel> takeSpendStages) {
        // Every loading view is hidden and the lottie is cancelled before the list, its info and
        // its title are shown and given the data; the protocol is not resumed here.
        loadingLayout.setVisibility(View.GONE);
        stageLoadingLayout.setVisibility(View.GONE);
        stageLoadingView.stopLoading();
        emptyView.setVisibility(View.GONE);
        takeSpendGridView.setVisibility(View.VISIBLE);
        installmentInfoView.setVisibility(View.VISIBLE);
        titleContainer.setVisibility(View.VISIBLE);
        titleDivider.setVisibility(View.VISIBLE);
        lottieLoading.cancelAnimation();
        takeSpendGridView.setData(takeSpendStages);
    }

    public void hideStageLoading() {
        // Stops only the overlay loading; the full lottie loading is left as it is.
        if (stageLoadingLayout != null && stageLoadingView != null) {
            stageLoadingLayout.setVisibility(View.GONE);
            stageLoadingView.stopLoading();
        }
    }

    public TakeSpendRecyclerView getTakeSpendGridView() {
        return takeSpendGridView;
    }

    @Override
    public View getFreeCouponView() {
        return freeCouponView;
    }

    public void setLoadingState(boolean visible) {
        // false means a full load: the list, info, title and empty view hide and the lottie plays
        // from the start. true means a light reload: the overlay spinner appears over the current
        // content. Both pause the protocol.
        if (!visible) {
            titleContainer.setVisibility(View.GONE);
            titleDivider.setVisibility(View.GONE);
            takeSpendGridView.setVisibility(View.GONE);
            installmentInfoView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            pauseProtocol();
            //分期列表所在的父容器显示出来
            ((View) takeSpendGridView.getParent()).setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(VISIBLE);
            if (freeCouponView != null) {
                freeCouponView.setVisibility(View.GONE);
            }
            // Rewinding to 0 makes each full load replay the animation from its start.
            lottieLoading.setProgress(0);
            lottieLoading.playAnimation();
        } else {
            pauseProtocol();
            stageLoadingLayout.setVisibility(VISIBLE);
            stageLoadingView.startLoading();
        }
    }

    public void showEmptyState() {
        // Clears everything the list state showed, including the deduction texts, the rule text
        // and the free coupon, then shows only the empty view with its refresh link.
        pauseProtocol();
        hideDeductionAmount();
        hideDeductionTip();
        titleContainer.setVisibility(View.GONE);
        titleDivider.setVisibility(View.GONE);
        takeSpendGridView.setVisibility(View.GONE);
        installmentInfoView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        stageLoadingLayout.setVisibility(View.GONE);
        stageLoadingView.stopLoading();
        //分期列表所在的父容器显示出来
        ((View) takeSpendGridView.getParent()).setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        // freeCouponView stays null until setFreeCoupon first runs, so this check and the same one
        // in setLoadingState cover a coupon that was never shown.
        if (freeCouponView != null) {
            freeCouponView.setVisibility(View.GONE);
        }
        hidePayInstallmentRule();
        lottieLoading.cancelAnimation();
    }


    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setFreeCoupon(CharSequence title, CharSequence statement
            , String viewId, String viewType
            , OnClickListener onClickListener, OnClickListener statementClickListener, Boolean statementEnable) {
        //当前白条免息标
        if (freeCouponView == null) {
            // Looked up on the first call and cached; getFreeCouponView returns null before that.
            freeCouponView = (RelativeLayout) Views.findViewById(this, R.id.rl_pay_take_spend_free_coupon_module);
        }
        freeCouponView.setVisibility(VISIBLE);
        freeCouponView.setOnClickListener(onClickListener);
        TextView titleTv = (TextView) Views.findViewById(freeCouponView, R.id.tv_pay_take_spend_free_interest_title);
        titleTv.setText(title);
        TextView statementTextView = (TextView) Views.findViewById(freeCouponView, R.id.tv_pay_take_spend_free_interest_statement);
        statementTextView.setText(statement);
    }

    /**
     * 隐藏时暂停协议，显示时恢复协议
     */
    @Override
    public void setVisibility(int visibility) {
        // Only GONE pauses and only VISIBLE resumes; INVISIBLE leaves the protocol helper as it
        // was.
        super.setVisibility(visibility);
        if (visibility == GONE && protocolHelper != null) {
            protocolHelper.pause();
        } else if (visibility == VISIBLE && protocolHelper != null) {
            protocolHelper.resume();
        }
    }

    /**
     * 暂停协议
     */
    public void pauseProtocol() {
        if (protocolHelper != null) {
            protocolHelper.pause();
        }
    }

    /**
     * 开始协议
     */
    public void resumeProtocol() {
        if (protocolHelper != null) {
            protocolHelper.resume();
        }
    }

    public void setPayTakeSpendUserProtocol(@Nullable final View protocolView) {
        // A null argument keeps the view set earlier.
        if (protocolView != null) {
            this.protocolView = protocolView;
        }
    }

    public void hideProtocolView() {
        if (protocolView != null) {
            protocolView.setVisibility(View.GONE);
        }
    }

    public void showInstallmentProtocol(StageInfoModel stageInfoModel, int defaultIndex) {
        //来自nemo的数据
        if (stageInfoModel != null && "NEMO".equals(stageInfoModel.realSource)) {
            StageSourceConfig.Companion.getInstance().setFromNemo(true);
        } else {
            //非nemo数据
            StageSourceConfig.Companion.getInstance().setFromNemo(false);
        }
        // Without a protocol view nothing is built or shown, even for a valid model.
        if (stageInfoModel == null || protocolView == null) {
            return;
        }
        //更新协议
        createProtocolHelper(stageInfoModel, defaultIndex);
        // Shown only after a helper exists, so the later pause and resume calls have a target.
        protocolView.setVisibility(View.VISIBLE);
    }

    private void createProtocolHelper(@NonNull StageInfoModel stageInfoModel, int defaultIndex) {
        if (protocolView != null) {
            //创建弹层帮助类
            if (ToastUtil.isEmpty(stageInfoModel.stageInformationList)) {
                protocolHelper = new TakeSpendProtocolHelper(protocolView, getContext(), "", "");
            } else {
                StageInformationModel information = stageInfoModel.stageInformationList.get(defaultIndex);
                // Each call builds a new helper and replaces the field, so later pause and resume
                // calls reach only the latest one.
                protocolHelper = new TakeSpendProtocolHelper(protocolView, getContext(), information.showProDesc, information.protocolDesc);
            }
        }
    }

    private TakeSpendRecyclerView getTakeSpendRecyclerView() {
        return takeSpendGridView;
    }

    /**
     * 分期列表刷新回调
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

}
