/*
 * Supplies the built-in report reasons and posts a chosen reason to the report endpoint, then
 * tells the user the outcome with a toast. The request body is built from the config and the
 * model. contentType and contentId become longs and reportType becomes an int, each parsed in its
 * own try block so that a bad value drops only that key. Failures from the network or a
 * non-success reply are recorded as a metric that carries the request parameters and the error
 * text.
 */
package ctrip.base.ui.report.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.basecupui.toast.ToastUtil;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.base.ui.report.CTReportConfig;
import ctrip.base.ui.report.model.CTReportModel;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CTReportViewPresenter implements ICTReportViewPresenter {
    /**
     * 5 * 1000 = 5000, passed to request.timeout for every report request.
     */
    private static final int DEFAULT_TIMEOUT = 5 * 1000;

    @Override
    public ArrayList<CTReportModel> getReportSourceData() {
        // Arrays.asList gives a fixed-size list, so it is copied into a new ArrayList the caller
        // can change. Each reportType code must parse as an int for sendReportSelectedRequest to
        // send it.
        return new ArrayList<>(Arrays.asList(
                new CTReportModel("广告灌水", "1"),
                new CTReportModel("涉黄低俗", "2"),
                new CTReportModel("政治敏感", "3"),
                new CTReportModel("违法犯罪", "4"),
                new CTReportModel("内容错误", "5"),
                new CTReportModel("内容重复", "11"),
                new CTReportModel("其他", "10001")));
    }

    @Override
    public void sendReportSelectedRequest(CTReportConfig config, CTReportModel model) {
        // Declared final so the anonymous callback below can capture it and log it on failure.
        final Map requestParams = new HashMap();
        String contentType = config.contentType;
        String contentId = config.contentId;
        String businessId = config.businessId;
        try {
            // Null or empty values are skipped. "12" becomes 12L, while a non-numeric value like
            // "abc" throws, is caught, and leaves the key out.
            if (!TextUtils.isEmpty(contentType)) {
                requestParams.put("contentType", Long.parseLong(contentType));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (!TextUtils.isEmpty(contentId)) {
                requestParams.put("contentId", Long.parseLong(contentId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // There is no emptiness check here, so a null or non-numeric reportType throws inside
            // the try and the request is sent without reportType.
            requestParams.put("reportType", Integer.parseInt(model.getReportType()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // businessId is sent as the raw string and is only left out when null; an empty string is
        // still sent.
        if (businessId != null) {
            requestParams.put("businessId", businessId);
        }

        CTHTTPRequest<JSONObject> request = CTHTTPRequest.buildHTTPRequest("14266/reportContent", requestParams, JSONObject.class);
        request.timeout(DEFAULT_TIMEOUT);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<JSONObject>() {
            @Override
            public void onError(CTHTTPError httpError) {
                ToastUtil.show("网络异常，请重新提交");
                // If the error object is null, the literal "onError" is logged in its place.
                errorLog(requestParams, httpError != null ? httpError.toString() : "onError");
            }

            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                String responseString = null;
                String ack = null;
                try {
                    // The response bean is turned back into a string and reparsed. If the bean is
                    // null, or the JSON has no usable structure, the exception is caught and ack
                    // stays null.
                    responseString = response.responseBean.toJSONString();
                    JSONObject js = JSON.parseObject(responseString);
                    JSONObject status = js.getJSONObject("ResponseStatus");
                    if (status != null) {
                        ack = status.getString("Ack");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Success requires ResponseStatus.Ack to equal "Success" ignoring case. A missing
                // status, a missing Ack, or a parse exception all take the failure branch, which
                // logs the raw response string (possibly null).
                if ("Success".equalsIgnoreCase(ack)) {
                    ToastUtil.show("已收到您的反馈");
                } else {
                    ToastUtil.show("网络异常，请重新提交");
                    errorLog(requestParams, responseString);
                }
            }
        });
    }

    /**
     * Logs a metric with value 0. The parameter map is flattened with toString, and a null map is
     * logged as an empty string.
     */
    private void errorLog(Map requestParams, String errStr) {
        Map map = new HashMap();
        map.put("requestParams", requestParams != null ? requestParams.toString() : "");
        map.put("errorMsg", errStr);
        UBTLogUtil.logMetric("o_bbz_report_erro", 0f, map);
    }
}
