package com.elvalio.atom.uc.page.support.risk.model;

import java.io.Serializable;
import com.elvalio.atom.uc.base.UCBaseHttpResponse;

/**
 * HTTP reply for checking the results of all risk items.
 */
public class CheckAllRiskItemsTokenResponse extends UCBaseHttpResponse {
    private static final long serialVersionUID = 1L;

    public Data data;
    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;
        public String checkToken;
    }
}
