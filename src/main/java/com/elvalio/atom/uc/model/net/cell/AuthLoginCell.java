package com.elvalio.atom.uc.model.net.cell;

import com.elvalio.atom.uc.UCServiceMap;
import com.elvalio.atom.uc.model.net.BaseNetCell;
import com.elvalio.atom.uc.model.net.cell.req.AuthLoginParam;

/**
 * Login with a third-party authorisation. Request cell of the user-center service UC_AUTH_LOGIN.
 */
public class AuthLoginCell extends BaseNetCell {

    public AuthLoginCell(AuthLoginParam param) {
        super(param);
    }

    @Override
    protected UCServiceMap getServiceMap() {
        return UCServiceMap.UC_AUTH_LOGIN;
    }
}
