/*
 * Request cell for SMS code checks during authorization binding: sends a VerifyVCodeParam to the
 * UC_VERIFY_VCODE_FOR_AUTH service and shows the code-verification loading string from resources
 * while the request runs.
 */
package com.elvalio.atom.uc.model.net.cell;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.UCServiceMap;
import com.elvalio.atom.uc.model.net.BaseNetCell;
import com.elvalio.atom.uc.model.net.cell.req.VerifyVCodeParam;
import com.lantalio.core.basectx.application.QApplication;

/**
 * 授权绑定：校验短信验证码
 */
public class VerifyVCodeForAuthBindCell extends BaseNetCell {

    public VerifyVCodeForAuthBindCell(VerifyVCodeParam param) {
        super(param);
    }

    @Override
    protected UCServiceMap getServiceMap() {
        return UCServiceMap.UC_VERIFY_VCODE_FOR_AUTH;
    }

    @Override
    protected String getProgressMsg() {
        return QApplication.getContext().getString(R.string.atom_uc_vcode_verify_loading);
    }
}
