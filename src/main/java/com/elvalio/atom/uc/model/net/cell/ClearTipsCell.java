package com.elvalio.atom.uc.model.net.cell;

import com.elvalio.atom.uc.UCServiceMap;
import com.elvalio.atom.uc.model.net.BaseNetCell;
import com.elvalio.atom.uc.model.net.cell.req.ClearTipsParam;

/**
 * Clears a red-point tip. Request cell of the user-center service UC_CLEAR_TIPS.
 */
public class ClearTipsCell extends BaseNetCell {

    public ClearTipsCell(ClearTipsParam param) {
        super(param);
    }

    @Override
    protected UCServiceMap getServiceMap() {
        return UCServiceMap.UC_CLEAR_TIPS;
    }
}
