/*
 * Pre-pay response model built on BaseResult. It carries channel data such as WeChat parameters,
 * plugin pay info, polling info, error info, the payment URL with its match URLs, and the old and
 * new prices. The nested static classes are plain serializable field holders with public fields
 * and no logic. Its nested PayInfo is a different class from the core response PayInfo, so both
 * appear in this file.
 */
package com.lantalio.pay.outer.model;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.inner.data.response.core.PaySuccessGuide;

import java.io.Serializable;
import java.util.List;

public class BasePrePayData extends BaseResult implements BaseResult.BaseData {

    private static final long serialVersionUID = 1L;

    public String payType;
    public String payWrapperId;

    public WeiXinPayInfo weixinPayInfo;
    public PaySuccessGuide paySuccessGuide;
    public QueryInfo queryInfo;
    /**
     * The simple name here resolves to the nested PayInfo declared below, not to the core response
     * PayInfo.
     */
    public PayInfo payInfo;
    /**
     * Old and new prices arrive as strings and are not parsed or checked in this class.
     */
    public String oldprice;
    public String newprice;
    public String qorderid;
    public String extparams;
    public PayErrorInfo payErrInfo;
    public String payForm;
    public String payToken;
    public String payURL;
    public String succMatchURL;
    public String domain;
    public String business;
    public UnpaycfpPayInfo unpaycfpPayInfo;
    public QmpayOrderExtData qmpayOrderExtData;
    /**
     * Written with its fully qualified name because the simple name PayInfo already refers to the
     * nested class in this file.
     */
    public com.lantalio.pay.inner.data.response.core.PayInfo.PayTypeInfo payTypeInfo;

    /**
     * Top-level copy of the return URL markers. The nested PayInfo has its own returnMatchURLs
     * field, and the two are separate fields.
     */
    public List<String> returnMatchURLs;

    public static class OrderInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        //订单金额/原价
        public String oldprice;
        //折扣金额/现价
        public String newprice;
        //原始总价（无abtest）
        public String oldRawPrice;
        //折扣总价（无abtest）
        public String newRawPrice;
        //机构订单号
        public String qorderid;
        //机构订单附加参数
        public String extparams;
    }

    public static class QmpayOrderExtData implements Serializable {
        private static final long serialVersionUID = 1L;
        //机构订单详情Url
        public String orderline;

        public QmpPayThrough qmpPayThrough;
    }


    public static class QmpPayThrough implements Serializable {
        private static final long serialVersionUID = 1L;
        //是否有机构模板卡
        public String payStatus;

        public String payMsg;
    }

    public static class PayErrorInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String code;

        public String msg;
    }

    /**
     * Carries the polling information: type decides whether polling starts, and queryNo is kept
     * with it.
     */
    public static class QueryInfo implements Serializable {

        private static final long serialVersionUID = 1L;
        //开启轮询的状态
        public String type;

        public String queryNo;

    }

    /**
     * Channel plugin payload: the pay URL, plugin type, batch numbers, success and return URL
     * markers, and a public key string, all passed through as received.
     */
    public static class PayInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        //支付链接，银行卡会用到
        public String payURL;
        // alipay_wap_sc,alipay_wap,alipay_app,bill,unionpay_upmp,unionpay_wap,bestpay_app,bestpay_wap,weixin_app
        public String pluginPayType;

        public String tradeBatchNo;

        public String gatewayBatchNo;
        //成功匹配字串
        public String succMatchURL;
        //跳转回来的标识
        public List<String> returnMatchURLs;
        public String alipayRSAPublic;
    }

    /**
     * Holds a tn value and a plugin pay type for this channel, both kept as strings.
     */
    public static class UnpaycfpPayInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String tn;

        public String pluginPayType;
    }

    /**
     * Two-level tip: a title and content with an optional list of SubTip entries, each holding its
     * own subtitle and content.
     */
    public static class Tip implements Serializable {

        private static final long serialVersionUID = 1L;

        public String title;

        public String content;

        public List<SubTip> subTips;
    }

    public static class SubTip implements Serializable {

        private static final long serialVersionUID = 1L;

        public String subTitle;

        public String content;
    }

    /**
     * WeChat app payment parameters. Every field, including timeStamp, is stored as a string.
     */
    public static class WeiXinPayInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public String appId;

        public String nonceStr;

        public String packageValue;

        public String partnerId;

        public String prepayId;

        public String sign;

        public String timeStamp;
    }
}
