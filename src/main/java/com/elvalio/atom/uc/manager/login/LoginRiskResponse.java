package com.elvalio.atom.uc.manager.login;

import com.elvalio.atom.uc.base.UCBaseHttpResponse;

/**
 * HTTP reply for the risk check before login.
 */
public class LoginRiskResponse extends UCBaseHttpResponse {
    private static final long serialVersionUID = 1L;

    public RiskData data;
    public static class RiskData implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        /** The server asks for a second (fast) login before the session may go on. */
        public boolean needFastLogin;
    }
    /** True for a successful reply asking for a second (fast) login. */
    public boolean needFastLogin() {
        return isSuccess() && data != null && data.needFastLogin;
    }
}
