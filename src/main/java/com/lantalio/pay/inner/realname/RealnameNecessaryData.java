/*
 * Plain holder for the guide data, batch numbers, pay type and mini program flag that a controller
 * returns from collectParam.
 */
package com.lantalio.pay.inner.realname;

import com.lantalio.pay.inner.data.response.GuideInfoResult;

/**
 * 链接关系建立所需的引导数据
 */
public class RealnameNecessaryData {

    public GuideInfoResult guideInfo;
    public String tradeBatchNo;
    public String gatewayBatchNo;
    public String payType;
    public int payTypeId;
    public boolean isWxminiprogram;//是否小程序支付
}
