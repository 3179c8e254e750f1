/*
 * Drives the bank-card payment page, which is built from a card-bin lookup that must already hold
 * a no-card pay item. Its view pieces sit in a BankUI that is shared through the global context.
 * The pay button is enabled only while the required-field inputs validate. A click validates
 * strictly, collects the inputs and starts the interceptor queue; the pre-pay check result then
 * comes back through onMsgSearchComplete, which calls doPay to send an ActionParam through
 * doAction. Card-bin re-queries after a credential change, price changes and results from the
 * password, fingerprint and country-code screens all feed back into the refreshAllInfo path.
 * Returns to the selection page go through popBack, which pops the stack immediately and hands an
 * integer code and an optional map to the SelectPayFragment left on top.
 */
package com.lantalio.pay.inner.activity.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.core.action.ActionParam;
import com.lantalio.pay.inner.data.param.TelCodeParam;
import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.data.response.core.PayInputItems;
import com.lantalio.pay.inner.data.response.core.PayNeedItems;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.listener.SynchronousOnClickListener;
import com.lantalio.pay.inner.skeleton.logic.logicdata.PwdType;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.CardBinLogic;
import com.lantalio.pay.inner.skeleton.logic.logicimpl.SimPwdCacheLogic;
import com.lantalio.pay.inner.skeleton.ui.bank.BankUI;
import com.lantalio.pay.inner.utils.FormatUtils;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.utils.QAVUtils;
import com.lantalio.pay.inner.view.common.NeedFieldPayView;
import com.lantalio.pay.inner.view.protocol.IdentityChangeHandler;
import com.lantalio.pay.inner.viewassist.ImageUtils;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.pay.outer.fragment.PayFragment;
import com.lantalio.pay.outer.model.BaseResultData;
import com.lantalio.pay.outer.response.BasePrePayResult;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayAction;
import com.lantalio.pay.outer.utils.PayActionData;
import com.lantalio.tools.log.QLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 *  银行卡支付fragment
 * 
 */
public class BankPayFragment extends PayFragment  implements IdentityChangeHandler
{

    /**
     * Log tag, used in onDestroy.
     */
    public static final String TAG = "BANKPAYFRAGMENT";

    /**
     * Holder for every view on this page, created in initViewById; onActivityCreated and the later
     * callbacks dereference it without checks, so it must be set before they run.
     */
    private BankUI mBankUI;

    /**
     * Shared card-bin state taken from the logic manager in onActivityCreated. It holds the
     * current lookup result, card number, pay type info and the selected credential name and
     * index, which the refresh and identity-change paths read and write.
     */
    private CardBinLogic mCardBinLogic;

    @Override
    protected void initViewById()
    {
        // Wraps the fragment's inflated view, then stores both the UI and this fragment on the
        // global context, where code reading the local UI or fragment finds this page.
        mBankUI = new BankUI(getGlobalContext(), getView());
        getGlobalContext().setLocalUI(mBankUI);
        getGlobalContext().setLocalFragment(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // pv
        LogEngine.getInstance(getGlobalContext()).log("CardOne_Page");
        // Inflates the bank layout inside PayFragment's title-bar wrapper; the page-view log above
        // runs on every view creation, including recreation.
        return onCreateViewWithTitleBar(inflater, container, R.layout.pub_pay_fragment_bank_pay);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        QAVUtils qAVUtils = new QAVUtils(getGlobalContext(), getView());
        qAVUtils.QAVgetName();
        mCardBinLogic = getLogicManager().mCardBinLogic;
        // Without current card-bin data or its no-card pay item there is nothing to render, so the
        // page pops itself with code 0 and stops before any listener or view is set up.
        if (mCardBinLogic.getCurCardBinData() == null
                || mCardBinLogic.getCurCardBinData().nocardPayItem == null)
        {
            popBack(0, null);
            return;
        }
        // 监听支付按钮
        mBankUI.mPayBtn.setOnClickListener(new SynchronousOnClickListener(this));
        // 初始化：单银行优惠
        getLogicManager().mBankDiscountLogic.initWhenOneBankDiscount(mCardBinLogic.getCurCardBinResult());
        // 初始化：支付详情区域
        mBankUI.initDetailView();
        // 初始化：银行卡图标、卡名
        ImageUtils.fillImage(mBankUI.mBankIconIv, mCardBinLogic.getCurCardBinData().nocardPayItem.bankLogoUrl);
        mBankUI.mBankNameTv.setText(mCardBinLogic.getCurCardBinData().nocardPayItem.name);
        mBankUI.mBankCardNoTv.setText(FormatUtils.formatCardNo(mCardBinLogic.getCardNo(), 4));
        // Marks the next back-fill as the first one before refreshAllInfo builds the fields, and
        // registers this fragment so credential-type picks come back through
        // handleIdentityChangeEvent.
        getNeedFieldPayView().setIsFirstBackInputFlag(true);
        getNeedFieldPayView().setIdentityChangeHandler(this);
        // 刷新卡相关信息
        refreshAllInfo(mCardBinLogic.getCurCardBinResult(), true);
        // 回填输入项
        refreshBackFillFields();
        // 填充nfc数据
        getNeedFieldPayView().fillFieldForNfc(getGlobalContext());
        // NFC data is copied into the fields on the line above, and only after that fill is the
        // NFC session ended.
        getLogicManager().mNfcLogic.endNfc();

    }

    /**
     * 刷新全部:注意1：从selectpay页面进来，第一次初始化；其他情况下，都是非第一次初始化
     * 
     * @param cardBinResult
     * @param isFirstInit
     */
    private void refreshAllInfo(CardBinResult cardBinResult, boolean isFirstInit)
    {

        // Order matters. Inputs, watcher and verification-code params are set first, then field
        // visibility and tips, the bind-card view and the title and bottom area. The button state
        // comes last because it reads the visibility and validity that the earlier steps
        // establish. Only showBindCardView uses the cardBinResult argument; the other steps read
        // mCardBinLogic's current data.
        initInputFields(isFirstInit);
        refreshViewForNeedFields();
        mBankUI.showBindCardView(cardBinResult);
        refreshViewForPayOrGuarantee();
        refreshActionButtonStatus();
    }

    private void refreshActionButtonStatus()
    {
        // Uses the lenient isValidate check and also needs the field view to be visible, so a
        // hidden view keeps the button disabled whatever has been typed; the stricter
        // isStrictValidate check runs on click.
        mBankUI.mPayBtn.setEnabled(mBankUI.mNeedFieldView.getVisibility()==View.VISIBLE && mBankUI.mNeedFieldView.isValidate());
    }

    private NeedFieldPayView getNeedFieldPayView()
    {
        return mBankUI.mNeedFieldView;
    }

    private void refreshBackFillFields()
    {
        // Reads the earlier entered values and their key from the current card-bin result and
        // hands them to the need-field view to restore.
        PayInputItems payInputItems = mCardBinLogic.getCurCardBinResult().data.nocardPayItem.backFillInputItems;
        String backKey = mCardBinLogic.getCurCardBinResult().data.nocardPayItem.backFillKey;
        mBankUI.mNeedFieldView.setBackFillFields(payInputItems, backKey);
    }

    /**
     * 初始化输入框，有可能是第一次，有可能不是第一次
     * 
     * @param isFirstInit true-第一次填充卡信息 false-再次填充卡信息
     */
    private void initInputFields(boolean isFirstInit)
    {

        CardBinResult.CardBinData cardBinData = mCardBinLogic.getCurCardBinData();

        // 初始化输入框变化监听，监听到变化后，即检测按钮是否可用
        mBankUI.mNeedFieldView.setInputWatcher(new NeedFieldPayView.InputWatcher()
        {
            @Override
            public void inputChanged(NeedFieldPayView needFieldPayView)
            {
                refreshActionButtonStatus();
            }
        });

        // 初始化校验码请求文案
        mBankUI.mNeedFieldView.setSendVcodeInfo(cardBinData.nocardPayItem.sendVcodeInfo);

        // 初始化校验码请求参数
        TelCodeParam telCodeParma = new TelCodeParam();
        // Gathers what a verification-code request needs from the user, price calculator, data
        // source and card-bin data. The view keeps this object, and onRefreshOrderPrice later
        // updates its amount in place.
        telCodeParma.userId = UCUtils.getInstance().getUserid();
        // Guarantee cashiers quote the guarantee price as the amount; normal cashiers quote the
        // remaining amount still to pay.
        if (getGlobalContext().isGuaranteeCashier())
        {// 担保收银台
            telCodeParma.amount = getPayCalculator().getGuaranteePrice().toString();
        }
        else
        {// 收银台
            telCodeParma.amount = getPayCalculator().getRemainPayAmount().toString();
        }
        telCodeParma.domain = getDataSource().getPayInfo().domain;
        telCodeParma.venderId = cardBinData.nocardPayItem.venderId;
        telCodeParma.wrapperId = getDataSource().getBizInfo().wrapperid;
        telCodeParma.orderNo = getDataSource().getBizInfo().qOrderId;
        telCodeParma.cardType = cardBinData.nocardPayItem.cardType;
        telCodeParma.cardNo = mCardBinLogic.getCardNo();
        telCodeParma.bankName = cardBinData.nocardPayItem.name;
        telCodeParma.hbToken = getDataSource().getPayInfo().hbToken;
        telCodeParma.fKey = getDataSource().getPayInfo().fKey;

        mBankUI.mNeedFieldView.setTelCodeParam(telCodeParma);

        PayNeedItems payNeedItems = cardBinData.nocardPayItem.bankNeedFields;
        // Attaches the help-image fields from pay info to the CVV2 and expiry items only when the
        // card requires them. This changes the shared bankNeedFields object before it is handed to
        // the view.
        if(payNeedItems.cvv2 != null){
            payNeedItems.cvv2.cHelpStr = getDataSource().getPayInfo().cvv2Pic;
        }

        if(payNeedItems.expiredDate != null) {
            payNeedItems.expiredDate.cHelpStr = getDataSource().getPayInfo().validPic;
        }

        // 银行卡必填字段输入框
        mBankUI.mNeedFieldView.setBankNeedFields(payNeedItems, isFirstInit);
        mBankUI.mNeedFieldView.setAutoFillOrderDetail(getDataSource().getPayThrough().orderDetail);
    }

    /**
     * 刷新担保和支付相关的view
     */
    private void refreshViewForPayOrGuarantee()
    {
        // 刷新担保或支付按钮文案
        getLogicManager().mPayButtonLogic.refreshPayButtonText(mBankUI.mPayBtn);

        PayInfo.BankCardPayTypeInfo cardPayType = mCardBinLogic.getBankCardPayTypeInfo();

        // Type 1 shows the pay title, the union-pay strip and the pay bottom view. Type 6 shows
        // the guarantee title, hides the strip and refreshes the guarantee bottom view with the
        // pay type. Any other type leaves the title and bottom views as they were.
        if (cardPayType.type == 1)
        {
            setTitleBar("银行卡支付", true);
            mBankUI.mUnionPayLl.setVisibility(View.VISIBLE);
            mBankUI.mPayBottomView.refreshOnBankUI(getGlobalContext());
        }
        else if (cardPayType.type == 6)
        {
            setTitleBar("银行卡担保",
                    true);
            mBankUI.mUnionPayLl.setVisibility(View.GONE);
            mBankUI.mGuaranteeBottomView.refresh(getGlobalContext(), cardPayType);
        }

    }

    private void refreshViewForNeedFields()
    {
        CardBinResult.CardBinData cardBinData = mCardBinLogic.getCurCardBinData();

        mBankUI.mNeedFieldView.refreshField(cardBinData.nocardPayItem.bankNeedFields, false);

        // 温馨提示
        if (mCardBinLogic.getBankCardPayTypeInfo() != null)
        {
            mBankUI.showWarmTips(mCardBinLogic.getCurCardBinResult(),
                    mCardBinLogic.getBankCardPayTypeInfo());
        }

    }

    @Override
    public void onClick(View view)
    {
        QASMDispatcher.dispatchVirtualMethod(this, view,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");

        super.onClick(view);

        // Pay click path: collapse the discount detail, hide the keyboard, then stop silently if
        // strict validation fails. Only valid input is collected, and the interceptor queue is
        // rebuilt on every click before it runs. Pre-pay check results are handled in
        // onMsgSearchComplete.
        if (view.equals(mBankUI.mPayBtn))
        {// 点击支付按钮
            // 收起银行卡优惠详情
            mBankUI.setDetailGone();
            // 关闭软键盘
            mActivity.hideSoftInput();
            if (!mBankUI.mNeedFieldView.isStrictValidate())
            {
                return;
            }
            // 统计当前收集的输入框内容
            getViewCollection().collectPayParam();
            // 重新生成拦截器队列
            getGlobalContext().generateInterceptorQueue().intercept();
        }
    }

    /**
     * No work is done on this page before the pay result.
     */
    @Override
    protected void onBeforePayResult(BasePrePayResult prePayResult)
    {
    }

    @Override
    public void doPay(int cardType, BasePrePayResult prePayResult)
    {
        // 需要支付字段的result一定要非空
        if (prePayResult == null || prePayResult.getPrePayData() == null)
        {
            // A null result or null pre-pay data makes the call a no-op: nothing is collected or
            // sent, and the cached password is kept.
            return;
        }

        // 统计并获取输入框内容
        getViewCollection().collectPayParam();
        // 需要支付字段
        NeedFieldPayView.ViewParams viewparams = mBankUI.mNeedFieldView.getViewParams();
        // 是否绑卡
        if (mBankUI.mBindCb.isChecked())
        {
            // bindCard is set to "Y" only when the box is checked; otherwise the value from
            // getViewParams is kept.
            viewparams.bindCard = "Y";
        }

        ActionParam actionParam = new ActionParam();
        actionParam.mViewParams = viewparams;
        actionParam.mPrePayResult = prePayResult;
        // Once the action has been dispatched, the cached password is dropped from the cashier
        // bundle; the pre-pay failure branch in onMsgSearchComplete drops it as well.
        doAction(actionParam);
        // 关闭pwd
        getGlobalContext().getCashierBundle().removeOldPwd();
    }

    /**
     * 根据支付动作重新支付或返回收银台
     * 
     * @param param
     * @param actionData
     */
    @Override
    public void doPayAgain(NetworkParam param, PayActionData actionData)
    {
        // DO_PAY restarts validation with the card type stored in param.ext, which must be an
        // Integer. BACK_CASHIER returns with code 2 and a map keyed network_param and
        // pay_action_data. Any other action does nothing.
        if (actionData.payAction == PayAction.DO_PAY)
        {
            startValidateBeforePay((Integer) param.ext);
        }
        else if (actionData.payAction == PayAction.BACK_CASHIER)
        {
            Map<String, Object> map = new HashMap<>();
            map.put("network_param", param);
            map.put("pay_action_data", actionData);
            popBack(2, map);
        }
    }

    @Override
    public void backCashier(NetworkParam param, PayActionData actionData)
    {
        // Only BACK_CASHIER leads anywhere: it returns with code 3 and the same map keys as
        // doPayAgain.
        if (actionData.payAction == PayAction.BACK_CASHIER)
        {
            Map<String, Object> map = new HashMap<>();
            map.put("network_param", param);
            map.put("pay_action_data", actionData);
            popBack(3, map);
        }
    }

    @Override
    public void backCashierWhenNotPay(NetworkParam param, Map<String, Serializable> extMap)
    {
        // Returns with code 4 only when the base class decides a refresh is needed; the ext map
        // travels under ext_map.
        if (shouldRefreshWhenBackCashierNotPay(extMap))
        {
            Map<String, Object> map = new HashMap<>();
            map.put("network_param", param);
            map.put("ext_map", extMap);
            popBack(4, map);
        }
    }

    /**
     * 后退到SelectPayActivity，打开余额支付
     */
    public void backCashierWithBalanceOn()
    {
        // Code 5 carries no map; SelectPayFragment.onPopBackResult decides what it does.
        popBack(5, null);
    }

    /**
     * 后退到SelectPayActivity，清空银行卡号缓存
     */
    public void backCashierWithCardNoClear()
    {
        popBack(7, null);
    }

	/**
     * 后退到SelectPayActivity，刷新界面
     */
    public void backCashierWithViewFresh()
    {
        popBack(8, null);
    }

    @Override
    protected void onPayPriceChanged(PayActionData payActionData, double payPrice, TTSPayResult result)
    {
        // CANCEL_PAY changes nothing. DO_PAY and BACK_CASHIER both save and apply the new price
        // first, so validation or the return to the cashier sees the updated amount. For example,
        // DO_PAY with 98.5 saves 98.5, recalculates and redraws the bottom view, then restarts
        // validation with the current pay type. Actions not listed fall through the switch without
        // effect.
        switch (payActionData.payAction)
        {
            case CANCEL_PAY:
                break;
            case DO_PAY:
                getGlobalContext().getCashierBundle().saveNewPrice(payPrice);
                onRefreshOrderPrice(payPrice);
                startValidateBeforePay(mCardBinLogic.getBankCardPayTypeInfo().type);
                break;
            case BACK_CASHIER:
                getGlobalContext().getCashierBundle().saveNewPrice(payPrice);
                onRefreshOrderPrice(payPrice);
                backCashier(null, payActionData);
                break;
        }
    }

    @Override
    public void onRefreshOrderPrice(double price)
    {

        // Sets the price, lets loan options drop out if they no longer cover it, then
        // recalculates; calculate comes after both so the derived amounts use the new price and
        // the final set of options.
        getPayCalculator().setPrice(price);
        getLogicManager().mCommonLogic.removeLoanIfNotEnoughToPay(price);
        getPayCalculator().calculate();

        // The bottom view is chosen by cashier kind here, while refreshViewForPayOrGuarantee
        // chooses it by pay type.
        if (getGlobalContext().isGuaranteeCashier())
        {
            PayInfo.BankCardPayTypeInfo cardPayType = mCardBinLogic.getBankCardPayTypeInfo();
            mBankUI.mGuaranteeBottomView.refresh(getGlobalContext(), cardPayType);
        }
        else
        {// 收银台
            mBankUI.mPayBottomView.refreshOnBankUI(getGlobalContext());
        }

        if (mBankUI.mNeedFieldView != null)
        {
            // The stored verification-code parameter takes the new remaining amount, so a later
            // code request quotes the changed price.
            if (mBankUI.mNeedFieldView.getTelCodeParam() != null)
            {
                mBankUI.mNeedFieldView.getTelCodeParam().amount = getPayCalculator()
                        .getRemainPayAmount().toString();
            }
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param)
    {
        super.onMsgSearchComplete(param);
        // Callbacks that arrive after the fragment is being removed or is detached, or after the
        // context is released, are ignored once the base class has handled them, so no UI is
        // touched on a dead page.
        if (isRemoving() || isDetached() || getGlobalContext() == null
                || getGlobalContext().isReleased())
        {
            return;
        }

        // Pre-pay check. Flag 0 logs success, except in the hybrid cashier, then pays with the
        // card type from param.ext and the result cast to BasePrePayResult. Any other flag logs
        // the failure and drops the cached password. In both cases the common logic is told the
        // flag.
        if (getPayController().containsBeforePayRequest(param.key))
        {
            BaseResultData resultData = getPayController().beforePayResult(param, this);
            if (resultData.flag == 0)
            {
                // 记录预校验成功日志
                if (!getLogicManager().mHybridCashierLogic.isHybridCashier())
                {
                    getGlobalContext().getLogicManager().mRecordKeyLogLogic
                            .doRecordKeyLogRequest("prepay_check_succ");
                }
                doPay((Integer) param.ext, (BasePrePayResult) param.result);
            }
            else
            {
            	// 预校验失败
            	printPrePayCheckFailedLog(resultData);
                getGlobalContext().getCashierBundle().removeOldPwd();
            }
            getGlobalContext().getLogicManager().mCommonLogic.notifyPrePayFinish(resultData.flag);
        }
        else if (param.key.equals(PayServiceMap.TTS_CARD_BIN))
        {
            CardBinResult cardBinResult = (CardBinResult) param.result;
            // A lookup is usable only when flag is true, status is 0 and both data and its no-card
            // pay item exist; anything else takes the error branch below.
            if (cardBinResult.flag && cardBinResult.status == 0 && cardBinResult.data != null
                    && cardBinResult.data.nocardPayItem != null)
            {

                // 缓存切换身份证、其他证件查询到的result用于后续输入框的恢复
                mCardBinLogic.setMultiCredentialsCardBinResult(cardBinResult);

                // visa卡处理
                if (getLogicManager().mVisaCardLogic.isVisaCard(cardBinResult))
                {
                    qShowAlertMessage("提示", "暂不支持该卡");
                }
                else
                {
                    // The identity card needs no rule change. Any other credential first tells the
                    // view the selected index, so its validation rules switch before
                    // refreshAllInfo rebuilds the fields.
                    if ("IDENTITYCARD".equals(mCardBinLogic.getCurCredentialName()))
                    {
                        // 填充卡信息，非第一次填充
                        refreshAllInfo(cardBinResult, false);
                    }
                    else
                    {
                        // 证件类型切换后，需要通知输入框刷新校验规则
                        mBankUI.mNeedFieldView
                                .notifyCertTypeChanged(mCardBinLogic.getCurCredentialIndex());
                        // 填充卡信息，非第一次填充
                        refreshAllInfo(cardBinResult, false);
                    }
                }
            }
            else
            {
                String errMsg = "";
                // For the identity card a fixed busy message opens a dialog whose confirm pops the
                // page with code 0. Other credentials get an alert with the server statusmsg or,
                // when that is empty, a fixed not-supported message.
                if ("IDENTITYCARD".equals(mCardBinLogic.getCurCredentialName()))
                {
                    errMsg = "系统繁忙，请重试";
                    showNotSupportDialog(errMsg);
                }
                else if (!TextUtils.isEmpty(cardBinResult.statusmsg))
                {
                    errMsg = cardBinResult.statusmsg;
                    qShowAlertMessage(R.string.pub_pay_tips, errMsg);
                }
                else
                {
                    errMsg = "抱歉，暂不支持该证件类型";
                    qShowAlertMessage(R.string.pub_pay_tips, errMsg);
                }
                // 查询失败之后恢复上次的证件选择状态
                mCardBinLogic.setCurCredentialName(mBankUI.mNeedFieldView.getCheckedCertCode());
                mCardBinLogic.setCurCredentialIndex(mBankUI.mNeedFieldView.getSelCertType());
            }
        }
        else if (param.key.equals(PayServiceMap.LARGE_PAY_REFUND))
        {
            // Refund results are passed as a whole to the large-pay logic.
            getGlobalContext().getLogicManager().mLargePayLogic.handleRefundResult(param);
        }
    }

    /**
     * 弹出alert 更新界面
     * 
     * @param tTSPayResult
     */
    public void refreshInputFields(final TTSPayResult tTSPayResult)
    {
        // Fields are refreshed from refreshPayinfo before the dialog; confirming the dialog then
        // runs the card-bin lookup again.
        mBankUI.mNeedFieldView.refreshViewForFields(tTSPayResult.refreshPayinfo);
        showErrorDialog(tTSPayResult.statusmsg);
    }

    public void refreshInputFieldsOnly(final TTSPayResult tTSPayResult)
    {
        // Same field refresh, with no dialog and no new lookup.
        mBankUI.mNeedFieldView.refreshViewForFields(tTSPayResult.refreshPayinfo);
    }

    /**
     * 支付诊断重新查卡提示框
     * 
     * @param tTSPayResult
     */
    public void showUseOtherPayMethodDialog(final TTSPayResult tTSPayResult)
    {
        mBankUI.mNeedFieldView.refreshViewForFields(tTSPayResult.refreshPayinfo);

        // The dialog cannot be cancelled. Cancel dismisses it and runs the lookup again on this
        // page; the other-payment button pops back with code 6.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.pub_pay_notice).setMessage(tTSPayResult.statusmsg)
                .setCancelable(false)
                .setNegativeButton(R.string.pub_pay_cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        ViewHelper.dismissDialog(dialog);
                        requestCardBin();
                    }
                }).setPositiveButton("其它支付方式", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        ViewHelper.dismissDialog(dialog);
                        popBack(6, null);
                    }
                });
        builder.show();
    }

    /**
     * 弹出提示框 点击“确定”直接退出银行页面
     * 
     * @param msg
     */
    private void showNotSupportDialog(final String msg)
    {
        // The dialog cannot be cancelled, so confirm is the only exit, and it pops the page with
        // code 0.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.pub_pay_notice).setMessage(msg).setCancelable(false)
                .setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        ViewHelper.dismissDialog(dialog);
                        popBack(0, null);
                    }
                });

        builder.show();
    }

    /**
     * 弹出提示框 点击“确定”再次执行查卡
     * 
     * @param msg
     */
    private void showErrorDialog(final String msg)
    {
        // The dialog cannot be cancelled; confirm dismisses it and starts a new card-bin lookup.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.pub_pay_notice).setMessage(msg).setCancelable(false)
                .setPositiveButton(R.string.pub_pay_sure, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        ViewHelper.dismissDialog(dialog);
                        requestCardBin();
                    }
                });

        builder.show();
    }

    /**
     * 再次执行一次查卡
     */
    private void requestCardBin()
    {
        // Re-queries with the current pay type info; results keyed TTS_CARD_BIN are handled in
        // onMsgSearchComplete.
        mCardBinLogic.requestCardBin(mCardBinLogic.getBankCardPayTypeInfo());
    }

    /**
     * 刷新免密状态并且重新初始化密码器
     */
    private void refreshPwdInfo()
    {

        // 免密状态要修改
        getDataSource().getPayThrough().pwdActiveType = PwdType.PWD_SIM.getCode();
        // The old cache logic's timer is cancelled before rebuildLogic is asked for a new
        // SimPwdCacheLogic, after the pay-through type has been switched to PWD_SIM.
        if (getLogicManager().mSimPwdCacheLogic != null)
        {
            getLogicManager().mSimPwdCacheLogic.cancelTimer();
        }
        // 密码器要变化
        getLogicManager().rebuildLogic(SimPwdCacheLogic.class);
    }

	@Override
    public boolean startToPay()
    {
        // Reports the result of BankUI.clickPayBtn.
        return mBankUI.clickPayBtn();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 6 pops back with code 1 whatever the result. Every other request needs RESULT_OK
        // (-1), and those branches then read data without a null check. Requests 5 and 7 refresh
        // the password state only when simple_pwd_success equals 1 and 3 respectively.
        if (requestCode == 6)
        {// 更换其他支付方式
            popBack(1, null);
            return;
        }
        else if (resultCode != -1)
        {
            return;
        }
        else if (requestCode == 5)
        {
            if (1 == data.getIntExtra("simple_pwd_success", -1))
            {
                refreshPwdInfo();
            }
        }
        else if (requestCode == 7)
        {
            if (3 == data.getIntExtra("simple_pwd_success", -1))
            {
                refreshPwdInfo();
            }
        }
        else if (requestCode == 8)
        {// 是否需要引导页
            getLogicManager().mFingerprintLogic.dealGuideJudgeResult(data);
        }
        else if (requestCode == 9)
        {// 指纹引导页返回
            getLogicManager().mFingerprintLogic.dealGuideResult(data);
        }
        else if (requestCode == 10)
        {// 设备是否支持指纹
            getLogicManager().mFingerprintLogic.dealSupportJudgeResult(data);
        }
        else if (requestCode == 4)
        {// 从密码器页面返回
            LogEngine.getInstance(getGlobalContext()).log("Passwod_Page_Result");
            String simplePwdVerifiedToken = data
                    .getStringExtra("simple_pwd_verified_token");
            int verifyTpe = data.getIntExtra("verifyType",
                    1);
            // verifyType defaults to 1 when absent; only 2 sets fingerprint pay, and any other
            // value clears it.
            if (verifyTpe == 2)
            {// 指纹
                getLogicManager().mSimPwdCacheLogic.setFingerprintPay(true);
            }
            else
            {
                getLogicManager().mSimPwdCacheLogic.setFingerprintPay(false);
            }
            // 如果是指纹支付本次存入指纹token，否则存入密码token
            getLogicManager().mSimPwdCacheLogic.savePwdToken(simplePwdVerifiedToken);

            // The button text is reset when a token came back or the fingerprint was invalidated;
            // the fingerprint success metric is logged only for verifyType 2 with a non-empty
            // token. continueToPay runs in every case, even with an empty token.
            if (!TextUtils.isEmpty(simplePwdVerifiedToken)
                    || data.getBooleanExtra("fingerprintInvalidate", false))
            {// 验证成功，或者指纹变更
             // 显示正确的button文案
                getLogicManager().mPayButtonLogic.setButtonTextGuaranteeOrPay(mBankUI.mPayBtn);
                if (verifyTpe == 2
                        && !TextUtils.isEmpty(simplePwdVerifiedToken))
                {// 指纹支付成功-统计
                    LogEngine.getInstance(getGlobalContext()).log("TouchIDCheckSuccess",
                            "TouchIDCheckSuccess");
                }
            }

            continueToPay();
        }
        else if (requestCode == 12)
        {// 国家区号选择返回
            // The result goes to the field view the global context recorded for the country
            // prefix; if there is none, the result is dropped.
            NeedFieldPayView payView = getGlobalContext().getPreNumFieldView();
            if (payView != null)
            {
                payView.handleCountryPreNumResult(data);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        QLog.d(TAG, "onDestroy");
        // Leaving the page sets the shared discount logic's random-reduce support back to true.
        getLogicManager().mBankDiscountLogic.setSupportRandomReduce(true);
    }

    public void refreshPrice()
    {
        // Recalculates, then redraws the detail and the pay or guarantee area. Unlike
        // onRefreshOrderPrice, it sets no new price and leaves the verification-code amount alone.
        getPayCalculator().calculate();
        mBankUI.initDetailView();
        refreshViewForPayOrGuarantee();
    }

    private void popBack(int popCode, Map<String, Object> map)
    {
        // 回退之后，手动执行回调操作
        getPayFragmentManager().popBackStackImmediate();
        // The immediate pop lets findTopFragment see the previous fragment. The code and map reach
        // onPopBackResult only when that fragment is a SelectPayFragment; otherwise they are
        // discarded.
        Fragment fragment = getPayFragmentManager().findTopFragment();
        if (fragment != null && fragment instanceof SelectPayFragment)
        {
            ((SelectPayFragment) fragment).onPopBackResult(popCode, map);
        }
    }

    @Override
    public void handleIdentityChangeEvent(NeedFieldPayView payView,
                                          String certName,
                                          int selCertIndex)
    {
        // Identity card: the name is stored, the view is notified and the fields are rebuilt from
        // the current result; the index is not stored here. Other credentials are blocked with an
        // alert when isElseIDInvalid holds. Otherwise name and index are stored, and then either a
        // lookup starts because there is no result yet, or the view is notified and rebuilt from
        // the cached result.
        if ("IDENTITYCARD".equals(certName))
        {
            // 统计点：点击身份证类型
            LogEngine.log(this.getContext(), "ChooseIdType", "IdCardClicked");

            mCardBinLogic.setCurCredentialName(certName);
            payView.notifyCertTypeChanged(selCertIndex);
            refreshAllInfo(mCardBinLogic.getCurCardBinResult(), false);
        }
        else
        {// 非身份证类型需要判断其它证件是否可用
            if (mCardBinLogic.isElseIDInvalid())
            {
                payView.showAlertDialog("暂不支持，请使用其它证件");
            }
            else
            {
                mCardBinLogic.setCurCredentialName(certName);
                mCardBinLogic.setCurCredentialIndex(selCertIndex);
                if (null == mCardBinLogic.getCurCardBinResult())
                {
                    // 没有查询过cardBin时重新查卡
                    mCardBinLogic.requestCardBin(mCardBinLogic.getBankCardPayTypeInfo());
                }
                else
                {// 已有cardBin查询结果
                    payView.notifyCertTypeChanged(selCertIndex);
                    refreshAllInfo(mCardBinLogic.getCurCardBinResult(), false);
                }
            }
        }
    }

}
