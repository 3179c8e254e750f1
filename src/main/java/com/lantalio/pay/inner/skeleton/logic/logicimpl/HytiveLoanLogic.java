/*
 * Holds the state for a loan pay type that can be rendered as an H5 page inside a web view. On
 * cashier creation it looks up the loan pay type, and isHytiveLoan is true only when that type's
 * page style is H5. The NaquhuaData given through setNaquhuaData becomes both display rows and a
 * summed PayDecimal adjustment; either is produced only when the loan is checked and amount
 * elements exist. The web view, its last stable height and that data are shared fields that
 * callers set, and clearH5WebData resets all three together. Voucher views are shown or hidden on
 * whichever cashier layout is active, and voucher data can be pushed into the page.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.hywebview.HyLoadingWebView;
import com.lantalio.pay.inner.data.model.PayDecimal;
import com.lantalio.pay.inner.data.model.PayDetailItem;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.hytive.hytivedata.NaquhuaData;
import com.lantalio.pay.inner.maxpay.frame.MaxLoanFrame;
import com.lantalio.pay.inner.minipay.view.frame.PayHomeFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.skeleton.ui.main.MainUI;
import com.lantalio.pay.inner.view.LoanVoucherView;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class HytiveLoanLogic extends BaseLogic {


    /**
     * Only the H5 value is compared against; the NATIVE constant is never read in this class.
     */
    private static final String PAGE_STYLE_NATIVE = "NATIVE";
    private static final String PAGE_STYLE_H5 = "H5";

    /**
     * Stays null when no loan pay type is found, and every getter below then returns null, empty
     * or zero.
     */
    private PayInfo.LoanPayTypeInfo mLoanPayTypeInfo;

    private NaquhuaData mNaquhuaData;

    private HyLoadingWebView mWebView;
    private String mHeight;

    /**
     * A guarantee cashier looks the loan type up as 17, any other cashier as 16; a non-null result
     * is cast, so the type found must be a LoanPayTypeInfo.
     */
    @Override
    public void onCashierCreate() {
        PayInfo.PayTypeInfo loanPayTypeInfo;
        if (getGlobalContext().isGuaranteeCashier()) {
            loanPayTypeInfo = getPaySelector().findPayType(17);
        } else {
            loanPayTypeInfo = getPaySelector().findPayType(16);
        }
        if (loanPayTypeInfo != null) {
            mLoanPayTypeInfo = (PayInfo.LoanPayTypeInfo) loanPayTypeInfo;
        }
    }

    /**
     * Only the web view reference is dropped here; the stored data and height survive until
     * clearH5WebData.
     */
    @Override
    public void onCashierDestroy() {
        mWebView = null;
        super.onCashierDestroy();
    }

    /**
     * 保存已稳定状态的webview测量出的高度
     */
    public void saveLastWebHeight(String height) {
        this.mHeight = height;
    }

    /**
     * 获取已稳定状态的webview测量出的高度
     */
    public String getLastWebHeight() {
        return this.mHeight;
    }

    public void setWebView(HyLoadingWebView webView) {
        mWebView = webView;
    }

    public HyLoadingWebView getWebView() {
        return mWebView;
    }

    /**
     * 获取当前webview内容需要的高度
     */
    public int getWebMeasuredHeight() {
        if (mWebView != null) {
            float scale = mWebView.getHyIWebView().getScale();
            return (int) (mWebView.getMeasuredHeight() / scale);
        }
        return 378;
    }

    public boolean isHytiveLoan() {
        return mLoanPayTypeInfo != null && PAGE_STYLE_H5.equals(mLoanPayTypeInfo.pageStyle);
    }

    /**
     * Returns an empty list unless the loan is checked, shown as H5 and has amount elements, so
     * callers never receive null.
     */
    public List<PayDetailItem> getPayDetailItems() {
        List<PayDetailItem> result = new ArrayList<>();
        if (mLoanPayTypeInfo == null || !mLoanPayTypeInfo.cIsChecked) {
            return result;
        }
        if (isHytiveLoan() &&
                getNaquhuaData() != null &&
                !ArrayUtils.isEmpty(getNaquhuaData().amountElements)) {

            for (NaquhuaData.AmountElement e : getNaquhuaData().amountElements) {
                StringBuilder sb = new StringBuilder();
                // A "minus" rule prefixes a dash, and every other rule, including "plus" or none,
                // shows as positive, e.g. minus with value "5" gives "-¥5"; the value text is used
                // untrimmed.
                if ("minus".equals(e.rule)) {
                    sb.append("-");
                }
                sb.append("¥").append(e.value);
                result.add(new PayDetailItem(e.tip, sb.toString()));
            }
        }
        return result;
    }

    public String getH5Url() {
        if (mLoanPayTypeInfo != null) {
            return mLoanPayTypeInfo.naquhuaH5Url;
        }
        return null;
    }

    public String getNaquhuaInfo() {
        if (mLoanPayTypeInfo != null) {
            return mLoanPayTypeInfo.naquhuaH5Data;
        }
        return null;
    }

    public String getCashierInfo() {
        if (mLoanPayTypeInfo != null) {
            return mLoanPayTypeInfo.cashierInfo;
        }
        return null;
    }

    public void clearH5WebData() {
        mNaquhuaData = null;
        mWebView = null;
        mHeight = null;
    }

    public void setNaquhuaData(NaquhuaData data) {
        mNaquhuaData = data;
    }

    public NaquhuaData getNaquhuaData() {
        return mNaquhuaData;
    }

    /**
     * Falls back to an empty string rather than null when no data is set.
     */
    public String getNaquhuaDataJson() {
        return getNaquhuaData() != null ? getNaquhuaData().naquhuaData : "";
    }

    /**
     * Sums every element into one PayDecimal, e.g. elements minus "3" and plus "1.5" give -1.5.
     */
    public PayDecimal getCalculateResult() {
        // return zero unless the loan is shown as H5
        PayDecimal result = new PayDecimal();
        if (!isHytiveLoan()) return result;
        // return benefit if select
        if (mLoanPayTypeInfo.cIsChecked &&
                mNaquhuaData != null &&
                !ArrayUtils.isEmpty(mNaquhuaData.amountElements)) {

            for (NaquhuaData.AmountElement element : mNaquhuaData.amountElements) {
                result.add(getElementResult(element));
            }
        }
        return result;
    }

    /**
     * Null elements, empty values and any rule other than "minus" or "plus" count as zero; the
     * value is trimmed before parsing, e.g. minus " 2 " becomes PayDecimal("-2").
     */
    private PayDecimal getElementResult(NaquhuaData.AmountElement element) {
        if (element == null || TextUtils.isEmpty(element.value)) {
            return new PayDecimal(); // default is zero
        }
        String valueNum = element.value.trim();
        if ("minus".equals(element.rule)) {
            return new PayDecimal("-".concat(valueNum));
        } else if ("plus".equals(element.rule)) {
            return new PayDecimal(valueNum);
        }
        return new PayDecimal(); // default is zero
    }

    /**
     * 展示代金券
     */
    public void showLoanVoucherView(String response) {
        if (!TextUtils.isEmpty(response)) {
            LoanVoucherView loanVoucherView = null;
            // The mini cashier uses its top PayHomeFrame and passes true to setVoucherData, while
            // the max cashier uses its top MaxLoanFrame and passes false; if the top frame is
            // another type nothing is shown.
            if (getGlobalContext().isMiniCashier()) {
                BaseFrame baseFrame = getGlobalContext().findTopFrame();
                if (baseFrame instanceof PayHomeFrame) {
                    loanVoucherView = ((PayHomeFrame) baseFrame).getLoanVoucherView();
                    loanVoucherView.setVoucherData(response, true);
                }
            } else if (getGlobalContext().isMaxCashier()) {
                BaseFrame baseFrame = getGlobalContext().findTopFrame();
                if (baseFrame instanceof MaxLoanFrame) {
                    loanVoucherView = ((MaxLoanFrame) baseFrame).getLoanVoucherView();
                    loanVoucherView.setVoucherData(response, false);
                }
            } else {
                // The default layout casts the local UI to MainUI and takes its voucher view
                // directly.
                MainUI mainUI = (MainUI) getGlobalContext().getLocalUI();
                loanVoucherView = mainUI.mLoanVoucherView;
                loanVoucherView.setVoucherData(response, false);
            }

            if (loanVoucherView != null) {
                loanVoucherView.show();
            }
        }
    }

    /**
     * Picks the voucher view the same way showLoanVoucherView does, but only hides it and leaves
     * its data untouched.
     */
    public void closeLoanVoucherView() {
        LoanVoucherView loanVoucherView = null;
        if (getGlobalContext().isMiniCashier()) {
            BaseFrame baseFrame = getGlobalContext().findTopFrame();
            if (baseFrame instanceof PayHomeFrame) {
                loanVoucherView = ((PayHomeFrame) baseFrame).getLoanVoucherView();
            }
        } else if (getGlobalContext().isMaxCashier()) {
            BaseFrame baseFrame = getGlobalContext().findTopFrame();
            if (baseFrame instanceof MaxLoanFrame) {
                loanVoucherView = ((MaxLoanFrame) baseFrame).getLoanVoucherView();
            }
        } else {
            MainUI mainUI = (MainUI) getGlobalContext().getLocalUI();
            loanVoucherView = mainUI.mLoanVoucherView;
        }
        if (loanVoucherView != null) {
            loanVoucherView.hide();
        }
    }

    /**
     * Does nothing once the web view is unset or cleared; otherwise it sends {"voucherInfo":
     * voucher} under the handler name "notifyVoucherHandler".
     */
    public void sendVoucher2Web(String voucher) {
        if (mWebView != null) {
            JSONObject object = new JSONObject();
            object.put("voucherInfo", voucher);
            mWebView.sendTo(mWebView.getHyIWebView(), "notifyVoucherHandler", object);
        }
    }
}
