/*
 * Names the four SOTP executor kinds; ThreadPoolEvent treats only SOTP_RESPONSE_HANDLE specially.
 */
package ctrip.business.comm;

import com.meituan.robust.ChangeQuickRedirect;

public enum ThreadPoolTypeEnum {
    //sotp发送线程池
    SOTP_SEND,
    //新版发送线程池
    SOTP_SEND_NEW,
    //非-v3的响应解析线程池
    SOTP_RESPONSE_HANDLE,
    //v3的响应解析线程池
    SOTP_RESPONSE_HANDLE_v3,;
    public static ChangeQuickRedirect changeQuickRedirect;
}
