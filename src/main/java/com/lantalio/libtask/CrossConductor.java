package com.lantalio.libtask;

import com.lantalio.network.NetRequest;
import com.lantalio.network.NetRequestManager;
import com.lantalio.network.NetResponse;
import com.lantalio.tools.log.QLog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A plain HTTP request run by ChiefGuard: setParams(url, body, headers) where body is a byte[]
 * (posted as is), a List of FormPart (posted as a multipart form) or null (a GET). The response
 * body becomes the result.
 * <p>
 * Errors: -1 for an HTTP status of 400 or more or a result that can't be built, -2 when the
 * connection failed (response.error 1 to 3), -3 for any other failure.
 */
public class CrossConductor extends AbsConductor {

    private static final String TAG = "CrossConductor";

    protected String url;
    protected Object body;
    protected Map<String, String> headers;

    private volatile NetRequest request;
    private volatile NetResponse response;

    public CrossConductor(TaskCallback... callbacks) {
        super(callbacks);
    }

    /**
     * @param params url (String), body (byte[], List of FormPart or null), headers (Map, may be
     *               missing)
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setParams(Object... params) {
        url = params.length > 0 ? (String) params[0] : null;
        body = params.length > 1 ? params[1] : null;
        headers = new HashMap<String, String>();
        if (params.length > 2 && params[2] instanceof Map) {
            headers.putAll((Map<String, String>) params[2]);
        }
    }

    /** Called before each request is built; subclasses adjust url and headers here. */
    protected void prepareParams() {
    }

    protected void setUrl(String url) {
        this.url = url;
    }

    protected void addHeader(String name, String value) {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put(name, value);
    }

    /** Builds the network request from url, body and headers. */
    @SuppressWarnings("unchecked")
    protected NetRequest newNetRequstObj() {
        byte[] content = body instanceof byte[] ? (byte[]) body : null;
        NetRequest req = new NetRequest(url, content, null);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                req.addHeader(entry.getKey(), entry.getValue());
            }
        }
        if (body instanceof List) {
            for (Object item : (List<Object>) body) {
                if (!(item instanceof FormPart)) {
                    continue;
                }
                FormPart part = (FormPart) item;
                if (part.isFile) {
                    req.addFormDataPart(part.name, new File(part.value), part.contentType);
                } else {
                    req.addFormDataPart(part.name, part.value == null ? "" : part.value);
                }
            }
        }
        return req;
    }

    /** Returns true to stop the task before the request is sent. */
    protected boolean onInterceptRequest(NetRequest request) {
        return false;
    }

    /** Returns true to stop the task after the response came, before it is handled. */
    protected boolean onInterceptResponse(NetResponse response) {
        return false;
    }

    /** The response of the last request, or null. */
    public NetResponse getOriginResponse() {
        return response;
    }

    @Override
    protected void doingTask() {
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
            putExtraData("statistics_TaskRunBegin", System.currentTimeMillis());
            NetResponse resp = NetRequestManager.getInstance().request(request, train.context);
            response = resp;
            putExtraData("statistics_TaskRunEnd", System.currentTimeMillis());
            if (onInterceptResponse(resp)) {
                return;
            }
            if (status.get() == TaskCode.TASK_CANCEL) {
                return;
            }
            switch (resp.error) {
                case 0:
                    if (resp.code < 400) {
                        try {
                            buildResult(resp.result, resp.total, resp.resultLen);
                            error = 0;
                            status.set(TaskCode.TASK_RESULT);
                            msgd.onMessage(TaskCode.TASK_RESULT, this);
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
            if (resp.e != null) {
                QLog.e(resp.e, request.url);
            }
            status.set(TaskCode.TASK_ERROR);
            msgd.onMessage(TaskCode.TASK_ERROR, this);
        } catch (Exception e) {
            if (status.get() != TaskCode.TASK_CANCEL) {
                QLog.e(TAG, "request failed: " + url, e);
                error = -3;
                status.set(TaskCode.TASK_ERROR);
                msgd.onMessage(TaskCode.TASK_ERROR, this);
            }
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        NetRequest req = request;
        if (req != null) {
            req.cancel();
        }
    }

    /**
     * Builds a CrossConductor for a GET of url with headers.
     */
    public static class Builder {
        private String url;
        private Map<String, String> headers;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder addHeader(String name, String value) {
            if (headers == null) {
                headers = new HashMap<String, String>();
            }
            headers.put(name, value);
            return this;
        }

        public CrossConductor create(TaskCallback... callbacks) {
            CrossConductor conductor = new CrossConductor(callbacks);
            conductor.setParams(url, null, headers);
            return conductor;
        }
    }
}
