package com.elvalio.atom.uc.huawei;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;

import api.ApiUrls;

/**
 * Reports a Huawei intelligent-ad install attribution (read from the Huawei app market's install
 * referrer) to the server: the install timestamps, the track id, the referrer and the package.
 */
public class HuaweiAdDeliverRequest extends CFBaseHTTPRequest {

    /** When the user pressed install (seconds, as the market reports it). */
    public String clickInstallationBtnSec;
    /** When the install finished. */
    public String finishInstallationSec;
    /** When the download started. */
    public String startToDownloadSec;
    public String indexTrackId;
    public String referrer;
    public String packageName;

    public HuaweiAdDeliverRequest() {
        operation = "huaweiAdDeliver";
    }

    @Override
    public String getUrl() {
        return ApiUrls.huaweiAdDeliverUrl;
    }
}
