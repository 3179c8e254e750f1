/*
 * Request cell for the UC_NEW_MSG_TIPS_INFO service, sent with only the CANCELABLE feature.
 */
package com.elvalio.atom.uc.model.net.cell;

import com.elvalio.atom.uc.UCServiceMap;
import com.elvalio.atom.uc.model.net.BaseNetCell;
import com.lantalio.patch.task.RequestFeature;

public class NewMsgTipsCell extends BaseNetCell {

    public NewMsgTipsCell() {
        // Takes no parameters; the base class is given null as its param.
        super(null);
    }

    @Override
    protected RequestFeature[] getRequestFeatures() {
        return new RequestFeature[]{RequestFeature.CANCELABLE};
    }

    @Override
    protected UCServiceMap getServiceMap() {
        return UCServiceMap.UC_NEW_MSG_TIPS_INFO;
    }
}
