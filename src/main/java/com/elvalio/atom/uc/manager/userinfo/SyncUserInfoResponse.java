/*
 * Reply model for the user-info sync. ResultData groups token status items, a jump target, a
 * privacy-update tip and questionnaire data. Each Valid method checks that its part is present and
 * filled in, and SyncInfoManager handles a part only when its check passes. TokenInfoItem decides
 * which tokens count as no longer usable.
 */
package com.elvalio.atom.uc.manager.userinfo;

import android.text.TextUtils;

import com.elvalio.atom.uc.base.UCBaseHttpResponse;
import com.elvalio.atom.uc.init.InitInfoResponse;
import com.elvalio.atom.uc.questionnaire.model.UCQuestionnaireData;
import com.elvalio.atom.uc.utils.ArrayUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.List;

public class SyncUserInfoResponse extends UCBaseHttpResponse {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Token status codes. statusInvalid treats every value except 1 as invalid, so 0, 2 and any
     * unknown code all cause the token to be cleared.
     */
    public static final int STATUS_OK = 1;
    public static final int STATUS_INVALID = 0;
    public static final int STATUS_KICKOUT = 2;

    public ResultData data;

    public boolean jumpInfoValid() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2248, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (data != null && data.jumpInfo != null && !TextUtils.isEmpty(data.jumpInfo.jumpUrl)) {
            return true;
        } else {
            return false;
        }
    }

    // 协议更新信息
    public boolean privacyInfoValid() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2249, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (data != null && data.signProtocolTip != null
                && !TextUtils.isEmpty(data.signProtocolTip.content)
                && !TextUtils.isEmpty(data.signProtocolTip.title)
                && !TextUtils.isEmpty(data.signProtocolTip.subContent)) {
            return true;
        } else {
            return false;
        }
    }

    // new active questionnaire
    public boolean questionnaireInfoValid() {
        // The server flag and the questionnaire data must both be present. A flag without data
        // opens nothing.
        if (data != null && data.showSourceStatPop && data.sourceStat != null) {
            return true;
        } else {
            return false;
        }
    }

    public boolean tokenDataValid() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2247, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (data != null && !ArrayUtils.isEmpty(this.data.tokenInfo)) {
            return true;
        } else {
            return false;
        }
    }

    public static class ResultData implements Serializable {
        private static final long serialVersionUID = 1L;

        // has problem token info
        public List<TokenInfoItem> tokenInfo;

        // jump message
        public JumpInfo jumpInfo;
        public PrivacyInfo signProtocolTip;
        public UCQuestionnaireData sourceStat;
        public boolean showSourceStatPop;
    }

    public static class TokenInfoItem implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;

        private static final long serialVersionUID = 1L;

        public String platOpenId;

        public String token;

        // status code 0-expire 1-normal 2-kicked
        public int status;

        public String title;
        public String msg;

        public boolean statusInvalid() {
            // True for every status except STATUS_OK.
            return status != STATUS_OK;
        }

        public boolean statusKickout() {
            // Narrower than statusInvalid: true only for status 2.
            return status == STATUS_KICKOUT;
        }
    }

    // jump info
    public static class JumpInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String jumpUrl;

        /**
         * When true, the jump is skipped for a user who is not logged in.
         */
        public boolean needLogin;
    }

    public static class PrivacyInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String title;
        public String content;
        public String subContent;
        public List<InitInfoResponse.ProtocolInfo> protocols;
    }
}
