package ctrip.basebusiness.ui.loadinglayout;

import ctrip.android.basebusiness.sotp.models.ResponseModel;

/**
 * Hears how the service call behind a CtripLoadingLayout ended: success, failure or cancel, with
 * the request url and response (real is false for a result served without a network reply).
 */
public interface CtripLoadingCallBackListener {

    void businessSuccess(String url, ResponseModel response, boolean real);

    void businessFail(String url, ResponseModel response, boolean real);

    void businessCancel(String url, ResponseModel response);
}
