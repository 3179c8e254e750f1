/*
 * Query response whose data reuses PayInfo.LoanPayTypeInfo, next to the usual flag, string status
 * and message fields.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.pay.inner.data.response.core.PayInfo;

public class NaquhuaQueryResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public static final String TAG = "NaquhuaQueryResult";

    public boolean flag;	        // 请求接口通信是否成功
    public String status;        // 返回的状态码
    public String statusmsg;     // 返回的状态码的描述信息
    public PayInfo.LoanPayTypeInfo data;
}
