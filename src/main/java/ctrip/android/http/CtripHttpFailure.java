package ctrip.android.http;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A failed {@link CtripHTTPClientV2} request: the call, the cause, the raw response and body if the
 * server answered with an error status, and the log info of the request.
 */
public class CtripHttpFailure {
    private Call call;
    private Exception exception;
    private Response rawResponse;
    private byte[] responseRawBodyData;
    private Map<String, String> extInfo;

    public Call getCall() {
        return call;
    }

    public void setCall(Call call) {
        this.call = call;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public Response getRawResponse() {
        return rawResponse;
    }

    public void setRawResponse(Response rawResponse) {
        this.rawResponse = rawResponse;
    }

    public byte[] getResponseRawBodyData() {
        return responseRawBodyData;
    }

    public void setResponseRawBodyData(byte[] responseRawBodyData) {
        this.responseRawBodyData = responseRawBodyData;
    }

    public Map<String, String> getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(Map<String, String> extInfo) {
        this.extInfo = extInfo;
    }
}
