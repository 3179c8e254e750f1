package com.elvalio.atom.pagetracev2.net.http;

import com.elvalio.atom.pagetracev2.business.TalneLioConfig;
import com.elvalio.atom.pagetracev2.net.http.base.BaseResult;

import net.rentarex.ApiRequest;

import org.json.JSONObject;

/**
 * One page-trace request: its JSON body, the reply class and the trace upload url it goes to.
 */
public class NetworkParam extends ApiRequest {

    private final String url;

    public NetworkParam(JSONObject params, Class<? extends BaseResult> resultClass) {
        super(params, resultClass);
        this.url = TalneLioConfig.getTraceUrl();
    }

    public String getUrl() {
        return url;
    }
}
