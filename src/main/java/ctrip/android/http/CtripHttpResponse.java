package ctrip.android.http;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * A successful {@link CtripHTTPClientV2} request: the call, the OkHttp response and the log info.
 */
public class CtripHttpResponse {
    private Call call;
    private Response response;
    private Map<String, String> extInfo;
    private String responseString;

    public Call getCall() {
        return call;
    }

    public void setCall(Call call) {
        this.call = call;
    }

    public Response getResponse() {
        return response;
    }

    public void setResponse(Response response) {
        this.response = response;
    }

    public Map<String, String> getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(Map<String, String> extInfo) {
        this.extInfo = extInfo;
    }

    /**
     * The body of the response as a string. The body is read once and kept, so it can be asked for again.
     */
    public synchronized String getResponseString() throws IOException {
        if (responseString == null && response != null && response.body() != null) {
            responseString = response.body().string();
        }
        return responseString;
    }
}
