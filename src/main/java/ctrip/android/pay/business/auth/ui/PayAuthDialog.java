/*
 * Builds a full-screen authentication prompt that changes its content by mode: traveller
 * selection, bank card, the ALI_PAY and WECHAT flows, an ALI_PAY account confirmation step and a
 * success result. Each init or change method stores the mode in currentAuthCode, sets the texts,
 * margins and image, and appends rows to the middle list. Taps on the confirm button are routed by
 * currentAuthCode to the OnAuthClickListener, sometimes after an agreement-checkbox check, a
 * guardian-info step and a confirmation alert. The listener, guardianInfoModel,
 * selectTravelPeopleModel, mPayGetShowUserInfo and mFragmentActivity are read at tap time, so they
 * must be set before the user submits.
 */
package ctrip.android.pay.business.auth.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.R;
import ctrip.android.pay.business.auth.model.AccountInfo;
import ctrip.android.pay.business.auth.model.GuardianInfoModel;
import ctrip.android.pay.business.auth.model.PayGetShowUserInfo;
import ctrip.android.pay.business.auth.util.IDCardUtil;
import ctrip.android.pay.business.h5.PayJumpUtil;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.CharsHelper;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.foundation.util.PayUbtLogUtil;
import ctrip.android.pay.foundation.util.ViewUtil;
import ctrip.android.pay.foundation.view.component.SvgSwitcher;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayAuthDialog extends LinearLayout {
    /**
     * Mode codes held in currentAuthCode. Values 1 to 5 are set when a flow starts, either
     * directly or through initThirdPayAuthView. AUTH_SUCCESS (99) is set by authSuccessResultView
     * and ALI_PAY_AUTH_CONFIRM (100) by changeToAliAuthProcessView. The confirm button's switch
     * keys on these values.
     */
    public final static int TRAVEL_PEOPLE_AUTH = 1;
    public final static int ALI_PAY_AUTH = 2;
    public final static int BANK_CARD_AUTH = 3;
    public final static int WECHAT_AUTH = 4;
    public final static int WECHAT_MINI_PROGRAM_AUTH = 5;
    public final static int AUTH_SUCCESS = 99;
    public final static int ALI_PAY_AUTH_CONFIRM = 100;
    /**
     * Passed to the PatchProxy.proxy check at the top of this class's methods. When that check
     * reports isSupported, the method returns at once; needInterceptSubmit returns the proxied
     * result instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private ScrollView mMiddleScrollLayout = null;
    private LinearLayout mMiddleLayout = null;
    private ImageView mTopAuthImageView = null;
    private TextView mTopTitlePaySuccess = null;
    private TextView mTitle = null;

    private TextView mSmallTitle = null;
    private TextView btnCancel;
    private CtripTextView mBtnTxt = null;
    private LinearLayout llBtnContainer;
    private TextView tvTip;
    private OnAuthClickListener mAuthClickListener = null;
    private LinearLayout mPayTipLayout = null;
    /**
     * Formatted into the small title by the bank card, third-party and traveller init methods. The
     * constructor assigns it, so it is in place before any of them run.
     */
    public String takeSpendName = "";
    /**
     * Current mode. The confirm switch reads it, cancelAuth receives it, and the alert's positive
     * button in confirmAuth checks it.
     */
    public int currentAuthCode;
    /**
     * Shown only when setAgreementInfo finds both a title and a url. While it is hidden,
     * needInterceptSubmit never blocks a submit.
     */
    private ViewGroup agreementRoot;
    private SvgSwitcher switcher;
    // 显示被选中旅客的参数
    public AccountInfo selectTravelPeopleModel = null;

    /**
     * Set only by initBankCardAuthView. The BANK_CARD_AUTH branch of the confirm button reads
     * userName from it.
     */
    PayGetShowUserInfo mPayGetShowUserInfo = null;
    /**
     * Set by initBankCardAuthView and initTravelPeopleAuthView. showConfirmDialog does nothing
     * while this is null.
     */
    FragmentActivity mFragmentActivity = null;

    /**
     * 旅客和银行卡认证弹窗点击监听事件
     */
    public interface OnAuthClickListener {
        // 确认提交
        void confirmAuth(AccountInfo travelPeopleModel);
        // 取消认证
        void cancelAuth(int authType);
        // 前往绑定微信
        void goWeChatAuth();
        // 获取支付宝二方认证信息
        void getAliAuthInfo();
        // 进入弹窗走BU流程
        void callBackToBu();
        // 进入微信小程序认证
        void go2WeChatMiniProgram();
        // 进入监护人信息填写页面
        void goGuardianAuth(CtripDialogHandleEvent handleEvent, GuardianInfoModel model);
        // 监护人信息是否填写完整
        boolean isGuardianAuthSuccess();
    }

    /**
     * Read at submit time. When it is non-null and reports isNeedGuardianInfo, and the listener
     * says guardian auth has not yet succeeded, the submit goes to goGuardianAuth first. The
     * callback passed there carries on with the normal confirmation.
     */
    @Nullable
    private GuardianInfoModel guardianInfoModel;

    /**
     * initView runs first, so the child views exist before anything else. The name and model are
     * only stored here. One of the init or change methods must be called afterwards to fill in the
     * content.
     */
    public PayAuthDialog(Context context, String name, @Nullable GuardianInfoModel model) {
        super(context);
        initView();
        takeSpendName = name;
        guardianInfoModel = model;
    }

    /**
     * Inflates pay_auth_layout into this view, caches the children that the mode methods rewrite,
     * and attaches the confirm, cancel and tip-layout listeners. It also sets up the agreement
     * checkbox icons.
     */
    private void initView() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,13339, new Class[]{}).isSupported) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.pay_auth_layout, this);
        setGravity(Gravity.CENTER);
        mPayTipLayout = findViewById(R.id.pay_auth_tip_layout);
        mTopTitlePaySuccess = findViewById(R.id.pay_ad_title_tv);
        mMiddleScrollLayout = findViewById(R.id.auth_middle_scroll_layout);
        mMiddleLayout = findViewById(R.id.auth_middle_layout);
        mTopAuthImageView = findViewById(R.id.auth_top_image);
        mTitle = findViewById(R.id.auth_title);
        mSmallTitle = findViewById(R.id.auth_small_title);
        llBtnContainer = findViewById(R.id.ll_btn_container);
        btnCancel = findViewById(R.id.btn_cancel);
        mBtnTxt = findViewById(R.id.auth_confirm_btn);
        mBtnTxt.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false,13358, new Class[]{View.class}).isSupported) {
                    return;
                }
                // Without a listener, a tap on the confirm button does nothing in any mode.
                if (mAuthClickListener != null) {
                    switch (currentAuthCode) {
                        case AUTH_SUCCESS:
                            mAuthClickListener.callBackToBu();
                            break;
                        // The button is made clickable only after selectTravelPeopleModel is
                        // assigned, either by the single-traveller branch or by a row tap in
                        // addTravelPeopleView.
                        case TRAVEL_PEOPLE_AUTH:
                            // 旅客认证点击提交按钮
                            showConfirmDialog(selectTravelPeopleModel.name);
                            break;
                        // The agreement check comes first. showConfirmDialog may then detour
                        // through the guardian step before it shows the alert.
                        // listener.confirmAuth(null) is reached only from that alert's positive
                        // button.
                        case BANK_CARD_AUTH:
                            // 弹框二次确认
                            if (!needInterceptSubmit()) {
                                showConfirmDialog(mPayGetShowUserInfo.userName);
                            }
                            break;
                        // This only asks the listener for account data. changeToAliAuthProcessView
                        // is the method that switches the view to the ALI_PAY_AUTH_CONFIRM step.
                        case ALI_PAY_AUTH:
                            // 获取支付宝认证信息
                            mAuthClickListener.getAliAuthInfo();
                            break;
                        // Unlike the bank card path, this path shows no confirmation alert. It
                        // submits straight after the agreement check, or after the guardian
                        // callback.
                        case ALI_PAY_AUTH_CONFIRM:
                            // 提交前拦截
                            if (!needInterceptSubmit()) {
                                // 提交前补充监护人信息
                                if (guardianInfoModel != null
                                        && guardianInfoModel.isNeedGuardianInfo()
                                        && mAuthClickListener != null
                                        && !mAuthClickListener.isGuardianAuthSuccess()) {
                                    // Runs when goGuardianAuth invokes it, and submits with a null
                                    // model, the same as the direct branch below.
                                    mAuthClickListener.goGuardianAuth(new CtripDialogHandleEvent() {
                                        public static ChangeQuickRedirect changeQuickRedirect;

                                        @Override
                                        public void callBack() {
                                            if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,13359, new Class[]{}).isSupported) {
                                                return;
                                            }
                                            mAuthClickListener.confirmAuth(null);
                                        }
                                    }, guardianInfoModel);
                                } else {
                                    mAuthClickListener.confirmAuth(null);
                                }
                            }
                            break;
                        case WECHAT_AUTH:
                            // 前往微信认证
                            mAuthClickListener.goWeChatAuth();
                            break;
                        case WECHAT_MINI_PROGRAM_AUTH:
                            mAuthClickListener.go2WeChatMiniProgram();
                            break;
                    }
                }
            }
        });
        tvTip = findViewById(R.id.tv_tip);
        // Passes the current mode so the listener can tell which step was skipped.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false,13360, new Class[]{View.class}).isSupported) {
                    return;
                }
                if (mAuthClickListener != null) {
                    // 取消认证
                    mAuthClickListener.cancelAuth(currentAuthCode);
                }
            }
        });
        // Fills a FrameLayout parent and is centred within it. Combined with the CENTER gravity
        // set above, this keeps the content centred on screen.
        setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER)
        );
        // Runs once: the listener removes itself on the first layout pass. If the tip text is then
        // wider than its view, it switches to the 12-size text style so the text fits better.
        tvTip.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onGlobalLayout() {
                if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,13361, new Class[]{}).isSupported) {
                    return;
                }
                tvTip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (ViewUtil.INSTANCE.isTextOverViewWidth(tvTip, tvTip.getText().toString())) {
                    TextViewCompat.setTextAppearance(tvTip, R.style.pay_text_12_888888);
                }
            }
        });

        agreementRoot = findViewById(R.id.pay_auth_agreement_root);
        switcher = agreementRoot.findViewById(R.id.pay_auth_agreement_icon);
        // Gives the agreement checkbox separate icons for its checked and unchecked states.
        // needInterceptSubmit reads its checked state.
        switcher.setResource(7123455, R.raw.pay_svg_select, 7123455, R.raw.pay_svg_unselect);
    }

    /**
     * Returns true, and so blocks the submit, only while the agreement row is visible and its
     * switcher is unchecked; it also shows a toast in that case. When the row is hidden, it always
     * returns false.
     */
    private boolean needInterceptSubmit() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,13352, new Class[]{});
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (agreementRoot.getVisibility() == View.VISIBLE) {
            if (switcher != null && !switcher.isChecked()) {
                CommonUtil.showToast(PayResourcesUtil.INSTANCE.getString(R.string.pay_auth_agreement_tips));
                return true;
            }
        }

        return false;
    }

    // 设置 层级之间的间距
    public void setAuthLayoutMarginParams(int marginTop, View... children) {
        if (PatchProxy.proxy(new Object[]{marginTop, children}, this, changeQuickRedirect, false,13347, new Class[]{int.class, View[].class}).isSupported) {
            return;
        }
        // Sets a top margin in dp on each view, converted with dp2px. Each view's layout params
        // are cast to LinearLayout.LayoutParams, so every view passed in must sit in a
        // LinearLayout. Example: 20 is applied as dp2px(20) pixels.
        for(View child: children) {
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            params.topMargin = ViewUtil.INSTANCE.dp2px(marginTop);
            child.setLayoutParams(params);
        }
    }

    // 设置 图片大小
    public void setLayoutWidthAndHeightParams(int width, int height, View... children) {
        if (PatchProxy.proxy(new Object[]{width, height, children}, this, changeQuickRedirect, false,13348, new Class[]{int.class, int.class, View[].class}).isSupported) {
            return;
        }
        // Sets the exact width and height in dp on each view, with the same LinearLayout parent
        // requirement as the margin helper. Example: (134, 114) gives the large top image and
        // (109, 93) the smaller one.
        for(View child: children) {
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            params.width = ViewUtil.INSTANCE.dp2px(width);
            params.height = ViewUtil.INSTANCE.dp2px(height);
            child.setLayoutParams(params);
        }
    }

    /**
     * 旅客分割线
     */
    private void addTravelListDivider(ViewGroup parent) {
        if (PatchProxy.proxy(new Object[]{parent}, this, changeQuickRedirect, false,13353, new Class[]{ViewGroup.class}).isSupported) {
            return;
        }
        View v = new View(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        layoutParams.leftMargin = ViewUtil.INSTANCE.dp2px(15);
        layoutParams.rightMargin = ViewUtil.INSTANCE.dp2px(15);
        v.setBackgroundColor(getResources().getColor(R.color.color_dbdbdb));
        parent.addView(v, layoutParams);
    }

    /**
     * Requires mFragmentActivity. In TRAVEL_PEOPLE_AUTH mode it submits the selected traveller
     * straight to the listener, with no alert. In every other mode it applies the same
     * guardian-info detour as the confirm button, then shows the confirmAuth alert with the given
     * name.
     */
    public void showConfirmDialog(String name) {
        if (PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false,13349, new Class[]{String.class}).isSupported) {
            return;
        }
        if (mFragmentActivity == null) {
            return;
        }
        if (currentAuthCode == TRAVEL_PEOPLE_AUTH) {
            mAuthClickListener.confirmAuth(selectTravelPeopleModel);
        } else {
            if (guardianInfoModel != null
                    && guardianInfoModel.isNeedGuardianInfo()
                    && mAuthClickListener != null
                    && !mAuthClickListener.isGuardianAuthSuccess()) {
                mAuthClickListener.goGuardianAuth(new CtripDialogHandleEvent() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void callBack() {
                        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,13363, new Class[]{}).isSupported) {
                            return;
                        }
                        confirmAuth(name);
                    }
                }, guardianInfoModel);
            } else {
                confirmAuth(name);
            }
        }
    }

    /**
     * Shows a two-button alert on mFragmentActivity, with the name formatted into
     * pay_auth_info_tip. Both buttons log a UBT action. Only the positive button can go on to
     * submit.
     */
    private void confirmAuth(String name) {
        if (PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false,13350, new Class[]{String.class}).isSupported) {
            return;
        }
        AlertUtils.showExcute(mFragmentActivity,
                "",
                String.format(getResources().getString(R.string.pay_auth_info_tip), name),
                "取消",
                "立即认证",
                "tag",
                false,
                false,
                new CtripDialogHandleEvent() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void callBack() {
                        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,13364, new Class[]{}).isSupported) {
                            return;
                        }
                        // 点击取消
                        PayUbtLogUtil.INSTANCE.payLogAction("c_pay_realname_alert_cancel", null, null, null);
                    }
                },
                new CtripDialogHandleEvent() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void callBack() {
                        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,13365, new Class[]{}).isSupported) {
                            return;
                        }
                        // 点击去认证
                        PayUbtLogUtil.INSTANCE.payLogAction("c_pay_realname_alert_confirm", null, null, null);
                        // Only bank card mode submits from here. In any other mode the positive
                        // button just logs.
                        if (currentAuthCode == BANK_CARD_AUTH) {
                            // 银行卡认证
                            mAuthClickListener.confirmAuth(null);
                        }
                    }
                });
    }

    /**
     * @param payType   决定顶部完成标题
     * @param currentAuthCode     当前认证方式
     */
    public void initThirdPayAuthView(int payType, int currentAuthCode) {
        if (PatchProxy.proxy(new Object[]{payType, currentAuthCode}, this, changeQuickRedirect, false,13344, new Class[]{int.class, int.class}).isSupported) {
            return;
        }
        // Shared setup for the third-party flows. It hides the middle list, uses the large start
        // image and sets the margins. It does not set mFragmentActivity, so showConfirmDialog
        // stays inert in these flows.
        this.currentAuthCode = currentAuthCode;
        mMiddleScrollLayout.setVisibility(View.GONE);
        mTopAuthImageView.setBackgroundResource(R.drawable.pay_auth_top_bg_start);

        setAuthLayoutMarginParams(20, mTopAuthImageView, mTitle);
        setAuthLayoutMarginParams(15, llBtnContainer);
        setAuthLayoutMarginParams(10, mSmallTitle);
        setLayoutWidthAndHeightParams(134, 114, mTopAuthImageView);

        // Only these two payType values change the top title. Any other value leaves the text from
        // the layout, or from an earlier call, in place.
        if (payType == PayAuthDialog.TRAVEL_PEOPLE_AUTH) {
            mTopTitlePaySuccess.setText(getResources().getString(R.string.pay_auth_fast_complete_title));
        } else if (payType == PayAuthDialog.ALI_PAY_AUTH) {
            mTopTitlePaySuccess.setText(getResources().getString(R.string.pay_auth_general_complete_title));
        }

        // Example: initAliPayAuthView(2) sets code 2, which is not a WECHAT code, so the ALI_PAY
        // title is used. Codes 4 and 5 select the WECHAT title.
        mTitle.setText(
                getResources().getString(
                        currentAuthCode == WECHAT_AUTH || currentAuthCode == WECHAT_MINI_PROGRAM_AUTH ?
                                R.string.pay_auth_wechat_title : R.string.pay_auth_ali_title
                )
        );
        mSmallTitle.setText(String.format(PayResourcesUtil.INSTANCE.getString(R.string.pay_auth_card_small_title), takeSpendName));
        mBtnTxt.setText(getResources().getString(R.string.pay_auth_ali_submit));
        btnCancel.setText(getResources().getString(R.string.pay_auth_skip_step));
    }

    // 银行卡认证
    public void initBankCardAuthView(FragmentActivity activity, PayGetShowUserInfo payGetShowUserInfo) {
        if (PatchProxy.proxy(new Object[]{activity, payGetShowUserInfo}, this, changeQuickRedirect, false,13340, new Class[]{FragmentActivity.class, PayGetShowUserInfo.class}).isSupported) {
            return;
        }
        // Enters bank card mode and stores the activity and user info that the confirm path reads.
        // It shows one 60dp detail row with name, ID type and ID number, then sets up the
        // agreement row from procotolInfos. The row is added after any children already in
        // mMiddleLayout.
        this.currentAuthCode = BANK_CARD_AUTH;
        mFragmentActivity = activity;
        mPayGetShowUserInfo = payGetShowUserInfo;
        mMiddleScrollLayout.setVisibility(View.VISIBLE);

        mTopAuthImageView.setBackgroundResource(R.drawable.pay_auth_top_bg_start);

        mTopTitlePaySuccess.setText(getResources().getString(R.string.pay_auth_general_complete_title));
        mTitle.setText(getResources().getString(R.string.pay_auth_card_title));
        mSmallTitle.setText(String.format(PayResourcesUtil.INSTANCE.getString(R.string.pay_auth_card_small_title), takeSpendName));
        mBtnTxt.setText(getResources().getString(R.string.pay_auth_card_submit));
        btnCancel.setText(getResources().getString(R.string.pay_auth_skip_step));

        setAuthLayoutMarginParams(18, mTopAuthImageView, mTitle);
        setAuthLayoutMarginParams(10, mSmallTitle);
        setAuthLayoutMarginParams(15, llBtnContainer);
        setAuthLayoutMarginParams(20, mMiddleScrollLayout);
        setLayoutWidthAndHeightParams(109, 93, mTopAuthImageView);

        // Because it is inflated without a parent, the layout's own root params are dropped. That
        // is why a 60dp-high LayoutParams is set before adding the row.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pay_auth_bank_item_layout, null);
        TextView nameTxt = view.findViewById(R.id.pay_auth_bank_item_name_text);
        nameTxt.setText("姓名");
        TextView nameTv = view.findViewById(R.id.pay_auth_bank_item_name);
        nameTv.setText(payGetShowUserInfo.userName);
        TextView idCardType = view.findViewById(R.id.pay_auth_bank_item_idCardType);
        idCardType.setText(payGetShowUserInfo.IDTypeStr);
        TextView idCardBumber = view.findViewById(R.id.pay_auth_bank_item_idCardNumber);
        idCardBumber.setText(payGetShowUserInfo.IDNo);
        LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.INSTANCE.dp2px(60));
        view.setLayoutParams(params);
        mMiddleLayout.addView(view);
        setAgreementInfo(payGetShowUserInfo.procotolInfos);
    }

    // 支付宝二方认证
    public void initAliPayAuthView(int payType) {
        if (PatchProxy.proxy(new Object[]{payType}, this, changeQuickRedirect, false,13343, new Class[]{int.class}).isSupported) {
            return;
        }
        // Starts the ALI_PAY flow. The confirm button then asks the listener for account info.
        initThirdPayAuthView(payType, PayAuthDialog.ALI_PAY_AUTH);
    }

    /**
     * 认证成功后展示对应页面
     */
    public void authSuccessResultView(AccountInfo accountInfo) {
        if (PatchProxy.proxy(new Object[]{accountInfo}, this, changeQuickRedirect, false,13346, new Class[]{AccountInfo.class}).isSupported) {
            return;
        }
        // Switches to AUTH_SUCCESS, so the single confirm button now calls callBackToBu. It hides
        // the small title, the cancel button, the tip, the list and the agreement row, and swaps
        // in the end image.
        this.currentAuthCode = AUTH_SUCCESS;

        setAuthLayoutMarginParams(25, mTopAuthImageView, mTitle);
        setAuthLayoutMarginParams(40, llBtnContainer);
        setLayoutWidthAndHeightParams(134, 114, mTopAuthImageView);
        llBtnContainer.setPadding(0, 0, 0, ViewUtil.INSTANCE.dp2px(3));

        // INVISIBLE, not GONE, so the tip layout still takes up its space and the layout below it
        // does not shift.
        mPayTipLayout.setVisibility(View.INVISIBLE);
        mTopAuthImageView.setVisibility(View.VISIBLE);
        mSmallTitle.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        tvTip.setVisibility(View.GONE);
        mMiddleScrollLayout.setVisibility(View.GONE);
        agreementRoot.setVisibility(View.GONE);
        mTopAuthImageView.setBackgroundResource(R.drawable.pay_auth_top_bg_end);
        // A non-null account means a traveller was submitted, which selects the submit-success
        // text. Null selects the general success text.
        if (accountInfo != null) {
            mTitle.setText(getResources().getString(R.string.pay_auth_submit_success_content));
        } else {
            mTitle.setText(getResources().getString(R.string.pay_auth_success_content));
        }
        mBtnTxt.setText(getResources().getString(R.string.pay_auth_single_btn_complete));
    }

    // 设置选中的旅客
    private void setSelectTravelPeople(LinearLayout travelPeopleParent, TravelPeopleItemView selectTravelPeople) {
        if (PatchProxy.proxy(new Object[]{travelPeopleParent, selectTravelPeople}, this, changeQuickRedirect, false,13354, new Class[]{LinearLayout.class, TravelPeopleItemView.class}).isSupported) {
            return;
        }
        // Keeps a single selection. Dividers are plain Views and fail the instanceof check, so
        // only traveller rows other than the chosen one are cleared. The chosen row is then marked
        // selected.
        for (int i = 0; i < travelPeopleParent.getChildCount(); i++) {
            View view = travelPeopleParent.getChildAt(i);
            if (view instanceof TravelPeopleItemView) {
                if (!selectTravelPeople.equals(view)) {
                    ((TravelPeopleItemView) view).selectTravelPeople(false);
                }
            }
        }
        selectTravelPeople.selectTravelPeople(true);
    }

    // 添加旅客view
    public void addTravelPeopleView(ArrayList<AccountInfo> returnTravelPeopleModelList) {
        if (PatchProxy.proxy(new Object[]{returnTravelPeopleModelList}, this, changeQuickRedirect, false,13342, new Class[]{ArrayList.class}).isSupported) {
            return;
        }
        // With exactly one traveller, it shows a fixed detail row, preselects that traveller and
        // enables the button. With any other count, including an empty list, it builds tappable
        // rows with dividers. For an empty list, no rows are added and the button stays disabled.
        if (returnTravelPeopleModelList.size() == 1) {
            // 只有一个旅客
            mTopAuthImageView.setVisibility(View.VISIBLE);
            mTitle.setText(getResources().getString(R.string.pay_auth_travel_people_title));

            setAuthLayoutMarginParams(18, mTopAuthImageView, mTitle);
            setAuthLayoutMarginParams(10, mSmallTitle);
            setAuthLayoutMarginParams(15, llBtnContainer);
            setAuthLayoutMarginParams(20, mMiddleScrollLayout);
            setLayoutWidthAndHeightParams(109, 93, mTopAuthImageView);

            View view = LayoutInflater.from(getContext()).inflate(R.layout.pay_auth_bank_item_layout, null);
            TextView nameTxt = view.findViewById(R.id.pay_auth_bank_item_name_text);
            nameTxt.setText("姓名");
            TextView nameTv = view.findViewById(R.id.pay_auth_bank_item_name);
            nameTv.setText(returnTravelPeopleModelList.get(0).name);
            TextView idCardType = view.findViewById(R.id.pay_auth_bank_item_idCardType);
            idCardType.setText(IDCardUtil.INSTANCE.getIDCardNameStr(returnTravelPeopleModelList.get(0).idCardType));
            TextView idCardBumber = view.findViewById(R.id.pay_auth_bank_item_idCardNumber);
            idCardBumber.setText(returnTravelPeopleModelList.get(0).idCardNumber);
            LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.INSTANCE.dp2px(60));
            view.setLayoutParams(params);

            selectTravelPeopleModel = returnTravelPeopleModelList.get(0);

            // 可以提交按钮
            mBtnTxt.setBackgroundResource(R.drawable.pay_btn_auth_submit_selector);
            mBtnTxt.setClickable(true);

            mMiddleLayout.addView(view);
        } else {
            mTopAuthImageView.setVisibility(View.GONE);
            mTitle.setText(getResources().getString(R.string.pay_auth_travel_peoples_title));

            setAuthLayoutMarginParams(20, mTitle);
            setAuthLayoutMarginParams(10, mSmallTitle);
            setAuthLayoutMarginParams(15, mMiddleScrollLayout, llBtnContainer);

            // Example: with rows 57dp high, 2 travellers need 114dp, which is under the 159dp cap.
            // 3 travellers need 171dp, which is capped at 159, so the list scrolls. The 1px
            // dividers are not counted.
            int itemHeight = ViewUtil.INSTANCE.dp2px( 57);
            int scrollMaxHeight = ViewUtil.INSTANCE.dp2px(159);
            int scrollHeight = 0;
            for (int i = 0; i < returnTravelPeopleModelList.size(); i++) {
                TravelPeopleItemView travelPeopleItemView = new TravelPeopleItemView(getContext());
                travelPeopleItemView.setTravelerInfoModelInfo(returnTravelPeopleModelList.get(i));
                travelPeopleItemView.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false,13362, new Class[]{View.class}).isSupported) {
                            return;
                        }
                        // Updates the checkmarks and the model that the TRAVEL_PEOPLE_AUTH submit
                        // reads. The button is enabled on the first tap only, because later taps
                        // find it already clickable.
                        setSelectTravelPeople(mMiddleLayout, travelPeopleItemView);
                        selectTravelPeopleModel = travelPeopleItemView.mTravelerInfoModel;
                        if (!mBtnTxt.isClickable()) {
                            mBtnTxt.setBackgroundResource(R.drawable.pay_btn_auth_submit_selector);
                            mBtnTxt.setClickable(true);
                        }
                    }
                });
                mMiddleLayout.addView(travelPeopleItemView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
                scrollHeight += itemHeight;
                if (i != returnTravelPeopleModelList.size() - 1) {
                    addTravelListDivider(mMiddleLayout);
                }
            }

            // Sets the scroll view's height explicitly to the smaller of the content height and
            // the cap. An empty list gives height 0.
            int scrollLayoutHeight = scrollHeight > scrollMaxHeight ? scrollMaxHeight : scrollHeight;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mMiddleScrollLayout.getLayoutParams();
            params.height = scrollLayoutHeight;
            mMiddleScrollLayout.setLayoutParams(params);
        }
    }

    //旅客认证
    public void initTravelPeopleAuthView(FragmentActivity activity, ArrayList<AccountInfo> returnTravelPeopleModelList) {
        if (PatchProxy.proxy(new Object[]{activity, returnTravelPeopleModelList}, this, changeQuickRedirect, false,13341, new Class[]{FragmentActivity.class, ArrayList.class}).isSupported) {
            return;
        }
        // Disables the button before addTravelPeopleView runs. The order matters because the
        // single-traveller branch turns the button back on; the titles and rows are also set
        // there.
        this.currentAuthCode = TRAVEL_PEOPLE_AUTH;
        mFragmentActivity = activity;
        mMiddleScrollLayout.setVisibility(View.VISIBLE);
        mTopAuthImageView.setBackgroundResource(R.drawable.pay_auth_top_bg_start);
        mBtnTxt.setBackgroundResource(R.drawable.pay_btn_auth_submit_unable);
        mBtnTxt.setClickable(false);

        mTopTitlePaySuccess.setText(getResources().getString(R.string.pay_auth_general_complete_title));
        mSmallTitle.setText(String.format(PayResourcesUtil.INSTANCE.getString(R.string.pay_auth_travel_people_small_title), takeSpendName));
        mBtnTxt.setText(getResources().getString(R.string.pay_auth_travel_people_submit));
        btnCancel.setText(getResources().getString(R.string.pay_auth_skip_step));
        // 添加旅客内容
        addTravelPeopleView(returnTravelPeopleModelList);
    }

    /**
     * 切换到支付宝账号确认页面
     */
    public void changeToAliAuthProcessView(String aliMask, String protocolInfo) {
        if (PatchProxy.proxy(new Object[]{aliMask, protocolInfo}, this, changeQuickRedirect, false,13345, new Class[]{String.class, String.class}).isSupported) {
            return;
        }
        // Moves to the account confirmation step. It shows the masked account in a 50dp row and
        // parses the agreement from protocolInfo. A confirm tap then goes through
        // needInterceptSubmit and the guardian check, and calls confirmAuth(null) with no alert.
        this.currentAuthCode = ALI_PAY_AUTH_CONFIRM;
        mPayTipLayout.setVisibility(View.INVISIBLE);
        mMiddleScrollLayout.setVisibility(View.VISIBLE);
        mTopAuthImageView.setBackgroundResource(R.drawable.pay_auth_top_bg_confirm);

        setAuthLayoutMarginParams(20, mTopAuthImageView, mTitle);
        setAuthLayoutMarginParams(10, mSmallTitle);
        setAuthLayoutMarginParams(15, mMiddleScrollLayout, llBtnContainer);
        setLayoutWidthAndHeightParams(134, 114, mTopAuthImageView);

        mTitle.setText(getResources().getString(R.string.pay_auth_ali_confirm_title));
        mSmallTitle.setText(getResources().getString(R.string.pay_auth_ali_confirm_small_title));
        mSmallTitle.setGravity(Gravity.CENTER);
        mBtnTxt.setText(getResources().getString(R.string.pay_auth_ali_submit));
        btnCancel.setText(getResources().getString(R.string.pay_auth_skip_step));

        View view = LayoutInflater.from(getContext()).inflate(R.layout.pay_auth_ali_confirm_item_layout, null);
        TextView nameTv = view.findViewById(R.id.pay_auth_ali_confirm_name);
        nameTv.setText(aliMask);
        LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtil.INSTANCE.dp2px(50));
        view.setLayoutParams(params);
        mMiddleLayout.addView(view);
        setAgreementInfo(protocolInfo);
    }

    /**
     * Both button handlers do nothing until a listener is set. showConfirmDialog and confirmAuth
     * call the listener without a null check.
     */
    public void setAuthClickListener(OnAuthClickListener listener) {
        this.mAuthClickListener = listener;
    }

    /**
     * Replaces the constructor's model. It is read at submit time, so it can change at any point
     * before the user confirms.
     */
    public void setGuardianInfoModel(@Nullable GuardianInfoModel model) {
        guardianInfoModel = model;
    }

    /**
     * Uses only the first element of a JSON array, reading its title and url. A null, empty or
     * unparsable string, or a missing field, hides the agreement row: optString returns an empty
     * string for a missing key. Example: a title of X gives the fixed prefix, a space and X. The
     * prefix, index 0 to 6, is grey, and X, index 6 to 7, is a link that opens the url.
     */
    private void setAgreementInfo(String protocolInfo) {
        if (PatchProxy.proxy(new Object[]{protocolInfo}, this, changeQuickRedirect, false,13351, new Class[]{String.class}).isSupported) {
            return;
        }
        String agreementName = null;
        String agreementUrl = null;

        try {
            if (!TextUtils.isEmpty(protocolInfo)) {
                JSONArray agreementArray = new JSONArray(protocolInfo);
                if (agreementArray.length() > 0) {
                    JSONObject jsonObject = agreementArray.getJSONObject(0);
                    agreementName = jsonObject.optString("title");
                    agreementUrl = jsonObject.optString("url");
                }
            }
        } catch (Exception e) {
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_auth_agreement_parse_error");
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(agreementName) || TextUtils.isEmpty(agreementUrl)) {
            agreementRoot.setVisibility(View.GONE);
        } else {
            String text = String.format("阅读并同意 %1$s", agreementName);
            SpannableString spannable = new SpannableString(text);
            int index = text.indexOf(agreementName);
            if (index != -1) {
                spannable.setSpan(new TextAppearanceSpan(FoundationContextHolder.context, R.style.pay_text_12_999999), 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Copied into a final local so the anonymous click listener can capture it.
                String finalAgreementUrl = agreementUrl;
                spannable.setSpan(
                        new CharsHelper.SilentTextSpan(new View.OnClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;
                            @Override
                            public void onClick(View v) {
                                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false,13366, new Class[]{View.class}).isSupported) {
                                    return;
                                }
                                PayJumpUtil.openUrl(getContext(), finalAgreementUrl, "");
                            }
                        }, PayResourcesUtil.INSTANCE.getColor(R.color.pay_color_0086f6)),
                        index,
                        index + agreementName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            TextView title = agreementRoot.findViewById(R.id.pay_auth_agreement_title);
            // LinkMovementMethod is needed for the clickable span to receive taps. The transparent
            // highlight removes the coloured box shown on a tap.
            title.setMovementMethod(LinkMovementMethod.getInstance());
            title.setHighlightColor(Color.TRANSPARENT);
            title.setText(spannable);
            agreementRoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One selectable traveller row with name, ID type, ID number and a check icon. It is an inner
     * class so it can use the outer resources. Row click handlers read its mTravelerInfoModel
     * directly.
     */
    public class TravelPeopleItemView extends RelativeLayout {
        public static ChangeQuickRedirect changeQuickRedirect;
        private TextView mTravelPeopleName;
        private TextView mTravelPeopleIDType;
        private TextView mTravelPeopleIDNumber;
        private SVGImageView mTravelPeopleSVG;

        private AccountInfo mTravelerInfoModel;
        private boolean mIsSelected = false;

        public TravelPeopleItemView(Context context) {
            super(context);
            initView(context);
        }

        public TravelPeopleItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initView(context);
        }

        public TravelPeopleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initView(context);
        }

        private void initView(Context context) {
            if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 13367, new Class[]{Context.class}).isSupported) {
                return;
            }
            View view = LayoutInflater.from(context).inflate(R.layout.pay_auth_bank_list_item_layout, this);
            mTravelPeopleName = view.findViewById(R.id.pay_auth_bank_list_item_name);
            mTravelPeopleIDType = view.findViewById(R.id.pay_auth_bank_list_item_idCardType);
            mTravelPeopleIDNumber = view.findViewById(R.id.pay_auth_bank_list_item_idCardNumber);
            mTravelPeopleSVG = view.findViewById(R.id.pay_auth_bank_list_select_svg);
        }

        /**
         * Updates only the icon's colour and image for the selected or unselected state.
         * setSelectTravelPeople keeps the other rows in step.
         */
        public void selectTravelPeople(boolean isSelect) {
            if (PatchProxy.proxy(new Object[]{new Byte(isSelect ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 13369, new Class[]{boolean.class}).isSupported) {
                return;
            }
            this.mIsSelected = isSelect;
            if (isSelect) {
                mTravelPeopleSVG.setSvgPaintColor(getResources().getColor(R.color.color_099fde));
                mTravelPeopleSVG.setSvgSrc(R.raw.pay_auth_travel_select, getContext());
            } else {
                mTravelPeopleSVG.setSvgPaintColor(getResources().getColor(R.color.color_888888));
                mTravelPeopleSVG.setSvgSrc(R.raw.pay_auth_travel_un_select, getContext());
            }
        }

        /**
         * Stores the model that a row tap copies into selectTravelPeopleModel. The ID type code is
         * shown as readable text through IDCardUtil.
         */
        public void setTravelerInfoModelInfo(AccountInfo accountInfo) {
            if (PatchProxy.proxy(new Object[]{accountInfo}, this, changeQuickRedirect, false, 13368, new Class[]{AccountInfo.class}).isSupported) {
                return;
            }
            this.mTravelerInfoModel = accountInfo;
            mTravelPeopleName.setText(accountInfo.name);
            mTravelPeopleIDType.setText(IDCardUtil.INSTANCE.getIDCardNameStr(accountInfo.idCardType));
            mTravelPeopleIDNumber.setText(accountInfo.idCardNumber);
        }
    }

}
