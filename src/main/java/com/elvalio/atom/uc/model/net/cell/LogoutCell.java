/*
 * Pairs a LogoutParam, carrying the device token and platOpenId, with the UC_LOGOUT service entry
 * through getServiceMap.
 */
package com.elvalio.atom.uc.model.net.cell;

import com.elvalio.atom.uc.UCServiceMap;
import com.elvalio.atom.uc.model.net.BaseNetCell;
import com.elvalio.atom.uc.model.net.cell.req.LogoutParam;

/**
 * Logout. Request cell of the user-center service UC_LOGOUT.
 */
public class LogoutCell extends BaseNetCell {

    public LogoutCell(LogoutParam param) {
        super(param);
    }

    @Override
    protected UCServiceMap getServiceMap() {
        return UCServiceMap.UC_LOGOUT;
    }
}
