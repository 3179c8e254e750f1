/*
 * Response to opening a flash card. data wraps OpenCardInfo, whose openStatus is read through
 * three helpers against the STATUS_ constants "0", "1" and "2". FlashCardQueryResult reuses the
 * success and failure constants, so changing them changes both models.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

public class FlashCardOpenResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public static final String STATUS_SUCCESS = "0";//开卡成功
    public static final String STATUS_FAILED = "1";//开卡失败
    public static final String STATUS_PROCESS = "2";//开卡中

    public static class OpenCardInfo implements Serializable {
        public static final long serialVersionUID = 1L;

        public String openStatus;
        public String openStatusTitle;//开卡成功
        public String message;//开卡成功！您已成功开通闪电卡业务，快使用闪电卡进行支付吧
        public String queryOpenFlashCardStatusUrl;

        /**
         * All three helpers compare openStatus with a fixed digit, ignoring case. A null or
         * unlisted status makes all three return false.
         */
        public boolean isOpenSuccess() {
           return STATUS_SUCCESS.equalsIgnoreCase(openStatus);
        }

        public boolean isOpenFailed() {
            return STATUS_FAILED.equalsIgnoreCase(openStatus);
        }

        public boolean isOpenUnknown() {
            return STATUS_PROCESS.equalsIgnoreCase(openStatus);
        }
    }
    public static class FlashCardOpenInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public OpenCardInfo opencardInfo;
    }
    public boolean flag;
    public String status;
    public String statusmsg;
    public FlashCardOpenInfo data;
}
