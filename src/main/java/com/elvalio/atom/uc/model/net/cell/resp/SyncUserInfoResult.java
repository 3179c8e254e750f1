/*
 * Models the device sync response: the payload is a list of token entries, each with an open id, a
 * token, a status code, a title and a message. The status constants name the invalid, active and
 * kicked-out codes, and dataValidate reports whether the payload holds a non-empty token list.
 */
package com.elvalio.atom.uc.model.net.cell.resp;

import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;
import java.util.List;

public class SyncUserInfoResult extends UCBaseResult {
    private static final long serialVersionUID = 1L;

    /**
     * These are the possible values of TokenInfoItem.status.
     */
    public static final int STATUS_INVALID=0;
    public static final int STATUS_OK=1;
    public static final int STATUS_KICKOUT=2;

    public ResultData data;
    public static class ResultData implements BaseResult.BaseData{
        private static final long serialVersionUID = 1L;

        public List<TokenInfoItem> tokenInfo; //设备登录信息
    }
    public static class TokenInfoItem implements Serializable{
        private static final long serialVersionUID = 1L;

        public String platOpenId; //openid
        public String token;//别的设备登录后服务端下发的token，如果本地token不同则被踢下线
        public int status; //状态， 0 无效 1 保持联通 2被踢下线
        public String title;
        public String msg;
    }

    /**
     * False when data is null or when the token list is empty, as judged by ArrayUtils.isEmpty.
     */
    public boolean dataValidate() {
        return data != null && !ArrayUtils.isEmpty(data.tokenInfo);
    }
}
