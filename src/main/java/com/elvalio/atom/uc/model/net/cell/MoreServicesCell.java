/*
 * Request cell for the UC_KING_KONG_MORE_INFO service whose request features depend on a loading
 * flag fixed at construction.
 */
package com.elvalio.atom.uc.model.net.cell;

import com.elvalio.atom.uc.UCServiceMap;
import com.elvalio.atom.uc.model.net.BaseNetCell;
import com.elvalio.atom.uc.model.net.cell.req.MoreServicesParam;
import com.lantalio.patch.task.RequestFeature;

public class MoreServicesCell extends BaseNetCell {

    private boolean needShowLoading;

    public MoreServicesCell(MoreServicesParam bean, boolean needShowLoading) {
        super(bean);
        this.needShowLoading = needShowLoading;
    }

    @Override
    protected UCServiceMap getServiceMap() {
        return UCServiceMap.UC_KING_KONG_MORE_INFO;
    }

    @Override
    protected RequestFeature[] getRequestFeatures() {
		// With loading wanted, the base features apply; otherwise only CANCELABLE is used,
		// dropping whatever else the base would add.
		if(needShowLoading){
			return super.getRequestFeatures();
		}else{
			return new RequestFeature[]{RequestFeature.CANCELABLE};
		}
    }
}
