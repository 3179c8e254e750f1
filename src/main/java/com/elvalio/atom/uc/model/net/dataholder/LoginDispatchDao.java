package com.elvalio.atom.uc.model.net.dataholder;

import com.elvalio.atom.uc.page.login.base.LoginBaseDao;

/**
 * Data holder of the login dispatch page: carrier one-tap login info passed on to the login page.
 */
public class LoginDispatchDao extends LoginBaseDao {
    private static final long serialVersionUID = 1L;

    /** Masked phone number of the carrier one-tap login. */
    public String prePhoneScrip;
    /** Carrier of the one-tap login. */
    public int operator;
    public boolean isQuickLogin;
}
