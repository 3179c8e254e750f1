/*
 * Plain installment-query request with no serialization annotations; callers fill its public
 * fields for business type, order, amount, payment type, coupons and stage.
 */
package ctrip.android.pay.foundation.server.service;

import ctrip.android.pay.foundation.server.model.FncCouponInfoModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

import java.util.ArrayList;

/**
 * 查询分期
 */
public class CommonQueryStageRequest extends ViewModel {
    public static final int UN_SELECT_STAGE = -1028;
    public int businessEType = 0;
    public String requestID = "";
    public long orderID = 0;
    public String orderDesc = "";
    public String payCurrency = "";
    public PriceType payBalance = new PriceType();
    public int payType = 0;
    public String qunarExtendInfo = "";
    /**
     * Starts at -1, which differs from both zero and UN_SELECT_STAGE.
     */
    public int stageCount = -1;
    public String calType = "";
    public String payToken = "";
    public ArrayList<FncCouponInfoModel> couponInfoList;
    public String changeTerm = "COUPON";

}
