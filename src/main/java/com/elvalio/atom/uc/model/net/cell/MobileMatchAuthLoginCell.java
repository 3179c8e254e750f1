/*
 * Request cell that sends a MobileMatchAuthLoginParam to the UC_MOBILE_MATCH_AUTH_LOGIN service,
 * inheriting request features and everything else from BaseNetCell.
 */
package com.elvalio.atom.uc.model.net.cell;

import com.elvalio.atom.uc.UCServiceMap;
import com.elvalio.atom.uc.model.net.BaseNetCell;
import com.elvalio.atom.uc.model.net.cell.req.MobileMatchAuthLoginParam;

public class MobileMatchAuthLoginCell extends BaseNetCell {
    public MobileMatchAuthLoginCell(MobileMatchAuthLoginParam bean) {
        super(bean);
    }

    @Override
    protected UCServiceMap getServiceMap() {
        return UCServiceMap.UC_MOBILE_MATCH_AUTH_LOGIN;
    }
}
