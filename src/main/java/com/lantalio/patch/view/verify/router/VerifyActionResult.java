package com.lantalio.patch.view.verify.router;

import java.io.Serializable;

/**
 * What the verify router action returns: a status (0 ran, 1 missing orgId), a message and the
 * verification outcome.
 */
public class VerifyActionResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public int code;
    public String message;
    public RouterData data;

    public VerifyActionResult(int code, String message, RouterData data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /** The verification outcome: VerifyResult code, its message and the session id. */
    public static class RouterData implements Serializable {
        private static final long serialVersionUID = 1L;

        public int code;
        public String message;
        public String sessionId;

        public RouterData() {
        }

        public RouterData(int code, String message, String sessionId) {
            this.code = code;
            this.message = message;
            this.sessionId = sessionId;
        }
    }
}
