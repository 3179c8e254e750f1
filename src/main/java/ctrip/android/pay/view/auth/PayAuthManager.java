/*
 * Runs automatic real-name authorization for a payment. newInstance stores the activity, payment
 * cache bean, auth type, guardian info and result callback, and startAuth decides whether a dialog
 * is shown. showAuthDialog maps the auth type to one dialog view and a save flag on the cache
 * bean, builds an AuthViewModel from the cache bean, and hands both to a PayAuthPresenter. If a
 * dialog is shown, the page is logged and the caller hears back only when the presenter reports
 * success; otherwise the caller is called back at once. The flag written into the cache bean is
 * what both the logging and the callback report.
 */
package ctrip.android.pay.view.auth;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import ctrip.android.pay.business.auth.model.AuthViewModel;
import ctrip.android.pay.business.auth.model.GuardianInfoModel;
import ctrip.android.pay.business.auth.presenter.PayAuthPresenter;
import ctrip.android.pay.business.auth.ui.PayAuthDialog;
import ctrip.android.pay.business.h5.PayJumpUtil;
import ctrip.android.pay.foundation.init.PayActivityStack;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.foundation.util.PayUbtLogUtil;
import ctrip.android.pay.foundation.util.ViewUtil;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.utils.TakeSpendUtilsV2;
import ctrip.base.component.dialog.CtripDialogHandleEvent;

/**
 * 自动实名封装
 */
public class PayAuthManager {
    /**
     * 结果回调，回调自动实名是否弹出对话框的结果（仅自动实名）
     */
    public interface AuthResult {
        /**
         * 只有是否实名自动实名结果
         *
         * @param payInsuranceType 当前实名信息保存类型
         */
        void onAuthResultFinish(int payInsuranceType);
    }

    /**
     * Created in showAuthDialog and later used by the listener from bindTolistener, so
     * bindTolistener relies on showAuthDialog having run first.
     */
    private PayAuthPresenter mPayAuthPresenter;

    public final static String TAG = "PayAuthManager";
    /**
     * Starts as TAG and is replaced in logPage only for flags 1 to 5; any other flag keeps the
     * previous value.
     */
    private String PageCode = TAG;
    private PaymentCacheBean mCacheBean;
    private AuthResult authResult;
    private FragmentActivity mContext;
    private int authType = -1;

    @Nullable
    private GuardianInfoModel guardianInfoModel;

    private void bindTolistener() {

        // The listener runs the presenter's resume handling once and then unregisters itself, so
        // later events on the stack no longer reach this presenter.
        PayActivityStack.INSTANCE.setListener(new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                mPayAuthPresenter.handleOnResume();
                PayActivityStack.INSTANCE.removeListener();
            }
        });
    }

    private void callBack2BU() {
        if (authResult != null) {
            // Reports the cache bean's current save flag, for example 4 after a traveler dialog
            // was set up; when no dialog was shown it is whatever value the cache bean already
            // held.
            authResult.onAuthResultFinish(mCacheBean.currentUserInfoSaveFlag);
        } else {//如果没这个开脚本埋点
            PayLogUtil.payLogDevTrace("o_pay_auth_call_back_null");
        }
    }

    private FragmentActivity getActivity() {
        return mContext;
    }

    /**
     * 打点
     */
    private void logPage() {
        if (mCacheBean != null) {
            // The flag was set by showAuthDialog, so auth type 3 arrives here as flag 1 and logs
            // pay_realname_bankcard.
            if (mCacheBean.currentUserInfoSaveFlag == 1) {
                PageCode = "pay_realname_bankcard";
            } else if (mCacheBean.currentUserInfoSaveFlag == 2) {
                PageCode = "pay_realname_alipay";
            } else if (mCacheBean.currentUserInfoSaveFlag == 4) {
                PageCode = "pay_realname_traveler";
            } else if (mCacheBean.currentUserInfoSaveFlag == 3) {
                PageCode = "pay_realname_wechat";
            } else if (mCacheBean.currentUserInfoSaveFlag == 5) {
                PageCode = "pay_realname_wechat_mini_program";
            }
        }
        PayUbtLogUtil.INSTANCE.payLogPage(PageCode
                , "" + mCacheBean.orderInfoModel.payOrderCommModel.getOrderId()
                , mCacheBean.orderInfoModel.payOrderCommModel.getRequestId(), "" + mCacheBean.busType, ViewUtil.INSTANCE.findPageviewIdentify(getActivity()));
        PayLogUtil.logAction(PageCode
                , mCacheBean.orderInfoModel.payOrderCommModel.getOrderId()
                , mCacheBean.orderInfoModel.payOrderCommModel.getRequestId(), "" + mCacheBean.busType);
    }

    /**
     * Fills every field without validation; showAuthDialog later writes into the cache bean passed
     * here, so the caller sees the updated save flag.
     */
    public static PayAuthManager newInstance(FragmentActivity context, PaymentCacheBean cacheBean, int type, GuardianInfoModel guardianInfoModel, AuthResult result) {
        PayAuthManager manager = new PayAuthManager();
        manager.authType = type;
        manager.mCacheBean = cacheBean;
        manager.authResult = result;
        manager.mContext = context;
        manager.guardianInfoModel = guardianInfoModel;
        return manager;
    }

    /**
     *
     * @return 是否弹出了自动实名弹窗，否则直接返回流程
     */
    private boolean showAuthDialog() {
        if (getActivity() == null) {
            PayLogUtil.payLogDevTrace("c_pay_showAuthDialog_activity_null");
            return false;
        }
        PayAuthDialog dialog = new PayAuthDialog(getActivity(), TakeSpendUtilsV2.getTakeSpendName(mCacheBean), guardianInfoModel);
        boolean viewInited = false;
        // Each type sets up its own dialog view and a save flag: type 1 gives 4, 2 gives 2, 3
        // gives 1, 4 gives 3 and 5 gives 5. Type 1 needs at least one traveler, or no dialog is
        // made.
        if (authType == 1) {//旅客
            if (mCacheBean.travelerInfoModelList != null && mCacheBean.travelerInfoModelList.size() > 0) {
                dialog.initTravelPeopleAuthView(getActivity(), mCacheBean.travelerInfoModelList);
                mCacheBean.currentUserInfoSaveFlag = 4;
                viewInited = true;
            } else {
                dialog = null;
            }
        } else if (authType == 2) {//支付宝
            dialog.initAliPayAuthView(2);
            mCacheBean.currentUserInfoSaveFlag = 2;
            viewInited = true;
        } else if (authType == 3) {//银行卡
            dialog.initBankCardAuthView(getActivity(), mCacheBean.payGetShowUserInfo);
            mCacheBean.currentUserInfoSaveFlag = 1;
            viewInited = true;
        } else if (authType == 4) {//微信
            dialog.initThirdPayAuthView(2, 4);
            mCacheBean.currentUserInfoSaveFlag = 3;
            viewInited = true;
        } else if (authType == 5) {//保险微信小程序授权实名
            dialog.initThirdPayAuthView(2, 5);
            mCacheBean.currentUserInfoSaveFlag = 5;
            viewInited = true;
        } else {
            dialog = null;
        }
        // The view model copies order and payment identifiers from the cache bean at this point,
        // after the save flag was set above.
        if (dialog != null) {
            AuthViewModel authViewMode = new AuthViewModel();

            authViewMode.setBusType(mCacheBean.busType);
            authViewMode.setRequestID(mCacheBean.orderInfoModel.payOrderCommModel.getRequestId());
            authViewMode.setOrderID(mCacheBean.orderInfoModel.payOrderCommModel.getOrderId());
            authViewMode.setMerchantId(mCacheBean.orderInfoModel.payOrderCommModel.getMerchantId());
            authViewMode.setCardInfoID(mCacheBean.cardInfoId);
            authViewMode.setAliPayUID(mCacheBean.aliPayUID);
            authViewMode.setAuthCode(mCacheBean.authCode);
            authViewMode.setPayToken(mCacheBean.orderInfoModel.payOrderCommModel.getPayToken());
            authViewMode.setPaymentDeviceInfo(mCacheBean.ctripPaymentDeviceInfosModel);
            // Only types 4 and 5 carry a WeChat URL: type 4 builds one, and type 5 uses the mini
            // program URL from the cache bean.
            if (4 == authType) {
                authViewMode.setWechatURL(PayJumpUtil.buildWechatRealNameUrl());
            } else if (5 == authType) {
                authViewMode.setWechatURL(mCacheBean.weChatMiniProgramUrl);
            }
            authViewMode.setCurrentUserInfoSaveFlag(mCacheBean.currentUserInfoSaveFlag);
            // Once a dialog is shown, this success callback is the only path in this class that
            // reaches callBack2BU.
            mPayAuthPresenter = new PayAuthPresenter(2, getActivity(), dialog, authViewMode, new PayAuthPresenter.OnPayCompleteAuthResult() {
                @Override
                public void successCallBack() {
                    callBack2BU();
                }
            });
            // When the presenter fires this event, bindTolistener registers the resume listener on
            // PayActivityStack.
            mPayAuthPresenter.setToListen(new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    bindTolistener();
                }
            });
            mPayAuthPresenter.showAuthDialog();
        }
        // Returns viewInited, which is true for types 1 to 5 and false for any other type or for
        // type 1 without travelers.
        return viewInited;
    }

    public void startAuth() {
        // A shown dialog leaves the callback to the presenter's success; a dialog that was not
        // shown calls back immediately, reporting the unchanged or just-set save flag.
        boolean showed = showAuthDialog();
        if (showed) {
            logPage();
        } else {
            callBack2BU();
        }
    }
}
