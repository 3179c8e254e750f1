/*
 * Supplies installment term data for loan payments, plus a few loan-related helpers.
 * showLoanTermsDialog looks for terms already converted for the current real pay amount; when none
 * match, it calls requestLoanTerms. naquhuaQuery appends the returned schedules to the type 16 (or
 * else 17) pay info and adjusts the terms. It then refreshes the mini cashier's home frame or
 * reopens the dialog. The other methods build a UE log line, report whether the loan is marked
 * "prepost", and open the max-cashier loan frame.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import com.alibaba.fastjson.JSON;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.constants.ConfigConstants;
import com.lantalio.pay.inner.data.param.NaquhuaQueryParam;
import com.lantalio.pay.inner.data.response.NaquhuaQueryResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.maxpay.frame.MaxLoanFrame;
import com.lantalio.pay.inner.minipay.view.frame.PayHomeFrame;
import com.lantalio.pay.inner.minipay.view.widget.BaseFrame;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.skeleton.ui.main.MainUI;
import com.lantalio.pay.inner.utils.LogEngine;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class NaquhuaLogic extends BaseLogic {
    @Override
    public void onCashierCreate() {}

    /**
     * Returns the terms of the first converted entry whose amount exactly equals the given amount,
     * using plain double comparison. It returns null when the list is empty or nothing matches,
     * and showLoanTermsDialog then queries the server.
     */
    public List<PayInfo.InstalmentSchItemConvert> findLoanTermsData(double amount, PayInfo.LoanPayTypeInfo loanPayTypeInfo) {
        List<PayInfo.LoanPayItemInstalmentSchConvert> list = loanPayTypeInfo.cInstalmentSchConvert;
        if (!ArrayUtils.isEmpty(list)) {
            for (PayInfo.LoanPayItemInstalmentSchConvert itemInstalment : list) {
                if (itemInstalment.amount == amount) {
                    return itemInstalment.terms;
                }
            }

        }
        return null;
    }

    /**
     * Same exact-amount lookup, returning the entry's noSupportInsDesc. Gives "" only when the
     * list is empty or no entry matches.
     */
    public String findLoanTip(double amount, PayInfo.LoanPayTypeInfo loanPayTypeInfo) {
        String tip = "";
        List<PayInfo.LoanPayItemInstalmentSchConvert> list = loanPayTypeInfo.cInstalmentSchConvert;
        if (!ArrayUtils.isEmpty(list)) {
            for (PayInfo.LoanPayItemInstalmentSchConvert itemInstalment : list) {
                if (itemInstalment.amount == amount) {
                    return itemInstalment.noSupportInsDesc;
                }
            }
        }
        return tip;
    }
    
    public void showLoanTermsDialog(PayInfo.LoanPayTypeInfo loanPayTypeInfo) {
        // Hytive loans open the terms view right away with a null term list, skipping the amount
        // lookup.
        if (getLogicManager().mHytiveLoanLogic.isHytiveLoan()) {
            ((MainUI) getGlobalContext().getLocalUI()).mLoanTermsView.setLoanData(loanPayTypeInfo, null);
            ((MainUI) getGlobalContext().getLocalUI()).mLoanTermsView.show();
        } else {
            double amount = getGlobalContext().getPayCalculator().getRealPayAmount().doubleValue();
            List<PayInfo.InstalmentSchItemConvert> list = findLoanTermsData(amount, loanPayTypeInfo);
            if (list != null) {
                ((MainUI) getGlobalContext().getLocalUI()).mLoanTermsView.setLoanData(loanPayTypeInfo, list);
                ((MainUI) getGlobalContext().getLocalUI()).mLoanTermsView.show();
            } else {
                // No converted terms match this amount, so they are requested from the server and
                // the view is not shown here.
                requestLoanTerms(String.valueOf(amount), loanPayTypeInfo.venderId);
            }
        }
    }

    public void requestLoanTerms(String amount, String venderId) {
        NaquhuaQueryParam param = new NaquhuaQueryParam();
        param.userId = UCUtils.getInstance().getUserid();
        // orderAmount carries the order price, while amounts carries the passed-in real pay amount
        // as a one-element JSON array; for example, "120.5" becomes ["120.5"].
        param.orderAmount = getGlobalContext().getPayCalculator().getOrderPrice().toString();
        param.amounts = JSON.toJSONString(new String[]{amount});
        param.venderId = venderId;
        param.orderNo = getDataSource().getBizInfo().qOrderId;
        param.payToken = getDataSource().getBizInfo().payToken;
        // Hybrid cashiers also send hbToken and fKey; payToken is sent in both cases.
        if (getLogicManager().mHybridCashierLogic.isHybridCashier()) {
            param.hbToken = getDataSource().getPayInfo().hbToken;
            param.fKey = getDataSource().getPayInfo().fKey;
        }
        NetworkParam networkParam = Request.getRequest(param, PayServiceMap.NAQUHUA_QUERY);
        networkParam.progressMessage = "正在获取数据...";
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, ConfigConstants.getPayUrl() + "/naquhua/queryIousInfo", true);
        Request.startRequest(getTaskCallback(), networkParam, RequestFeature.BLOCK, RequestFeature.ADD_CANCELSAMET);
    }
    
    /**
     * Handles the term query reply. Success needs flag true and status "0"; anything else shows
     * statusmsg in an alert. A success with no schedules changes nothing.
     */
    public void naquhuaQuery(NetworkParam networkParam) {
        NaquhuaQueryResult result = (NaquhuaQueryResult)networkParam.result;
        if (result.flag && "0".equals(result.status)) {
            // Type 17 is used only when no type 16 entry exists.
            PayInfo.LoanPayTypeInfo loanPayTypeInfo = (PayInfo.LoanPayTypeInfo)getGlobalContext().getPaySelector().findPayType(16);
            if(loanPayTypeInfo == null){
                loanPayTypeInfo = (PayInfo.LoanPayTypeInfo)getGlobalContext().getPaySelector().findPayType(17);
            }
            if (result.data != null && !ArrayUtils.isEmpty(result.data.instalmentSch)) {
                if (loanPayTypeInfo.instalmentSch == null) {
                    loanPayTypeInfo.instalmentSch = new ArrayList<>();
                }

                // Schedules are appended to any already present rather than replacing them, and
                // only then is adjustLoanTerms called.
                loanPayTypeInfo.instalmentSch.addAll(result.data.instalmentSch);
                getGlobalContext().getDataAdjuster().adjustLoanTerms();

                // The mini cashier refreshes its home frame only if that frame is on top; any
                // other cashier re-enters showLoanTermsDialog.
                if (getGlobalContext().isMiniCashier()) {
                    BaseFrame frame = getGlobalContext().findTopFrame();
                    if (frame != null && frame instanceof PayHomeFrame) {
                        ((PayHomeFrame) frame).bindLoanTermsDataIfNeed();
                    }
                } else {
                    showLoanTermsDialog(loanPayTypeInfo);
                }
            }
        } else {
            getLocalFragment().qShowAlertMessage(R.string.pub_pay_notice, result.statusmsg);
        }
    }

    /**
     * Builds a dash-joined message such as
     * android-pay-POINT-orderId:ID-userId:UID-timestamp:yyyyMMddHHmmss. The second part is
     * "guarantee" or "pay", chosen by cashier type.
     */
    public void doLoanUELog(String eventName, String uelogPoint) {
        String cashierVersion = getGlobalContext().isGuaranteeCashier() ? "guarantee" : "pay";

        String orderId = getDataSource().getBizInfo().qOrderId;
        String userId = GlobalEnv.getInstance().getUserId();
        String timeStamp = DateTimeUtils.printCalendarByPattern(DateTimeUtils.getCurrentDateTime(), "yyyyMMddHHmmss");

        LogEngine.log(getContext(), eventName, ("android-" + cashierVersion + "-" + uelogPoint + "-" + "orderId:" + "" + orderId + "-" + "userId:" + userId + "-" + "timestamp:" + timeStamp));
    }

    /**
     * Checks the available loan type (16, else 17) regardless of what is selected; false when
     * neither exists.
     */
    public boolean isLoanAppoint() {
        PayInfo.LoanPayTypeInfo loanPayTypeInfo = (PayInfo.LoanPayTypeInfo)getGlobalContext().getPaySelector().findPayType(16);

        if(loanPayTypeInfo == null){
            loanPayTypeInfo = (PayInfo.LoanPayTypeInfo)getGlobalContext().getPaySelector().findPayType(17);
        }

        return loanPayTypeInfo != null && "prepost".equals(loanPayTypeInfo.appointFlag);
    }

    /**
     * Unlike isLoanAppoint, looks only at the single selected pay type, and is false when that is
     * not a loan type.
     */
    public boolean isLoanAppointChecked(){
        PayInfo.PayTypeInfo paySelected = getPaySelector().getSinglePayTypeInfo();
        if(paySelected != null && paySelected instanceof PayInfo.LoanPayTypeInfo){
            return "prepost".equals(((PayInfo.LoanPayTypeInfo)paySelected).appointFlag);
        }
        return false;
    }

    /**
     * Does nothing outside the max cashier.
     */
    public void startMaxLoanFrame(){
        if(getGlobalContext().isMaxCashier()){
            getLocalFrameFragment().startFrame(MaxLoanFrame.class);
        }
    }
}
