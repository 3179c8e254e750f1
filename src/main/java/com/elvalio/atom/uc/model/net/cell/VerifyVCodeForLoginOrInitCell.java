/*
 * Request cell that sends a VerifyVCodeParam to UC_VERIFY_VCODE_FOR_LOGIN_OR_INIT, otherwise
 * relying on BaseNetCell's defaults.
 */
package com.elvalio.atom.uc.model.net.cell;

import com.elvalio.atom.uc.UCServiceMap;
import com.elvalio.atom.uc.model.net.BaseNetCell;
import com.elvalio.atom.uc.model.net.cell.req.VerifyVCodeParam;

public class VerifyVCodeForLoginOrInitCell extends BaseNetCell {

    public VerifyVCodeForLoginOrInitCell(VerifyVCodeParam bean) {
        super(bean);
    }

    @Override
    protected UCServiceMap getServiceMap() {
        return UCServiceMap.UC_VERIFY_VCODE_FOR_LOGIN_OR_INIT;
    }

}
