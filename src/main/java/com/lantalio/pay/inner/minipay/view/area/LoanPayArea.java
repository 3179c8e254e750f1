/*
 * Shows the loan pay type and builds its instalment view below the row. generateExtraView picks
 * one of two sources. The first is a hybrid web page, cached in the loan logic so it survives
 * rebuilds. The second is a native terms view, recreated on each call and filled by
 * bindLoanTermsData. validateValue then checks the matching source: loan data held by the logic
 * for the web page, or a checked term in the native view.
 */
package com.lantalio.pay.inner.minipay.view.area;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.hywebview.HyLoadingWebView;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.hytive.HyPluginHelper;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.view.CashierLoanTermsView;
import com.lantalio.tools.log.QLog;

import java.util.List;

/**
 * 那去花的view
 */
public class LoanPayArea extends BasePayArea {

    private CashierLoanTermsView mCashierLoanTermsView;
    private HyLoadingWebView mHyWebView;

    public LoanPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo) {
        this(globalContext, payTypeInfo, 0);
    }

    public LoanPayArea(GlobalContext globalContext, PayInfo.PayTypeInfo payTypeInfo, int statusMode) {
        super(globalContext, payTypeInfo, statusMode);
        loadData();
        // The cast assumes a loan pay type info; any other type throws here.
        PayInfo.LoanPayTypeInfo loanPayTypeInfo = (PayInfo.LoanPayTypeInfo) payTypeInfo;
        if (!TextUtils.isEmpty(loanPayTypeInfo.availableAmountDesc)) {
            getSubTitleTextView().setText(loanPayTypeInfo.availableAmountDesc);
            getSubTitleTextView().setVisibility(View.VISIBLE);
        } else {
            getSubTitleTextView().setVisibility(View.GONE);
        }
    }

    public View generateExtraView(ViewGroup container) {
        View loanView = null;
        if (mGlobalContext.getLogicManager().mHytiveLoanLogic.isHytiveLoan()) {
            if (getGlobalContext().getLogicManager().mHytiveLoanLogic.getWebView() == null) {
                // First web-page use: clear the container, add a new full-width web view,
                // configure and load it, then cache it in the loan logic.
                container.removeAllViews();
                mHyWebView = new HyLoadingWebView(getContext());
                loanView = mHyWebView;

                LinearLayout.LayoutParams loanParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                container.addView(loanView, loanParams);
                try {
                    mHyWebView.setProject(HyPluginHelper.createHyProject());
                    mHyWebView.appendUserAgent(HyPluginHelper.USER_AGENT);
                    ProjectManager.getInstance().setResourceIntercept(true);
                    mHyWebView.setPluginHandler(getGlobalContext().getCashierActivity());
                    // Loading goes through the dispatcher, which names
                    // HyLoadingWebView.loadUrl(String) and passes the H5 address from the loan
                    // logic.
                    QASMDispatcher.dispatchVirtualMethod(mHyWebView, getGlobalContext().getLogicManager().mHytiveLoanLogic.getH5Url(),
                            "com.lantalio.hy.hywebview.HyLoadingWebView|loadUrl|[java.lang.String]|void|0");
                } catch (Exception e) {
                    // Setup failures are logged, and the view is still cached and returned.
                    QLog.crash(e, "HyWebView cash on pay cashier");
                }
                getGlobalContext().getLogicManager().mHytiveLoanLogic.setWebView(mHyWebView);
            } else {
                mHyWebView = getGlobalContext().getLogicManager().mHytiveLoanLogic.getWebView();
                loanView = mHyWebView;
                // Reuse path: if the cached view is already the first child, only the children
                // after it are removed, e.g. three children become one.
                if (loanView.equals(container.getChildAt(0))) {
                    if (container.getChildCount() > 1) {
                        container.removeViews(1, container.getChildCount() - 1);
                    }
                } else {
                    container.removeAllViews();
                    LinearLayout.LayoutParams loanParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // A view can have only one parent, so the cached view is detached from its old
                    // container before being added here.
                    if (loanView.getParent() != null) {
                        ViewGroup viewGroup = (ViewGroup) loanView.getParent();
                        viewGroup.removeView(loanView);
                    }
                    container.addView(loanView, loanParams);
                }
            }
        } else {
            container.removeAllViews();
            // Native path: the terms view is created fresh each time, initialised before it is
            // added, then filled.
            mCashierLoanTermsView = new CashierLoanTermsView(mContext);
            loanView = mCashierLoanTermsView;

            mCashierLoanTermsView.init(mGlobalContext);
            container.addView(loanView);
            bindLoanTermsData();
        }
        return loanView;
    }

    /**
     * 设置分期期限数据
     */
    public void bindLoanTermsData() {
        PayInfo.LoanPayTypeInfo loanDetailTypeInfo = (PayInfo.LoanPayTypeInfo) mPayTypeInfo;
        // The real pay amount is read as a double. It is used for the lookup and, as text, for the
        // request, e.g. 128.5 becomes "128.5".
        double realPayPrice = mGlobalContext.getPayCalculator().getRealPayAmount().doubleValue();

        List<PayInfo.InstalmentSchItemConvert> loanTermsDatas = mGlobalContext.getLogicManager().mNaquhuaLogic.findLoanTermsData(realPayPrice, loanDetailTypeInfo);
        // Terms found for this amount are shown at once. When none are found, they are requested
        // through the loan logic with the vendor id, and the view is left unfilled here.
        if (loanTermsDatas != null) {
            mCashierLoanTermsView.setLoanData(loanDetailTypeInfo, loanTermsDatas);
            mCashierLoanTermsView.hideDividingLine();
        } else {
            mGlobalContext.getLogicManager().mNaquhuaLogic.requestLoanTerms(String.valueOf(realPayPrice), loanDetailTypeInfo.venderId);
        }
    }

    @Override
    public boolean validateValue() {
        if (mGlobalContext.getLogicManager().mHytiveLoanLogic.isHytiveLoan()) {
            return mGlobalContext.getLogicManager().mHytiveLoanLogic.getNaquhuaData() != null;
        } else {
            // In the native path this requires generateExtraView to have created the terms view
            // first.
            return mCashierLoanTermsView.getCheckedItemView() != null;
        }
    }

    @Override
    protected void refresh() {
        super.refresh();
        mPayTypeIcon.setImageResource(R.drawable.pub_pay_naquhua_checked);
    }
}
