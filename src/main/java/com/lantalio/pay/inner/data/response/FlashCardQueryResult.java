/*
 * Polling result for a flash-card opening. data says whether to keep querying, the current count
 * and the wait in milliseconds, plus a result page with titles, picture, remarks and a button.
 * PageResultInfo judges openStatus with FlashCardOpenResult's constants. STATUS_OK here is a
 * separate "0" for the top-level status.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;

public class FlashCardQueryResult extends BaseResult {

    /**
     * 查询开卡结果返回
     */
    public static class ButtonInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String opt;
        public String context;
        public String jumpUrl;
    }

    public static class PageResultInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String openStatus;
        public String openStatusTitleA;
        public String openStatusTitleB;
        public String picUrl;
        public String remarks;
        public ButtonInfo buttonInfo;

        /**
         * Neither "2" (in progress) nor null matches, so a pending card gives false from both
         * helpers.
         */
        public boolean isOpenSucc() {
            return FlashCardOpenResult.STATUS_SUCCESS.equalsIgnoreCase(openStatus);
        }

        public boolean isOpenFailed() {
            return FlashCardOpenResult.STATUS_FAILED.equalsIgnoreCase(openStatus);
        }
    }

    public static class FlashCardOpenInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Held as text with no helper to convert it, so callers compare strings.
         */
        public String keepQuery;//是否保持查询 true/false
        public String currentQueryCount;
        public long timeInterval; //毫秒
        public PageResultInfo payResultInfo;
    }

    public static final String STATUS_OK = "0";
    private static final long serialVersionUID = 1L;

    public boolean flag;
    public String status;
    public String statusmsg;
    public FlashCardOpenInfo data;
}
