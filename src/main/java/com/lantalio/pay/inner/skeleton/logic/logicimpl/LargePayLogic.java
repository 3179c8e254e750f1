/*
 * Decides whether a card payment is above the amount threshold carried on the selected card or its
 * card-bin data, and drives the dialogs and navigation around such large payments. isLargeAmount()
 * and doLargeAmountLogic() gate checkout with a confirm dialog whose confirm button calls
 * continueToPay with LargePayTipsInterceptor, while the login dialogs send users who are not
 * logged in either to login or back to the pay home. After a pay result, the balance and
 * not-finished dialogs lead back into the cashier or to requestRefund, whose response reaches
 * handleRefundResult with the originating state code carried in NetworkParam.ext. tipArray is
 * shared state: it is filled from the cashier bundle at creation or from a server message split by
 * parseRefundTip, and read by the follow-up dialogs. recordPayTime must run before a refund is
 * requested, since payDate becomes the refund's orderDate.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.pay.BankPayFragment;
import com.lantalio.pay.inner.activity.pay.SelectPayFragment;
import com.lantalio.pay.inner.data.param.LargePayRefundParam;
import com.lantalio.pay.inner.data.response.BasePayResult;
import com.lantalio.pay.inner.data.response.CardBinResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.global.StartComponent;
import com.lantalio.pay.inner.maxpay.frame.MaxCombinePayFrame;
import com.lantalio.pay.inner.maxpay.frame.MaxPayHomeFrame;
import com.lantalio.pay.inner.minipay.MiniPayFragment;
import com.lantalio.pay.inner.minipay.protocol.FrameFragmentAct;
import com.lantalio.pay.inner.minipay.view.area.BankCardPayArea;
import com.lantalio.pay.inner.minipay.view.frame.BankPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.CommonCardPayFrame;
import com.lantalio.pay.inner.minipay.view.frame.PayHomeFrame;
import com.lantalio.pay.inner.minipay.view.frame.PaySelectFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.intercept.interceptor.LargePayTipsInterceptor;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.skeleton.ui.main.MainUI;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.pay.inner.view.CommonCardPayView;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.pay.inner.viewassist.ViewHelper;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayState;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.DateTimeUtils;

public class LargePayLogic extends BaseLogic {
    /**
     * Set true only by doLargeAmountLogic and reset to false on each isLargeAmount() call, so it
     * marks that the large-amount dialog was shown for the latest check.
     */
    public boolean isLargeAmount = false;
    /**
     * Tip texts for the follow-up dialogs: index 0 is the not-finished message and index 1 the
     * refund confirmation message; null until loaded from the cashier bundle or parsed from a
     * server message.
     */
    public String[] tipArray;
    /**
     * Timestamp of the pay attempt in yyyyMMddHHmmss form, written by recordPayTime and sent as
     * orderDate in the refund request; null until recorded.
     */
    private String payDate;

    public void onCashierCreate() {
        // Reads back the tips that parseRefundTip stores in the cashier bundle; an empty bundle
        // value leaves tipArray as it is.
        if (!ArrayUtils.isEmpty(getGlobalContext().getCashierBundle()
                .getLargePayTipBundle())) {
            tipArray = getGlobalContext().getCashierBundle()
                    .getLargePayTipBundle();
        }
    }

    /**
     * Returns true to allow payment unless pay type 1 is selected by a user who is not logged in
     * and the amount is strictly above the card-bin threshold; in that case it shows the login
     * guide and returns a fresh userValidate() result. Example: amount 5000 with threshold "3000"
     * gives a positive compare, so the dialog appears; amount 3000 gives 0, so it returns true.
     */
    public boolean validateLargePayOnCardBin(PayInfo.PayTypeInfo curPayTypeInfo,
                                             CardBinResult.CardBinData cardBinData) {
        // Other pay types and logged-in users skip the threshold test entirely.
        if (curPayTypeInfo.type != 1 || UCUtils.getInstance().userValidate()) {
            return true;
        }
        // Missing card-bin data or an empty threshold means no limit applies.
        if (cardBinData != null && !TextUtils.isEmpty(cardBinData
                .largeAmountThreshold)) {
            if (Double.compare(BusinessUtils.parseDouble(getPaySelector()
                            .findPayType(1).cAmount),
                    BusinessUtils.parseDouble(cardBinData.largeAmountThreshold)) > 0) {
                // An empty server tip is passed as null so the dialog falls back to the default
                // login string.
                guideShouldLoginDialog(TextUtils.isEmpty(cardBinData
                        .largeAmountNeedLoginTips) ? null : cardBinData
                        .largeAmountNeedLoginTips);
                return UCUtils.getInstance().userValidate();
            }
        }

        return true;
    }

    /**
     * Runs the server-sent "shouldLogin" command at most once per cashier bundle, and only for a
     * user who is not logged in; the processed flag is set right after doCommand, so later calls
     * do nothing, and a missing command also does nothing.
     */
    public void validateLoginOnLargePay() {
        if (UCUtils.getInstance().userValidate()) {
            return;
        }

        PayInfo.Command shouldLoginCommand = getLogicManager().mCommandLogic.getCommand(
                "shouldLogin");

        if (shouldLoginCommand == null) {
            return;
        }

        if (!getGlobalContext().getCashierBundle().isLoginCommandProcessed()) {
            getLogicManager().mCommandLogic.doCommand(shouldLoginCommand);
            getGlobalContext().getCashierBundle().setLoginCommandProcessed();
        }
    }

    /**
     * Shows a login prompt with the default tip when msg is empty; the login button opens the
     * fast-login component on frame cashiers, passing the current pay-info request serialized with
     * fastjson, and otherwise clicks MainUI's login item, while cancel only dismisses.
     */
    public void showShouldLoginDialog(String msg) {
        String message = TextUtils.isEmpty(msg) ? getContext()
                .getString(R.string.pub_pay_default_login_tip) : msg;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        AlertDialog dialog = builder
                .setMessage(message)
                .setPositiveButton(
                        ViewHelper.getBlueSpan(getContext().getText(
                                R.string.pub_pay_uc_login)),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Hands the listener, dialog and button index to QASMDispatcher
                                // before the click's own handling; every click handler in this
                                // class starts with the same call.
                                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                                dialog.dismiss();

                                // Frame cashiers navigate through StartComponent; other cashiers
                                // must host a MainUI, since the cast below throws
                                // ClassCastException for any other UI.
                                if (getGlobalContext().isFrameCashier()) {
                                    String orderParam = JSON.toJSONString(getLogicManager().mRefreshPayInfoLogic
                                            .buildGetPayInfoParam());
                                    StartComponent.gotoUCFastLoginOnPay(
                                            getLocalFragment(),
                                            orderParam,
                                            2
                                    );
                                } else {
                                    ((MainUI) getLocalUI()).mLoginItemView
                                            .performClick();
                                }

                            }
                        })
                .setNegativeButton(
                        ViewHelper.getBlueSpan(getContext().getText(
                                R.string.pub_pay_cancel)),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                                dialog.dismiss();
                            }
                        }).create();
        // With cancelable off, back and outside taps do nothing, so only the two buttons close the
        // dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 大额支付未登录时引导登录
     */
    public void guideShouldLoginDialog(String msg) {
        // Same prompt and login action as showShouldLoginDialog, but the negative button is
        // labelled change bank card and calls backToPayHome instead of just dismissing.
        String message = TextUtils.isEmpty(msg) ? getContext()
                .getString(R.string.pub_pay_default_login_tip) : msg;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        AlertDialog dialog = builder
                .setMessage(message)
                .setPositiveButton(
                        ViewHelper.getBlueSpan(getContext().getText(
                                R.string.pub_pay_uc_login)),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                                dialog.dismiss();
                                if (getGlobalContext().isFrameCashier()) {
                                    String orderParam = JSON.toJSONString(getLogicManager().mRefreshPayInfoLogic
                                            .buildGetPayInfoParam());
                                    StartComponent.gotoUCFastLoginOnPay(
                                            getLocalFragment(),
                                            orderParam,
                                            2
                                    );
                                } else {
                                    ((MainUI) getLocalUI()).mLoginItemView
                                            .performClick();
                                }

                            }
                        })
                .setNegativeButton(
                        ViewHelper.getBlueSpan(getContext().getText(
                                R.string.pub_pay_change_bankcard)),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                                backToPayHome();
                            }
                        }
                ).create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Returns true only when pay type 3 is checked, its current bank card has a non-empty
     * threshold, and that pay type's amount is strictly above the threshold; a null card also
     * gives false.
     */
    public boolean isCommonCardLargeAmount() {
        if (getPaySelector().isPayTypeChecked(3)) {
            PayInfo.BankCard curBankCard = null;
            // Frame fragments take the card from the pay selector; other fragments read it from
            // the CommonCardPayView registered as pay view 3.
            if (getLocalFragment() instanceof FrameFragmentAct) {
                curBankCard = getPaySelector()
                        .findCommonCardPayType()
                        .cBankCard;
            } else {
                curBankCard = ((CommonCardPayView) getLocalFragment()
                        .getViewCollection()
                        .getPayView(3))
                        .getCurBankCard();
            }

            if (curBankCard == null || TextUtils.isEmpty(curBankCard.largeAmountThreshold)) {
                return false;
            }

            if (Double.compare(BusinessUtils.parseDouble(getPaySelector()
                            .findPayType(3).cAmount),
                    BusinessUtils.parseDouble(curBankCard.largeAmountThreshold)) > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Takes the tip from the same source the threshold checks use: the common card for pay type 3,
     * the card-bin data for pay type 1, and null when neither is checked; any exception in the
     * view lookup on non-frame fragments also yields null.
     */
    private String getLargeAmountTips() {
        if (getPaySelector().isPayTypeChecked(3)) {
            if (getLocalFragment() instanceof FrameFragmentAct) {
                return getPaySelector().findCommonCardPayType().cBankCard.largeAmountTips;
            } else {
                try {
                    return ((CommonCardPayView) getLocalFragment()
                            .getViewCollection()
                            .getPayView(3))
                            .getCurBankCard().largeAmountTips;
                } catch (Exception e) {
                    return null;
                }
            }
        } else if (getPaySelector().isPayTypeChecked(1)) {
            return getLogicManager().mCardBinLogic.getCurCardBinData().largeAmountTips;
        }
        return null;
    }

    /**
     * Card-bin counterpart of isCommonCardLargeAmount for pay type 1; null card-bin data or an
     * empty threshold means not large.
     */
    public boolean isBankCardLargeAmount() {
        if (getPaySelector().isPayTypeChecked(1)) {
            CardBinResult.CardBinData cardBinData = getLogicManager().mCardBinLogic
                    .getCurCardBinData();
            if (cardBinData == null || TextUtils
                    .isEmpty(cardBinData.largeAmountThreshold)) {
                return false;
            }
            if (Double.compare(BusinessUtils.parseDouble(getPaySelector()
                            .findPayType(1).cAmount),
                    BusinessUtils.parseDouble(cardBinData.largeAmountThreshold)) > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * 本次支付是否为大额支付类型
     */
    public boolean isLargeAmount() {
        // Clearing first means a true left by an earlier doLargeAmountLogic does not carry over;
        // the common-card check runs first and short-circuits the card-bin one.
        isLargeAmount = false;
        return isCommonCardLargeAmount() || isBankCardLargeAmount();
    }

    /**
     * Marks the payment as large and shows the confirmation dialog with the tip of the currently
     * selected card.
     */
    public void doLargeAmountLogic() {
        isLargeAmount = true;
        showLargeAmountDialog(getLargeAmountTips());
    }

    /**
     * Same strict threshold test as isBankCardLargeAmount, limited to frame cashiers with pay type
     * 1 checked.
     */
    public boolean isLargeBankPayOnFrameCashier() {
        if (getGlobalContext().isFrameCashier() && getPaySelector().isPayTypeChecked(1)) {
            CardBinResult.CardBinData cardBinData = getLogicManager().mCardBinLogic
                    .getCurCardBinData();

            if (TextUtils.isEmpty(cardBinData.largeAmountThreshold)) {
                return false;
            }

            if (Double.compare(BusinessUtils.parseDouble(getPaySelector()
                            .findPayType(1).cAmount),
                    BusinessUtils.parseDouble(cardBinData.largeAmountThreshold)) > 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Shows the large-pay failure dialog with the server status message rendered as HTML. With
     * NOT_BANLANCE_PART the button asks to change pay type and refund the partial payment through
     * requestRefund; with NOT_BANLANCE_UNKNOWN it returns to pay selection on mini cashiers or to
     * MaxPayHomeFrame on max cashiers; any other code only dismisses.
     */
    public void showBalanceNotSupportDialog(int code, TTSPayResult ttsBalanceResult) {
        final String msgContent = ttsBalanceResult.statusmsg;
        TipsDialog.Builder builder = new TipsDialog.Builder(getContext());
        builder.setCancelable(false)
                .setTitle(R.string.pub_pay_large_pay_fail)
                .setMessage(Html.fromHtml(msgContent))
                .setPositiveButton(
                        code == PayState.NOT_BANLANCE_PART.getCode() ?
                                R.string.pub_pay_change_pay_type_and_refund :
                                R.string.pub_pay_change_pay_type,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                                dialog.dismiss();
                                if (code == PayState.NOT_BANLANCE_PART.getCode()) {
                                    // 部分成功，需要退款
                                    LogEngine.getInstance(getGlobalContext()).log(
                                            "largePayDialog_Failed_Click_Refund_ChangeType");
                                    requestRefund(code, ttsBalanceResult.orderLine);
                                } else if (code == PayState.NOT_BANLANCE_UNKNOWN.getCode()) {
                                    // 返回首页重新选择支付方式
                                    LogEngine.getInstance(getGlobalContext()).log("largePayDialog_Failed_Click_ChangeType");
                                    if (getGlobalContext().isMiniCashier()) {
                                        gotoPaySelectFrame();
                                    } else if (getGlobalContext().isMaxCashier()) {
                                        getGlobalContext().getFrameGroup().backToFrame(MaxPayHomeFrame.class);
                                    }
                                }
                            }
                        }
                ).show();

    }

    /**
     * Parses the server message into tipArray first, so this dialog and the later refund
     * confirmation use its parts; continue pay resumes through backToHomeContinuePay, and refund
     * opens showConfirmRefundDialog with the same priority and the result's orderLine.
     */
    public void showPayNotFinishedDialog(final int priority, TTSPayResult ttsBalanceResult) {
        if (ttsBalanceResult != null) {
            parseRefundTip(ttsBalanceResult.statusmsg);
        }

        TipsDialog.Builder builder = new TipsDialog.Builder(getContext());
        // Final copy so the click handler can read the result.
        final TTSPayResult payResult = ttsBalanceResult;
        builder.setCancelable(false)
                .setTitle(R.string.pub_pay_pay_not_finished)
                .setMessage(tipArray != null && tipArray.length > 0 ? Html.fromHtml(tipArray[0])
                        : ttsBalanceResult.statusmsg)
                .setPositiveButton(R.string.pub_pay_continue_pay,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                                // 返回首页继续支付
                                LogEngine.getInstance(getGlobalContext()).log("largePayDialog_Unfinished_Click_Pay");
                                dialog.dismiss();

                                backToHomeContinuePay();
                            }
                        }
                )
                .setNegativeButton(R.string.pub_pay_refund_to_bankcard,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                                // 弹出确认退款对话框
                                LogEngine.getInstance(getGlobalContext()).log("largePayDialog_Unfinished_Click_Refund");
                                dialog.dismiss();
                                showConfirmRefundDialog(priority, payResult != null ? payResult.orderLine : null);
                            }
                        }).show();

    }

    /**
     * Second step of the refund path: with BANLANCE_PART the button confirms and requests the
     * refund, with BANLANCE_UNKNOWN it is labelled continue pay and goes back home, and any other
     * priority only dismisses. When tipArray has fewer than two entries, the message falls back to
     * a fixed text.
     */
    private void showConfirmRefundDialog(final int priority, final String orderLine) {
        TipsDialog.Builder builder = new TipsDialog.Builder(getContext());

        builder.setCancelable(false)
                .setTitle(R.string.pub_pay_refund_to_bankcard_title)
                .setMessage(tipArray != null && tipArray.length > 1 ? Html.fromHtml(tipArray[1]) : "确认退款")
                .setPositiveButton(
                        PayState.BANLANCE_PART.getCode() == priority ? R.string.pub_pay_refund_to_bankcard_confirm : R.string.pub_pay_continue_pay,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                                dialog.dismiss();
                                if (priority == PayState.BANLANCE_PART.getCode()) {
                                    // partSuccess时，请求退款接口；
                                    requestRefund(priority, orderLine);
                                } else if (priority == PayState.BANLANCE_UNKNOWN.getCode()) {
                                    // 返回首页继续支付
                                    backToHomeContinuePay();
                                }

                            }
                        }
                ).show();
    }

    /**
     * Returns the user to a place where another card can be chosen: on mini cashiers it closes a
     * top BankPayFrame or unwinds a CommonCardPayFrame to the home frame, max cashiers go to
     * MaxPayHomeFrame, and fragment cashiers call the current fragment's card-clearing back
     * method.
     */
    private void backToPayHome() {
        if (getGlobalContext().isMiniCashier()) {
            BaseFrame topFrame = getGlobalContext().findTopFrame();
            if (topFrame instanceof BankPayFrame) {
                topFrame.finishImmediate();
            } else if (topFrame instanceof CommonCardPayFrame) {
                getGlobalContext().getFrameGroup().backToMiniHomeFrame();
            }

            // topFrame was read before the navigation above, so this clears the card number only
            // when a PayHomeFrame showing a BankCardPayArea was on top from the start.
            if (topFrame instanceof PayHomeFrame) {
                if (((PayHomeFrame) topFrame).getCurPayArea() instanceof BankCardPayArea) {
                    ((BankCardPayArea) ((PayHomeFrame) topFrame).getCurPayArea()).clearCardNo();
                }
            }
        } else if (getGlobalContext().isMaxCashier()) {
            getGlobalContext().getFrameGroup().backToFrame(MaxPayHomeFrame.class);
        } else {
            if (getLocalFragment() instanceof BankPayFragment) {
                ((BankPayFragment) getLocalFragment()).backCashierWithCardNoClear();
            }

            if (getLocalFragment() instanceof SelectPayFragment) {
                ((SelectPayFragment) getLocalFragment()).backCashierWithClearBankCardInfo();
            }
        }
    }

    /**
     * Resumes payment with balance enabled: max cashiers go back to MaxCombinePayFrame when it is
     * in the back stack, or to MaxPayHomeFrame otherwise, and then refresh pay info with
     * "balance_on"; mini cashiers switch to the normal cashier; fragment cashiers call
     * backCashierWithBalanceOn.
     */
    private void backToHomeContinuePay() {
        if (getGlobalContext().isMaxCashier()) {
            if (getGlobalContext().getFrameGroup().isFrameInBackStack(MaxCombinePayFrame.class)) {
                getGlobalContext().getFrameGroup().backToFrame(MaxCombinePayFrame.class);
            } else {
                getGlobalContext().getFrameGroup().backToFrame(MaxPayHomeFrame.class);
            }
            getLogicManager().mRefreshPayInfoLogic.startRequestForPayInfo(
                    "balance_on");
        } else if (getGlobalContext().isMiniCashier()) {
            getGlobalContext().getCashierActivity().startCashierFromMiniToNormal(true);
        } else {
            if (getLocalFragment() instanceof BankPayFragment) {
                ((BankPayFragment) getLocalFragment()).backCashierWithBalanceOn();
            } else if (getLocalFragment() instanceof SelectPayFragment) {
                ((SelectPayFragment) getLocalFragment()).backCashierWithBalanceOn();
            }
        }
    }

    /**
     * Handles the refund response. Navigation happens only when flag is true and status is "0":
     * NOT_BANLANCE_PART on frame cashiers returns to pay selection, and BANLANCE_PART exits the
     * cashier. A non-empty statusmsg is shown as a toast whether or not the refund succeeded.
     */
    public void handleRefundResult(NetworkParam param) {
        BasePayResult refundResult = (BasePayResult) param.result;
        // ext holds the boxed code set in requestRefund; unboxing a null ext would throw
        // NullPointerException.
        int from = (Integer) param.ext;
        if (refundResult != null && refundResult.flag) {
            if ("0".equals(refundResult.status)) {
                if (PayState.NOT_BANLANCE_PART.getCode() == from
                        && getGlobalContext().isFrameCashier()) {// 大额部分成功跳转回首页重新选择支付方式
                    if (getGlobalContext().isMiniCashier()) {
                        gotoPaySelectFrame();
                    } else if (getGlobalContext().isMaxCashier()) {
                        getGlobalContext().getFrameGroup().backToFrame(MaxPayHomeFrame.class);
                    }
                } else if (PayState.BANLANCE_PART.getCode() == from) {
                    if (getGlobalContext().getCashierActivity() != null) {
                        getGlobalContext().getCashierActivity().exitCashier();
                    }
                }

            }
        }
        if (refundResult != null && !TextUtils.isEmpty(refundResult.statusmsg)) {
            getLocalFragment().showToast(refundResult.statusmsg);
        }
    }

    /**
     * Must run before requestRefund, which sends payDate as orderDate; the pattern gives 14
     * digits, year down to seconds, on a 24-hour clock.
     */
    public void recordPayTime() {
        payDate = DateTimeUtils.printCalendarByPattern(DateTimeUtils.getCurrentDateTime(), "yyyyMMddHHmmss");
    }

    /**
     * Splits on the literal "&&&&", since the ampersand is not a regex metacharacter; for example
     * "A&&&&B" gives ["A","B"]. The array is stored in the cashier bundle so onCashierCreate can
     * reload it, and an empty tip leaves both unchanged.
     */
    private void parseRefundTip(String tip) {
        if (!TextUtils.isEmpty(tip)) {
            tipArray = tip.split("&&&&");
            getGlobalContext().getCashierBundle()
                    .setLargePayTipBundle(tipArray);
        }
    }

    /**
     * 弹出大额支付提示框，由用户选择“确定支付”或者“更换支付方式”
     */
    private void showLargeAmountDialog(String msg) {
        // The confirm button resumes payment; the change-card button logs the choice and goes back
        // through backToPayHome. An empty msg shows an empty message body.
        LogEngine.getInstance(getGlobalContext()).log("largePayDialog_Show");
        TipsDialog.Builder builder = new TipsDialog.Builder(getContext());

        builder.setCancelable(false)
                .setTitle(R.string.pub_pay_large_pay_warm_tip)
                .setMessage(Html.fromHtml(TextUtils.isEmpty(msg) ? "" : msg))
                .setPositiveButton(R.string.pub_pay_confirm_pay,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                                // 大额支付：开始支付
                                LogEngine.getInstance(getGlobalContext()).log("largePayDialog_Click_DoPay");
                                // Passing LargePayTipsInterceptor's class to continueToPay is how
                                // the pay flow resumes after this dialog.
                                getLocalFragment().continueToPay(LargePayTipsInterceptor.class);
                            }
                        }
                )
                .setNegativeButton(R.string.pub_pay_change_bankcard,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                                // 大额支付：回卡片列表
                                LogEngine.getInstance(getGlobalContext()).log("largePayDialog_Click_ChangeType");
                                backToPayHome();
                            }
                        }).show();

    }

    /**
     * Builds the refund request from the logged-in user id, the real pay amount, the order id, the
     * orderLine from the pay result, and payDate. It is sent as a non-cancelable blocking request,
     * and ext carries code so handleRefundResult knows which dialog started it.
     */
    private void requestRefund(int code, String orderLine) {
        final LargePayRefundParam refundParam = new LargePayRefundParam();
        refundParam.userId = UCUtils.getInstance().getUserid();
        refundParam.payAmount = getGlobalContext().getPayCalculator().getRealPayAmount().toString();
        refundParam.orderNo = getGlobalContext().getDataSource().getBizInfo().qOrderId;
        refundParam.orderLine = orderLine;
        refundParam.orderDate = payDate;
        NetworkParam networkParam = Request.getRequest(refundParam, PayServiceMap.LARGE_PAY_REFUND);
        networkParam.cancelAble = false;
        networkParam.ext = code;
        networkParam.progressMessage = "正在退款中...";
        // The request goes to the pay base URL followed by "/largeAmount/refund".
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(
                networkParam, GlobalEnv.getInstance().getPayUrl() + "/largeAmount/refund", true);

        Request.startRequest(getTaskCallback(), networkParam, RequestFeature.BLOCK);
    }

    /**
     * Valid only when the local fragment is a MiniPayFragment; it unwinds to the mini home frame
     * first so PaySelectFrame opens on top of it.
     */
    private void gotoPaySelectFrame() {
        ((MiniPayFragment) getLocalFragment()).getFrameGroup().backToMiniHomeFrame();
        ((MiniPayFragment) getLocalFragment())
                .startFrame(PaySelectFrame.class);
    }
}
