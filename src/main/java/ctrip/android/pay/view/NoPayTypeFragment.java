/*
 * Shows the payment screen used when no payment method is available: a title bar, an optional
 * online-help button and a collapsible payment-notice banner. onCreateView builds the view model
 * from the fragment's extras unless newInstance already supplied one, then wires the views and
 * requests the payment notice. When the notice arrives, the banner drops in and a layout pass
 * decides whether tapping it opens the full notice dialog. For unified flows, onActivityCreated
 * fetches the order extension, which can supply the help URL, and adds the title's right button
 * once that request succeeds. Back presses leave payment through the hosting activity or a
 * globally registered pay callback.
 */
package ctrip.android.pay.view;

import android.animation.Animator;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.pay.R;
import ctrip.android.pay.business.h5.PayJumpUtil;
import ctrip.android.pay.business.initpay.model.OrderExtend;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.foundation.http.PayHttpCallback;
import ctrip.android.pay.foundation.server.service.PaymentNoticeResponse;
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.foundation.util.PayUbtLogUtil;
import ctrip.android.pay.foundation.util.ViewUtil;
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel;
import ctrip.android.pay.http.model.QueryOrderExtendResponse;
import ctrip.android.pay.http.service.PayGetOrderExtendHttp;
import ctrip.android.pay.sender.sotp.PaymentSOTPClient;
import ctrip.android.pay.view.listener.PayOrderExtendParserCallback;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.viewmodel.NoPayWayViewModel;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.business.comm.SOTPClient;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;
import ctrip.foundation.util.StringUtil;

import org.jetbrains.annotations.Nullable;

/**
 * Acts as its own key-back handler and as the provider of custom dialog views, so the
 * payment-notice dialog content is built in getCustomerView.
 */
public class NoPayTypeFragment extends CtripServiceFragment implements IOnKeyBackEvent, CtripCustomerFragmentCallBack {
    /**
     * fragment 标签
     */
    public static final String FRAGMENT_TAG = "NoPayTypeFragment";

    //session相关
    private static final String PAY_SESSION_GET_PAYMENT_NOTICE = "PAY_SESSION_GET_PAYMENT_NOTICE";//获取支付提醒弹窗

    //tag相关
    private static final String TAG_CUSTOM_VIEW_PAYMENT_NOTICE = "TAG_CUSTOM_VIEW_PAYMENT_NOTICE";//支付须知
    private static final String TAG_TITLE_RIGHT_BUTTON_PHONE = "TAG_TITLE_RIGHT_BUTTON_PHONE";//电话联系客服

    /**
     * Set only by the layout listener and the notice failure path; the banner click listener reads
     * it, so a tap before the first layout pass does nothing.
     */
    private boolean isShowPaymentNoticeDialog;//是否需要显示【支付须知】dialog

    //控件相关
    private CtripTitleView mTitleView = null;
    private ViewGroup includePaymentNoticeViewGroup = null;
    private TextView tvPaymentNoticeContent = null;
    private ImageView ivPaymentNoticeArrow = null;
    /**
     * Shared state for every callback here; it comes either from newInstance or from
     * initViewModel, and the order-extend parser overwrites its onlineHelpURL.
     */
    private NoPayWayViewModel mViewModel = null;

    /**
     * 获取支付提醒接口回调
     */
    private PaySOTPCallback mGetPaymentNoticeInterface = new PaySOTPCallback<PaymentNoticeResponse>() {
        @Override
        public void onSucceed(PaymentNoticeResponse response) {
            // Reads the notice text from the view model rather than from the response argument; an
            // empty notice leaves the banner in whatever state the layout gave it.
            if (!TextUtils.isEmpty(mViewModel.paymentNotice)) {
                final boolean isContainN =
                    mViewModel.paymentNotice.contains("\n");//是否含有\n（除非遇到暴力断句，否则一行结束必然有\n）
                if (isContainN)//如果包含\n，只显示第一行
                {
                    // For a notice such as "A\nB" only "A" is shown, and isContainN stays true so
                    // the arrow and dialog are enabled regardless of width.
                    tvPaymentNoticeContent.setText(mViewModel.paymentNotice.substring(0,
                        mViewModel.paymentNotice.indexOf("\n")));//裁掉\n和之后的
                } else {
                    tvPaymentNoticeContent.setText(mViewModel.paymentNotice);
                }
                //获取控件宽度，准备进行行数匹配
                ViewTreeObserver vto = tvPaymentNoticeContent.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Compares the whole notice's measured width, not just the displayed first
                        // line, against the TextView width; for example, text measuring 400px in a
                        // 300px row marks the banner as expandable.
                        double rowWidth = tvPaymentNoticeContent.getWidth();
                        double textwidth =
                            tvPaymentNoticeContent.getPaint().measureText(mViewModel.paymentNotice);//测量来的字符串宽度
                        if (textwidth > rowWidth || isContainN)//如果长度大于单行长度（无法展示完全）或者包含\n，那么显示dialog
                        {
                            isShowPaymentNoticeDialog = true;
                            ivPaymentNoticeArrow.setVisibility(View.VISIBLE);
                        } else//一行展示完全，不需要展示dialog
                        {
                            isShowPaymentNoticeDialog = false;
                            // INVISIBLE rather than GONE keeps the arrow's space, so the banner
                            // layout does not shift between the two cases.
                            ivPaymentNoticeArrow.setVisibility(View.INVISIBLE);
                        }
                    }
                });
                //设置一个下拉动效
                includePaymentNoticeViewGroup.setVisibility(View.VISIBLE);
                // The banner is made visible before the drop animation starts, animating with the
                // values 0 and 26dp converted to pixels.
                Animator paymentNoticeDropView = PayTypeFragmentUtil.createNoticeDropAnim(
                    includePaymentNoticeViewGroup, 0,
                    ViewUtil.INSTANCE.dp2px(26.0F));
                paymentNoticeDropView.start();
            }
        }

        @Override
        public void onFailed(@Nullable SOTPClient.SOTPError error) {
            // A failed notice request keeps taps on the banner from opening the dialog.
            isShowPaymentNoticeDialog = false;
        }
    };

    /**
     * Parses the raw order-extend JSON; an empty result or an unparseable-to-null object leaves
     * the existing help URL unchanged.
     */
    private PayOrderExtendParserCallback orderExtendParserCallback = new PayOrderExtendParserCallback() {
        @Override
        public void parseOrderExtend(@Nullable String result) {
            if (TextUtils.isEmpty(result)) {
                return;
            }
            OrderExtend extend = JSON.parseObject(result, OrderExtend.class);
            if (extend == null) {
                return;
            }
            mViewModel.onlineHelpURL = extend.onlineHelpURL;
        }
    };
    /**
     * Shared between the first order-extend request and its single retry so at most two requests
     * are sent.
     */
    private boolean isRetried = false;
    private PayHttpCallback<QueryOrderExtendResponse> orderExtendSuccessCallbcak = new PayHttpCallback<QueryOrderExtendResponse>() {
        @Override
        public void onSucceed(@androidx.annotation.Nullable QueryOrderExtendResponse data) {
            // Rebuilds the title's right button, which only appears if onlineHelpURL is non-empty
            // at this point.
            setTitleRightButton();
        }

        @Override
        public void onFailed(@androidx.annotation.Nullable CTHTTPError error) {
            // Trace: first failure sees false, resends with the same callbacks and sets the flag;
            // a second failure returns without sending again.
            if (isRetried)//只重试一次
            {
                return;
            }
            PayGetOrderExtendHttp.INSTANCE.sendGetOrderExtendRequest(mViewModel.payOrderCommModel, orderExtendSuccessCallbcak, orderExtendParserCallback);
            isRetried = true;
        }
    };

    /**
     * 初始化UI
     *
     * @param view 页面View
     */
    private void initView(View view) {
        //标题
        mTitleView = (CtripTitleView) view.findViewById(R.id.payv2_creditcard_title);
        // Non-unified flows add the help button right away from the extras' URL; unified flows
        // wait for the order-extend request started in onActivityCreated.
        mTitleView.setLeftButtonIconfontColor(PayResourcesUtil.INSTANCE.getColor(R.color.pay_color_333333));
        //统一弹层iconfont
        if(!mViewModel.isUnified){
            setTitleRightButton();
        }

        mTitleView.setOnTitleClickListener(new CtripTitleView.SimpleTitleClickListener() {
            @Override
            public void onButtonClick(View view) {
                // The right title button logs the action and a trace, then opens the help URL only
                // when one is present, so a tap without a URL is logged but does nothing else.
                PayLogUtil.logAction("c_pay_service_bustype",mViewModel.orderId,mViewModel.requestId,""+mViewModel.buzTypeEnum);
                PayLogUtil.paylogTrace("o_pay_online_help_url", "url" + mViewModel.onlineHelpURL);
                if (!StringUtil.emptyOrNull(mViewModel.onlineHelpURL)) {
                    PayJumpUtil.openUrl(getActivity(), mViewModel.onlineHelpURL, "");
                }
            }

            @Override
            public void onLogoClick(View view) {
                PayUbtLogUtil.INSTANCE.payLogTrace("c_pay_payway_back",""+mViewModel.orderId,mViewModel.requestId,""+mViewModel.buzTypeEnum,
                        "","","");
            }
        });

        // Hotel bookings flagged as guarantees get the guarantee title instead of the layout's
        // default.
        if (PayUtil.isBU_Hotel(mViewModel.buzTypeEnum) && mViewModel.isGurantee) {
            mTitleView.setTitleText(R.string.pay_guarantee_type);
        }

        //支付须知
        includePaymentNoticeViewGroup = view.findViewById(R.id.payv2_includeNoTypePaymentNotice);
        tvPaymentNoticeContent = includePaymentNoticeViewGroup.findViewById(R.id.payv2_tvPaymentNoticeContent);
        ivPaymentNoticeArrow = includePaymentNoticeViewGroup.findViewById(R.id.payv2_ivPaymentNoticeArrow);
        includePaymentNoticeViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown under the payment-notice tag, which getCustomerView answers
                // with the notice dialog view.
                if (isShowPaymentNoticeDialog) {
                    PayTypeFragmentUtil.showCustomerDialogWithDiffTag(TAG_CUSTOM_VIEW_PAYMENT_NOTICE, getFragmentManager(), NoPayTypeFragment.this, getActivity());
                }
            }
        });

        //初始化支付须知
        if (null != mViewModel) {
            // Requests the payment notice; its result drives mGetPaymentNoticeInterface above.
            PaymentSOTPClient.INSTANCE.sendGetPaymentNoticeInfo(null, mGetPaymentNoticeInterface, mViewModel);
        }

    }

    private void initViewModel() {
        // Only fills a model from the extras bundle when newInstance did not already set one, so a
        // supplied model is never replaced.
        if (mViewModel == null && mExtraData != null) { //正常获取方法：new实例
            //正常获取
            mViewModel = new NoPayWayViewModel();
            mViewModel.requestId = mExtraData.getString("REQUEST_ID");
            mViewModel.buzTypeEnum = mExtraData.getInt("BUZ_TYPE");
            mViewModel.orderId = mExtraData.getLong("ORDER_ID");
            mViewModel.orderDesc = mExtraData.getString("ORDER_DESC");
            mViewModel.isUnified = mExtraData.getBoolean("isUnified");
            mViewModel.onlineHelpURL = mExtraData.getString("onlineHelpURL");
            // The order model is read as a Serializable and is later passed to the order-extend
            // request.
            mViewModel.payOrderCommModel = (PayOrderCommModel) mExtraData.getSerializable("payOrderCommModel");
        }
    }

    /**
     * 新建一个fragment实例，并传入需要显示的数据
     * @param viewModel 数据Model
     * @return fragment 实例
     */
    public static NoPayTypeFragment newInstance(NoPayWayViewModel viewModel) {
        // The model is set directly on the instance rather than through arguments, so
        // initViewModel skips the extras path for this instance.
        NoPayTypeFragment instance = new NoPayTypeFragment();
        instance.mViewModel = viewModel;
        return instance;
    }

    private void setTitleRightButton(){
        //iconfont
        if (mViewModel != null && !TextUtils.isEmpty(mViewModel.onlineHelpURL)) {
            // The button is an icon-font glyph sized 22dp, placed in a 24x24 title slot, then
            // given a 15dp right margin converted to pixels.
            IconFontView tvTitleRightButtonPhone =new IconFontView(getContext());
            tvTitleRightButtonPhone.setText("\ue01f");
            tvTitleRightButtonPhone.setTextColor(PayResourcesUtil.INSTANCE.getColor(R.color.pay_color_333333));
            tvTitleRightButtonPhone.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            tvTitleRightButtonPhone.setVisibility(View.VISIBLE);
            mTitleView.setTitleBtnView(tvTitleRightButtonPhone, 24.0F, 24.0F);
            // The margin cast assumes the title view gives the button RelativeLayout parameters.
            mTitleView.setTitleButtonEnable(true);
            ((RelativeLayout.LayoutParams) tvTitleRightButtonPhone.getLayoutParams()).rightMargin =
                ViewUtil.INSTANCE.dp2px(15);
        }
    }

    /**
     * 按 回退键事件消费
     *
     * @return true 消费
     */
    @Override
    public boolean consumeKeyBackEvent() {
        // Returning false when detached lets the caller handle the back press itself.
        CtripBaseActivity activity = (CtripBaseActivity) getActivity();
        if (activity == null) {
            return false;
        }
        // Inside the pay activity the activity's own leavePay handles exit; otherwise the fragment
        // cancels through the global pay callback and closes the activity itself.
        if (activity instanceof CtripPayBaseActivity) {
            CtripPayBaseActivity CtripPayBaseActivity = (CtripPayBaseActivity) activity;
            CtripPayBaseActivity.leavePay(0);
            return true;
        } else {
            // The callback is looked up by its interface name in the global controller registry.
            ICtripPayCallBack iCtripPayCallBack = (ICtripPayCallBack) GlobalDataController.getPayController(
                    ICtripPayCallBack.class.getName());
            if (iCtripPayCallBack != null) {
                //静默回调
                iCtripPayCallBack.ctripPayCancel(null, 0);
            }
            // The activity is finished and the registry entry removed even when no callback was
            // registered.
            activity.finishCurrentActivity();
            //移除实例对象
            GlobalDataController.removePayController(ICtripPayCallBack.class.getName());
            return true;
        }
    }

    /**
     * 组建化 生命周期 方法：Fragment 普通框 获取自定义view
     *
     * @param tag 标签
     * @return 返回View
     */
    @Override
    public View getCustomerView(String tag) {
        // Only the payment-notice tag yields a view; any other tag returns null.
        View childView = null;
        if (TAG_CUSTOM_VIEW_PAYMENT_NOTICE.equals(tag)) {
            PayPaymentNoticeDialog payPaymentNoticeDialog =
                new PayPaymentNoticeDialog(getContext(), getFragmentManager(), TAG_CUSTOM_VIEW_PAYMENT_NOTICE);
            // The dialog shows the full notice text, including lines trimmed from the banner.
            payPaymentNoticeDialog.setTvPaymentNoticeContent(mViewModel.paymentNotice);
            childView = payPaymentNoticeDialog;
        }
        return childView;
    }

    /**
     * 组建化生命周期方法：初始化成功
     *
     * @param savedInstanceState 参数
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, so mViewModel has already been set by newInstance or
        // initViewModel.
        super.onActivityCreated(savedInstanceState);
        //是否统一弹层是获取OrderExtend,完了之后刷新标题
        if (mViewModel.isUnified){
            // Fetches the order extension for unified flows; success triggers setTitleRightButton
            // and one failure triggers a single retry.
            PayGetOrderExtendHttp.INSTANCE.sendGetOrderExtendRequest(mViewModel.payOrderCommModel, orderExtendSuccessCallbcak, orderExtendParserCallback);
        }
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViewModel must run before initView, because initView reads the model's flags, IDs
        // and help URL.
        View view = inflater.inflate(R.layout.payv2_no_pay_type_layout, null);
        initViewModel();
        initView(view);
        return view;
    }
}
