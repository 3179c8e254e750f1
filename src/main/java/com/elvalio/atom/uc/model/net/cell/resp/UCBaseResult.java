package com.elvalio.atom.uc.model.net.cell.resp;

import com.lantalio.patch.model.response.BaseResult;

/**
 * Base of the user-center replies parsed by the patch network layer (UCServiceMap): the bstatus
 * envelope (code 0 = success, des = message) plus each reply's own data.
 */
public class UCBaseResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    /** True when the server answered with status code 0. */
    public boolean isSuccess() {
        return bstatus != null && bstatus.code == 0;
    }
}
