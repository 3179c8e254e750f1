package ctrip.android.httpv2.converter;

import android.util.Pair;

import ctrip.android.httpv2.CTSOAReponseBean;

import java.util.Map;

/**
 * Parses response bytes into the model object and the SOA ResponseStatus bean (may be null).
 */
public interface ICTHTTPResponseDeserializePolicy {

    Pair<Object, CTSOAReponseBean> deserializeResponse(byte[] responseBytes, Map<String, String> responseHeaders, Class modelClass) throws Exception;
}
