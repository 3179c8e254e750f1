/*
 * Defines the request for the sourceStatReport operation: it tags itself with service code 00005
 * and resolves its URL from ApiUrls.sourceStatReportUrl, carrying one selectType field.
 */
package com.elvalio.atom.uc.questionnaire.model;

import com.elvalio.atom.uc.base.http.CFBaseHTTPRequest;
import com.meituan.robust.ChangeQuickRedirect;

import api.ApiUrls;

public class UCQuestionnaireSubmitRequest extends CFBaseHTTPRequest {

    public static ChangeQuickRedirect changeQuickRedirect;
    public String selectType;

    public UCQuestionnaireSubmitRequest() {
        super();
        this.serviceCode = "00005";
        this.operation = "sourceStatReport";
    }

    @Override
    public String getUrl() {
        return ApiUrls.sourceStatReportUrl;
    }
}
