/*
 * Sends the fast-pay submit request and reacts to a few specific server result codes. build()
 * first sets the selected card's status to 1. It then passes the cache bean, the bank card page
 * model, a loading text and the SOTP callback of a new CardInfoCompleteHandler to
 * FastPaySOTPClient. That inner handler shares the outer request's context and listener: it gives
 * the listener to its base class and, for result codes 51, 16, 17 and 23, shows a dialog or calls
 * the listener itself. The context must be an activity, since build() and the handler both cast
 * it.
 */
package ctrip.android.pay.fastpay.sender;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.business.viewmodel.BankCardPageModel;
import ctrip.android.pay.fastpay.R;
import ctrip.android.pay.fastpay.listener.FastPaySubmitListener;
import ctrip.android.pay.fastpay.sender.FastPaySubmitHandler.FastPaySubmitConfig;
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean;
import ctrip.android.pay.fastpay.server.BaseRequest;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.base.component.dialog.CtripDialogHandleEvent;

import org.jetbrains.annotations.NotNull;

public class FastPaySubmitRequest extends BaseRequest {
    /**
     * Robust hot-patch hook that PatchProxy checks at the start of each patchable method of this
     * class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private BankCardPageModel mViewPageModel;
    private FastPayCacheBean mCacheBean;
    private Context mContext;
    /**
     * Config handed to the base constructor of the CardInfoCompleteHandler that each build()
     * creates.
     */
    private FastPaySubmitHandler.FastPaySubmitConfig mHandler;
    private FastPaySubmitListener mListener;

    public FastPaySubmitRequest(Context context, FastPayCacheBean cacheBean, BankCardPageModel viewPageModel,
            FastPaySubmitListener listener, FastPaySubmitHandler.FastPaySubmitConfig handler) {
        mCacheBean = cacheBean;
        mContext = context;
        mListener = listener;
        mViewPageModel = viewPageModel;
        mHandler = handler;
    }

    @Override
    public void build() {
        // When a Robust patch reports that it handles this method, the rest of the body is skipped
        // and nothing is sent from here.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17215, new Class[0]).isSupported) {
            return;
        }
        // The status is set before sending so the outgoing request carries it; every build() sets
        // it again, so repeated builds leave it at 1.
        mCacheBean.selectedPayInfo.wrapSelectedCardModel.setCardStatus(1);
        // The cast requires mContext to be a CtripBaseActivity, or a ClassCastException is thrown
        // before anything is sent; the last argument is passed as null.
        FastPaySOTPClient.INSTANCE.sendFastPaySubmit(((CtripBaseActivity) mContext).getSupportFragmentManager(),
                mCacheBean, mViewPageModel, mContext.getString(R.string.pay_loading_default_text),
                new CardInfoCompleteHandler(mHandler).getSOTPCallBack(), null);
    }

    /**
     * Non-static, so it reads the outer request's mListener and mContext; its constructor is
     * private, so it is only created inside this request.
     */
    public class CardInfoCompleteHandler extends FastPaySubmitHandler {
        public static ChangeQuickRedirect changeQuickRedirect;

        private CardInfoCompleteHandler(@NotNull FastPaySubmitConfig inputParam) {
            super(inputParam);
            // Hands the same listener to the base handler, so the base handler's callbacks and the
            // result-code branches below reach one object.
            setSubmitListener(mListener);
        }

        @Override
        public boolean isAlertErrorMessage() {
            // Returns false instead of inheriting the base handler's answer; the codes this class
            // cares about are shown by handleSpecificResultCode itself.
            return false;
        }

        /**
         * Returns true only for codes 51 and 23. For 16 and 17 the listener is still notified,
         * directly or after a dialog, but false is returned, as it is for any other code. For
         * example, n = 17 shows an error dialog with message s, calls onRiskControl when it is
         * confirmed, and returns false.
         */
        @Override
        public boolean handleSpecificResultCode(final int n, @NotNull final String s) {
            boolean b;
            // A Robust patch, if it handles this method, supplies the boolean result instead of
            // the branches below.
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(n), s}, this, changeQuickRedirect, false, 17216, new Class[]{Integer.TYPE, String.class});
            if (proxy.isSupported) {
                return (boolean) proxy.result;
            }
            b = false;
            if (n != 51) {
                if (n != 16) {
                    if (n != 17) {
                        if (n == 23) {
                            // The listener is null-checked before every call in this method, so a
                            // request built without a listener still handles the codes.
                            if (mListener != null) {
                                mListener.onDiscountCantUse(s);
                            }
                            b = true;
                        }
                    }
                    else {
                        // 错误提示
                        AlertUtils.showErrorInfo((FragmentActivity) mContext, s,
                                mContext.getString(R.string.pay_btn_confirm), "MiniPayErrorDialog",
                                new CtripDialogHandleEvent() {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    @Override
                                    public void callBack() {
                                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                                                17217, new Class[0]).isSupported) {
                                            return;
                                        }
                                        // Runs only when the dialog's confirm action fires, so for
                                        // code 17 the risk-control callback waits for the user.
                                        if (mListener != null) {
                                            mListener.onRiskControl();
                                        }
                                    }
                                });
                    }
                }
                else {
                    // Code 16 goes to risk control at once, with no dialog.
                    if (mListener != null) {
                        mListener.onRiskControl();
                    }
                }
            }
            else {
                // Code 51 only shows the message with a confirm button; the listener is not told.
                AlertUtils.showErrorInfo((FragmentActivity) mContext, s,
                        mContext.getResources().getString(R.string.pay_determine), "FAST_PAY_ERROR_ALERT_TAG");
                b = true;
            }
            return b;
        }
    }
}
