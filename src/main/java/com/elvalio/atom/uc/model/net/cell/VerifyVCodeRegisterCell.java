/*
 * Request cell that sends a VerifyVCodeRegisterParam to the UC_VERIFY_VCODE_REGISTER service,
 * optionally with a loading message chosen by the caller.
 */
package com.elvalio.atom.uc.model.net.cell;

import android.text.TextUtils;

import com.elvalio.atom.uc.UCServiceMap;
import com.elvalio.atom.uc.model.net.BaseNetCell;
import com.elvalio.atom.uc.model.net.cell.req.VerifyVCodeRegisterParam;

/**
 * 验证短信验证码注册
 */
public class VerifyVCodeRegisterCell extends BaseNetCell {
    private String loadingMsg;

    public VerifyVCodeRegisterCell(VerifyVCodeRegisterParam request) {
        super(request);
    }

    public VerifyVCodeRegisterCell(VerifyVCodeRegisterParam request, String loadingMsg) {
        super(request);
        this.loadingMsg = loadingMsg;
    }

    @Override
    protected String getProgressMsg() {
        // A null or empty custom message falls back to the base default loading text, so the
        // one-argument constructor always shows the default.
        if (!TextUtils.isEmpty(loadingMsg)) {
            return loadingMsg;
        }

        return super.getProgressMsg();

    }

    @Override
    protected UCServiceMap getServiceMap() {
        return UCServiceMap.UC_VERIFY_VCODE_REGISTER;
    }

}
