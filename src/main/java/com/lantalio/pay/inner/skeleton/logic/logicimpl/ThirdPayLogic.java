/*
 * Builds and sends the prepay request for the selected third-party pay type, and keeps the results
 * for later steps. requestThirdPrePayData reads the single selected pay type. It fills a
 * ThirdPrePayParam from that type, the data source, the pay calculator and any saved base prepay
 * result, then starts a blocking request to that type's payUrl. The response goes to the task
 * callback. The remaining setters and getters keep the base prepay result, the third-party prepay
 * result and a validity flag, and currentThirdPayType returns the type of the last request built.
 */
package com.lantalio.pay.inner.skeleton.logic.logicimpl;

import android.text.TextUtils;

import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.pay.inner.data.param.ThirdPrePayParam;
import com.lantalio.pay.inner.data.response.ThirdPrePayResult;
import com.lantalio.pay.inner.net.PayDataBuilder;
import com.lantalio.pay.inner.net.PayServiceMap;
import com.lantalio.pay.inner.skeleton.logic.BaseLogic;
import com.lantalio.pay.inner.utils.chanel.wechat.WeChatUtils;
import com.lantalio.pay.outer.response.BasePrePayResult;

/**
 * 第三方支付
 *
 */
public class ThirdPayLogic extends BaseLogic {

    /**
     * Set through saveBasePrePayResult; its payForm, when present, is copied into the next prepay
     * request.
     */
    private BasePrePayResult mBasePrePayResult;

    /**
     * Set only after a request passes the payUrl check; it stays 0 until then.
     */
    private int mPayType;

    /**
     * 第三方的预支付数据
     */
    private ThirdPrePayResult mThirdPrePayResult;
    /**
     * Only stored and returned here; nothing in this class sets or reads it itself.
     */
    private boolean mThirdPayValid;
    /**
     * The same eight type codes that the switch maps to a child pay type; isThirdPay checks
     * membership in this array.
     */
    private static final int mThirdPayArray[] = {12, 13, 5, 29, 8, 9, 31, 33};

    @Override
    public void onCashierCreate() {
        //do nothing
    }

    public void requestThirdPrePayData() {
        ThirdPrePayParam param = new ThirdPrePayParam();
        // With nothing single selected or no payUrl, no request is made and mPayType keeps its
        // earlier value.
        if (getPaySelector().getSinglePayTypeInfo() == null || TextUtils.isEmpty(getPaySelector().getSinglePayTypeInfo().payUrl)) {
            return;
        }

        param.venderId = getPaySelector().getSinglePayTypeInfo().venderId;
        param.payType = getPaySelector().getSinglePayTypeInfo().payType;
        mPayType = getPaySelector().getSinglePayTypeInfo().type;
        // Type 9 gets pluginwap and the other array codes get pluginapp, e.g. 29 gives pluginapp;
        // any other type leaves childPayType unset.
        switch (getPaySelector().getSinglePayTypeInfo().type) {
            case 5:
            case 8:
            case 12:
            case 13:
            case 29:
            case 31:
            case 33:
                param.childPayType = "pluginapp";
                break;
            case 9:
                param.childPayType = "pluginwap";
                break;
            default:
                break;
        }
        param.domain = getDataSource().getPayInfo().domain;
        param.wrapperId = getDataSource().getBizInfo().wrapperid;
        param.orderNo = getDataSource().getBizInfo().qOrderId;
        // The amount comes from the pay calculator and is sent in its string form.
        param.amount = getGlobalContext().getPayCalculator().getRealPayAmount().toString();
        param.orderExtraInfo = getLogicManager().mCommonLogic.getOrderExtraInfoJsonStr();
        param.userId = UCUtils.getInstance().getUserid();
        param.payToken = getDataSource().getBizInfo().payToken;
        param.appId = WeChatUtils.getWechatAppID();
        // payForm is included only when a base prepay result with prepay data was saved earlier.
        if(mBasePrePayResult != null && mBasePrePayResult.getPrePayData() != null){
            param.payForm = mBasePrePayResult.getPrePayData().payForm;
        }
        param.qmpExtraInfo = getDataSource().getQmpExtraInfo();

        NetworkParam networkParam = Request.getRequest(param, PayServiceMap.THIRD_PRE_PAY);
        // Sent to the selected type's own payUrl rather than a fixed address.
        networkParam.dataBuilder = PayDataBuilder.createDataBuilder(networkParam, getPaySelector().getSinglePayTypeInfo().payUrl, true);
        // The pay type travels with the request in ext.
        networkParam.ext = getPaySelector().getSinglePayTypeInfo().type;
        networkParam.progressMessage = "正在获取数据...";
        // Blocking request with a progress message; the result goes to this logic's task callback.
        Request.startRequest(getTaskCallback(), networkParam, RequestFeature.BLOCK);
    }

    /**
     * 判断支付类型是否是第三方支付
     */
    public boolean isThirdPay(int type) {
        // Linear scan of the eight codes, e.g. 9 gives true and 10 gives false.
        for (int i = 0; i < mThirdPayArray.length; i++) {
            if (type == mThirdPayArray[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * 保存预支付结果数据
     *
     * @param data
     */
    public void saveBasePrePayResult(BasePrePayResult data) {
        mBasePrePayResult = data;
    }

    public BasePrePayResult getBasePrePayResult() {
        return mBasePrePayResult;
    }

    public void setThirdPrePayResult(ThirdPrePayResult thirdPrePayResult) {
        this.mThirdPrePayResult = thirdPrePayResult;
    }

    public ThirdPrePayResult getThirdPrePayResult() {
        return mThirdPrePayResult;
    }

    public void setThirdPayValid(boolean thirdValid) {
        this.mThirdPayValid = thirdValid;
    }

    public boolean isThirdPayValid() {
        return mThirdPayValid;
    }

    public int currentThirdPayType() {
        return mPayType;
    }
}
