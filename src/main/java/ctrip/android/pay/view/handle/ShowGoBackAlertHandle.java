/*
 * Builds and shows the leave-payment confirmation dialog for a payment fragment and logs trace
 * events for it. showGoBackPrompt first runs initContent, which picks a discount reminder, a
 * titled alert (when a card name is given) or a plain alert, then initButtonText, which fills
 * labels for that mode. The two stored callbacks read the same fields when tapped to choose what
 * to log and whether to go back. The discount mode and the loan alert read text from the
 * PaymentCacheBean, so they need the three-argument constructor.
 */
package ctrip.android.pay.view.handle;

import android.content.res.Resources;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.R;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.front.fragment.PayFrontHomeFragment;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.utils.PayReSubmitUtil;
import ctrip.android.pay.view.viewmodel.DiscountCacheModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.foundation.util.StringUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowGoBackAlertHandle {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Fragment mFragment;
    private LogTraceViewModel mLogTraceViewModel;
    private PaymentCacheBean mCacheBean;
    /**
     * Set by initContent or initDiscountContent; it picks the default button labels, the trace
     * names and the order in which the callbacks reach the dialog.
     */
    private boolean mHasTitle;
    private String mContent;
    private String mTitle;
    private String mLeftText;
    private String mRightText;
    /**
     * Null except in discount mode, where it holds the discount title for the dialog to emphasise.
     */
    private String mHighlightText;
    /**
     * Starts false and is set true only by the discount branch of initContent; initButtonText and
     * both callbacks read it later.
     */
    private boolean isDiscountAlert;
    private CtripDialogHandleEvent mLeftCallback;
    private CtripDialogHandleEvent mRightCallback;
    public ShowGoBackAlertHandle(Fragment fragment, LogTraceViewModel logViewModel) {
        mFragment = null;
        mLogTraceViewModel = null;
        mCacheBean = null;
        mHasTitle = false;
        mContent = "";
        mTitle = "";
        mLeftText = "";
        mRightText = "";
        mHighlightText = "";
        // In discount mode this callback logs the give-up events and goes back. Otherwise it only
        // logs a continue event and leaves the page open. The trace name depends on whether the
        // fragment is a PayFrontHomeFragment or on mHasTitle.
        mLeftCallback = new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22957, new Class[0]).isSupported) {
                    return;
                }
                if (isDiscountAlert) {
                    logAction(mLogTraceViewModel, "c_pay_detain_usepromotion_giveup");
                    PayLogUtil.logTrace("c_pay_usediscount_giveup", getTraceInfo());
                    PayReSubmitUtil.goBack(mFragment);
                    return;
                }
                if (mFragment instanceof PayFrontHomeFragment) {
                    PayLogUtil.logTrace("c_pay_prepose_detain_continue", PayLogUtil.getTraceExt(mLogTraceViewModel));
                } else if (mHasTitle) {
                    logAction(mLogTraceViewModel, "c_pay_payway_back_continue_new");
                } else {
                    logAction(mLogTraceViewModel, "c_pay_payway_back_continue");
                }
            }
        };
        // The reverse of the left callback: in discount mode it only logs and stays. Otherwise it
        // logs a cancel event and then goes back through PayReSubmitUtil.
        mRightCallback = new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22958, new Class[0]).isSupported) {
                    return;
                }
                if (isDiscountAlert) {
                    PayLogUtil.logTrace("c_pay_usediscount_continue", getTraceInfo());
                    logAction(mLogTraceViewModel, "c_pay_detain_usepromotion_continue");
                    return;
                }
                if (mFragment instanceof PayFrontHomeFragment) {
                    PayLogUtil.logTrace("c_pay_prepose_detain_close", PayLogUtil.getTraceExt(mLogTraceViewModel));
                } else if (mHasTitle) {
                    logAction(mLogTraceViewModel, "c_pay_payway_back_cancel_new");
                } else {
                    logAction(mLogTraceViewModel, "c_pay_payway_back_cancel");
                }
                PayReSubmitUtil.goBack(mFragment);
            }
        };
        mFragment = fragment;
        mLogTraceViewModel = logViewModel;
    }

    /**
     * Same as the two-argument constructor, but also keeps the cache bean, which the discount mode
     * and the loan alert read.
     */
    public ShowGoBackAlertHandle(Fragment fragment, LogTraceViewModel logViewModel, PaymentCacheBean paymentCacheBean) {
        mFragment = null;
        mLogTraceViewModel = null;
        mCacheBean = null;
        mHasTitle = false;
        mContent = "";
        mTitle = "";
        mLeftText = "";
        mRightText = "";
        mHighlightText = "";
        mLeftCallback = new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22957, new Class[0]).isSupported) {
                    return;
                }
                if (isDiscountAlert) {
                    logAction(mLogTraceViewModel, "c_pay_detain_usepromotion_giveup");
                    PayLogUtil.logTrace("c_pay_usediscount_giveup", getTraceInfo());
                    PayReSubmitUtil.goBack(mFragment);
                    return;
                }
                if (mFragment instanceof PayFrontHomeFragment) {
                    PayLogUtil.logTrace("c_pay_prepose_detain_continue", PayLogUtil.getTraceExt(mLogTraceViewModel));
                } else if (mHasTitle) {
                    logAction(mLogTraceViewModel, "c_pay_payway_back_continue_new");
                } else {
                    logAction(mLogTraceViewModel, "c_pay_payway_back_continue");
                }
            }
        };
        mRightCallback = new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22958, new Class[0]).isSupported) {
                    return;
                }
                if (isDiscountAlert) {
                    PayLogUtil.logTrace("c_pay_usediscount_continue", getTraceInfo());
                    logAction(mLogTraceViewModel, "c_pay_detain_usepromotion_continue");
                    return;
                }
                if (mFragment instanceof PayFrontHomeFragment) {
                    PayLogUtil.logTrace("c_pay_prepose_detain_close", PayLogUtil.getTraceExt(mLogTraceViewModel));
                } else if (mHasTitle) {
                    logAction(mLogTraceViewModel, "c_pay_payway_back_cancel_new");
                } else {
                    logAction(mLogTraceViewModel, "c_pay_payway_back_cancel");
                }
                PayReSubmitUtil.goBack(mFragment);
            }
        };
        mFragment = fragment;
        mLogTraceViewModel = logViewModel;
        mCacheBean = paymentCacheBean;
    }

    /**
     * Looks up the text stored under the key held in mCacheBean.ratainInfo and parses it. It
     * returns null when the key or text is empty or the JSON is invalid. It dereferences
     * mCacheBean without a check; within this class it is reached only after initContent has
     * confirmed a cache bean, or from the loan path.
     */
    private JSONObject getRatainInfoJsonObj() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22952, new Class[0]);
        if (proxy.isSupported) {
            return (JSONObject) proxy.result;
        }
        if ((TextUtils.isEmpty(mCacheBean.ratainInfo)) || (TextUtils.isEmpty(mCacheBean.getStringFromTextList(mCacheBean.ratainInfo)))) {
            return null;
        }
        try {
            return new JSONObject(mCacheBean.getStringFromTextList(mCacheBean.ratainInfo));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Must run after initContent, since it reads isDiscountAlert and mHasTitle.
     */
    private void initButtonText() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22953, new Class[0]).isSupported) {
            return;
        }
        if (!isDiscountAlert) {
            // Outside discount mode, only blank labels are filled, so labels set earlier survive.
            // With a title, the left label gets the cancel-reminder text and the right the
            // continue text. Without one, left gets continue and right gets cancel.
            if (StringUtil.isEmpty(mLeftText))
                mLeftText = mHasTitle ? ((PayResourcesUtil.INSTANCE).getString(R.string.pay_cancel_pay_remind)) :
                    ((PayResourcesUtil.INSTANCE).getString(R.string.payV2_continue_pay));
            if (StringUtil.isEmpty(mRightText))
                mRightText = mHasTitle ? ((PayResourcesUtil.INSTANCE).getString(R.string.payV2_continue_pay)) :
                    ((PayResourcesUtil.INSTANCE).getString(R.string.pay_cancel_pay));
            return;
        }
        JSONObject ratainInfoJsonObj = getRatainInfoJsonObj();
        if (ratainInfoJsonObj != null) {
            // optString yields an empty label when a key is absent; these values replace any
            // earlier labels.
            mRightText = ratainInfoJsonObj.optString("payBtn");
            mLeftText = ratainInfoJsonObj.optString("cancelBtn");
        } else {
            PayResourcesUtil payResoucesUtil = PayResourcesUtil.INSTANCE;
            mLeftText = payResoucesUtil.getString(R.string.payV2_use_discount);
            mRightText = payResoucesUtil.getString(R.string.pay_cancel_pay);
        }
    }

    /**
     * Chooses the alert mode and fills mTitle, mHasTitle and mContent, logging that the alert was
     * shown.
     */
    private void initContent(String creditCardName) {
        if (PatchProxy.proxy(new Object[]{creditCardName}, this, changeQuickRedirect, false, 22950, new Class[]{String.class}).isSupported) {
            return;
        }
        mHighlightText = null;
        // Content set by an earlier call is kept, so only the highlight reset above takes effect
        // then.
        if (!StringUtil.isEmpty(mContent)) {
            return;
        }
        // Trimming means a card name of only spaces counts as blank, which allows the discount
        // check below.
        String generalTrim = StringUtil.emptyOrNull(creditCardName) ? "" : creditCardName.trim();
        if (StringUtil.emptyOrNull(generalTrim)) {
            DiscountCacheModel discountCacheModel;
            // Discount mode needs a blank card name, a cache bean with a current discount whose
            // discountType is above zero, and a non-empty discount title.
            if (mCacheBean != null && (discountCacheModel = mCacheBean.discountCacheModel) != null && (discountCacheModel.currentDiscountModel) != null && discountCacheModel.currentDiscountModel.discountType.intValue() > 0
                && !StringUtil.emptyOrNull(discountCacheModel.currentDiscountModel.discountTitle)) {
                isDiscountAlert = true;
                initDiscountContent(discountCacheModel.currentDiscountModel.discountTitle);
                return;
            }
        }
        isDiscountAlert = false;
        // A non-blank card name gets a fixed title, which makes mHasTitle true; a blank one leaves
        // the title empty and mHasTitle false.
        mTitle = StringUtil.emptyOrNull(generalTrim) ? "" : "\u662f\u5426\u53d6\u6d88\u652f\u4ed8\uff1f";
        mHasTitle = (!StringUtil.emptyOrNull(mTitle));
        if (mFragment instanceof PayFrontHomeFragment) {
            PayLogUtil.logTrace("c_pay_prepose_detain", PayLogUtil.getTraceExt(mLogTraceViewModel));
        } else {
            logAction(mLogTraceViewModel, (mHasTitle) ? "pay_payway_back_alert_new" : "pay_payway_back_alert");
        }
        // Built-in text used if the resource lookup throws NotFoundException.
        String defaultBackDes = "\u60a8\u7684\u8ba2\u5355\u5c1a\u672a\u5b8c\u6210\u652f\u4ed8\uff0c\u786e\u5b9a\u8981\u79bb\u5f00\uff1f";
        try {
            defaultBackDes = (PayResourcesUtil.INSTANCE).getString(R.string.payV2_creditcard_back_info);
        } catch (Resources.NotFoundException e) {
            // keep the built-in default text
        }
        // The card name itself becomes the body when given. For example, " Visa " becomes the
        // content "Visa" under the fixed title.
        mContent = StringUtil.emptyOrNull(generalTrim) ? defaultBackDes : generalTrim;
    }

    /**
     * Sets a fixed title and the discount message, then highlights the discount title.
     */
    private void initDiscountContent(String discountTitle) {
        if (PatchProxy.proxy(new Object[]{discountTitle}, this, changeQuickRedirect, false, 22951, new Class[]{String.class}).isSupported) {
            return;
        }
        mTitle = "确认要离开吗？";
        mHasTitle = true;
        if (mFragment instanceof PayFrontHomeFragment) {
            PayLogUtil.logTrace("c_pay_prepose_detain", PayLogUtil.getTraceExt(mLogTraceViewModel));
        } else {
            logAction(mLogTraceViewModel, "pay_payway_back_alert");
        }
        JSONObject ratainInfoJsonObj = getRatainInfoJsonObj();
        if (ratainInfoJsonObj != null) {
            // The retention JSON's "title" becomes the body with "{0}" replaced; a template "Use
            // {0}?" with discount "X" gives "Use X?". The dialog then shows no separate title.
            mContent = ratainInfoJsonObj.optString("title").replace("{0}", discountTitle);
            mHasTitle = false;
        } else {
            mContent = "您有" + discountTitle + "优惠未使用";
        }
        mHighlightText = discountTitle;
    }

    /**
     * Does nothing when the view model is null, so traces from a fragment without one are dropped.
     */
    private void logAction(LogTraceViewModel logTraceViewModel, String traceLogAction) {
        if (PatchProxy.proxy(new Object[]{logTraceViewModel, traceLogAction}, this, changeQuickRedirect, false, 22954, new Class[]{LogTraceViewModel.class, String.class}).isSupported || logTraceViewModel == null) {
            return;
        }
        PayLogUtil.logTrace(traceLogAction, PayLogUtil.getTraceExt(logTraceViewModel));
    }

    /**
     * Adds A/B fields to the common trace map.
     */
    public Map getTraceInfo() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22949, new Class[0]);
        if (proxy.isSupported) {
            return (Map) proxy.result;
        }
        Map traceInfo = PayLogUtil.getTraceExt(mLogTraceViewModel);
        traceInfo.put("abCode", "220316_PAY_pwldl");
        // "B" when retention JSON is configured, so discount text came from it; "A" when built-in
        // strings were used.
        traceInfo.put("abResult", (getRatainInfoJsonObj() != null) ? "B" : "A");
        return traceInfo;
    }

    /**
     * Order matters: initContent sets the mode that initButtonText and the logging below depend
     * on.
     */
    public void showGoBackPrompt(String cardName) {
        if (PatchProxy.proxy(new Object[]{cardName}, this, changeQuickRedirect, false, 22948, new Class[]{String.class}).isSupported) {
            return;
        }
        initContent(cardName);
        initButtonText();
        AlertUtils.DialogParam dialogParam = new AlertUtils.DialogParam();
        dialogParam.highlightText = mHighlightText;
        if (isDiscountAlert) {
            PayLogUtil.logTrace("c_pay_discountBackPrompt", getTraceInfo());
        } else if (!mHasTitle) {
            PayLogUtil.logTrace("c_pay_rapid_detain", PayLogUtil.getTraceExt(mLogTraceViewModel));
        }
        // The right label is passed before the left. With a title, the left callback takes the
        // first callback slot and the right callback the second. Without a title the two are
        // swapped.
        AlertUtils.showExcute(dialogParam, mFragment.getActivity(), mContent,
            mRightText,
            mLeftText,
            mHasTitle ? mLeftCallback : mRightCallback,
            mHasTitle ? mRightCallback : mLeftCallback,
            mHasTitle, mTitle);
    }

    /**
     * Shows a retention alert for a loan product, using text stored under a fixed key in the cache
     * bean, and passes the caller's callbacks straight to the dialog.
     */
    public void showLoanPayRetainAlert(CtripDialogHandleEvent leftCallback, CtripDialogHandleEvent rightCallback, String productName) {
        if (PatchProxy.proxy(new Object[]{leftCallback, rightCallback, productName}, this, changeQuickRedirect, false, 22955, new Class[]{CtripDialogHandleEvent.class, CtripDialogHandleEvent.class, String.class}).isSupported) {
            return;
        }
        try {
            String stringFromTextList = mCacheBean.getStringFromTextList("31000101-loan-precashier-cancel-ratain");
            JSONObject jsonObject = new JSONObject(stringFromTextList);
            // getString throws when any of the four keys is missing, so the alert appears only if
            // title, desc, cancelBtn and payBtn are all present.
            String title = jsonObject.getString("title");
            String desc = jsonObject.getString("desc");
            String cancelBtn = jsonObject.getString("cancelBtn");
            String payBtn = jsonObject.getString("payBtn");
            String content = desc.replace("{0}",productName);
            AlertUtils.DialogParam dialogParam = new AlertUtils.DialogParam();
            dialogParam.highlightText = productName;
            AlertUtils.showExcute(dialogParam, mFragment.getActivity(), content, cancelBtn, payBtn, leftCallback, rightCallback, true, title);
        } catch (Exception ex) {
            mFragment.getActivity().finish();
        }
    }
}
