/*
 * Request cell that wraps a MobileIndexParam and maps it to UC_MOBILE_INDEX, leaving all other
 * behavior to BaseNetCell.
 */
package com.elvalio.atom.uc.model.net.cell;

import com.elvalio.atom.uc.UCServiceMap;
import com.elvalio.atom.uc.model.net.BaseNetCell;
import com.elvalio.atom.uc.model.net.cell.req.MobileIndexParam;

public class MobileIndexCell extends BaseNetCell {

    public MobileIndexCell(MobileIndexParam bean) {
        super(bean);
    }

    @Override
    protected UCServiceMap getServiceMap() {
        return UCServiceMap.UC_MOBILE_INDEX;
    }

}
