/*
 * Abstract base for the business-specific side of a checkout. Subclasses supply request and result
 * hooks, extra views and back-press handling, while the base class builds shared pay parameters
 * and routes outcomes back to the calling screen. The constructor builds payCommonInfo through
 * assemblePayParam, which calls the abstract onAssemblePayParam, so that hook runs before any
 * subclass field initializers. Most public methods forward to a protected on* hook. Outcomes end
 * either in qBackForResult, which writes an ActionConstants code under the action key and returns
 * the Bundle to the host, or in an alert. startPostPayVerify and handlePostPayVerifyResult form a
 * request/response pair that queries a post-pay order's status.
 */
package com.lantalio.pay.outer.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.PatchTaskCallback;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.core.action.Action;
import com.lantalio.pay.inner.core.action.impl.WapAction;
import com.lantalio.pay.inner.data.param.PostPayVerifyParam;
import com.lantalio.pay.inner.data.response.PostPayVerifyResult;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;
import com.lantalio.pay.inner.utils.PayUtils;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.pay.outer.constants.ActionConstants;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.model.BasePayData;
import com.lantalio.pay.outer.model.BasePrePayData;
import com.lantalio.pay.outer.model.BaseResultData;
import com.lantalio.pay.outer.model.BeforePayNecessaryInfo;
import com.lantalio.pay.outer.model.TTSPayCommonInfo;
import com.lantalio.pay.outer.response.BasePrePayResult;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.response.TTSPostPayResult;
import com.lantalio.pay.outer.utils.AfterPayState;
import com.lantalio.pay.outer.utils.GuaranteeState;
import com.lantalio.pay.outer.utils.PayState;

import java.util.Map;

public abstract class BasePayController
{

    public static final String                    TAG = "BasePayController";

    protected final Context                       context;

    protected final IBaseActFrag                  actFrag;

    protected final BasePayData                   payData;

    /**
     * Built once in the constructor. beforePayResult may later replace its payToken, so it can
     * hold a newer token than payData.payInfo.
     */
    public final TTSPayCommonInfo                 payCommonInfo;

    public static final String                    BUSINESS_INFO_HEAD_VIEW= "business_info_head_view";
    public static final String                    BUSINESS_INFO_VIEW= "business_info_view";

    public BasePayController(IBaseActFrag mQActivity, BasePayData payData)
    {
        this.actFrag = mQActivity;
        this.payData = payData;

        // Assigned before payCommonInfo is built, so onAssemblePayParam can already use context,
        // actFrag and payData.
        context = actFrag.getContext();
        payCommonInfo = assemblePayParam();
    }

    /**
     * 组装前支付参数
     */
    public TTSPayCommonInfo assemblePayParam()
    {
        // Only a non-empty reqHttpFlag touches the static PayDataBuilder switch, which is shared
        // by every controller. "ON" in any letter case turns it on and any other text turns it
        // off. A null payThrough or an empty flag leaves the previous value in place.
        if (payData.payInfo.payThrough != null && !TextUtils.isEmpty(payData.payInfo.payThrough.reqHttpFlag))
        {
            PayDataBuilder.SECURE_HTTP_OPEN_STATUS = "ON".equalsIgnoreCase(payData.payInfo.payThrough.reqHttpFlag);
        }
        TTSPayCommonInfo payCommonInfo = new TTSPayCommonInfo();
        payCommonInfo.domain = payData.payInfo.domain;
        payCommonInfo.wrapperIdforVerifyCodeForPay = payData.payInfo.payWrapperId;
        payCommonInfo.payToken = payData.payInfo.payToken;
        // The subclass fills in its own fields here. Its boolean return value is ignored.
        onAssemblePayParam(payCommonInfo);

        return payCommonInfo;
    }

    /**
     * 组装前支付参数逻辑
     */
    protected abstract boolean onAssemblePayParam(TTSPayCommonInfo payCommonInfo);

    public boolean containsBeforePayRequest(IServiceMap serviceMap)
    {
        return onContainsBeforePayRequest(serviceMap);
    }

    /**
     * 是否在请求初始化支付参数的时候连带发送支付前置请求
     */
    protected abstract boolean onContainsBeforePayRequest(IServiceMap serviceMap);

    public BaseResultData beforePayRequest(PatchTaskCallback callback, BeforePayNecessaryInfo info)
    {
        return onBeforePayRequest(callback, info);
    }

    /**
     * 发起后支付前置请求
     */
    protected abstract BaseResultData onBeforePayRequest(PatchTaskCallback callback, BeforePayNecessaryInfo info);

    public BaseResultData beforePayResult(NetworkParam networkParam, PayFragment fragment)
    {
        // networkParam.result must already be set. Only a BasePrePayResult can carry a replacement
        // token.
        BaseResult baseResult = networkParam.result;
        if (baseResult instanceof BasePrePayResult)
        {
            BasePrePayData prePayData = ((BasePrePayResult) baseResult).getPrePayData();
            // 前置请求返回新的payToken时同步更新
            if (prePayData != null && !TextUtils.isEmpty(prePayData.payToken) && !prePayData.payToken.equals(payCommonInfo.payToken))
            {
                // Only a non-empty token that differs from the current one replaces it. A null
                // prePayData, an empty token or an equal token leaves payCommonInfo unchanged.
                payCommonInfo.payToken = prePayData.payToken;
            }
        }
        // The token is updated before this hook runs, so onBeforePayResult already sees the new
        // value.
        return onBeforePayResult(networkParam, fragment);
    }

    /**
     * 令牌化操作
     */
    protected abstract BaseResultData onBeforePayResult(NetworkParam networkParam, PayFragment fragment);

    @Deprecated
    public boolean containsAfterPayRequest(IServiceMap serviceMap)
    {
        return onContainsAfterPayRequest(serviceMap);
    }

    /**
     * @deprecated
     */
    @Deprecated
    protected abstract boolean onContainsAfterPayRequest(IServiceMap serviceMap);

    @Deprecated
    public BaseResultData afterPayRequest(PatchTaskCallback callBack)
    {
        return onAfterPayRequest(callBack);
    }

    /**
     * @deprecated
     */
    @Deprecated
    protected abstract BaseResultData onAfterPayRequest(PatchTaskCallback callBack);

    @Deprecated
    public BaseResultData afterPayResult(NetworkParam networkParam)
    {
        return onAfterPayResult(networkParam);
    }

    /**
     * @deprecated 处理支付结果
     */
    @Deprecated
    protected BaseResultData onAfterPayResult(NetworkParam networkParam)
    {
        BaseResultData resultData = new BaseResultData();
        // flag starts at 1 and is set to 0 only for a success state. Callers can therefore treat 0
        // as success and 1 as pending or failed.
        resultData.flag = 1;

        // The cast throws ClassCastException unless the response is a TTSPostPayResult, and
        // bstatus must be non-null.
        TTSPostPayResult result = (TTSPostPayResult) networkParam.result;

        // A guarantee cashier is judged against GuaranteeState codes and any other cashier against
        // PayState codes. A code matching neither success nor on-pay falls through to the failed
        // state.
        boolean guaranteeCashier = PayUtils.isGuaranteeCashier(payData.payInfo);

        AfterPayState state;
        if (guaranteeCashier)
        {
            if (result.bstatus.code == GuaranteeState.GUARANTEE_SUCCESS.getCode())
            {
                state = AfterPayState.GUA_SUCCESS;
                resultData.flag = 0;
            }
            else if(result.bstatus.code == GuaranteeState.GUARANTEE_ONPAY.getCode())
            {
                state = AfterPayState.GUA_ONPAY;
            }
            else
            {
                state = AfterPayState.GUA_FAILED;
            }
        }
        else
        {
            if (result.bstatus.code == PayState.SUCCESS.getCode())
            {
                state = AfterPayState.PAY_SUCCESS;
                resultData.flag = 0;
            }
            else if(result.bstatus.code == PayState.ONPAY.getCode())
            {
                state = AfterPayState.PAY_ONPAY;
            }
            else
            {
                state = AfterPayState.PAY_FAILED;
            }
        }

        handleAfterPayState(state, result);

        return resultData;
    }

    /**
     * @deprecated 提取处理每种支付状态的具体逻辑
     */
    @Deprecated
    protected void handleAfterPayState(AfterPayState state, TTSPostPayResult result)
    {
        // action stays 0 for non-success states, but it is only used in the success branch below.
        int action = 0;
        switch (state){
            case PAY_SUCCESS:
                action = ActionConstants.ACTION_PAY_SUCCESS;
                break;
            case GUA_SUCCESS:
                action = ActionConstants.ACTION_GUARANTEE_SUCCESS;
                break;
            default:
                break;
        }

        if (state.equals(AfterPayState.PAY_SUCCESS) || state.equals(AfterPayState.GUA_SUCCESS))
        {
            Bundle bundle = new Bundle();
            bundle.putSerializable("TTSPayResult", new TTSPayResult(result));
            // Example: a plain payment whose code equals PayState.SUCCESS gives PAY_SUCCESS, so
            // the bundle carries action=1 (ACTION_PAY_SUCCESS) with the wrapped TTSPayResult, and
            // the host returns RESULT_OK.
            qBackForResult(ActionConstants.ACTION, action, Activity.RESULT_OK, bundle);
        }
        else
        {
            // Pending and failed states both only show the server's description, and nothing is
            // returned to the caller.
            actFrag.qShowAlertMessage(context.getString(R.string.pub_pay_notice), result.bstatus.des);
        }
    }

    /**
     * 支付结果返回到前端
     *
     * @param moduleType
     * @param payState
     * @param bundle
     */
    public void dealPayResult(int moduleType, int payState, Bundle bundle)
    {
        onDealPayResult(moduleType, payState, bundle);
    }

    protected void onDealPayResult(int moduleType, int payState, Bundle bundle)
    {
        // The bundle must hold a TTSPayResult under this key, because the non-success branches
        // read its statusmsg. The success branches return this same bundle with the action code
        // added.
        TTSPayResult ttsPayResult = (TTSPayResult) bundle.get("TTSPayResult");
        // Module 2 compares payState with PayState codes and module 3 with GuaranteeState codes.
        // Any other module type shows the message whatever payState is.
        if (moduleType == 2)
        {
            if (payState == PayState.SUCCESS.getCode())
            {
                qBackForResult(ActionConstants.ACTION, ActionConstants.ACTION_PAY_SUCCESS, Activity.RESULT_OK, bundle);
            }
            else if(payState == PayState.ONPAY.getCode())
            {
                // For a pending result the host is not closed directly; the user must confirm in a
                // dialog that then returns ACTION_ORDER_LIST.
                qBackToOrderList(ttsPayResult.statusmsg);
            }
            else
            {
                actFrag.qShowAlertMessage(context.getString(R.string.pub_pay_notice), ttsPayResult.statusmsg);
            }
        }
        else if (moduleType == 3)
        {
            if(payState == GuaranteeState.GUARANTEE_SUCCESS.getCode())
            {
                qBackForResult(ActionConstants.ACTION, ActionConstants.ACTION_GUARANTEE_SUCCESS, Activity.RESULT_OK, bundle);
            }
            else if(payState == GuaranteeState.GUARANTEE_ONPAY.getCode())
            {
                qBackToOrderList(ttsPayResult.statusmsg);
            }
            else
            {
                actFrag.qShowAlertMessage(context.getString(R.string.pub_pay_notice), ttsPayResult.statusmsg);
            }
        }
        else
        {
            actFrag.qShowAlertMessage(context.getString(R.string.pub_pay_notice), ttsPayResult.statusmsg);
        }
    }

    /**
     * 返回到前端
     *
     * @param key
     * @param action
     * @param activityResult
     */
    protected void qBackForResult(String key, int action, int activityResult, Bundle bundle)
    {
        // Writes into the caller's own bundle object, overwriting any int already stored under
        // key, and passes that bundle to the host.
        bundle.putInt(key, action);
        actFrag.qBackForResult(activityResult, bundle);
    }

    /**
     * 支付确认 alert 弹窗
     *
     */
    protected void qBackToOrderList(String statusMsg)
    {
        // The dialog is not cancelable and ignores outside touches, so its button is the only way
        // out. The button returns ACTION_ORDER_LIST with an otherwise empty bundle.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.pub_pay_notice)
                .setMessage(statusMsg)
                .setCancelable(false)
                .setPositiveButton("查看订单列表", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        ViewHelper.dismissDialog(dialog);
                        Bundle bundle = new Bundle();
                        qBackForResult(ActionConstants.ACTION, ActionConstants.ACTION_ORDER_LIST, Activity.RESULT_OK, bundle);
                    }
                }).create();

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public Map<String, View> businessInfoView()
    {
        return onBusinessInfoView();
    }

    /**
     * 业务方期望在指定位置添加View时调用
     *
     * 添加区域标识：{@link BasePayController#BUSINESS_INFO_HEAD_VIEW}
     *           {@link BasePayController#BUSINESS_INFO_VIEW}
     *
     *  添加的切入点之上：例如，业务价格的的View
     *      @see {@link businessPriceInfoView}
     *  添加的切入点之下：例如，规则说明、免责申明等界面
     *      @see {@link businessRuleInfoView}
     *
     * */
    protected abstract Map<String, View> onBusinessInfoView();

    /**
     * 支付金额切入点, 与支付金额同级。
     *
     * @see {@link BasePayController#businessInfoView()}
     * */
    public View businessPriceInfoView()
    {
        // Returns no price view by default; subclasses override this to add one.
        return null;
    }

    /**
     * 支付金额更下一级的界面的切入点；
     *
     * @see {@link BasePayController#businessInfoView()}
     * */
    public View businessRuleInfoView()
    {
        return null;
    }

    /**
     * 返回数据
     */
    public BaseResultData backPressed()
    {
        return onBackPressed();
    }

    protected abstract BaseResultData onBackPressed();

    /**
     *
     * @return true  收银台一直显示展示支付方式
     *         false 普通收银台。需要用户点击：更多支付方式 才可显示。
     */
    public boolean alwaysExpandPayArea()
    {
        return false;
    }

    protected int getPayType(){
        // Only the first entry of payTypeList is read, so the list must be non-null and non-empty.
        // Types 1, 6, 7, 12, 13, 29 and 31 give 3, and every other type gives 2. Example: a list
        // starting with type 29 returns 3, one starting with 4 returns 2.
        int payType = 2;
        int type = payData.payInfo.payTypeList.get(0).type;
        switch (type)
        {
            case 3:
            case 4:
            case 5:
            case 8:
                payType = 2;
                break;
            case 1:
            case 6:
            case 7:
            case 12:
            case 13:
            case 29:
            case 31:
                payType = 3;
                break;
            default:
                payType = 2;
                break;
        }
        return payType;
    }

    /**
     * 业务方可以自行构造的支付HintText
     */
    public String getGuaranteePriceHintText()
    {
        return "支付金额";
    }

    /**
     * 查询后支付订单状态
     */
    public final void startPostPayVerify(GlobalContext context, PatchTaskCallback callback)
    {
        PostPayVerifyParam param = new PostPayVerifyParam();
        // The order number and wrapper id come from the biz info, and the domain from the pay info
        // of the same data source.
        param.orderNo = context.getDataSource().getBizInfo().qOrderId;
        param.domain = context.getDataSource().getPayInfo().domain;
        param.wrapperId = context.getDataSource().getBizInfo().wrapperid;
        NetworkParam networkParam = Request.getRequest(param, PayServiceMap.VERIFY_POST_PAY);
        networkParam.progressMessage = "正在查询订单状态...";
        // The request is sent to postPayVerifyUrl from the pay-through settings rather than to a
        // fixed address. The callback receives the response, which handlePostPayVerifyResult is
        // written to parse.
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, context.getDataSource().getPayThrough().postPayVerifyUrl, true);
        Request.startRequest(callback, networkParam, RequestFeature.BLOCK);
    }

    public final void handlePostPayVerifyResult(GlobalContext context, NetworkParam networkParam)
    {
        PostPayVerifyResult result = (PostPayVerifyResult) networkParam.result;
        PostPayVerifyResult.OrderPayData data = result.data;
        // A response without data produces nothing: no toast, no dialog, no result.
        if (data != null)
        {
            // payStatus arrives as a string. parseInt throws NumberFormatException if it is null
            // or not numeric.
            int payStatus = Integer.parseInt(data.payStatus);
            if (payStatus == PayState.SUCCESS.getCode())
            {
                Action action = context.getLocalFragment().getAction();

                // Any open WapAction dialog is closed before success is reported.
                if (action != null && action instanceof WapAction) {
                    ((WapAction)action).closeWapDialog();
                }

                // In a frame cashier that has an action, the action reports success itself.
                // Otherwise a TTSPayResult carrying the calculated real pay amount goes through
                // dealPayResult as module 2, which returns ACTION_PAY_SUCCESS to the caller.
                if (context.isFrameCashier() && context.getLocalFragment().getAction() != null) {
                    context.getLocalFragment().getAction().doPaySuccess();
                }
                else
                {
                    //支付界面的返回结果
                    TTSPayResult payResult = new TTSPayResult();
                    payResult.price = context.getPayCalculator().getRealPayAmount().toString();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("TTSPayResult", payResult);
                    dealPayResult(2, PayState.SUCCESS.getCode(), bundle);
                }
            }
            else if (payStatus == PayState.FAILED.getCode())
            {
                // Failed and unknown statuses only show a toast, and the screen stays open.
                Toast.makeText(QApplication.getContext(), "支付失败", Toast.LENGTH_LONG).show();
            }
            else
            {
                Toast.makeText(QApplication.getContext(), "结果未知", Toast.LENGTH_LONG).show();
            }
        }
    }
}
