/*
 * Holds a list of red packets together with a coupon exchange URL, plus the usual status, message
 * and flag. Each entry carries its amount, name and restriction text, start and end times kept as
 * strings, description and detail links, and an isLogin string code.
 */
package com.lantalio.pay.inner.data.response;

import com.lantalio.patch.model.response.BaseResult;

import java.io.Serializable;
import java.util.List;

public class RedPacketListResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public static final String TAG = "RedPacketListResult";

    public boolean flag;
    public String status;
    public String statusmsg;
    public RedPacketListData data;

    public static class RedPacketListData implements BaseData {
        private static final long serialVersionUID = 1L;
        public String couponExgUrl;
        public List<RedPacket> couponList;
    }

    public static class RedPacket implements Serializable {
        
        private static final long serialVersionUID = 1L;

        public boolean isValid;

        //在线券
        public String couponBusiType;
        public String availableAmount;
        public String couponName;
        public String couponRestriction;
        //券的开始时间
        public String startTime;
        //券的过期时间
        public String endTime;
        public String activityRuleDesc;
        public String markDesc;
        public String couponDetailUrl;
        public String expiredDescription;

        /**
         * Holds a string code, not a boolean; FLAG_UNLOGIN_REDPACKET below is the only value
         * defined for it in this class.
         */
        public String isLogin;

        public static final String FLAG_UNLOGIN_REDPACKET = "0";
    }
}
