package com.lantalio.atomenv.uc.model;

import java.io.Serializable;

/**
 * The login cookies (q, v, t) of the signed-in user, as stored in the user result JSON.
 */
public class GlobalUCookie implements Serializable {

    private static final long serialVersionUID = 1L;

    public String qcookie;
    public String vcookie;
    public String tcookie;

    public String getQcookie() {
        return qcookie;
    }

    public String getVcookie() {
        return vcookie;
    }

    public String getTcookie() {
        return tcookie;
    }
}
