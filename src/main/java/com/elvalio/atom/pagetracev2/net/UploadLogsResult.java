package com.elvalio.atom.pagetracev2.net;

import com.elvalio.atom.pagetracev2.net.http.base.BaseResult;

/**
 * Reply to a page-trace log upload; status holds one of the codes below as a string.
 */
public class UploadLogsResult extends BaseResult {
    private static final long serialVersionUID = 1L;

    /** Only "1" means success; the others name a parameter, JSON or sign failure. */
    public static final String STATUS_SUCC = "1";
    public static final String STATUS_PARAM_ERROR = "2";
    public static final String STATUS_JSON_ERROR = "3";
    public static final String STATUS_SIGN_ERROR = "4";

    public String status;
    public String errorMsg;
}
