/*
 * Describes the request that resets the alert time. It fixes service code 00003 and operation
 * resetAlertTime, and carries a type field that the caller sets.
 */
package com.elvalio.atom.uc.page.support.fingerprint.guide.model;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;

import api.ApiUrls;

/**
 * 重置提醒时间
 */

public class ResetAlertTimeRequest extends CFBaseHTTPRequest {
    public String type;

    public ResetAlertTimeRequest() {
        this.serviceCode = "00003";
        this.operation = "resetAlertTime";
    }

    @Override
    public String getUrl() {
        return ApiUrls.resetAlertTimeUrl;
    }
}
