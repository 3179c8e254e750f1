package com.lantalio.atom.attemper.login.model.uc;

import java.io.Serializable;

/**
 * Body of the user-center cookie refresh (p_ucUpdateCookie): the user's uuid and name and the
 * login cookies to renew.
 */
public class RefreshCookieParam implements Serializable {

    private static final long serialVersionUID = 1L;

    public String uuid;
    public String username;
    public String qcookie;
    public String vcookie;
    public String tcookie;
}
