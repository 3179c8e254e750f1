/*
 * Drives the hybrid cashier screen by reading shared state from the global context and data source
 * that BaseLogic supplies. It checks whether the active pay controller is the hybrid one and, if
 * so, fills the main UI's hybrid order area from the pay info's business order data. It starts the
 * hybrid pay-info request using tokens taken from that same pay info. It also reacts to refresh
 * results: a price change opens a non-cancelable tips dialog where the user either pays again or
 * leaves with a result bundle, and an error opens a single-button alert that returns to the
 * cashier without paying.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.hybrid.HybridOrderView;
import com.lantalio.pay.inner.hybrid.HybridPayController;
import com.lantalio.pay.inner.hybrid.HybridRequest;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.skeleton.ui.main.MainUI;
import com.lantalio.pay.inner.view.customview.TipsDialog;
import com.lantalio.pay.outer.response.TTSPayResult;
import com.lantalio.pay.outer.utils.PayActionData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class HybridCashierLogic extends BaseLogic {
    /**
     * Nothing is set up at creation; the hybrid order area is built on demand by initHybridOrder
     * instead.
     */
    @Override
    public void onCashierCreate() {

    }

    /**
     * The hybrid cashier is recognised purely by the runtime type of the pay controller held in
     * the global context.
     */
    public boolean isHybridCashier() {
        return getGlobalContext().getPayController() instanceof HybridPayController;
    }

    /**
     * Does nothing outside the hybrid cashier; otherwise the local UI is cast to MainUI, so it
     * must be called while MainUI is the local UI.
     */
    public void initHybridOrder() {
        if (isHybridCashier()) {
            MainUI mainUI = (MainUI) getLocalUI();
            // Old children are removed first so that calling this again replaces the order view
            // instead of stacking a second one.
            mainUI.mHybridOrderAreaLl.removeAllViews();
            PayInfo.Bizorderinfo orderInfo = getDataSource().getPayInfo().bizorderinfo;
            // Without business order info the whole area is hidden rather than left empty.
            if (orderInfo == null) {
                mainUI.mHybridOrderAreaLl.setVisibility(View.GONE);
            } else {
                HybridOrderView ordervw = new HybridOrderView(getContext(), orderInfo);
                ordervw.initViewByCashier(getGlobalContext(), orderInfo);
                mainUI.mHybridOrderAreaLl.setVisibility(View.VISIBLE);
                mainUI.mHybridOrderAreaLl.addView(ordervw);
            }
        }
    }

    /**
     * The three pay-info fields are copied into the request parameters as they are, so a null
     * field is sent as a null map value; localTag travels with the request and reaches the task
     * callback.
     */
    public void requestPayInfo(Serializable localTag) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("hbToken", getDataSource().getPayInfo().hbToken);
        params.put("fKey", getDataSource().getPayInfo().fKey);
        params.put("hbExt", getDataSource().getPayInfo().hbExt);

        HybridRequest payInfoRequest = new HybridRequest(
                getTaskCallback(), getLocalFragment());
        payInfoRequest.startHybridRequest(params, localTag);
    }

    public void refreshCashierByPriceChange(final NetworkParam param,
                                            TTSPayResult.RefreshCashier refreshCashier) {
        double buyTotalPrice;
        // An empty or null newPrice falls back to the order price from the biz info, e.g. newPrice
        // "12.50" gives 12.5, while "" keeps orderPrice.
        if (!TextUtils.isEmpty(refreshCashier.newPrice)) {
            // 使用新价格 重新刷新收银台
            buyTotalPrice = BusinessUtils.parseDouble(refreshCashier.newPrice);
        } else {
            // 使用原价格 重新刷新收银台
            buyTotalPrice = getDataSource().getBizInfo().orderPrice;
        }

        // The action computed for the chosen price supplies the positive button's label and is
        // handed on unchanged to doPayAgain.
        final PayActionData payActionData = getLocalFragment().
                canPayAgain(buyTotalPrice, null);

        // Cancelable is false, so the user must pick one of the two buttons; the label view and
        // the price view are added in that order, above the message.
        new TipsDialog.Builder(getContext())
                .setCancelable(false)
                .setTitle(refreshCashier.title)
                .setAddView(getCurPriceView())
                .setAddView(getNewPriceView(buyTotalPrice))
                .setMessage(refreshCashier.msg)
                .setPositiveButton(payActionData.payAction.getName(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener, dialog and button index go to QASMDispatcher before the
                        // listener's own action runs; the other listeners follow the same order.
                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        getLocalFragment().doPayAgain(param, payActionData);
                    }
                })
                .setNegativeButton("暂不支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                        // Leaving without paying closes the cashier activity with RESULT_OK and a
                        // bundle whose "action" is 4.
                        Bundle bundle = new Bundle();
                        bundle.putInt("action", 4);
                        getGlobalContext().getCashierActivity().
                                qBackForResult(Activity.RESULT_OK, bundle);
                    }
                })
                .show();
    }

    /**
     * Uses a stock AlertDialog with a single confirm button, so the only way out is to return to
     * the cashier without paying for the same request param.
     */
    public void refreshCashierByError(final NetworkParam param,
                                      TTSPayResult.RefreshCashier refreshCashier) {
        new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setTitle(R.string.pub_pay_notice)
                .setMessage(refreshCashier.msg)
                .setNegativeButton(R.string.pub_pay_sure,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                QASMDispatcher.dispatchVirtualMethod(this, dialog, Integer.valueOf(which),
                                        "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
                                getLocalFragment().backCashierWhenNotPay(param, null);
                            }
                        }).create().show();
    }

    public View getCurPriceView() {
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(layoutParam);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setText("现价 ");
        tv.setTextAppearance(getContext(), R.style.pub_pay_myStyle_BlackNormalText);
        return tv;
    }

    /**
     * String.valueOf keeps Java's double formatting, e.g. 12.5 shows "¥12.5" and 100 shows
     * "¥100.0", with no rounding to two decimals.
     */
    public View getNewPriceView(double newPrice) {
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(layoutParam);
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setText("¥" + String.valueOf(newPrice));
        tv.setTextAppearance(getContext(), R.style.pub_pay_myStyle_OrangeHugeText);
        return tv;
    }
}
