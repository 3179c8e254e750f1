package com.elvalio.atom.uc.model.net.dataholder;

import com.elvalio.atom.uc.model.net.cell.resp.LoginVerifyWithRiskResult;
import com.elvalio.atom.uc.page.login.base.LoginBaseDao;

/**
 * Data holder of the page confirming a third-party authorised account.
 */
public class AuthAccountConfirmDao extends LoginBaseDao {
    private static final long serialVersionUID = 1L;

    public String authToken;
    public String validateType;
    public LoginVerifyWithRiskResult.VerifyResultData.AuthDescInfo authDescInfo;
}
