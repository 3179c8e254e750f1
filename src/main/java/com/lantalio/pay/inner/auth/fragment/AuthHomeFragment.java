/*
 * Drives the authorization home screen: it requests the auth page description, shows an
 * AuthHomePage in a FrameLayout and routes each PayServiceMap response to a handler. Third-party
 * channels (Alipay, Wechat, Naquhua) are opened from third-info responses. When the user returns,
 * their outcome is polled through AUTH_GET_THIRD_STATUS, with a retry counter kept on the
 * AuthUtils singleton and a single progress dialog shared by every poll. A contract response
 * either ends the flow or first opens AuthGuideFragment and waits for onAction. Results leave
 * through onAuthResult, which returns a bundle with code, msg and optional data to the caller.
 */
package com.lantalio.pay.inner.auth.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.framework.utils.dlg.QProgressDialogFragment;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.QBasePayFragment;
import com.lantalio.pay.inner.auth.AuthUtils;
import com.lantalio.pay.inner.auth.content.AuthHomePage;
import com.lantalio.pay.inner.auth.content.PageController;
import com.lantalio.pay.inner.auth.model.AuthInfo;
import com.lantalio.pay.inner.auth.utils.AuthViewController;
import com.lantalio.pay.inner.auth.utils.LogEngineAuth;
import com.lantalio.pay.inner.auth.view.AuthInfoTipDialog;
import com.lantalio.pay.inner.data.param.GetThirdAuthInfoParam;
import com.lantalio.pay.inner.data.param.GetThirdAuthStatusParam;
import com.lantalio.pay.inner.data.response.AuthContractResult;
import com.lantalio.pay.inner.data.response.AuthPageInfoResult;
import com.lantalio.pay.inner.data.response.GetThirdAuthInfoResult;
import com.lantalio.pay.inner.data.response.GetThirdAuthStatusResult;
import com.lantalio.pay.inner.data.response.GuideInfoResult;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.OnActionListener;
import com.lantalio.tools.ArrayUtils;

import org.acra.ACRA;

public class AuthHomeFragment extends QBasePayFragment implements OnActionListener
{

    private AuthHomePage         mAuthHomePage;

    private AuthPageInfoResult   mAuthPageInfoResult;

    private AuthContractResult mAuthContractResult;

    private AuthInfo             mAuthInfo;

    private FrameLayout mLayoutContent;

    private PageController       mPageController;

    private AuthViewController   mViewController;

    /**
     * Saved-state keys, shared by onSaveInstanceState, which writes the page info and contract
     * result, and by onActivityCreated, which reads them back from mBundle.
     */
    private final String         KEY_DATA_1 = "key_data_1";

    private final String         KEY_DATA_2 = "key_data_2";

    /**
     * Auth type of the last launched third-party channel. The initial value matches no type, so
     * onResume and onActivityResult poll nothing until a jump has happened.
     */
    private String jumpThirdType = "TYPE_NULL";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle)
    {
        return onCreateViewWithTitleBar(inflater, null, R.layout.pub_pay_auth_home_fragment);
    }

    @Override
    protected void initViewById()
    {
        mLayoutContent = (FrameLayout) getActivity().findViewById(R.id.pub_pay_auth_home_layout_content);
    }

    @Override
    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        mViewController = new AuthViewController(getContext());
        mPageController = new PageController(mLayoutContent);
        mAuthInfo = AuthUtils.getInstance().getAuthInfo();
        mAuthPageInfoResult = (AuthPageInfoResult) mBundle.getSerializable(KEY_DATA_1);
        mAuthContractResult = (AuthContractResult) mBundle.getSerializable(KEY_DATA_2);
        // The page info is requested again on every creation, so a restored mAuthPageInfoResult is
        // replaced once AUTH_PAGE succeeds.
        AuthUtils.getInstance().requestGetAuthPage(mTaskCallback);
    }

    @Override
    public void onShowProgress(final NetworkParam networkParam)
    {

        if (getFragmentManager() == null)
        {
            return;
        }
        String tag = networkParam.toString();
        // Status polls use a fixed tag instead of the per-request toString, so each retry finds
        // and reuses the dialog already shown rather than stacking a new one.
        if (networkParam.key.equals(PayServiceMap.AUTH_GET_THIRD_STATUS))
        {
            tag = "AUTH_GET_THIRD_STATUS";
        }
        mProgressDialog = (QProgressDialogFragment) getFragmentManager().findFragmentByTag(tag);

        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                // Cancelling the dialog cancels the running request and then reports it as
                // cancelled.
                networkParam.conductor.cancel();
                onNetCancel(networkParam);
            }
        };

        // An existing dialog is updated in place with the new request's message, cancelability and
        // listener.
        if (mProgressDialog == null)
        {
            mProgressDialog = QProgressDialogFragment.newInstance(networkParam.progressMessage, networkParam.cancelAble,
                    cancelListener);
            mProgressDialog.show(getFragmentManager(), tag);
        }
        else
        {
            mProgressDialog.setMessage(networkParam.progressMessage);
            mProgressDialog.setCancelable(networkParam.cancelAble);
            mProgressDialog.setCancelListener(cancelListener);
        }
    }

    @Override
    public void onCloseProgress(NetworkParam param)
    {
       // Status polls keep their dialog open across retries; onAuthThirdStatus and onNetError
       // close it explicitly by its fixed tag.
       if(param.key.equals(PayServiceMap.AUTH_GET_THIRD_STATUS))
       {
           return;
       }
        else if (getFragmentManager() == null)
        {
            return;
        }
        super.onCloseProgress(param);
    }


    @Override
    public void onMsgSearchComplete(NetworkParam param)
    {
        // The guard runs before super, so responses that arrive after detaching or while the
        // activity is finishing never reach the base class.
        if (getContext() == null || getContext().isFinishing()||!(param.key instanceof PayServiceMap))
        {
            return;
        }
        super.onMsgSearchComplete(param);
        switch ((PayServiceMap) param.key)
        {
            case AUTH_PAGE:
                onAuthPage(param);
                break;
            case AUTH_GET_THIRD_INFO:
                onAuthThirdInfo(param);
                break;
            case AUTH_GET_THIRD_STATUS:
                onAuthThirdStatus(param);
                break;
            case AUTH_CONTRACT:
                onAuthContract(param);
                break;
            default:
                break;
        }
    }

    private void onAuthThirdStatus(NetworkParam param)
    {
        // The auth type comes from the request parameters, not from the response, so each retry
        // polls the same channel.
        GetThirdAuthStatusParam requestParam = (GetThirdAuthStatusParam) param.param;
        final String authType = requestParam.authType;
        final String msg = param.result.bstatus.des;
        int bCode = param.result.bstatus.code;
        if (bCode == 0)
        {
            GetThirdAuthStatusResult result = (GetThirdAuthStatusResult) param.result;
            if (result.isCanAuth())
            {
                // 认证完成，取消progressDialog
                super.onCloseProgress("AUTH_GET_THIRD_STATUS");
                // Resetting the shared counter lets the next return from a third-party app start a
                // fresh polling round.
                AuthUtils.getInstance().retryCount = 0;
                mAuthHomePage.refreshAuthType(authType, "1");
            }
            else
            {
                // 查询次数未达到上限，继续查询授权结果
                if (AuthUtils.getInstance().retryCount < 2)
                {
                    // retryCount is shared through AuthUtils. A first not-yet-authorized reply at
                    // count 0 schedules a retry and raises the count to 1, and the second raises
                    // it to 2. The third reply fails the check, so at most three status requests
                    // run before the retry dialog appears, each retry 500 ms after the previous
                    // reply.
                    mHandler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            AuthUtils.getInstance().retryCount++;
                            AuthUtils.getInstance().requestThirdAuthResult(mTaskCallback, authType);
                        }
                    }, 500);
                }
                // 查询达到上限，查询结束，提示用户失败重新开通
                else
                {
                    super.onCloseProgress("AUTH_GET_THIRD_STATUS");
                    AuthUtils.getInstance().retryCount = 0;
                    showRetryDialog(msg, authType);
                }

            }
        }
        else
        {
            // 非正常code，取消progressDialog
            super.onCloseProgress("AUTH_GET_THIRD_STATUS");
            // 非正常返回，提示用户失败
            showRetryDialog(msg, authType);
        }
    }

    /**
     * The confirm button requests a new third-auth URL for the same type; the cancel button has no
     * listener.
     */
    private void showRetryDialog(final String msg, final String authType)
    {
        LogEngineAuth.log("auth_showRetryDialog=" + authType);
        String title = AuthUtils.getInstance().getAuthTypeTitle(authType);
        mViewController.showThirdAuthDialog(title, msg, "重新开通", new AuthInfoTipDialog.onButtonClickListener()
        {
            @Override
            public void onButtonClicked()
            {
                AuthUtils.getInstance().requestThirdAuthUrl(mTaskCallback, authType);
            }
        }, "取消", null);
    }

    /**
     * A channel that can already authorize is refreshed on the home page; otherwise the returned
     * URL is opened in the matching app or web page.
     */
    private void onAuthThirdInfo(NetworkParam param)
    {
        GetThirdAuthInfoParam requestParam = (GetThirdAuthInfoParam) param.param;
        final String authType = requestParam.authType;
        String msg = param.result.bstatus.des;
        int bCode = param.result.bstatus.code;
        if (bCode == 0)
        {
            GetThirdAuthInfoResult result = (GetThirdAuthInfoResult) param.result;
            if (result.isCanAuth())
            {
                mAuthHomePage.refreshAuthType(authType, "1");
            }
            else
            {
                jumpToThirdAuth(authType,result);
            }
        }
        else if (bCode == 100010)
        {
            // This code is passed through unchanged as the result code, so the caller receives
            // 100010 rather than one of the local codes.
            onAuthResult(bCode, msg, null);
        }
        else
        {
            mViewController.showThirdAuthDialog(msg);
        }
    }

    /**
     * The parameter shadows the field; onResume polls only for Alipay and Wechat on return.
     * Naquhua comes back through onActivityResult with code 278.
     */
    private void jumpToThirdAuth(String jumpThirdType, GetThirdAuthInfoResult result)
    {
        // An empty URL aborts the jump with a toast and leaves the jumpThirdType field unchanged.
        if (TextUtils.isEmpty(result.data.url))
        {
            showToast("数据异常,跳转失败");
            return;
        }
        if (AuthInfo.isAlipayAuthType(jumpThirdType))
        {
            try
            {
                // The type is stored before launching so that onResume can poll it. If the launch
                // throws, the click flag is cleared so onResume skips polling.
                this.jumpThirdType = jumpThirdType;
                AuthUtils.getInstance().goAlipayAuth(getActivity(), result.data.url);
            }
            catch (Exception e)
            {
                mViewController.showThirdAuthDialog("支付宝启动失败");
                LogEngineAuth.log("launch_alipay_fail");
                AuthUtils.getInstance().isThirdAuthClicked = false;
            }
        }
        else if (AuthInfo.isWechatAuthType(jumpThirdType))
        {
            this.jumpThirdType = jumpThirdType;
            // goWeChatAuth reports failure by returning false instead of throwing; the click flag
            // is cleared the same way as for Alipay.
            if (!AuthUtils.getInstance().goWeChatAuth(result.data.url))
            {
                mViewController.showThirdAuthDialog("微信启动失败");
                LogEngineAuth.log("launch_wechat_fail");
                AuthUtils.getInstance().isThirdAuthClicked = false;
            }
        }
        else if (AuthInfo.isNaquhuaAuthType(jumpThirdType))
        {
            LogEngineAuth.log("auth_goNaquhua");
            this.jumpThirdType = jumpThirdType;
            StartComponent.gotoHytiveWebView(this, result.data.url, 278, true);
        }
    }

    private void onAuthContract(NetworkParam param)
    {
        final String msg = param.result.bstatus.des;
        int bCode = param.result.bstatus.code;
        GuideInfoResult guideInfo = null;
        // Both codes count as success; 100018 also shows the server message as a centered toast.
        if (bCode == 0 || bCode == 100018)
        {
            if (bCode == 100018)
            {
                showCenterToast(msg);
            }
            mAuthContractResult = (AuthContractResult) param.result;
            // The contract data is a JSON string parsed with fastjson into ResultData. Only its
            // guideInfo is read here, while the raw string is what onAuthResult returns as data.
            AuthContractResult.ResultData resultData = JSON.parseObject(mAuthContractResult.data,
                    AuthContractResult.ResultData.class);
            if (resultData != null)
            {
                guideInfo = resultData.guideInfo;
            }
            // A real-name guide with an auth type defers the result. The type and guide data go
            // into mBundle under AuthGuideFragment's keys, that screen opens transparently, and
            // this fragment registers as the action listener, so the flow finishes later in
            // onAction using the stored mAuthContractResult.
            if (guideInfo != null && !TextUtils.isEmpty(guideInfo.authType) && guideInfo.isRealnameGuide())
            {
                showCenterToast("授权成功");
                mBundle.putString(AuthGuideFragment.GUIDE_TYPE, guideInfo.authType);
                mBundle.putSerializable(AuthGuideFragment.GUIDE_DATA, guideInfo);
                startTransparentFragment(AuthGuideFragment.class, mBundle);
                AuthUtils.getInstance().setOnActionListener(this);
                return;
            }
            onAuthResult(0, msg, mAuthContractResult);
        }
        else if (bCode == 100010)
        {
            onAuthResult(bCode, msg, null);
        }
        else
        {
            // Any other code shows the message and finishes with code 1 once the user confirms.
            mViewController.showThirdAuthDialog(null, msg, "确定", new AuthInfoTipDialog.onButtonClickListener()
            {
                @Override
                public void onButtonClicked()
                {
                    onAuthResult(1, msg, null);
                }
            });
        }
    }

    /** 获取授权页面信息返回结果 */
    private void onAuthPage(NetworkParam param)
    {
        int bCode = param.result.bstatus.code;
        if (bCode == 0)
        {
            mAuthPageInfoResult = (AuthPageInfoResult) param.result;
            // 保存授权信息
            AuthUtils.getInstance().setAuthInfoData(mAuthPageInfoResult);
            // The info is saved in AuthUtils before this check, so it is kept even when the flow
            // ends with code 4 for a missing or empty channel list.
            if (mAuthPageInfoResult.data == null || ArrayUtils.isEmpty(mAuthPageInfoResult.data.authChannels))
            {
                onAuthResult(4, "无可用授权渠道", null);
                return;
            }
            mAuthHomePage = new AuthHomePage(this, mAuthPageInfoResult);
            mPageController.showPage(mAuthHomePage);
        }
        else if (bCode == 100010)
        {
            onAuthResult(param.result.bstatus.code, param.result.bstatus.des, null);
        }
        else
        {
            mViewController.showThirdAuthDialog(null, param.result.bstatus.des, "确定",
                    new AuthInfoTipDialog.onButtonClickListener()
            {
                @Override
                public void onButtonClicked()
                {
                    onAuthResult(1, "获取授权信息错误", null);
                }
            });
        }
    }

    @Override
    public void onNetError(final NetworkParam param)
    {
        if (getContext() == null) {
            return;
        }
        // onCloseProgress skips status polls, so their dialog is closed here by its fixed tag.
        if (param.key.equals(PayServiceMap.AUTH_GET_THIRD_STATUS)) {
            super.onCloseProgress("AUTH_GET_THIRD_STATUS");
        }
        // Only blocking requests get the retry dialog; other failures end here without any
        // message.
        if (param.block) {
            onCloseProgress(param);
            showNetErrorDialog(param);
        }
    }

    private void showCenterToast(String msg)
    {
        Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void showNetErrorDialog(final NetworkParam param)
    {
        // errCode -2 selects the network error text, and any other code selects the service error
        // text. The dialog cannot be dismissed without choosing a button.
        new AlertDialog.Builder(getContext()).setTitle(R.string.pub_pat_notice)
                .setMessage(param.errCode == -2 ? R.string.pub_pat_net_network_error : R.string.pub_pat_net_service_error)
                .setPositiveButton(R.string.pub_pat_retry, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Each click is first passed to QASMDispatcher with the listener's method
                // signature, before the dialog is handled.
                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                dialog.dismiss();
                // Retry resends the same NetworkParam through the shared callback, marked
                // cancelable.
                Request.startRequest(mTaskCallback, param, RequestFeature.CANCELABLE);
            }
        }).setNegativeButton(R.string.pub_pat_cancel, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                dialog.dismiss();
                // Cancelling ends the flow, with code 1, only when the failed request was the page
                // info request; other requests just close the dialog.
                if (param.key.equals(PayServiceMap.AUTH_PAGE))
                {
                    onAuthResult(1, "获取授权信息错误", null);
                }
            }
        }).setCancelable(false).show();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Returning from Alipay or Wechat with the click flag set triggers one status request.
        // Clearing the flag first keeps later resumes from polling again.
        if (AuthUtils.getInstance().isThirdAuthClicked
                && (AuthInfo.isAlipayAuthType(jumpThirdType) || AuthInfo.isWechatAuthType(jumpThirdType)))
        {
            AuthUtils.getInstance().isThirdAuthClicked = false;
            AuthUtils.getInstance().requestThirdAuthResult(mTaskCallback,jumpThirdType);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // Returning from the Naquhua page (278) polls its status. Other results that are not OK, or
        // that carry no intent, are dropped; request code 275 marks a completed password setup.
        if (requestCode == 278 && AuthInfo.isNaquhuaAuthType(jumpThirdType))
        {
            AuthUtils.getInstance().requestThirdAuthResult(mTaskCallback, jumpThirdType);
            return;
        }
        if (resultCode != Activity.RESULT_OK || intent == null)
        {
            return;
        }
        else if (requestCode == 275)
        {// [密码设置完成]
            // mAuthHomePage is set only after a successful AUTH_PAGE response, so this relies on
            // that response having arrived.
            mAuthHomePage.handlePswResult(intent.getExtras());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        // Written before super so both results are part of the saved bundle.
        bundle.putSerializable(KEY_DATA_1, mAuthPageInfoResult);
        bundle.putSerializable(KEY_DATA_2, mAuthContractResult);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public boolean onBackPressed()
    {
        // The back press ends the flow with code 2 and returns false, unlike AuthGuideFragment,
        // which returns true.
        onAuthResult(2, "授权取消", null);
        return false;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        LogEngineAuth.log("dismissAuthPage");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mPageController != null)
        {
            // The controller is created only in onActivityCreated, hence the null check.
            mPageController.removeAllPage();
        }
    }

    @Override
    public void onAction()
    {
        // Runs after AuthGuideFragment hands control back. Without a stored contract result the
        // fragment stays open, and the missing result is reported silently through ACRA.
        if (mAuthContractResult != null){
            onAuthResult(0, mAuthContractResult.bstatus.des,mAuthContractResult);
        }else{
            ACRA.getErrorReporter().handleSilentException(new NullPointerException("AuthContractResult is null , Fragment can not be finish!"));
            LogEngineAuth.log("NPE_AuthContractResult");
        }

    }

    private void onAuthResult(int resultCode, String msg, AuthContractResult data)
    {
        // Results are always sent with RESULT_OK, and the outcome lives in the bundle's code: 0
        // after a contract success, 1 after an error dialog, 2 on back press, 4 for no channels,
        // or a server code passed through. For example, a back press sends code 2, msg "授权取消" and
        // no data key.
        String dataStr = data != null && data.data != null ? data.data : null;
        LogEngineAuth.logAuthResult(resultCode, dataStr);
        // The WX API is unregistered on every exit, before the result bundle is built.
        AuthUtils.getInstance().unRegisterWXAPI();
        Bundle bundle = new Bundle();
        bundle.putInt("code", resultCode);
        bundle.putString("msg", msg);
        // data is added only when the contract result carries a non-empty string.
        if (!TextUtils.isEmpty(dataStr))
        {
            bundle.putString("data", dataStr);
        }
        qBackForResult(Activity.RESULT_OK, bundle);
    }
}
