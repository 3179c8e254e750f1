/*
 * Post-payment verification response. status and statusmsg start as empty strings, and data
 * carries a payment status string and a message to show.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

public class PostPayVerifyResult extends BaseResult {

    public static class OrderPayData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;


        /**
         * Defaults to "-1", so a payload without payStatus reads as unknown rather than null.
         */
        public String payStatus = "-1";            //支付状态信息，-1为未知，0为支付成功，1为支付失败，2为支付处理中
        public String payMessage;         //支付相关提示信息，目前主要展示在支付屏按钮之上，用以显示诸如”订单已失效，预计00:00:00后关闭“信息，预计00:00:00由客户端根据payTimeout变量去计算转化
    }

    private static final long serialVersionUID = 1L;
    public static final String TAG = "ScanUrlResult";

    public boolean flag;
    public String status = "";		// 返回的状态码
    public String statusmsg ="";	// 返回的状态码的描述信息
    public OrderPayData data;
}
