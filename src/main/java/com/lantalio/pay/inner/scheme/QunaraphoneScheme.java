/*
 * Handles in-app payment deep links: onGo takes the last path segment of the URI as an action,
 * splits and, where needed, decrypts the query parameters, and deal branches on the action to open
 * a screen, start a payment SDK, send a network request or return a result. Requests started here
 * report back through onMsgSearchComplete or onNetError, keyed by PayServiceMap, so one link can
 * move through several steps before it ends. The authorization flow keeps mAuthInfo from the link
 * and shares it with the AuthUtils singleton, which also holds a retry counter across status
 * polls. Branches that finish at once call finish(); branches that wait for a later result or
 * callback set mFinishContext to false instead.
 */
package com.lantalio.pay.inner.scheme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.core.basectx.activity.QFragmentActivity;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkListener;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.core.SchemeActivity;
import com.lantalio.pay.inner.activity.manager.account.FindPasswordActivity;
import com.lantalio.pay.inner.activity.qrcode.OrderValidateActivity;
import com.lantalio.pay.inner.activity.qrcode.QrScanActivity;
import com.lantalio.pay.inner.auth.AuthUtils;
import com.lantalio.pay.inner.auth.fragment.AuthHomeFragment;
import com.lantalio.pay.inner.auth.model.AuthInfo;
import com.lantalio.pay.inner.auth.utils.AuthViewController;
import com.lantalio.pay.inner.auth.utils.LogEngineAuth;
import com.lantalio.pay.inner.auth.view.AuthInfoTipDialog;
import com.lantalio.pay.inner.core.paytask.AliPayTask;
import com.lantalio.pay.inner.data.param.GetThirdAuthInfoParam;
import com.lantalio.pay.inner.data.param.GetThirdAuthStatusParam;
import com.lantalio.pay.inner.data.param.QrCodeSchemaParam;
import com.lantalio.pay.inner.data.param.QrCodeUrlParam;
import com.lantalio.pay.inner.data.response.AuthContractResult;
import com.lantalio.pay.inner.data.response.GetThirdAuthInfoResult;
import com.lantalio.pay.inner.data.response.GetThirdAuthStatusResult;
import com.lantalio.pay.inner.data.response.QrCodeSchemaResult;
import com.lantalio.pay.inner.debug.simulation.SimulatePayInfoResult;
import com.lantalio.pay.inner.debug.simulation.SimulateRequest;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.hybrid.HybridPayInfoResult;
import com.lantalio.pay.inner.hybrid.HybridRequest;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.utils.IntentUtils;
import com.lantalio.pay.inner.utils.MinApkUtils;
import com.lantalio.pay.inner.utils.SchemeEncryptionUtils;
import com.lantalio.pay.outer.activity.CashierActivity;
import com.lantalio.pay.outer.constants.Constants;
import com.lantalio.tools.log.QLog;
import com.unionpay.UPPayAssistEx;

import java.net.URLDecoder;
import java.util.Map;

/**
 * Acts as its own NetworkListener, so every response and network error for the requests it starts
 * comes back to this object.
 */
public class QunaraphoneScheme extends Scheme implements NetworkListener
{
    /**
     * Parsed from the authcontract link parameters in initAuthInfo; the AUTH_GET_THIRD_INFO
     * already-authorized branch reads its source and businessType again later.
     */
    private AuthInfo mAuthInfo;
    /**
     * Kept from the simulateBooking link so the SIMULATE_PAY_INFO response can build a
     * SimulateRequest with the same URL.
     */
    private String mOrderUrl;
    /**
     * Created once from the host context and used only by showRetryDialog to show the third-party
     * authorization prompt.
     */
    private AuthViewController viewController;

    /**
     * Clears mFinishContext at the start; branches that finish right away call finish()
     * themselves.
     */
    public QunaraphoneScheme(IBaseActFrag context)
    {
        super(context);
        mFinishContext = false;
        viewController = new AuthViewController(context.getContext());
    }

    @Override
    protected void onGo(Uri uri)
    {
        // 获取到对应的Action，同时将参数转为键值对
        String action = uri.getLastPathSegment();
        // A URI with no path segments gives null here; the empty string keeps the later
        // action.equalsIgnoreCase calls from throwing and leads to the final finish().
        if (action == null)
        {
            action = "";
        }
        // Parameters are decrypted before dispatch, so every branch in deal sees plain values.
        Map<String, String> params = IntentUtils.splitParams2(uri);
        deal(action, SchemeEncryptionUtils.decryptIfNeeded(params));
    }

    /**
     * The action is matched without regard to case; a branch that neither returns early nor
     * matches falls through to the finish() at the end.
     */
    private void deal(String action, Map<String, String> params)
    {
        if ("qr".equalsIgnoreCase(action))
        {
            String module = params.get("module");
            // Converts the whole parameter map into QrCodeUrlParam by way of a JSONObject, so keys
            // such as module, token and path map onto its fields by name.
            QrCodeUrlParam param = JSON.toJavaObject((JSONObject) JSON.toJSON(params),
                    QrCodeUrlParam.class);
            // The cashier check reads module from the converted object, while the scan and result
            // checks below read it from the raw map.
            if ("cashier".equals(param.module))
            {
                QrCodeSchemaParam shemaParam = new QrCodeSchemaParam();
                shemaParam.userId = UCUtils.getInstance().getUserid();
                shemaParam.token = param.token;
                shemaParam.mobile = UCUtils.getInstance().getPhone();

                // The request carries the logged-in user id and phone with the token from the
                // link; its answer comes back to onMsgSearchComplete under QR_CODE_SCHEMA.
                NetworkParam networkParam = Request.getRequest(shemaParam,
                        PayServiceMap.QR_CODE_SCHEMA);
                // The path from the link goes into the data builder, along with a true flag, for
                // this request.
                networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam,
                        param.path, true);
                networkParam.progressMessage = "正在请求数据";
                // A blocking request that the user may cancel while the progress message shows.
                Request.startRequest(mTaskCallback, networkParam, RequestFeature.BLOCK,
                        RequestFeature.CANCELABLE);
            } else if ("scan".equals(module))
            {// 启动扫一扫
                mContext.qStartActivity(QrScanActivity.class);
                finish();
            } else if ("result".equalsIgnoreCase(module))
            {// 扫一扫后返回结果
                Bundle bundle = new Bundle();
                bundle.putInt("needResult", 1);
                // The scanner opens for a result, and mFinishContext is cleared so this handler
                // stays alive until the result arrives.
                mContext.qStartActivityForResult(QrScanActivity.class, bundle, 1024);
                mFinishContext = false;
            }
            return;
        } else if ("redenvelope".equalsIgnoreCase(action))
        {// 跳转到红包页
            processRedPacketList();
            finish();
            return;
        } else if ("bankcard".equalsIgnoreCase(action))
        {// 跳转到银行列表页
            processBanklist();
            finish();
            return;
        } else if ("uc".equalsIgnoreCase(action))
        {// 用户中心
            // Only the balance module does anything; any other module under uc just finishes.
            String userCenterModule = params.get("module");
            if ("balance".equals(userCenterModule))
            {// 钱包余额
                // A valid session opens the wallet balance; otherwise the stored cookie is removed
                // and the user goes back to the user center, and both paths then finish.
                if (UCUtils.getInstance().userValidate())
                {
                    processWagonBalance();
                } else
                {
                    UCUtils.getInstance().removeCookie();
                    StartComponent.backToUserCenter((Activity) mContext);
                }
            }
            finish();
            return;
        } else if ("browser".equalsIgnoreCase(action))
        {
            // If module is not jump, no dialog shows and the branch returns without calling
            // finish().
            String browser = params.get("module");
            if ("jump".equals(browser))
            {// 通过浏览器打开页面
                // The user must confirm before the app leaves for an outside browser; both buttons
                // dismiss the dialog and finish.
                AlertDialog.Builder builder = new AlertDialog.Builder((Context) mContext);
                builder.setTitle(R.string.pub_pay_notice).setMessage(
                        R.string.pub_pay_tip_jump_browser);
                builder.setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        String url = params.get("url");
                        // The url is read from the link parameters only when the user confirms.
                        startBrowser(url);
                        dialog.dismiss();
                        finish();
                    }
                }).setNegativeButton(R.string.pub_pay_cancel, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        dialog.dismiss();
                        finish();
                    }
                }).show();
            }
            return;
        } else if (action.equalsIgnoreCase("findPassword"))
        {//去找回密码页
            String userId = params.get("userId");
            String preMobile = params.get("prephone");
            String mobile = params.get("phone");
            String aim = params.get("aim");
            // A link without userId or phone returns at once, with no screen opened and no
            // finish() call.
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(mobile))
            {
                return;
            }
            FindPasswordActivity.FindPassword findPWD = new FindPasswordActivity.FindPassword();
            findPWD.userId = userId;
            findPWD.phone = mobile;
            findPWD.aim = aim;
            // The find-password screen opens for a result; prephone is read above but is not
            // passed on.
            FindPasswordActivity.startActivityForResult(mContext, findPWD, 1024);
            mFinishContext = false;
            return;
        } else if (action.equalsIgnoreCase("hybridCashier"))
        {//去混合收银台
            // The hybrid cashier request reports back under HYBRID_PAYINFO, so the handler must
            // stay alive for it.
            new HybridRequest(mTaskCallback, mContext).startHybridRequest(params, null);
            mFinishContext = false;
            return;
        } else if (action.equalsIgnoreCase("simulateBooking"))
        {// 模拟预订
            mOrderUrl = params.get("url");
            // Simulated booking runs only outside release builds; in release the link just
            // finishes.
            if (GlobalEnv.getInstance().isRelease())
            {
                finish();
                return;
            } else
            {
                if (!TextUtils.isEmpty(mOrderUrl))
                {
                    // The request starts only when the link carries a non-empty url; an empty url
                    // returns with nothing started.
                    new SimulateRequest(mTaskCallback, mContext, mOrderUrl).startRequest(null);
                    mFinishContext = false;
                }
                return;
            }
        } else if (action.equalsIgnoreCase("authcontract"))
        {//去授权
            // The WeChat API is registered before any check, and onAuthResult unregisters it on
            // every way out of the flow.
            AuthUtils.getInstance().registerWXAPI(getSchemeActivity());
            initAuthInfo(params);
            LogEngineAuth.log("authContractEnter");
            // Checks run in a fixed order: complete data, then login, then direct pay, then
            // third-party authorization, and last the authorization screen. The first failing
            // check ends the flow with its own code, for example code 1 for incomplete data or 3
            // when not logged in.
            if (!mAuthInfo.isDataValid())
            {
                getSchemeActivity().showToast("授权数据不完整");
                onAuthResult(1, "授权数据不完整", null);
                return;
            }

            if (!UCUtils.getInstance().userValidate())
            {
                getSchemeActivity().showToast("未登录");
                onAuthResult(3, "用户未登录", null);
                return;
            }

            //直连
            if (mAuthInfo.isDirectPay())
            {
                LogEngineAuth.log("directPayStatus=" + mAuthInfo.directPayStatus);
                // Direct pay skips third-party authorization and goes straight to the password
                // page.
                StartComponent.gotoPCenterAuthUserActivity(getSchemeActivity(), mAuthInfo.source,
                        mAuthInfo.businessType, "2", "",
                        "SchemeActivity", 275);
                LogEngineAuth.log("auth_showPswPage");
                return;
            }

            //第三方授权
            if (mAuthInfo.isDirectAuthValid())
            {
                // The third-party path needs the matching app installed: a missing Alipay ends
                // with code 5 and a missing WeChat with code 6, before any request is sent.
                String authType = mAuthInfo.directAuthType;
                LogEngineAuth.log("directAuthType=" + authType);
                if (AuthInfo.isAlipayAuthType(authType) && !AuthUtils.getInstance()
                        .isAlipayInstalled(getSchemeActivity()))
                {
                    onAuthResult(5, "未安装支付宝", null);
                    return;
                }

                if (AuthInfo.isWechatAuthType(authType) && !AuthUtils.getInstance()
                        .isWexinInstalled())
                {
                    onAuthResult(6, "未安装微信", null);
                    return;
                }

                // The auth type is kept on the scheme activity before the request for the
                // third-party auth info is sent.
                getSchemeActivity().setAuthType(authType);
                AuthUtils.getInstance().requestThirdAuthUrl(mTaskCallback, authType);
                return;
            }

            //界面授权
            getSchemeActivity().startTransparentFragmentForResult(AuthHomeFragment.class,
                    725);
            return;
        } else if (action.equalsIgnoreCase("dynamicStart"))
        {// 动态启动页面
            // Dynamic fragment start is refused in release builds.
            if (GlobalEnv.getInstance().isRelease())
            {
                finish();
                return;
            }
            String clazzName = params.get("name");
            try
            {
                // The class is looked up by the name parameter and must be a QFragment subclass;
                // an unknown name or a class of another type is logged below and nothing opens.
                Class<? extends com.lantalio.core.basectx.fragment.QFragment> clazz = Class.forName(clazzName).asSubclass(com.lantalio.core.basectx.fragment.QFragment.class);
                ((QFragmentActivity) mContext).startTransparentFragmentForResult(clazz, null, 1024);
            } catch (ClassNotFoundException | ClassCastException e)
            {
                QLog.e(e);
            }
            return;
        } else if (action.equalsIgnoreCase("payTask"))
        {//调用支付宝原生支付
            // Starts native Alipay payment with the payUrl parameter, and the handler stays alive
            // for its outcome.
            String url = params.get("payUrl");
            AliPayTask task = new AliPayTask((Activity) mContext);
            task.start(url);
            mFinishContext = false;
            return;
        } else if (action.equalsIgnoreCase("unpaycfp"))
        {// 调用银联原生支付
            // When UnionPay is installed, payment starts with the tn parameter; when it is not,
            // the tips show and the branch falls through to the final finish().
            if (MinApkUtils.isUnionPayInstalled())
            {
                String tn = params.get("tn");
                UPPayAssistEx.startPay(getSchemeActivity(), null, null, tn, "01");
                mFinishContext = false;
                return;
            }
            MinApkUtils.showUnInstalledTips();
        } else if (action.equalsIgnoreCase("wechatcallback"))
        {
            // Only the realname callback type is sent on as a local broadcast with its status; any
            // other type just ends.
            if ("realname".equals(params.get("type")))//微信实名认证结果回调
            {
                Intent intent = new Intent("ACTION_FROM_WECHAT_AUTH");
                intent.putExtra("status", params.get("status"));
                LocalBroadcastManager.getInstance(QApplication.getContext()).sendBroadcast(intent);
            }

            // Sets mFinishContext to true and returns without calling finish() directly.
            mFinishContext = true;
            return;
        } else if (action.equalsIgnoreCase("authbindcard"))
        {//进入绑定银行卡页面
            // The bind-card URL comes from the hosting activity's intent extras, not from the
            // link; with no extras or an empty URL the link just finishes.
            if (getSchemeActivity().getIntent() != null
                    && getSchemeActivity().getIntent().getExtras() != null)
            {
                String url = getSchemeActivity().getIntent().getExtras().getString("bindcardurl");
                if (!TextUtils.isEmpty(url))
                {
                    StartComponent
                            .gotoHytiveWebView((SchemeActivity) mContext, url, 15);
                    return;
                }
            }
            finish();
            return;
        } else if (action.equalsIgnoreCase("realnameauth"))
        {//发起实名认证流程
            if (getSchemeActivity().getIntent() != null
                    && getSchemeActivity().getIntent().getExtras() != null)
            {
                // As with bindcardurl, realnameurl is read from the activity extras, and a missing
                // value ends in finish().
                String url = getSchemeActivity().getIntent().getExtras().getString("realnameurl");
                if (!TextUtils.isEmpty(url))
                {
                    StartComponent
                            .gotoHytiveWebView((SchemeActivity) mContext, url, 16);
                    return;
                }
            }
            finish();
            return;
        } else if (action.equalsIgnoreCase("signalipayauth"))
        {
            // Goes back to the cashier screen with a flag and the success and trade status values
            // passed through from the link.
            Bundle bundle = new Bundle();
            bundle.putBoolean("authAliPayKey", true);
            bundle.putString("authAliPayAuthResult", params.get("is_success"));
            bundle.putString("authAliPayTradeResult", params.get("trade_status"));
            mContext.qBackToActivity(CashierActivity.class, bundle);
            return;
        }

        // Reached by unmatched actions and by the UnionPay branch when the app is missing.
        finish();
    }

    /**
     * Routes each finished request by its PayServiceMap key; keys of any other type are ignored.
     */
    @Override
    public void onMsgSearchComplete(NetworkParam param)
    {
        if (!(param.key instanceof PayServiceMap))
        {
            return;
        }
        PayServiceMap serviceMap = (PayServiceMap) param.key;
        switch (serviceMap)
        {
            case QR_CODE_SCHEMA:
            {
                QrCodeSchemaResult schemaResult = (QrCodeSchemaResult) param.result;
                // Status "0" means the code was resolved; any other status shows statusmsg in a
                // dialog, where either confirm or cancel restarts the scanner and finishes.
                if ("0".equals(schemaResult.status))
                {
                    QrCodeSchemaResult.SchemaData data = schemaResult.data;
                    // When the server asks for a check page, the mobile and scheme go to order
                    // validation instead of opening the scheme directly.
                    if (data.isShowChkPage)
                    {
                        OrderValidateActivity.startActivity(mContext, data.mobile, data.scheme);
                    } else
                    {
                        String schema = data.scheme;
                        // Only schemes starting with the app scheme or the HTTP scheme plus "://"
                        // are opened; any other scheme is dropped, yet finish() still runs.
                        if (schema.startsWith(Constants.SCHEME_QUNARAPHONE() + "://")
                                || schema.startsWith(Constants.SCHEME_HTTP() + "://"))
                        {
                            StartComponent.gotoScheme((Activity) mContext, schema);
                        }
                    }
                    finish();
                    return;
                }
                // This local mContext shadows the field with an Activity cast for the dialog
                // builder.
                Activity mContext = (Activity) this.mContext;
                new AlertDialog.Builder(mContext).setTitle(R.string.pub_pay_notice)
                        .setMessage(schemaResult.statusmsg)
                        .setNegativeButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                                QrScanActivity.restartQrCodeScan();
                                finish();
                            }
                        }).show().setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        QrScanActivity.restartQrCodeScan();
                        finish();
                    }
                });
                break;
            }
            // The hybrid result is handed to a new HybridRequest, which decides the next step.
            case HYBRID_PAYINFO:
                HybridPayInfoResult hybridResult = (HybridPayInfoResult) param.result;
                new HybridRequest(mTaskCallback, mContext).handleHybridResult(hybridResult);
                break;
            case SIMULATE_PAY_INFO:
                // With no stored order URL the simulated pay result is ignored.
                if (!TextUtils.isEmpty(mOrderUrl))
                {
                    SimulatePayInfoResult result = (SimulatePayInfoResult) param.result;
                    new SimulateRequest(mTaskCallback, mContext, mOrderUrl).handleResult(result);
                }
                break;
            case AUTH_CONTRACT:
                // A zero business code passes the contract result through as success code 0; any
                // other code and its description go back as they are, with no data.
                if (param.result.bstatus.code == 0)
                {
                    onAuthResult(0, param.result.bstatus.des, (AuthContractResult) param.result);
                } else
                {
                    onAuthResult(param.result.bstatus.code, param.result.bstatus.des, null);
                }
                break;
            case AUTH_GET_THIRD_INFO:
                // The auth type is read back from the request parameters so the response knows
                // which app to launch.
                final String authType = ((GetThirdAuthInfoParam) param.param).authType;
                GetThirdAuthInfoResult authInfoResult = (GetThirdAuthInfoResult) param.result;
                if (authInfoResult.bstatus.code == 0)
                {
                    // For a not-yet-authorized user the URL from the response opens Alipay or
                    // WeChat. If the launch fails, code 1 is returned and isThirdAuthClicked is
                    // cleared.
                    if (authInfoResult.isNotAuth())
                    {
                        if (AuthInfo.isAlipayAuthType(authType))
                        {
                            try
                            {
                                AuthUtils.getInstance()
                                        .goAlipayAuth(getSchemeActivity(), authInfoResult.data.url);
                            } catch (Exception e)
                            {
                                LogEngineAuth.log("launch_alipay_fail");
                                onAuthResult(1, "支付宝启动失败", null);
                                AuthUtils.getInstance().isThirdAuthClicked = false;
                            }
                        } else if (AuthInfo.isWechatAuthType(authType))
                        {
                            if (!AuthUtils.getInstance().goWeChatAuth(authInfoResult.data.url))
                            {
                                LogEngineAuth.log("launch_wechat_fail");
                                onAuthResult(1, "微信启动失败", null);
                                AuthUtils.getInstance().isThirdAuthClicked = false;
                            }
                        }
                    } else if (authInfoResult.isAlreadyAuth())
                    {//已授权，则去输入密码页
                        // Already authorized: the user goes on to the password page, as in direct
                        // pay, using the stored mAuthInfo.
                        LogEngineAuth.log("auth_showPswPage");
                        StartComponent.gotoPCenterAuthUserActivity(getSchemeActivity(),
                                mAuthInfo.source, mAuthInfo.businessType,
                                "2", "", "SchemeActivity",
                                275);
                    } else
                    {
                        // A success code with neither state is still reported as failure code 1.
                        onAuthResult(1, "授权失败", null);
                    }
                } else
                {
                    onAuthResult(authInfoResult.bstatus.code, authInfoResult.bstatus.des, null);
                }
                break;
            case AUTH_GET_THIRD_STATUS:
                // Polls the third-party authorization state after the user returns from the other
                // app.
                final String type = ((GetThirdAuthStatusParam) param.param).authType;
                String errorMsg = param.result.bstatus.des;
                if (param.result.bstatus.code == 0)
                {
                    GetThirdAuthStatusResult statusResult = (GetThirdAuthStatusResult) param.result;
                    if (statusResult.isAlreadyAuth())
                    {
                        // Once authorized, the progress closes, the contract request starts, and
                        // the shared retry counter goes back to zero for the next flow.
                        onCloseProgress("AUTH_GET_THIRD_STATUS");
                        LogEngineAuth.log("thirdAuthSuccess=" + type);
                        AuthUtils.getInstance()
                                .requestAuthContract(mTaskCallback, null, type, false);
                        AuthUtils.getInstance().retryCount = 0;
                    } else
                    {
                        // Not yet authorized: the check repeats after 500 ms, at most twice. With
                        // retryCount at 0 the counter goes to 1 and then 2, and the third
                        // not-authorized answer closes progress, resets the count and shows the
                        // retry dialog.
                        if (AuthUtils.getInstance().retryCount < 2)
                        {
                            // The counter is raised inside the delayed task, just before the
                            // repeat request, not when the task is posted.
                            mHandler.postDelayed(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    AuthUtils.getInstance().retryCount++;
                                    AuthUtils.getInstance()
                                            .requestThirdAuthResult(mTaskCallback, type);
                                }
                            }, 500);
                        } else
                        {
                            onCloseProgress("AUTH_GET_THIRD_STATUS");
                            AuthUtils.getInstance().retryCount = 0;
                            showRetryDialog(errorMsg, type);
                        }
                    }
                } else
                {
                    // A server error code skips polling and goes straight to the retry dialog with
                    // the server's description.
                    onCloseProgress("AUTH_GET_THIRD_STATUS");
                    showRetryDialog(errorMsg, type);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Offers to start third-party authorization again or to cancel; the title comes from the auth
     * type.
     */
    private void showRetryDialog(String desc, final String authType)
    {
        LogEngineAuth.log("auth_showRetryDialog=" + authType);
        String typeTitle = AuthUtils.getInstance().getAuthTypeTitle(authType);
        viewController.showThirdAuthDialog(typeTitle, desc, "重新开通",
                new AuthInfoTipDialog.onButtonClickListener()
                {
                    @Override
                    public void onButtonClicked()
                    {
                        // Re-opening starts again from the auth URL request, not from the status
                        // poll.
                        AuthUtils.getInstance().requestThirdAuthUrl(mTaskCallback, authType);
                    }
                }, "取消", new AuthInfoTipDialog.onButtonClickListener()
                {
                    @Override
                    public void onButtonClicked()
                    {
                        // Cancel ends the flow with code 2.
                        onAuthResult(2, "授权取消", null);
                    }
                });
    }

    /**
     * The progress shown for the status poll is closed first, because the dialog below replaces
     * it.
     */
    @Override
    public void onNetError(final NetworkParam param)
    {
        if (param.key.equals(PayServiceMap.AUTH_GET_THIRD_STATUS))
        {
            super.onCloseProgress("AUTH_GET_THIRD_STATUS");
        }

        showNetErrorDialog(param, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                dialog.dismiss();
                // The first button restarts the scanner for a failed QR lookup; for any other key
                // it resends the same request to this handler.
                if (param.key == PayServiceMap.QR_CODE_SCHEMA)
                {
                    QrScanActivity.restartQrCodeScan();
                } else
                {
                    Request.startRequest(mTaskCallback, param);
                }
            }
        }, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                dialog.dismiss();
                // The second button returns a hybrid result for a failed hybrid request and
                // finishes for all others.
                if (param.key == PayServiceMap.HYBRID_PAYINFO)
                {
                    getSchemeActivity().backForHybridResult();
                } else
                {
                    finish();
                }
            }
        });
    }

    // 开启浏览器
    private void startBrowser(String url)
    {
        // An empty URL shows nothing and does not finish here; the dialog's confirm handler still
        // calls finish().
        if (TextUtils.isEmpty(url))
        {
            return;
        }
        try
        {
            // If decoding fails, the error is logged and the raw URL is used.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e)
        {
            QLog.e(e);
        }
        Intent broswerIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        broswerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Opens the browser only if the package manager finds an activity for the intent;
        // otherwise a toast says no browser is installed.
        if (!((Context) mContext).getPackageManager()
                .queryIntentActivities(broswerIntent, 32).isEmpty())
        {
            mContext.qStartActivity(broswerIntent);
        } else
        {
            mContext.showToast("未在本机发现安装浏览器软件");
        }
    }


    private void initAuthInfo(Map<String, String> map)
    {
        mAuthInfo = new AuthInfo().initAuthInfo(map);
        // The same AuthInfo object is shared with AuthUtils, so later steps of the flow see the
        // same values.
        AuthUtils.getInstance().setAuthInfo(mAuthInfo);
    }

    /**
     * Ends the authorization flow: it logs the result, unregisters the WeChat API and returns
     * code, msg and optional data to the caller.
     */
    private void onAuthResult(int code, String msg, AuthContractResult result)
    {
        String data = null;
        // Data is taken only from a success result with non-null data; failure calls pass null, so
        // the bundle gets no data key.
        if (result != null && result.data != null)
        {
            data = result.data;
        }
        LogEngineAuth.logAuthResult(code, data);
        AuthUtils.getInstance().unRegisterWXAPI();

        Bundle bundle = new Bundle();
        bundle.putInt("code", code);
        bundle.putString("msg", msg);
        if (!TextUtils.isEmpty(data))
        {
            bundle.putString("data", data);
        }
        // The result is always RESULT_OK; the caller must read the code to tell success from
        // failure.
        getSchemeActivity().qBackForResult(Activity.RESULT_OK, bundle);
    }
}
