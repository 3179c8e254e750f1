package ctrip.android.basebusiness.sotp.models;

import java.io.Serializable;

/**
 * What a sender returns when it starts a business send: the token that identifies the send (the
 * result is later looked up by it) and whether the send runs without waiting (unSync).
 */
public class SenderResultModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String token = "";
    private boolean unSync;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isUnSync() {
        return unSync;
    }

    public void setUnSync(boolean unSync) {
        this.unSync = unSync;
    }
}
