/*
 * Request cell that sends an ObtainHomeInfoParam to the UC_OBTAIN_HOME_INFO service.
 */
package com.elvalio.atom.uc.model.net.cell;

import com.elvalio.atom.uc.UCServiceMap;
import com.elvalio.atom.uc.model.net.BaseNetCell;
import com.elvalio.atom.uc.model.net.cell.req.ObtainHomeInfoParam;
import com.lantalio.patch.task.RequestFeature;

public class ObtainHomeInfoCell extends BaseNetCell {

	public ObtainHomeInfoCell(ObtainHomeInfoParam obtainHomeInfoParam) {
		super(obtainHomeInfoParam);
	}

	@Override
	protected RequestFeature[] getRequestFeatures() {
		// Overrides the base features so this request carries only CANCELABLE, whatever
		// BaseNetCell would supply.
		return new RequestFeature[]{RequestFeature.CANCELABLE};
	}

	@Override
	protected UCServiceMap getServiceMap() {
		return UCServiceMap.UC_OBTAIN_HOME_INFO;
	}

}
