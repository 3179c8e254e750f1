/*
 * Drives the fast-pay verification and exit dialogs: password entry, face verification (as a
 * half-screen fragment or through a presenter's liveness call), a prompt shown when leaving
 * fingerprint entry, and the cancel and forget-password flows. The order's pay token, ids and
 * selected pay type are all read from the shared FastPayCacheBean given to the constructor. The
 * context and fragmentManager are not passed to the constructor; they come through setters, which
 * must run before any path that reads them. A successful password check is reduced to a
 * PasswordAuthDataModel handed to CommitPasswordCallback.onCommit; a failure only clears the
 * cached password.
 */
package ctrip.android.pay.fastpay.dialog;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import ctrip.android.pay.business.fragment.PayHalfFragmentUtil;
import ctrip.android.pay.business.h5.PayJumpUtil;
import ctrip.android.pay.business.risk.verify.face.IPayFaceAuthView;
import ctrip.android.pay.business.risk.verify.face.PayFaceAuthFragment;
import ctrip.android.pay.business.risk.verify.face.PayFaceAuthPresenter;
import ctrip.android.pay.business.risk.verify.pwd.PayPasswordFragmentV2;
import ctrip.android.pay.business.utils.PayBusinessUtil;
import ctrip.android.pay.business.utils.PayUIUtils;
import ctrip.android.pay.business.verify.ICtripPayVerifyResultCallback;
import ctrip.android.pay.business.verify.fingeridentify.FingerprintFacade;
import ctrip.android.pay.fastpay.FastPayConstant;
import ctrip.android.pay.fastpay.R;
import ctrip.android.pay.fastpay.function.cancelbridge.FastPayManagementBridge;
import ctrip.android.pay.fastpay.sdk.FastPayStepsManager;
import ctrip.android.pay.fastpay.sdk.StepsManager;
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean;
import ctrip.android.pay.fastpay.utils.FastPayOperateUtil;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.server.model.PasswordAuthDataModel;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;
import ctrip.android.pay.foundation.util.AlertUtils;
import ctrip.android.pay.foundation.util.PayResourcesUtil;
import ctrip.base.component.dialog.CtripDialogHandleEvent;

import org.json.JSONObject;

/**
 * 快速支付所有弹窗相关交互管理类
 * 密码弹窗、指纹弹窗、取消确认弹窗等
 */
public class FastPayDialogManager {
    /**
     * Tag passed to AlertUtils.showExcute to identify the fingerprint-cancel prompt.
     */
    private static final String TAG_CANCEL_FINGER_DIALOG = "TAG_CANCEL_FINGER_DIALOG";
    /**
     * Stays null until setContext is called; showPasswordDialog(callback) and
     * verifyFace(FragmentManager, view) both read it.
     */
    private FragmentActivity context;
    private PayPasswordFragmentV2 mPayPasswordFragment;
    /**
     * Optional; when set, cancelFastPay asks it first and skips the default cancel if it reports
     * the cancel as handled.
     */
    private FastPayManagementBridge bridge;
    private FastPayOperateUtil.OnFastPayOperateListener mOnFastPayOperateListener;
    private StepsManager mStepsManager;
    private FastPayCacheBean mCacheBean;
    /**
     * Read only by the negative button of the fingerprint-cancel prompt; filled in through
     * setFragmentManager.
     */
    public FragmentManager fragmentManager;

    public FastPayDialogManager(FastPayOperateUtil.OnFastPayOperateListener mOnFastPayOperateListener,
                                FastPayCacheBean mCacheBean,
                                StepsManager mStepsManager) {
        this.mOnFastPayOperateListener = mOnFastPayOperateListener;
        this.mCacheBean = mCacheBean;
        this.mStepsManager = mStepsManager;
    }

    /**
     * Builds the face fragment from the cache bean's pay token and order ids. It sizes the
     * fragment to the half-screen height, shows the half home fragment, then pushes the face
     * fragment on the same manager. The fragment is returned so the caller can keep hold of it.
     */
    public PayFaceAuthFragment verifyFace(FragmentManager mFragmentManager, IPayFaceAuthView payFaceAuthView) {
        PayFaceAuthFragment payFaceAuthFragment = PayFaceAuthFragment.Companion.newInstance(
                mCacheBean.orderInfoModel.payOrderCommModel.getPayToken(),
                new LogTraceViewModel(mCacheBean.orderInfoModel.payOrderCommModel.getOrderId(),
                        mCacheBean.orderInfoModel.payOrderCommModel.getRequestId(),
                        mCacheBean.busType,
                        mCacheBean.orderInfoModel.payOrderCommModel.getMerchantId(),
                        mCacheBean.orderInfoModel.payOrderCommModel.getPayToken()),
                payFaceAuthView,
                false,
                "pay_fast_pay_face_verify",
                PayResourcesUtil.INSTANCE.getColor(R.color.white));
        // The maximum height is measured from the stored context, so setContext must have been
        // called before this method.
        payFaceAuthFragment.setContentHeight(PayUIUtils.INSTANCE.calculateHalfScreenFragmentHeight(PayUIUtils.INSTANCE.getHalfScreenContentViewMaxHeight(context), FastPayConstant.FRAGMENT_HEIGHT));
        // 扩展支付方式
        if (mCacheBean.selectedPayInfo.selectPayType == 1024) {
            // For this pay type, which the comment above marks as an extended payment method, the
            // real source is read from financeExtendPayWayInformationModel, so that model must be
            // non-null here.
            payFaceAuthFragment.setRealSource(mCacheBean.financeExtendPayWayInformationModel.realSource);
        }
        PayHalfFragmentUtil.INSTANCE.showHalfHomeFragment(mFragmentManager);
        PayHalfFragmentUtil.INSTANCE.go2FastPayHalfFragment(mFragmentManager, payFaceAuthFragment);
        return payFaceAuthFragment;
    }

    /**
     * 校验密码
     */
    public void verifyPasswordOrFinger(CommitPasswordCallback callback) {
        // Although the name mentions fingerprint, this always takes the password path.
        showFastPayPasswordDialog(callback);
    }

    /**
     * 展示密码输入弹窗
     */
    private void showFastPayPasswordDialog(final CommitPasswordCallback pswCallback) {
        // Clears the cached fingerprint data and the willUseFingerPay flag, so later steps and
        // updateFingerprintIdsIfNeed treat this payment as password-based.
        FastPayOperateUtil.cleanFingerPayInfo(mCacheBean);
        mCacheBean.willUseFingerPay = false;
        showPasswordDialog(pswCallback);
    }


    /**
     * 展示密码
     */
    public void showPasswordDialog(CommitPasswordCallback pswCallback) {
        // Uses the stored context with an empty title.
        showPasswordDialog(context, "", pswCallback);
    }


    /**
     * 展示密码交易弹窗
     */
    public void showPasswordDialog(final FragmentActivity context, String titleMsg, final CommitPasswordCallback pswCallback) {
        showPasswordDialogInternal(context, titleMsg, pswCallback);
    }

    /**
     * 展示密码交易弹窗内容
     */
    private void showPasswordDialogInternal(final FragmentActivity context, String titleMessage, final CommitPasswordCallback pswCallback) {
        // The verify scene depends on the host app: the qunar scene when isQunarApp() is true,
        // otherwise the ctrip scene.
        String scene = "ctrip_pay_auth_pwdcheck";
        if (CtripPayInit.INSTANCE.isQunarApp()) {
            scene = "qunar_pay_auth_pwdcheck";
        }
        PayBusinessUtil.Companion.verifyPassWord(context, titleMessage, "",
                true, false, scene, mCacheBean.orderInfoModel.payOrderCommModel.getPayToken(), new ICtripPayVerifyResultCallback() {
                    @Override
                    public void onVerifyResult(final JSONObject dataJson) {
                        // The half home fragment is restored before the result is examined, so
                        // this happens on success and on failure alike.
                        PayHalfFragmentUtil.INSTANCE.showHalfHomeFragment(context.getSupportFragmentManager());
                        if (null != dataJson) {
                            // A missing resultCode defaults to 2, and only 1 counts as success.
                            // For example, {"resultCode":1,"requestID":"r","token":"t"} yields a
                            // model with requestId "r" and token "t". A null JSON or
                            // {"resultCode":0} falls through to the failure branch.
                            int resultCode = dataJson.optInt("resultCode", 2);
                            // 校验成功
                            if (resultCode == 1) {
                                PasswordAuthDataModel passwordVerifyModel = new PasswordAuthDataModel();
                                passwordVerifyModel.requestId = dataJson.optString("requestID", "");
                                passwordVerifyModel.token = dataJson.optString("token", "");
                                // 密码校验成功 ，采用后续的自动操作
                                pswCallback.onCommit(passwordVerifyModel);
                                // Returning here keeps the cached password on success.
                                return;
                            }
                        }
                        // Every failure ends here, whether the JSON was null or resultCode was not
                        // 1. The cached password is cleared and the callback is never invoked.
                        mCacheBean.password = null;
                    }
                }, mCacheBean.orderInfoModel.payOrderCommModel, "");
    }

    /**
     * 验证人脸
     */
    public void verifyFace(IPayFaceAuthView payFaceAuthView) {
        // Face check with no fragment host, built from the same pay token and trace data as the
        // fragment version; outcomes reach payFaceAuthView.
        PayFaceAuthPresenter mFaceAuthPresenter = new PayFaceAuthPresenter(
                mCacheBean.orderInfoModel.payOrderCommModel.getPayToken(),
                new LogTraceViewModel(mCacheBean.orderInfoModel.payOrderCommModel.getOrderId(),
                        mCacheBean.orderInfoModel.payOrderCommModel.getRequestId(),
                        mCacheBean.busType,
                        mCacheBean.orderInfoModel.payOrderCommModel.getMerchantId(),
                        mCacheBean.orderInfoModel.payOrderCommModel.getPayToken()),
                payFaceAuthView,
                false);
        // 扩展支付方式
        if (mCacheBean.selectedPayInfo.selectPayType == 1024) {
            mFaceAuthPresenter.setPayRealSource(mCacheBean.financeExtendPayWayInformationModel.realSource);
        }
        // 不显示loading
        mFaceAuthPresenter.setShowLoading(false);
        // Starts liveness detection immediately, with the loading indicator turned off.
        mFaceAuthPresenter.callLiveness();
    }

    /**
     * Exit prompt while fingerprint entry is showing. The positive button reopens the password
     * dialog using the stored context rather than the context parameter. The negative button
     * restores the half home fragment through the stored fragmentManager.
     */
    public void showFingerCancelPrompt(final FragmentActivity context, final CommitPasswordCallback pswCallback) {
        PayResourcesUtil resourcesUtil = PayResourcesUtil.INSTANCE;
        AlertUtils.showExcute(context, resourcesUtil.getString(R.string.pay_fast_pay_exit_prompt),
                resourcesUtil.getString(R.string.pay_fast_turn_input_psd),
                resourcesUtil.getString(R.string.pay_determine),
                TAG_CANCEL_FINGER_DIALOG, new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        showPasswordDialog(pswCallback);
                    }
                }, new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        PayHalfFragmentUtil.INSTANCE.showHalfHomeFragment(fragmentManager);
                    }
                });
    }


    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setContext(FragmentActivity context) {
        this.context = context;
    }

    /**
     * 取消快速支付，优先交由 bridge 处理
     */
    public void cancelFastPay(Activity activity, FastPayCacheBean bean) {
        // When the bridge returns true, the listener is not notified and the activity is not
        // finished.
        if (bridge != null && bridge.cancelFastPay(activity, bean)) return;

        // Default cancel: the listener is notified with the bean that was passed in, then the
        // activity is finished if it is non-null.
        mOnFastPayOperateListener.cancelFastPayOperate(bean);
        if (activity != null) {
            activity.finish();
        }
    }

    public void forgetPassword(Activity activity) {
        // Marks the current step, if there is one, with status 2114 and sets isJumpToOtherPage
        // before opening the set-password page. The cast requires mStepsManager to be a
        // FastPayStepsManager and throws ClassCastException for any other StepsManager.
        if (mStepsManager.getCurrentStepInstance() != null)
            mStepsManager.getCurrentStepInstance().setStatus(2114);
        ((FastPayStepsManager) mStepsManager).isJumpToOtherPage = true;
        PayJumpUtil.jumpToSetTradingPasswordPage(activity);
    }

    public void setBridge(FastPayManagementBridge bridge) {
        this.bridge = bridge;
    }

    /**
     * Notifies the listener with this manager's own cache bean, without consulting the bridge or
     * finishing any activity.
     */
    public void cancelCallBackFastPay() {
        mOnFastPayOperateListener.cancelFastPayOperate(mCacheBean);
    }

    /**
     * 更新指纹ids
     */
    public void updateFingerprintIdsIfNeed() {
        // Runs asynchronously. Fingerprint ids are updated only when the facade reports true and
        // willUseFingerPay is still set, which the password path has already cleared.
        FingerprintFacade.INSTANCE.fingerprintModified(new FingerprintFacade.CallResult() {
            @Override
            public void onResult(boolean result) {
                if (mCacheBean.willUseFingerPay && result) {
                    // 本地和服务端指纹对比后，确保本地本次（重新拉起时）如果成功使用了指纹，那么
                    // 比对成功后的本地的fingerPrintIds更新为fingerPrintAuthResultIds（代表本次刚验证成功的，将来使用它）。
                    FingerprintFacade.INSTANCE.updateFingerprintIds();
                }
            }
        });
    }

    /**
     * 这里隔离外部的弹窗回调，只需要返回一个密码对象，剩下的逻辑内部处理
     */
    public interface CommitPasswordCallback {
        /**
         * Receives the requestId and token taken from a successful password check.
         */
        void onCommit(PasswordAuthDataModel passwordVerifyModel);
    }
}
