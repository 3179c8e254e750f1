/*
 * Carries an operLoginWay call under service code 00003, with a type and a switchStatus that the
 * caller sets before sending.
 */
package com.elvalio.atom.uc.page.support.fingerprint.switchverify.model;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;

import api.ApiUrls;

public class OperLoginWayRequest extends CFBaseHTTPRequest {

    public String type;

    public String switchStatus;

    public OperLoginWayRequest() {
        this.serviceCode = "00003";
        this.operation = "operLoginWay";
    }

    @Override
    public String getUrl() {
        return ApiUrls.operLoginWayUrl;
    }
}
