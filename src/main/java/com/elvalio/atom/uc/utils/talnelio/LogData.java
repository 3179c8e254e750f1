/*
 * Holds one log record that LogCache stores and uploads as JSON; Builder creates it and requires
 * an aid plus at least one of page or action.
 */
package com.elvalio.atom.uc.utils.talnelio;

import android.text.TextUtils;

import java.io.Serializable;

public final class LogData implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final String AID_0 = "0";
    public static final String AID_3 = "3";
    /**
     * Set when the record object is created, as a decimal string of milliseconds.
     */
    public String ts = String.valueOf(System.currentTimeMillis());
    public String aid;
    public String page;
    public String action;
    public String from;
    public String ext;
    public String uid;
    public String orgChannel;

    private LogData() {

    }

    public static final class Builder {
        /**
         * Each Builder fills a single record, and build returns that same instance, so setters
         * called after build change the returned object.
         */
        private LogData data = new LogData();

        /**
         * Package-private, so only code in this package can start a record.
         */
        Builder() {
        }

        public final Builder setAid(String aid) {
            this.data.aid = aid;
            return this;
        }

        public final Builder setPage(String page) {
            this.data.page = page;
            return this;
        }

        public final Builder setAction(String action) {
            this.data.action = action;
            return this;
        }

        public final Builder setUid(String uid) {
            this.data.uid = uid;
            return this;
        }

        public final Builder setOrgChannel(String orgChannel) {
            this.data.orgChannel = orgChannel;
            return this;
        }

        public final Builder setExt(String ext) {
            this.data.ext = ext;
            return this;
        }

        public final LogData build() {
            // Validation example: aid "3" with action "click" and no page passes, while an empty
            // aid, or an empty page with an empty action, throws RuntimeException.
            if (TextUtils.isEmpty(this.data.aid)) {
                throw new RuntimeException("aid cont be null");
            } else if (!TextUtils.isEmpty(this.data.page) || !TextUtils.isEmpty(this.data.action)) {
                return this.data;
            } else {
                throw new RuntimeException("page or action must be assigned one");
            }
        }
    }
}
