package ctrip.android.pay.business.initpay.model;

import java.util.List;

import ctrip.business.ViewModel;

/**
 * Pay-way restrictions of PayOrderInfo: allowed pay-way and sub pay-way bit maps, white / black
 * lists of pay ways and allowed card-number segments.
 */
public class PayRestrict extends ViewModel {
    public int payWayTypes;
    public int subPayWayTypes;
    public String whitePayWays;
    public String blackPayWays;
    public List<String> cardNumSegments;
}
