/*
 * Runs one network request as a libtask conductor and reports the outcome to its callbacks. The
 * Builder collects URL, body and headers and hands them to setParams. When the task runs,
 * doingTask prepares parameters, builds the request, sends it synchronously through
 * NetRequestManager and maps the response onto a task status and an error code. Callers set the
 * http-version and test-count headers named by the constants declared here.
 */
package com.lantalio.atom.attemper.testh3;

import com.lantalio.libtask.FormPart;
import com.lantalio.libtask.ProxyConductor;
import com.lantalio.libtask.TaskCallback;
import com.lantalio.libtask.TaskCode;
import com.lantalio.network.Headers;
import com.lantalio.network.NetRequest;
import com.lantalio.network.NetRequestManager;
import com.lantalio.network.NetResponse;
import com.lantalio.tools.log.QLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class H3TestProxyConductor extends ProxyConductor {
    private NetRequest request;
    private NetResponse response;

    public H3TestProxyConductor(TaskCallback... msgds) {
        super(msgds);
    }

    @Override
    protected void prepareParams() {
        super.prepareParams();
        // Runs after the base preparation and passes a fixed proxy endpoint to setUrl.
        setUrl("https://proxy-service.example/slugger-proxy");
    }

    /**
     * Header names and values used by callers; http-version carries HTTP_V2 or HTTP_V3.
     */
    public static final String TEST_COUNT = "test-count";
    public static final String HTTP_VERSION = "http-version";
    public static final String HTTP_V2 = "2";
    public static final String HTTP_V3 = "3";

    @Override
    protected void doingTask() {
        NetRequestManager nrequester = NetRequestManager.getInstance();
        // A task cancelled before it starts sends nothing and notifies no callback.
        if (status.get() == TaskCode.TASK_CANCEL) {
            return;
        }
        prepareParams();
        request = newNetRequstObj();
        if (onInterceptRequest(request)) {
            return;
        }
        response = null;
        try {
            // The two timestamps bracket only the blocking network call, not request building.
            putExtraData("statistics_TaskRunBegin", System.currentTimeMillis());
            response = nrequester.request(request, train.context);
            putExtraData("statistics_TaskRunEnd", System.currentTimeMillis());
            Headers headers = response.headers;
            if (onInterceptResponse(response)) {
                return;
            }
            if (status.get() != TaskCode.TASK_CANCEL) {
                // Transport error 0 with an HTTP code below 400 is a result. A code of 400 or
                // above, or a failure in buildResult, gives error -1. Transport errors 1 to 3 give
                // -2, and any other value gives -3. For example, error 0 with code 503 ends as
                // TASK_ERROR with error -1.
                switch (response.error) {
                    case 0:
                        QLog.v("response code", "code=%d", response.code);
                        if (response.code < 400) {
                            status.set(TaskCode.TASK_RESULT);
                            try {
                                buildResult(response.result, response.total, response.resultLen);
                                msgd.onMessage(getStatus(), this);
                                // Returning here skips the shared error notification below, so a
                                // success sends exactly one message.
                                return;
                            } catch (Exception e) {
                                QLog.e(e);
                                error = -1;
                            }
                        } else {
                            error = -1;
                        }
                        break;

                    case 1:
                    case 2:
                    case 3:
                        error = -2;
                        break;

                    default:
                        error = -3;
                        break;
                }
                if (response.e != null) {
                    QLog.e(response.e, request.url);
                }
                status.set(TaskCode.TASK_ERROR);
                msgd.onMessage(TaskCode.TASK_ERROR, this);
            }
        } catch (final Exception e) {
            // Exceptions from the request or from the callbacks become error -3, but a cancelled
            // task stays silent.
            if (status.get() != TaskCode.TASK_CANCEL) {
                error = -3;
                QLog.e(e);
                status.set(TaskCode.TASK_ERROR);
                msgd.onMessage(TaskCode.TASK_ERROR, this);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), request, response);
    }

    public static class Builder {
        private String url;
        private byte[] content = null;
        private List<FormPart> formParts = null;
        private Map<String, String> headers;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setContent(byte[] content) {
            this.content = content;
            return this;
        }

        public Builder setFormParts(List<FormPart> formParts) {
            this.formParts = formParts;
            return this;
        }

        public Builder addHeader(String key, String value) {
            if (headers == null) {
                headers = new HashMap<>();
            }
            headers.put(key, value);
            return this;
        }

        public H3TestProxyConductor create(TaskCallback... callbacks) {
            H3TestProxyConductor conductor = new H3TestProxyConductor(callbacks);
            // A form-part list takes precedence over raw content when both are set; headers stay
            // null if addHeader was never called.
            conductor.setParams(url, formParts != null ? formParts : content, headers);
            return conductor;
        }
    }
}
