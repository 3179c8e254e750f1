/*
 * Pairs a FastLoginParam with the UC_FAST_LOGIN service. CheckRiskPreLoginCell takes the same
 * param type, so one filled param can serve both the risk check and the login.
 */
package com.elvalio.atom.uc.model.net.cell;

import com.elvalio.atom.uc.UCServiceMap;
import com.elvalio.atom.uc.model.net.BaseNetCell;
import com.elvalio.atom.uc.model.net.cell.req.FastLoginParam;

/**
 * Fast login. Request cell of the user-center service UC_FAST_LOGIN.
 */
public class FastLoginCell extends BaseNetCell {

    public FastLoginCell(FastLoginParam param) {
        super(param);
    }

    @Override
    protected UCServiceMap getServiceMap() {
        return UCServiceMap.UC_FAST_LOGIN;
    }
}
