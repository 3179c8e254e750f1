/*
 * Request cell that sends a RiskLoginParam to the UC_RISK_LOGIN service, with every other behavior
 * inherited from BaseNetCell.
 */
package com.elvalio.atom.uc.model.net.cell;

import com.elvalio.atom.uc.UCServiceMap;
import com.elvalio.atom.uc.model.net.BaseNetCell;
import com.elvalio.atom.uc.model.net.cell.req.RiskLoginParam;

public class RiskLoginCell extends BaseNetCell {

    public RiskLoginCell(RiskLoginParam bean) {
        super(bean);
    }

    @Override
    protected UCServiceMap getServiceMap() {
        return UCServiceMap.UC_RISK_LOGIN;
    }

}
