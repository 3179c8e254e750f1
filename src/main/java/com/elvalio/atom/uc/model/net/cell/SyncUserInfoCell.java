/*
 * Request cell that posts a SyncUserInfoParam to the UC_SYNC_USER service, keeping the default
 * progress text, path and request features.
 */
package com.elvalio.atom.uc.model.net.cell;

import com.elvalio.atom.uc.UCServiceMap;
import com.elvalio.atom.uc.model.net.BaseNetCell;
import com.elvalio.atom.uc.model.net.cell.req.SyncUserInfoParam;

public class SyncUserInfoCell extends BaseNetCell {

    public SyncUserInfoCell(SyncUserInfoParam request) {
        super(request);
    }

    @Override
    protected UCServiceMap getServiceMap() {
        return UCServiceMap.UC_SYNC_USER;
    }

}
