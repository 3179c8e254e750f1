/*
 * Pairs a RiskLoginParam with UC_USER_LOGIN_V2 for password login. Unlike FastLoginParam, that
 * param also carries a checkToken besides the RSA fields.
 */
package com.elvalio.atom.uc.model.net.cell;

import com.elvalio.atom.uc.UCServiceMap;
import com.elvalio.atom.uc.model.net.BaseNetCell;
import com.elvalio.atom.uc.model.net.cell.req.RiskLoginParam;

/**
 * Password login. Request cell of the user-center service UC_USER_LOGIN_V2.
 */
public class UserLoginCell extends BaseNetCell {

    public UserLoginCell(RiskLoginParam param) {
        super(param);
    }

    @Override
    protected UCServiceMap getServiceMap() {
        return UCServiceMap.UC_USER_LOGIN_V2;
    }
}
