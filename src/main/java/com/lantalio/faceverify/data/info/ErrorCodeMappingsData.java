/*
 * Serializable cache of error-code mappings: cacheMinutes and lastFetchTime are kept beside the
 * list of entries, each giving message, detail, tips and check channel for one error code.
 */
package com.lantalio.faceverify.data.info;

import java.io.Serializable;
import java.util.List;

public class ErrorCodeMappingsData implements Serializable {
    private static final long serialVersionUID = 1L;
    public long cacheMinutes;
    public long lastFetchTime;
    public List<ErrorMappingInfo> errorMapping;

    public static class ErrorMappingInfo implements Serializable {
        public String errorCode;
        public String errorMsg;
        public String errorDetail;
        public String errorTips;
        public String checkChannel;

        public ErrorMappingInfo() {
        }

        /**
         * Copies the five strings in parameter order; since all are String, swapped arguments
         * compile and silently land in the wrong fields.
         */
        public ErrorMappingInfo(String errorCode, String errorMsg, String errorDetail, String errorTips, String checkChannel) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
            this.errorDetail = errorDetail;
            this.errorTips = errorTips;
            this.checkChannel = checkChannel;
        }
    }
}
