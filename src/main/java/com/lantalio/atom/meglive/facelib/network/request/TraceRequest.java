package com.lantalio.atom.meglive.facelib.network.request;

import com.lantalio.atom.meglive.facelib.network.model.TalneLioParam;
import com.lantalio.faceverify.net.HttpClient2;
import com.lantalio.faceverify.net.RequestBodyBuilder;
import com.lantalio.faceverify.net.RequestParams;

import java.util.HashMap;

/**
 * One trace event of the face library, sent as a signed form to the same trace endpoint the face
 * verify module reports to. Built with TraceRequestBuilder; send() blocks, so run it off the main
 * thread (FaceLibLog uses a TraceSender thread).
 */
public class TraceRequest {

    static final String TRACE_URL = "https://trace.example/pt/talneLio.do";

    private final TalneLioParam param;

    private TraceRequest(TalneLioParam param) {
        this.param = param;
    }

    public TalneLioParam getParam() {
        return param;
    }

    /** Posts the event; the response is not used. */
    public void send() {
        if (param == null) {
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.params = param;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        HttpClient2.request(TRACE_URL, new RequestBodyBuilder(requestParams), headers);
    }

    public static class TraceRequestBuilder {
        private TalneLioParam param;

        public TraceRequestBuilder param(TalneLioParam param) {
            this.param = param;
            return this;
        }

        public TraceRequest build() {
            return new TraceRequest(param);
        }
    }
}
