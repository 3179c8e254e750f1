package com.elvalio.atom.uc.model.net.cell.resp;

import com.lantalio.patch.model.response.BaseResult;

/**
 * Reply of the user-center service for risk check before login (see UCServiceMap).
 */
public class CheckRiskPreLoginResult extends UCBaseResult {
    private static final long serialVersionUID = 1L;

    /** Service result code; 400 = the device token is no longer valid. */
    public int errorCode;
    public RiskData data;
    public static class RiskData implements BaseResult.BaseData {
        private static final long serialVersionUID = 1L;
        /** The server asks for a second (fast) login before the session may go on. */
        public boolean needFastLogin;
    }
    /** True when the server asks for a second (fast) login. */
    public boolean needFastLogin() {
        return data != null && data.needFastLogin;
    }
}
