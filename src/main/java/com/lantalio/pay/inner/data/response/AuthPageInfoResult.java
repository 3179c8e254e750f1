/*
 * Response for the auth page: order info rows, display texts and a list of auth channels. Each
 * channel is an AuthAccount with an optional ExtInfo, which holds account info and finance display
 * info. Callers look up one channel with getAuthInfoByType and read its flags through the
 * AuthAccount helpers, which turn string fields into booleans or null. Flags travel as strings
 * such as "true", "1" or "0", so the helpers compare text rather than parse it. A missing nested
 * object makes a helper return false or null instead of throwing.
 */
package com.lantalio.pay.inner.data.response;

import android.text.TextUtils;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class AuthPageInfoResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    public ResultData data;

    /**
     * Scans the channels in order and returns the first whose type equals the argument exactly,
     * case-sensitive, skipping null entries. It returns null for an empty type, missing data, an
     * empty channel list or no match. With channels typed "a", "b", "a", a lookup of "a" returns
     * the first entry.
     */
    public AuthAccount getAuthInfoByType(String type) {
        if (TextUtils.isEmpty(type) || data == null || ArrayUtils.isEmpty(data.authChannels)) {
            return null;
        }
        for (int i = 0; i < data.authChannels.size(); i++) {
            AuthAccount tmp = data.authChannels.get(i);
            if (tmp != null && type.equals(tmp.type)) {
                return tmp;
            }
        }
        return null;
    }

    public static class ResultData implements Serializable {
        private static final long serialVersionUID = 1L;

        public OrderInfo orderInfo;
        public DisplayInfo displayInfo;
        public ArrayList<AuthAccount> authChannels;
    }

    public static class OrderInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public ArrayList<Info> infos;
    }

    public static class Info implements Serializable {
        private static final long serialVersionUID = 1L;

        public String name;
        public String value;
    }

    public static class DisplayInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String title;
        public String payText;
        public String protocolText;
        public String protocolUrl;
        public String payPriority;
        public String markedText;
        public String activeTypeText;
    }

    public static class AuthAccount implements Serializable {
        private static final long serialVersionUID = 1L;

        public String name;
        public String type;
        public ExtInfo extInfo;
        public String canSelect;
        public String errmsg;
        public String authStatus; //0 未授权 1已授权
        public String authStatusCN;
        public String isDefault;
        public String tips;
        public String payPriorityText;
        public String payPriorityUrl;

        /**
         * Uses "1"/"0" coding, unlike canSelect, which uses "true"; isCanAuth reads it.
         */
        public String canAuth;

        /**
         * The match ignores case, so "TRUE" or "True" make the channel selectable. Null or any
         * other text, including "1", makes it not selectable.
         */
        public boolean canSelect() {
            return "true".equalsIgnoreCase(canSelect);
        }

        /**
         * Marks the channel unselectable and stores the reason. A null or empty message is stored
         * as "", so errmsg is never null after this call.
         */
        public void setDontCanSelect(String errMsg) {
            canSelect = "false";
            errmsg = TextUtils.isEmpty(errMsg) ? "" : errMsg;
        }

        public void setCanAuth(String canAuth) {
            this.canAuth = canAuth;
        }

        /**
         * Only "1" gives true; "0", null and any other value all end in false.
         */
        public boolean isCanAuth() {
            if ("1".equals(canAuth)) {
                return true;
            } else if ("0".equals(canAuth)) {
                return false;
            }
            return false;
        }

        /**
         * Exact, case-sensitive match on "true", so "TRUE" gives false here, unlike canSelect. A
         * missing extInfo also gives false.
         */
        public boolean haveQunarProperty() {
            return extInfo != null && "true".equals(extInfo.haveQunarProperty);
        }

        public boolean hasCertificated() {
            return extInfo != null && "true".equals(extInfo.certificated);
        }

        /**
         * This method and getNaquhuaH5Data walk extInfo, then financeDisplayInfo, then the text.
         * Each returns null rather than an empty string when any link is missing or the text is
         * empty, so callers need to test only for null.
         */
        public String getNaquhuaActivityTip() {
            if (extInfo != null && extInfo.financeDisplayInfo != null && !TextUtils.isEmpty(extInfo.financeDisplayInfo.autoCashierActivityDesc)) {
                return extInfo.financeDisplayInfo.autoCashierActivityDesc;
            }
            return null;
        }

        public String getNaquhuaH5Data() {
            if (extInfo != null && extInfo.financeDisplayInfo != null && !TextUtils.isEmpty(extInfo.financeDisplayInfo.authCashierActivateData)) {
                return extInfo.financeDisplayInfo.authCashierActivateData;
            }
            return null;
        }
    }

    public static class ExtInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String haveQunarProperty;
        public String certificateUrl;
        public String bindCardUrl;
        public String accountName;
        public String certificated;
        public AccountInfo accountInfo;
        public FinanceDisplayInfo financeDisplayInfo;
    }

    public static class FinanceDisplayInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String displayText;
        public String unSelectButtonText;
        public String confirmButtonText;
        public String marketTextId;
        public String specMarketText;
        public String fullMarketText;
        public String protocolURL;
        public String autoCashierActivityDesc;
        public String authCashierActivateData;
        public boolean selectActNQH;
        //是否锁定安全卡
        public boolean isSelectLocked;
        // 活动组件底部需要客户端处理的语句
        public ArrayList<String> needHandleTextList;
    }

    public static class AccountInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String defaultSelect;
        public ArrayList<AccountInfoItem> infos;
        public String checkText;
    }

    public static class AccountInfoItem implements Serializable {
        private static final long serialVersionUID = 1L;

        public String name;
        public String value;

        /**
         * An explicit no-arg constructor is needed because declaring the two-argument constructor
         * removes the default one.
         */
        public AccountInfoItem() {

        }

        public AccountInfoItem(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

}
