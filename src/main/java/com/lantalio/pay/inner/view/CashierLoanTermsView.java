/*
 * Shows up to six loan instalment options in the cashier and keeps one of them selected, writing
 * that choice into the shared PayInfo.LoanPayTypeInfo as cInstalmentSchItemConvert. The
 * constructor inflates the layout and wires the clicks. After that, init must supply the
 * GlobalContext before setLoanData fills the slots, because setLoanData reads the logic manager
 * and pay calculator through it. Each selection change refreshes the repayment detail, the
 * agreement view, the provider text and the pay button. In the mini cashier those views come from
 * the top PayHomeFrame; otherwise they come from MainUI's mLoanTermsView.
 */
package com.lantalio.pay.inner.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.minipay.view.frame.PayHomeFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.skeleton.ui.main.MainUI;
import com.lantalio.pay.inner.view.common.DividingLineView;
import com.lantalio.pay.inner.view.customview.LoanAgreeView;

import java.util.ArrayList;
import java.util.List;

public class CashierLoanTermsView extends LinearLayout implements View.OnClickListener {

    private GlobalContext mGlobalContext;

    private LinearLayout mTermsDescLl;//分期期数的Group
    private TextView mLoanDescTitle;
    private TextView mLoanDetail; //多期才显示，显示贷款明细
    private TextView mLoanDesc;
    private TextView mNotermDesc;

    /**
     * Shared payment object; this view writes the selected term into its cInstalmentSchItemConvert
     * field, which the pay button and agreement refreshes then read.
     */
    private PayInfo.LoanPayTypeInfo mLoanPayTypeInfo;

    /**
     * Terms to display, in slot order; entry i is bound to cashierLoanItemViews slot i, so the
     * list may hold at most six entries.
     */
    private List<PayInfo.InstalmentSchItemConvert> mInstalmentConvertList;

    private CashierLoanItemView mFirstLoanItem;
    private CashierLoanItemView mSecondLoanItem;
    private CashierLoanItemView mThirdLoanItem;
    private CashierLoanItemView mForthLoanItem;
    private CashierLoanItemView mFifthLoanItem;
    private CashierLoanItemView mSixthLoanItem;

    private DividingLineView mDividingLine;

    /**
     * The six slot views in fixed order; index 0 is the fallback selection in setLoanData.
     */
    private List<CashierLoanItemView> cashierLoanItemViews;

    /**
     * Set by initAppoint; when false, taps on term items are ignored but setLoanData still
     * preselects a term.
     */
    private boolean TermItemClickable = true;


    public CashierLoanTermsView(Context context) {
        super(context);
        initView();
    }

    public CashierLoanTermsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void init(GlobalContext mGlobalContext) {

        this.mGlobalContext = mGlobalContext;
    }

    private void initView() {

        // Inflating with attachToRoot true makes this LinearLayout the parent, so the findViewById
        // calls below resolve inside the inflated layout.
        LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_cashier_loan_view, this, true);
        findViewById();
        // Must run before setClickListener, which iterates the collected list.
        collectLoanItemViews();
        setClickListener();
    }

    private void findViewById() {
        mTermsDescLl = (LinearLayout) findViewById(R.id.pub_pay_cashier_loan_desc_group);
        mLoanDescTitle = (TextView) findViewById(R.id.pub_pay_cashier_loan_desc_title);
        mLoanDetail = (TextView) findViewById(R.id.pub_pay_cashier_loan_detail);
        mLoanDesc = (TextView) findViewById(R.id.pub_pay_simple_cashier_loan_desc);
        mNotermDesc = (TextView) findViewById(R.id.pub_pay_cashier_loan_noterm_desc);

        mFirstLoanItem = (CashierLoanItemView) findViewById(R.id.pub_pay_simple_cashier_line_first);
        mSecondLoanItem = (CashierLoanItemView) findViewById(R.id.pub_pay_simple_cashier_line_second);
        mThirdLoanItem = (CashierLoanItemView) findViewById(R.id.pub_pay_simple_cashier_line_third);
        mForthLoanItem = (CashierLoanItemView) findViewById(R.id.pub_pay_simple_cashier_line_forth);
        mFifthLoanItem = (CashierLoanItemView) findViewById(R.id.pub_pay_simple_cashier_line_fifth);
        mSixthLoanItem = (CashierLoanItemView) findViewById(R.id.pub_pay_simple_cashier_line_sixth);

        mDividingLine = (DividingLineView) findViewById(R.id.pub_pay_loan_end_line);
    }

    /**
     * 目前最多6期
     */
    public void collectLoanItemViews() {
        cashierLoanItemViews = new ArrayList<>();
        cashierLoanItemViews.add(mFirstLoanItem);
        cashierLoanItemViews.add(mSecondLoanItem);
        cashierLoanItemViews.add(mThirdLoanItem);
        cashierLoanItemViews.add(mForthLoanItem);
        cashierLoanItemViews.add(mFifthLoanItem);
        cashierLoanItemViews.add(mSixthLoanItem);
    }

    private void setClickListener() {
        for (CashierLoanItemView cashierLoanItemView : cashierLoanItemViews) {
            cashierLoanItemView.setOnClickListener(new SynchronousOnClickListener(this));
        }
        mLoanDesc.setOnClickListener(new SynchronousOnClickListener(this));

    }

    @Override
    public void onClick(View v) {
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        if (v instanceof CashierLoanItemView) {
            onTermItemClick((CashierLoanItemView) v);
        } else if (v.equals(mLoanDesc)) {
            // Needs setLoanData to have run, since mLoanPayTypeInfo is read here; an empty URL
            // makes the description text inert.
            if (TextUtils.isEmpty(mLoanPayTypeInfo.introduceURL)) {
                return;
            }
            StartComponent.gotoHytiveWebView(mGlobalContext.getCashierActivity(), mLoanPayTypeInfo.introduceURL);
        }
    }

    private void onTermItemClick(CashierLoanItemView v) {
        if (!TermItemClickable) {
            return;
        }
        // 如果当前项已经选中过，反选
        if (v.isChecked()) {
            v.setChecked(false);
        } else {
            // 先全部取消选中，然后选中当前项
            cancelAll();
            v.setChecked(true);
        }
        CashierLoanItemView cashierLoanItemView = getCheckedItemView();
        if (cashierLoanItemView != null) {
            mLoanPayTypeInfo.cInstalmentSchItemConvert = (PayInfo.InstalmentSchItemConvert) cashierLoanItemView.getTag();
        } else {
            mLoanPayTypeInfo.cInstalmentSchItemConvert = null;
        }
        // refreshLoanAgreeView must run before refreshLoanProviderView, because the provider
        // text's comma prefix depends on whether the agreement view has just become non-empty.
        refreshLoanDetailView();
        refreshLoanAgreeView();
        refreshLoanProviderView();
        refreshPayBtnStatus();
    }

    /**
     * Returns the first checked slot in slot order, or null when nothing is checked.
     */
    public CashierLoanItemView getCheckedItemView() {
        for (int i = 0; i < cashierLoanItemViews.size(); i++) {
            if (cashierLoanItemViews.get(i).isChecked()) {
                return cashierLoanItemViews.get(i);
            }
        }
        return null;
    }

    public void setLoanData(PayInfo.LoanPayTypeInfo loanPayTypeInfo, List<PayInfo.InstalmentSchItemConvert> instalmentConvertList) {
        this.mLoanPayTypeInfo = loanPayTypeInfo;
        this.mInstalmentConvertList = instalmentConvertList;

        // initAppoint uses mGlobalContext, so init must already have been called.
        initAppoint();
        initLoanDescBtn();
        initNotermDesc();

        // Resets slot visibility before binding, so a call with fewer terms than the previous call
        // does not leave stale slots showing.
        adjustLoanTermsView();
        cancelAll();

        for (int i = 0; i < mInstalmentConvertList.size(); i++) {
            PayInfo.InstalmentSchItemConvert convert = mInstalmentConvertList.get(i);
            CashierLoanItemView itemView = cashierLoanItemViews.get(i);
            itemView.setLoanItemTitle(convert.termText);
            if (TextUtils.isEmpty(convert.activityShowInfo)) {
                itemView.getLoanItemDiscount().setVisibility(GONE);
            } else {
                itemView.getLoanItemDiscount().setText(Html.fromHtml(convert.activityShowInfo));
                itemView.getLoanItemDiscount().setVisibility(VISIBLE);
            }
            // A termNo of 0 is the non-instalment case, which shows termDetailText instead of the
            // fee description; refreshLoanDetailView hides the repayment detail for it as well.
            if (convert.termNo == 0) {
                itemView.setLoanItemDesc(convert.termDetailText);
            } else {
                itemView.setLoanItemDesc(convert.feeDesc);
            }
            itemView.setVisibility(VISIBLE);
            // The convert stored as the tag is what the click handler later copies into
            // cInstalmentSchItemConvert.
            itemView.setTag(convert);
            //如果是默认期数且尚未选中任何项，默认选中当前项
            if (convert.isDefault && getCheckedItemView() == null) {
                itemView.setChecked(true);
                mLoanPayTypeInfo.cInstalmentSchItemConvert = (PayInfo.InstalmentSchItemConvert) itemView.getTag();
                refreshPayBtnStatus();
            }
        }
        //如果默认没有选中，选第一项作为默认
        if (getCheckedItemView() == null) {
            cashierLoanItemViews.get(0).setChecked(true);
            mLoanPayTypeInfo.cInstalmentSchItemConvert = (PayInfo.InstalmentSchItemConvert) cashierLoanItemViews.get(0).getTag();
            refreshPayBtnStatus();
        }
        refreshLoanDetailView();
        refreshLoanAgreeView();
        refreshLoanProviderView();
    }

    public void cancelAll() {
        for (CashierLoanItemView cashierLoanItemView : cashierLoanItemViews) {
            cashierLoanItemView.setChecked(false);
        }
    }

    // 约定分期时期数不可切换
    public void initAppoint() {
        if (mGlobalContext.getLogicManager().mNaquhuaLogic.isLoanAppoint()) {
            mLoanDescTitle.setText(R.string.pub_pay_loan_desc_title);
            TermItemClickable = false;
        } else {
            mLoanDescTitle.setText(R.string.pub_pay_loan_desc_title_normal);
            TermItemClickable = true;
        }
    }

    public void initLoanDescBtn() {
        if (!TextUtils.isEmpty(mLoanPayTypeInfo.introduceTitle)) {
            // Without a URL the trailing drawable is removed, so the text no longer looks
            // tappable; onClick also returns early in that case.
            if (TextUtils.isEmpty(mLoanPayTypeInfo.introduceURL)) {
                mLoanDesc.setCompoundDrawables(null, null, null, null);
            }
            mLoanDesc.setText(mLoanPayTypeInfo.introduceTitle);
            mLoanDesc.setVisibility(VISIBLE);
        } else {
            mLoanDesc.setVisibility(GONE);
        }
    }

    public void initNotermDesc() {
        // The real pay amount is passed as a double; a non-empty tip replaces the whole term group
        // with that message.
        double doublePayAmount = mGlobalContext.getPayCalculator().getRealPayAmount().doubleValue();
        String loanTip = mGlobalContext.getLogicManager().mNaquhuaLogic.findLoanTip(doublePayAmount, mLoanPayTypeInfo);
        if (!TextUtils.isEmpty(loanTip)) {
            mTermsDescLl.setVisibility(GONE);
            mNotermDesc.setText(loanTip);
            mNotermDesc.setVisibility(VISIBLE);
        } else {
            mTermsDescLl.setVisibility(VISIBLE);
            mNotermDesc.setVisibility(GONE);
        }

    }

    /**
     * 根据返回的数据源调整分期期数的View
     */
    public void adjustLoanTermsView() {
        // Worked example: with 2 terms, slots 0–2 become INVISIBLE and slots 3–5 become GONE, so
        // one row keeps its full width. setLoanData then shows slots 0 and 1, and slot 2 keeps its
        // space. With 5 terms, all six start INVISIBLE, slots 0–4 are shown, and slot 5 keeps the
        // second row aligned.
        boolean useWrap = mInstalmentConvertList.size() > 3; // Item超过3个，第二行也占位
        for (int i = 0; i < cashierLoanItemViews.size(); i++) {
            if (i < 3) { // 第一行的Item都占位
                cashierLoanItemViews.get(i).setVisibility(INVISIBLE);
            } else {
                if (useWrap) {
                    cashierLoanItemViews.get(i).setVisibility(INVISIBLE);
                } else {
                    cashierLoanItemViews.get(i).setVisibility(GONE);
                }
            }
        }
    }


    /**
     * The agreement view is filled from the whole LoanPayTypeInfo. It is shown only while some
     * term is checked and the view reports itself as non-empty.
     */
    public void refreshLoanAgreeView() {
        CashierLoanItemView selView = getCheckedItemView();
        LoanAgreeView loanAgreeView = getLoanAgreeView();
        if (loanAgreeView == null) {
            return;
        }

        if (selView != null) {
            loanAgreeView.setLoanData(mLoanPayTypeInfo);
            loanAgreeView.setVisibility(loanAgreeView.isEmpty() ? GONE : VISIBLE);

        } else {
            loanAgreeView.setVisibility(GONE);
        }
    }

    /**
     * The provider line requires both a checked slot and a non-null selected convert, because
     * getLoanProviderInfo dereferences that convert. Empty text hides the line.
     */
    public void refreshLoanProviderView() {
        CashierLoanItemView selView = getCheckedItemView();
        TextView loanProviderView = getLoanProvider();
        if (loanProviderView == null) {
            return;
        }

        if (selView != null && mLoanPayTypeInfo.cInstalmentSchItemConvert != null) {
            loanProviderView.setText(getLoanProviderInfo());
            loanProviderView.setVisibility(TextUtils.isEmpty(loanProviderView.getText()) ? GONE : VISIBLE);
        } else {
            loanProviderView.setVisibility(GONE);
        }
    }

    /**
     * The repayment detail and the amount title's instalment wording are used only for a selected
     * term whose termNo is not 0.
     */
    public void refreshLoanDetailView() {
        CashierLoanItemView selView = getCheckedItemView();
        TextView loanAmountTitleView = getLoanAmountTitleView();
        // 未选中分期项或无分期，或一期不显示
        if (selView == null || mLoanPayTypeInfo.cInstalmentSchItemConvert == null || mLoanPayTypeInfo.cInstalmentSchItemConvert.termNo == 0) {
            mLoanDetail.setVisibility(GONE);
            // getLoanAmountTitleView can return null in the mini cashier when the top frame is not
            // a PayHomeFrame, so the result is checked before use.
            if (loanAmountTitleView != null) {
                loanAmountTitleView.setText(R.string.pub_pay_loan_amount_title_normal);
            }
        } else {
            mLoanDetail.setText(mLoanPayTypeInfo.cInstalmentSchItemConvert.repayDesc);
            mLoanDetail.setVisibility(VISIBLE);
            if (loanAmountTitleView != null) {
                loanAmountTitleView.setText(R.string.pub_pay_loan_amount_title);
            }
        }
    }

    /**
     * Resolves the amount title view from the current host. In the mini cashier it is null unless
     * the top frame is a PayHomeFrame; otherwise the local UI is cast to MainUI.
     */
    public TextView getLoanAmountTitleView() {
        TextView view = null;
        if (mGlobalContext.isMiniCashier()) {
            BaseFrame topFrame = mGlobalContext.findTopFrame();
            if (topFrame instanceof PayHomeFrame)
                view = ((PayHomeFrame) topFrame).getSimpayLoanAmountTitleView();
        } else {
            MainUI mainUI = (MainUI) mGlobalContext.getLocalUI();
            view = mainUI.mLoanTermsView.getLoanAmountTitleView();
        }
        return view;
    }

    /**
     * Example: with a non-empty agreement view and showInfo "X", this returns " , X" so the text
     * follows the agreement. With an empty agreement view it returns "X" unchanged. The caller
     * must ensure cInstalmentSchItemConvert is non-null.
     */
    public String getLoanProviderInfo() {
        LoanAgreeView loanAgreeView = getLoanAgreeView();
        if (loanAgreeView != null &&
                !loanAgreeView.isEmpty() &&
                !TextUtils.isEmpty(mLoanPayTypeInfo.cInstalmentSchItemConvert.showInfo)) {
            return " , " + mLoanPayTypeInfo.cInstalmentSchItemConvert.showInfo;
        } else
            return mLoanPayTypeInfo.cInstalmentSchItemConvert.showInfo;

    }

    /**
     * Same host lookup as getLoanAmountTitleView; refreshLoanAgreeView and getLoanProviderInfo
     * return early or skip the prefix when this yields null.
     */
    public LoanAgreeView getLoanAgreeView() {
        LoanAgreeView view = null;
        if (mGlobalContext.isMiniCashier()) {
            BaseFrame topFrame = mGlobalContext.findTopFrame();
            if (topFrame instanceof PayHomeFrame)
                view = ((PayHomeFrame) topFrame).getSimpayLoanAgreeView();
        } else {
            MainUI mainUI = (MainUI) mGlobalContext.getLocalUI();
            view = mainUI.mLoanTermsView.getLoanAgreeView();
        }
        return view;
    }

    /**
     * Same host lookup, for the provider TextView; a null result makes refreshLoanProviderView do
     * nothing.
     */
    public TextView getLoanProvider() {
        TextView view = null;
        if (mGlobalContext.isMiniCashier()) {
            BaseFrame topFrame = mGlobalContext.findTopFrame();
            if (topFrame instanceof PayHomeFrame)
                view = ((PayHomeFrame) topFrame).getSimpayLoanProviderView();
        } else {
            MainUI mainUI = (MainUI) mGlobalContext.getLocalUI();
            view = mainUI.mLoanTermsView.getLoanProviderView();
        }
        return view;
    }

    /**
     * Called after every change to cInstalmentSchItemConvert, so the host's pay button can reflect
     * whether a term is selected.
     */
    public void refreshPayBtnStatus() {
        if (mGlobalContext.isMiniCashier()) {
            BaseFrame topFrame = mGlobalContext.findTopFrame();
            if (topFrame instanceof PayHomeFrame) {
                ((PayHomeFrame) topFrame).refreshActionButton();
            }
        } else {
            MainUI mainUI = (MainUI) mGlobalContext.getLocalUI();
            mainUI.mLoanTermsView.refreshPayBtn();
        }
    }

    /**
     * Only hides the end divider; nothing in this class shows it again.
     */
    public void hideDividingLine() {
        mDividingLine.setVisibility(GONE);
    }
}
