package com.elvalio.atom.uc.model.net.cell;

import com.elvalio.atom.uc.UCServiceMap;
import com.elvalio.atom.uc.model.net.BaseNetCell;
import com.elvalio.atom.uc.model.net.cell.req.FastLoginParam;

/**
 * Risk check before a fast login. Request cell of the user-center service UC_LOGIN_CHECK_RISK.
 */
public class CheckRiskPreLoginCell extends BaseNetCell {

    public CheckRiskPreLoginCell(FastLoginParam param) {
        super(param);
    }

    @Override
    protected UCServiceMap getServiceMap() {
        return UCServiceMap.UC_LOGIN_CHECK_RISK;
    }
}
