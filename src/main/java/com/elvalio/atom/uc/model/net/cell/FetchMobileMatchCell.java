package com.elvalio.atom.uc.model.net.cell;

import com.elvalio.atom.uc.UCServiceMap;
import com.elvalio.atom.uc.model.net.BaseNetCell;

/**
 * Fetches the carrier phone number and the accounts matching it. Request cell of the user-center service UC_FETCH_MOBILE_MATCH_LOGIN.
 */
public class FetchMobileMatchCell extends BaseNetCell {

    public FetchMobileMatchCell(FetchMobileParam param) {
        super(param);
    }

    @Override
    protected UCServiceMap getServiceMap() {
        return UCServiceMap.UC_FETCH_MOBILE_MATCH_LOGIN;
    }
}
