/*
 * Handles the Back key and the result queries on a payment page, using the shared PaymentCacheBean
 * to decide between a go-back prompt, a resubmit dialog or a bank-specific result handler. Back
 * presses run through clickKeyBack, which may send a pay-result query through sendQueryPayResult.
 * The query's callback then shows a resubmit dialog, or a toast or go-back prompt on failure. The
 * CCB and CMB query callbacks both send their response into handleCCBMobileWAPResponse or
 * handleCMBMobileWAPResponse, which act on the cache bean's errorCode. Those handlers set
 * mThirdPayResult to -1 on errorCode 2, and clickBackThirdPayHandle reads that value on the next
 * back press.
 */
package ctrip.android.pay.view.handle;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.pay.R;
import ctrip.android.pay.business.utils.LogTraceUtil;
import ctrip.android.pay.foundation.data.GlobalDataController;
import ctrip.android.pay.foundation.http.PayHttpCallback;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.android.pay.http.model.QueryPayResultResponse;
import ctrip.android.pay.http.service.PaymentQueryHttp;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.interpolator.CmbPayController;
import ctrip.android.pay.view.interpolator.ThirdPayInterpolator;
import ctrip.android.pay.view.utils.PayReSubmitUtil;

import org.jetbrains.annotations.Nullable;

public class PayQueryResultHandle {
    /**
     * Hot-patch hook: each method below first asks PatchProxy, and if a patch reports isSupported
     * the patched result is returned and the body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private PaymentCacheBean mCacheBean = null;
    private Fragment mFragment = null;
    /**
     * Created lazily on the first go-back prompt and reused afterwards.
     */
    private ShowGoBackAlertHandle mShowGoBackAlertHandle = null;

    public PayQueryResultHandle(Fragment fragment, PaymentCacheBean cacheBean) {
        mFragment = fragment;
        mCacheBean = cacheBean;
    }

    /**
     * Returns true when this method has handled the back press; false tells clickKeyBack to show
     * the go-back prompt instead.
     */
    private boolean clickBackThirdPayHandle() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22929, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else if (mCacheBean.mThirdPayResult == -1) {
            sendQueryPayResult(new GetPayResultHandleInterface(mCacheBean.thirdPayRepeatSubmitContent, true), true);
            return true;
        } else {
            return PayReSubmitUtil.isInterceptThirdReSubmit(mCacheBean, mFragment);
        }
    }

    /**
     * Returns true when the failure is fully handled here: the fragment is detached from its
     * activity, or an error was given (a toast is shown if its exception has a message). Returns
     * false only for a null error with a usable fragment, so callers fall back to their own
     * handling.
     */
    private boolean isHandleNetWorkFail(CTHTTPError<? extends CTHTTPRequest<?>> error) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 22933, new Class[]{CTHTTPError.class});
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else if (mFragment != null && !mFragment.isAdded()) {
            return true;
        } else {
            if (error != null) {
                if (!TextUtils.isEmpty(error.exception.getMessage())) {
                    CommonUtil.showToast(error.exception.getMessage());
                }
                return true;
            }
            return false;
        }
    }

    /**
     * The alert handle is built from the fragment and cache bean as they are at the first call,
     * and later calls reuse it.
     */
    private void showGoBackPrompt() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22936, new Class[0]).isSupported) {
            if (mShowGoBackAlertHandle == null) {
                mShowGoBackAlertHandle = new ShowGoBackAlertHandle(mFragment, LogTraceUtil.getLogTraceViewModel(mCacheBean), mCacheBean);
            }
            mShowGoBackAlertHandle.showGoBackPrompt(mCacheBean.backTip);
        }
    }

    /**
     * Returns false only when there is no cache bean; every other path consumes the key and
     * returns true.
     */
    public boolean clickKeyBack() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22928, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        } else if (mCacheBean == null) {
            return false;
        } else {
            // A successful third-party request is tried first; if clickBackThirdPayHandle does not
            // consume the press, the go-back prompt is shown.
            if (mCacheBean.payResultMark != null && mCacheBean.payResultMark.getMIsThirdPayRequestSuccess()) {
                if (!clickBackThirdPayHandle()) {
                    showGoBackPrompt();
                    return true;
                } else {
                    return true;
                }
            } else if (mCacheBean.payResultMark == null || !mCacheBean.payResultMark.getMIsCardPayRequest()) {
                showGoBackPrompt();
                return true;
            } else {
                // For card payments the resubmit text comes from the cache bean's text list,
                // falling back to the bundled string resource when that entry is empty.
                String mergeReSubmitContent = mCacheBean.getStringFromTextList("31000101-54");
                if (TextUtils.isEmpty(mergeReSubmitContent)) {
                    mergeReSubmitContent = PayResourcesUtil.INSTANCE.getString(R.string.payV2_card_resubmit_tip);
                }
                // Sent with isThirdPay false, so both the query and the resubmit dialog use the
                // card path.
                sendQueryPayResult(new GetPayResultHandleInterface(mergeReSubmitContent, false), false);
                return true;
            }
        }
    }

    /**
     * Acts only when the third-party request was marked successful; errorCode is read from the
     * cache bean at the time of the call.
     */
    public void handleCCBMobileWAPResponse() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22934, new Class[0]).isSupported) {
            // The controller may be absent from GlobalDataController, so each branch checks it
            // before forwarding.
            ThirdPayInterpolator _thirdPayController = (ThirdPayInterpolator) GlobalDataController.getPayController(ThirdPayInterpolator.class.getName());
            if (mCacheBean.payResultMark != null && mCacheBean.payResultMark.getMIsThirdPayRequestSuccess()) {
                switch (mCacheBean.errorCode) {
                    // Forwards a null Intent to the controller.
                    case 1:
                        if (_thirdPayController != null) {
                            _thirdPayController.handleResponse(null);
                            return;
                        }
                        return;
                    // Shows a toast and sets mThirdPayResult to -1, so the next back press sends a
                    // result query instead of forwarding a response.
                    case 2:
                        CommonUtil.showToast("网络不给力");
                        mCacheBean.mThirdPayResult = -1;
                        return;
                    // Forwards an Intent carrying a CCBPARAM extra; any other errorCode is
                    // ignored.
                    case 100000:
                        Intent data = new Intent();
                        data.putExtra("CCBPARAM", "SUCCESS=Y");
                        if (_thirdPayController != null) {
                            _thirdPayController.handleResponse(data);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Unlike the CCB handler, this one does not check payResultMark, and any errorCode other than
     * 2 or 100000 is forwarded as FAIL.
     */
    public void handleCMBMobileWAPResponse() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22935, new Class[0]).isSupported) {
            CmbPayController controller = (CmbPayController) GlobalDataController.getPayController(CmbPayController.class.getName());
            switch (mCacheBean.errorCode) {
                case 2:
                    CommonUtil.showToast("网络不给力");
                    mCacheBean.mThirdPayResult = -1;
                    return;
                case 100000:
                    if (controller != null) {
                        controller.handleResponse(CmbPayController.Companion.getSUCCESS());
                        return;
                    }
                    return;
                default:
                    if (controller != null) {
                        controller.handleResponse(CmbPayController.Companion.getFAIL());
                        return;
                    }
                    return;
            }
        }
    }

    /**
     * Result arrives in mGetCCBH5PayResultInterface, which routes both outcomes to
     * handleCCBMobileWAPResponse.
     */
    public void sendQueryCCBH5PayResult() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22931, new Class[0]).isSupported) {
            sendQueryPayResult(mGetCCBH5PayResultInterface, true);
        }
    }

    public void sendQueryCMBPayResult() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22932, new Class[0]).isSupported) {
            sendQueryPayResult(mGetCMBPayResultInterface, true);
        }
    }

    public void sendQueryPayResult(PayHttpCallback<QueryPayResultResponse> callback, boolean isThirdPay) {
        // The request is silently skipped when there is no fragment or it is detached, so no
        // callback fires in that case.
        if (!PatchProxy.proxy(new Object[]{callback, new Byte(isThirdPay ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 22930, new Class[]{PayHttpCallback.class, Boolean.TYPE}).isSupported && mFragment != null && !mFragment.isDetached()) {
            PaymentQueryHttp.INSTANCE.queryPayResult(mCacheBean, isThirdPay, false, callback);
        }
    }

    /**
     * Callback for back-key queries; on success it shows the resubmit dialog with the text and
     * payment kind fixed at construction.
     */
    public class GetPayResultHandleInterface implements PayHttpCallback<QueryPayResultResponse> {
        public static ChangeQuickRedirect changeQuickRedirect;
        private String mContent;
        private boolean mIsThirdPay;

        public GetPayResultHandleInterface(String resubmitContent, boolean isThirdPay) {
            mContent = resubmitContent;
            mIsThirdPay = isThirdPay;
        }

        @Override
        public void onFailed(@Nullable CTHTTPError cannotHandleRet) {
            if (!PatchProxy.proxy(new Object[]{cannotHandleRet}, this, changeQuickRedirect, false, 22946, new Class[]{CTHTTPError.class}).isSupported && !PayQueryResultHandle.this.isHandleNetWorkFail(cannotHandleRet)) {
                PayQueryResultHandle.this.showGoBackPrompt();
            }
        }

        @Override
        public void onSucceed(@Nullable QueryPayResultResponse o) {
            if (!PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 22945, new Class[]{QueryPayResultResponse.class}).isSupported) {
                if (mFragment != null && !mFragment.isAdded()) {
                    return;
                }
                PayReSubmitUtil.showReSubmitDialog(mFragment, mContent, mIsThirdPay, mCacheBean);
            }
        }
    }

    /**
     * Both outcomes end in handleCCBMobileWAPResponse, except when the fragment is no longer added
     * or a non-null error was already reported as a toast.
     */
    private PayHttpCallback<QueryPayResultResponse> mGetCCBH5PayResultInterface = new PayHttpCallback<QueryPayResultResponse>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onFailed(@Nullable CTHTTPError cannotHandleRet) {
            if (!PatchProxy.proxy(new Object[]{cannotHandleRet}, this, changeQuickRedirect, false, 22939, new Class[]{CTHTTPError.class}).isSupported && !PayQueryResultHandle.this.isHandleNetWorkFail(cannotHandleRet)) {
                PayQueryResultHandle.this.handleCCBMobileWAPResponse();
            }
        }

        @Override
        public void onSucceed(@Nullable QueryPayResultResponse o) {
            // A null fragment still lets the handler run; only a fragment that is present but not
            // added blocks it.
            if (!PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 22940, new Class[]{QueryPayResultResponse.class}).isSupported && (mFragment == null || mFragment.isAdded())) {
                PayQueryResultHandle.this.handleCCBMobileWAPResponse();
            }
        }
    };

    /**
     * Same routing as the CCB callback, but both outcomes end in handleCMBMobileWAPResponse.
     */
    private PayHttpCallback<QueryPayResultResponse> mGetCMBPayResultInterface = new PayHttpCallback<QueryPayResultResponse>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onFailed(@Nullable CTHTTPError cannotHandleRet) {
            if (!PatchProxy.proxy(new Object[]{cannotHandleRet}, this, changeQuickRedirect, false, 22942, new Class[]{CTHTTPError.class}).isSupported && !PayQueryResultHandle.this.isHandleNetWorkFail(cannotHandleRet)) {
                PayQueryResultHandle.this.handleCMBMobileWAPResponse();
            }
        }

        @Override
        public void onSucceed(@Nullable QueryPayResultResponse o) {
            if (!PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, 22943, new Class[]{QueryPayResultResponse.class}).isSupported && (mFragment == null || mFragment.isAdded())) {
                PayQueryResultHandle.this.handleCMBMobileWAPResponse();
            }
        }
    };
}
