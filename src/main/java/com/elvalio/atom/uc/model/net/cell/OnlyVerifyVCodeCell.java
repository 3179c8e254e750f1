/*
 * Request cell that sends a VerifyVCodeParam to the UC_ONLY_VERIFY_VCODE service, whose desc forms
 * the URL path, and shows the code-verification loading string from resources instead of the
 * default loading text.
 */
package com.elvalio.atom.uc.model.net.cell;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.UCServiceMap;
import com.elvalio.atom.uc.model.net.BaseNetCell;
import com.elvalio.atom.uc.model.net.cell.req.VerifyVCodeParam;
import com.lantalio.core.basectx.application.QApplication;

/**
 * 仅校验短信验证码
 */
public class OnlyVerifyVCodeCell extends BaseNetCell {

    public OnlyVerifyVCodeCell(VerifyVCodeParam param) {
        super(param);
    }

    @Override
    protected UCServiceMap getServiceMap() {
        return UCServiceMap.UC_ONLY_VERIFY_VCODE;
    }

    @Override
    protected String getProgressMsg() {
        return QApplication.getContext().getString(R.string.atom_uc_vcode_verify_loading);
    }
}
