/*
 * Builds the instalment-selection sheet of the cashier. The sheet holds a term picker (a native
 * CashierLoanTermsView or an H5 HyLoadingWebView), discount rows, the amount to pay and a pay
 * button. Callers must call init and setLoanData before show, because bindData reads both. Every
 * show, and every calculate-complete callback while the sheet is visible, rebuilds the children of
 * mAdditionalView with the term picker, when present, at index 0. refreshPayBtnStatus and onClick
 * rely on that index. The H5 web view is cached in the hytive loan logic, so later binds reuse it
 * instead of creating another.
 */
package com.lantalio.pay.inner.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.hywebview.HyLoadingWebView;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.model.PayDetailItem;
import com.lantalio.pay.inner.data.response.core.LjPayModeInfo.LjSupportedPayMode;
import com.lantalio.pay.inner.data.response.core.PayInfo.InstalmentSchItemConvert;
import com.lantalio.pay.inner.data.response.core.PayInfo.LoanPayTypeInfo;
import com.lantalio.pay.inner.hytive.HyPluginHelper;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.global.OnCalculateCompleteListener;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.LoanInterceptor;
import com.lantalio.pay.inner.skeleton.listener.IFingerprintSupportListener;
import com.lantalio.pay.inner.skeleton.logic.logicdata.CardDiscountInfo;
import com.lantalio.pay.inner.view.common.DividingLineView;
import com.lantalio.pay.inner.view.common.IconButton;
import com.lantalio.pay.inner.view.customview.AmountView;
import com.lantalio.pay.inner.view.customview.LoanAgreeView;
import com.lantalio.pay.inner.viewassist.AnimUtils;
import com.lantalio.pay.inner.viewassist.AnimUtils.PayTranslateAnimation;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.log.QLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 分期选择弹层<br>
 * 包含分期期数选择（原生或H5）、优惠明细、实付金额与支付按钮
 */

public class LoanTermsView extends FrameLayout implements OnClickListener,
        AnimationListener, OnItemClickListener,OnCalculateCompleteListener {
    /**
     * Area outside the sheet; onClick treats a tap here like the close button.
     */
    private View mSpaceView;
    private LinearLayout mLoanTermsSelectLl;
    /**
     * mAdditionalView holds, in order, the term picker at index 0, then the amount view in native
     * mode, then the discount rows.
     */
    private LinearLayout mContentView, mAdditionalView;
    /**
     * Recreated on every bindData; in H5 mode it sits in mBottomContainer instead of
     * mAdditionalView.
     */
    private AmountView mAmountView;
    private ImageView mCloseBtn;
    private ScrollView mScrollView;
    private LoanAgreeView mLoanAgreeView;
    private View mLoanSpaceView;
    private TextView mLoanProvider;
    private IconButton mConfirmBtn;
    private LinearLayout mBottomContainer;
    private PayFragment mPayFragment;
    /**
     * Its cInstalmentSchItemConvert holds the chosen term, which setButtonText and the confirm log
     * in onClick read.
     */
    private LoanPayTypeInfo mLoanPayTypeInfo;
    private List<InstalmentSchItemConvert> mInstalmentConvertList;
    /**
     * Stays null in native mode, so the animation callbacks check it before use.
     */
    private HyLoadingWebView mHyWebView;
    private GlobalContext mGlobalContext;

    public LoanTermsView(Context context) {
        super(context);
        initView();
    }

    public LoanTermsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The layout is inflated with attachToRoot true, so its views become children of this
     * FrameLayout; findViewById must run before the listeners are attached.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_loan_terms_view, this, true);
        findViewById();
        setOnClickListener();
    }

    private void findViewById() {
        mSpaceView = findViewById(R.id.pub_pay_space_view);
        mLoanTermsSelectLl = (LinearLayout) findViewById(R.id.pub_pay_loan_terms_view);
        mCloseBtn = (ImageView) findViewById(R.id.pub_pay_loan__terms_frame_closeimg);
        mScrollView = (ScrollView) findViewById(R.id.pub_pay_scrollview);
        mContentView = (LinearLayout) findViewById(R.id.pub_pay_content);
        mAdditionalView = (LinearLayout) findViewById(R.id.pub_pay_loan_additional_view);
        mLoanAgreeView = (LoanAgreeView) findViewById(R.id.pub_pay_loan_agree);
        mLoanProvider = (TextView) findViewById(R.id.pub_pay_loan_provider);
        mLoanSpaceView = findViewById(R.id.pub_pay_loan_bottom_space_view);
        mConfirmBtn = (IconButton) findViewById(R.id.pub_pay_loan_pay_btn);
        mBottomContainer = (LinearLayout) findViewById(R.id.pub_pay_loan_bottom_container);
    }

    private void setOnClickListener() {
        mSpaceView.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
        mAdditionalView.setOnClickListener(this);
    }

    /**
     * Only acts in H5 mode. On first creation the web view is inserted at index 0 of
     * mAdditionalView, so bindData keeps it while removing the rows after it. Any exception while
     * configuring or loading it is logged, and the view is still cached, so later binds reuse it
     * rather than retry.
     */
    private void setHyWebView() {/*设置/获取分期WebView，已创建过的直接复用 */
        if (mGlobalContext.getLogicManager().mHytiveLoanLogic.isHytiveLoan()) {
            if (mGlobalContext.getLogicManager().mHytiveLoanLogic.getWebView() != null) {
                mHyWebView = mGlobalContext.getLogicManager().mHytiveLoanLogic.getWebView();
            } else {
                mLoanSpaceView.setVisibility(View.GONE);

                mHyWebView = new HyLoadingWebView(getContext());
                // A web view created while the sheet is hidden starts INVISIBLE; onAnimationEnd of
                // the show animation reveals it.
                if (getVisibility() != View.VISIBLE) {
                    mHyWebView.setVisibility(View.INVISIBLE);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                mAdditionalView.addView(mHyWebView,0, params);
                mAdditionalView.setVisibility(VISIBLE);

                try {
                    mHyWebView.setProject(HyPluginHelper.createHyProject());
                    mHyWebView.appendUserAgent(HyPluginHelper.USER_AGENT);
                    ProjectManager.getInstance().setResourceIntercept(true);
                    mHyWebView.setPluginHandler(mGlobalContext.getCashierActivity());
                    QASMDispatcher.dispatchVirtualMethod(mHyWebView, mGlobalContext.getLogicManager().mHytiveLoanLogic.getH5Url(),
                    "com.lantalio.hy.hywebview.HyLoadingWebView|loadUrl|[java.lang.String]|void|0");

                } catch (Exception e) {
                    QLog.crash(e, "HyWebView cash on pay cashier");
                }
                mGlobalContext.getLogicManager().mHytiveLoanLogic.setWebView(mHyWebView);

            }
        }
    }

    /**
     * Must run first, since almost every other method dereferences mGlobalContext.
     */
    public void init( GlobalContext globalContext) {
        mGlobalContext = globalContext;
        mPayFragment = mGlobalContext.getLocalFragment();
    }

    /**
     * Stores both references as given; isAble and the native term picker read the list, and the
     * chosen term is written back into loanPayTypeInfo.
     */
    public void setLoanData(LoanPayTypeInfo loanPayTypeInfo, List<InstalmentSchItemConvert> instalmentConvertList) {
        mLoanPayTypeInfo = loanPayTypeInfo;
        mInstalmentConvertList = instalmentConvertList;
    }

    /**
     * Writes the choice into the shared LoanPayTypeInfo, so every holder of that object sees it.
     */
    private void savePayTerm( InstalmentSchItemConvert instalmentConvert) {
        mLoanPayTypeInfo.cInstalmentSchItemConvert = instalmentConvert;
    }

    /**
     * 只有一个默认的0期选项时直接保存该选项，不展示期数选择
     */
    public boolean isAble() {
        // Calling this has a side effect. A list whose only item has termNo 0 and isDefault true
        // is saved and returns false; a single item with termNo 3 returns true and saves nothing.
        if (mInstalmentConvertList.size() == 1) {
            InstalmentSchItemConvert instalmentSchItemConvert = mInstalmentConvertList.get(0);
            if (instalmentSchItemConvert.termNo == 0 && instalmentSchItemConvert.isDefault) {
                savePayTerm(instalmentSchItemConvert);
                return false;
            }
        }
        return true;
    }

    /**
     * Clearing before re-adding keeps repeated calls, from show and onCalculateComplete, from
     * duplicating rows. The amount view is created first because bindLoanTermsData places it
     * through refreshAmountView.
     */
    private void bindData() {
        mAmountView = new AmountView(getContext());
        if (mGlobalContext.getLogicManager().mHytiveLoanLogic.isHytiveLoan()&&
                mGlobalContext.getLogicManager().mHytiveLoanLogic.getNaquhuaData() !=null
                && !TextUtils.isEmpty(mGlobalContext.getLogicManager().mHytiveLoanLogic.getNaquhuaData().amountTip)) {
            mAmountView.setTitle(mGlobalContext.getLogicManager().mHytiveLoanLogic.getNaquhuaData().amountTip);
        }
        // Shows the calculator's real pay amount with a ¥ prefix, read fresh on each bind.
        mAmountView.setValue("¥" + mGlobalContext.getPayCalculator().getRealPayAmount().toString());

        //当设置了分期Hywebview后，保留第一个子view（Hywebview），只移除其后的优惠显示
        if (mGlobalContext.getLogicManager().mHytiveLoanLogic.isHytiveLoan() ) {
            if ( mAdditionalView.getChildCount()>1) {
                mAdditionalView.removeViews(1, mAdditionalView.getChildCount() - 1);
            }
        } else {
            mAdditionalView.removeAllViews();
        }
        bindLoanTermsData();
        bindDiscountData();
        // Hidden when nothing was added, for example in native mode with no discounts and no terms
        // the amount view still counts as one child.
        mAdditionalView.setVisibility(mAdditionalView.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        refreshPayBtn();

    }

    /**
     * In native mode a new CashierLoanTermsView is inserted at index 0 each call, so callers must
     * remove the old one first, as bindData does. With an empty term list no picker is added, and
     * child 0 becomes the amount view.
     */
    public void bindLoanTermsData() {
        if (mGlobalContext.getLogicManager().mHytiveLoanLogic.isHytiveLoan()) {
            setHyWebView();
        } else {
            if (!ArrayUtils.isEmpty(mInstalmentConvertList)) {
                CashierLoanTermsView loanTermsView = new CashierLoanTermsView(getContext());
                loanTermsView.init(mGlobalContext);
                loanTermsView.setLoanData(mLoanPayTypeInfo, mInstalmentConvertList);
                mAdditionalView.addView(loanTermsView, 0);
            }
        }
        refreshAmountView();
        refreshPayBtn();
    }

    /**
     * In H5 mode the bottom container is rebuilt from scratch as a thin divider followed by the
     * amount view. In native mode the amount view is appended to mAdditionalView after the term
     * picker.
     */
    private void refreshAmountView() {
        if (mGlobalContext.getLogicManager().mHytiveLoanLogic.isHytiveLoan()) {
            mBottomContainer.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BitmapHelper.px(0.6f));
            DividingLineView line = new DividingLineView(getContext());
            line.setLayoutParams(params);
            mBottomContainer.addView(line);
            mBottomContainer.addView(mAmountView);
        } else {
            mAdditionalView.addView(mAmountView);
        }
    }
    /**
     * 依次添加拿去花立减、银行卡立减及H5分期返回的优惠明细
     */
    public void bindDiscountData() {
        List<PayDetailItem> payDetailItems = new ArrayList<>();
        LjSupportedPayMode ljSupportedPayMode = mGlobalContext.getLogicManager().mNaquhuaReduceLogic.getLoanReduceSupportedPayMode();
        // Only the first supported vendor's ljAmount decides whether this row is shown.
        if (ljSupportedPayMode!=null&&!TextUtils.isEmpty(ljSupportedPayMode.supportedVenders.get(0).ljAmount)) {
            payDetailItems.add(new PayDetailItem(getAlternative(ljSupportedPayMode.cLjAmountName,"拿去花立减"),"-¥"+BusinessUtils.formatDouble2String(ljSupportedPayMode.supportedVenders.get(0).ljAmount)));
        }
        CardDiscountInfo cardDiscountInfo = mGlobalContext.getLogicManager().mBankDiscountLogic.getCardDiscountInfo();
        // Compares the formatted string, so a discount that formats to "0" adds no row.
        if (cardDiscountInfo!=null &&!"0".equals(BusinessUtils.formatDouble2String(cardDiscountInfo.mCalDiscountAmount))) {
            payDetailItems.add(new PayDetailItem(getAlternative(mGlobalContext.getLogicManager().mBankDiscountLogic.getDiscountAmountTitle(),"银行卡立减"),"-¥"+BusinessUtils.formatDouble2String(cardDiscountInfo.mCalDiscountAmount)));
        }
        List<PayDetailItem> payDiscounts = mGlobalContext.getLogicManager().mHytiveLoanLogic.getPayDetailItems();
        if (!ArrayUtils.isEmpty(payDiscounts)) {
            payDetailItems.addAll(payDiscounts);
        }

        // Rows are appended after the term picker and the amount view, so index 0 keeps the
        // picker.
        for (PayDetailItem payDetailItem: payDetailItems) {
            CashierDiscountView discountView = new CashierDiscountView(getContext());
            discountView.mDiscountTitle.setText(payDetailItem.getName());
            discountView.mDiscountAmount.setText(payDetailItem.getAmount());
            mAdditionalView.addView(discountView);
        }
    }

    /**
     * Example: getAlternative("", "银行卡立减") returns "银行卡立减", and getAlternative("A", "银行卡立减")
     * returns "A".
     */
    private String getAlternative(String val, String defaultVal) {
        return TextUtils.isEmpty(val) ? defaultVal : val;
    }

    public void refreshPayBtn() {
        refreshPayBtnStatus();
        refreshPayBtnText();
    }

    /**
     * 刷新支付按钮的可用状态，按钮文字由refreshPayBtnText单独处理
     */
    public void refreshPayBtnStatus() {
        // Each call first resets the button to its enabled red background, and only then checks
        // whether to disable it.
        if (Build.VERSION.SDK_INT >= 16) {
            mConfirmBtn.setBackground(getResources().getDrawable(R.drawable.pub_pay_bg_red_selector));
        } else {
            mConfirmBtn.setBackgroundResource(R.drawable.pub_pay_bg_red_selector);
        }
        mConfirmBtn.setEnabled(true);

        // Inspects child 0 only. A native picker with no checked item, or the H5 web view before
        // any naquhua data exists, disables the button. Any other child, such as the amount view,
        // leaves it enabled.
        if (mAdditionalView.getChildCount()>0) {
            View LoanTermsView = mAdditionalView.getChildAt(0);
            if (LoanTermsView instanceof CashierLoanTermsView) {
                if (((CashierLoanTermsView) LoanTermsView).getCheckedItemView()==null) {
                    mConfirmBtn.setBackgroundColor(getResources().getColor(R.color.pub_pat_button_red_disable));
                    mConfirmBtn.setEnabled(false);
                }
            } else if (LoanTermsView instanceof HyLoadingWebView) {
                if (mGlobalContext.getLogicManager().mHytiveLoanLogic.getNaquhuaData() == null) {
                    mConfirmBtn.setBackgroundColor(getResources().getColor(R.color.pub_pat_button_red_disable));
                    mConfirmBtn.setEnabled(false);
                }
            }
        }
    }

    /**
     * Rebinds on every call, even when already visible. The listener is registered only on the
     * GONE-to-visible change, pairing with the single unregister in hide. onAnimationEnd handles
     * type 1 as the show animation.
     */
    public void show() {
        bindData();
        if (getVisibility() == View.GONE) {
            mGlobalContext.registerCalculateCompleteListener(this);
            setVisibility(View.VISIBLE);
            PayTranslateAnimation animation = AnimUtils.getAnimation(1);
            if (animation != null) {
                animation.setAnimationListener(this);
                mLoanTermsSelectLl.startAnimation(animation);
            }
        }
    }

    /**
     * The listener is removed at once, but the view becomes GONE only when the type-2 animation
     * ends. If getAnimation returns null, the sheet stays visible.
     */
    public void hide() {
        if (getVisibility() == View.VISIBLE) {
            mGlobalContext.unregisterCalculateCompleteListener(this);
            PayTranslateAnimation animation = AnimUtils.getAnimation(2);
            if (animation != null) {
                animation.setAnimationListener(this);
                mLoanTermsSelectLl.startAnimation(animation);
            }
        }
    }

    @Override
    public void onClick(View v) {
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        // Closing only starts the hide animation; it does not clear the chosen term.
        if (v.equals(mSpaceView) || v.equals(mCloseBtn)) {
            hide();
        } else if (v.equals(mConfirmBtn)) {
                // Repeats the native check from refreshPayBtnStatus and shows a dialog when no
                // term is checked.
                if (mAdditionalView.getChildCount()>0 && mAdditionalView.getChildAt(0) instanceof CashierLoanTermsView) {
                    CashierLoanTermsView cashierLoanTermsView = (CashierLoanTermsView)mAdditionalView.getChildAt(0);
                    if (cashierLoanTermsView.getCheckedItemView() == null) {
                        new AlertDialog.Builder(getContext()).
                                setTitle(R.string.pub_pay_notice).
                                setMessage("请选择分期").
                                setPositiveButton(R.string.pub_pay_sure, null).
                                show();
                        return;
                    }
                }
                // H5分期尚未返回选择结果时，提示用户选择分期方式
                if (mGlobalContext.getLogicManager().mHytiveLoanLogic.isHytiveLoan()
                        && TextUtils.isEmpty(mGlobalContext.getLogicManager().mHytiveLoanLogic.getNaquhuaDataJson())) {
                    // Without naquhua data it returns silently. With it, the server toastText is
                    // used, or a default text when that is empty. The cast requires the context to
                    // be a CashierActivity.
                    if (mGlobalContext.getLogicManager().mHytiveLoanLogic.getNaquhuaData() !=null) {
                        String toast = TextUtils.isEmpty(mGlobalContext.getLogicManager().mHytiveLoanLogic.getNaquhuaData().toastText) ?
                                "请选择分期方式" : mGlobalContext.getLogicManager().mHytiveLoanLogic.getNaquhuaData().toastText ;
                        ((CashierActivity) getContext()).showToast(toast);
                    }
                    return;
                }
                // Payment continues first; then, in native mode only, the chosen termNo is logged.
                doLoanPay();
                /*UeLog*/
                if (!mGlobalContext.getLogicManager().mHytiveLoanLogic.isHytiveLoan()) {
                    mPayFragment.getLogicManager().mNaquhuaLogic.doLoanUELog(this.getClass().getSimpleName(),
                            "NaquhuaTermsConfirm-termNo:" + mLoanPayTypeInfo.cInstalmentSchItemConvert.termNo);
                }
        }
    }
    private void doLoanPay(){
        // Resumes the pay flow of the fragment from LoanInterceptor.
        mPayFragment.continueToPay(LoanInterceptor.class);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        QASMDispatcher.dispatchVirtualMethod(this, parent, view, position, id,
                "android.widget.AdapterView$OnItemClickListener|onItemClick|[android.widget.AdapterView, android.view.View, int, long]|void|1");
    }

    /**
     * Sets a default text based on whether the cashier is a guarantee cashier, then lets
     * setButtonText override it. Only when checkPwdStatus returns 1 is a fingerprint listener
     * passed. On support, the listener keeps any custom text and adds the icon, or else replaces
     * the text with "指纹支付" plus the icon.
     */
    private void refreshPayBtnText() {
        if (mGlobalContext.isGuaranteeCashier()) {
            mConfirmBtn.setButtonText("立即担保");
        } else {
            mConfirmBtn.setButtonText("立即支付");
        }
        setButtonText();
        //支付按钮添加指纹图标
        if(mGlobalContext.getLogicManager().mPwdInputLogic.checkPwdStatus() == 1){
        mGlobalContext.getLogicManager().mFingerprintLogic.judgeSupportIfNeed(new IFingerprintSupportListener() {
            @Override
            public void onFingerprintSupport() {
                if (setButtonText()) {
                    mConfirmBtn.setButtonText(mConfirmBtn.getText(), R.drawable.pub_pay_finger_print_white, 0, 0, 0);
                } else {
                    mConfirmBtn.setButtonText("指纹支付", R.drawable.pub_pay_finger_print_white, 0, 0, 0);
                }
            }
        });
        }else{
            mGlobalContext.getLogicManager().mFingerprintLogic.judgeSupportIfNeed(null);
        }
    }

    /**
     * Returns true only when it applied a custom text: in H5 mode naquhua buttonText, in native
     * mode the chosen term's payButtonText. Example: native mode with no term chosen returns false
     * and the default text stays.
     */
    private boolean setButtonText() {
        if (mGlobalContext.getLogicManager().mHytiveLoanLogic.isHytiveLoan()) {
            if (mGlobalContext.getLogicManager().mHytiveLoanLogic.getNaquhuaData() != null
                    && !TextUtils.isEmpty(mGlobalContext.getLogicManager().mHytiveLoanLogic.getNaquhuaData().buttonText)) {
                mConfirmBtn.setButtonText(mGlobalContext.getLogicManager().mHytiveLoanLogic.getNaquhuaData().buttonText);
                return true;
            }
        } else {
            if (mLoanPayTypeInfo.cInstalmentSchItemConvert != null &&
                    !TextUtils.isEmpty(mLoanPayTypeInfo.cInstalmentSchItemConvert.payButtonText)) {
                mConfirmBtn.setButtonText(mLoanPayTypeInfo.cInstalmentSchItemConvert.payButtonText);
                return true;
            }
        }
        return false;
    }


    /**
     * Returns null in H5 mode, so callers must check for null.
     */
    public TextView getLoanProviderView() {
        if (mGlobalContext.getLogicManager().mHytiveLoanLogic.isHytiveLoan()) {
            return null;
        } else {
            return mLoanProvider;
        }
    }
    /**
     * Also returns null in H5 mode.
     */
    public LoanAgreeView getLoanAgreeView() {
        if (mGlobalContext.getLogicManager().mHytiveLoanLogic.isHytiveLoan()) {
            return null;
        } else {
            return mLoanAgreeView;
        }
    }
    /**
     * Valid only after bindData has created mAmountView.
     */
    public TextView getLoanAmountTitleView() {
        return mAmountView.getTitleView();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The web view is hidden as soon as the hide animation starts.
        if (2 == ((PayTranslateAnimation) animation).getAnimType()) {
            if (mHyWebView != null) {
                mHyWebView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        PayTranslateAnimation anim = (PayTranslateAnimation) animation;
        // Type 2 ends hidden; type 1 ends visible, and also reveals a web view that was created
        // INVISIBLE.
        if (2 == anim.getAnimType()) {
            setVisibility(View.GONE);
        } else if (1 == anim.getAnimType()) {
            setVisibility(View.VISIBLE);
            if (mHyWebView != null) {
                if (mHyWebView.getVisibility() != View.VISIBLE) {
                    mHyWebView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onCalculateComplete() {
        bindData();
    }
}
