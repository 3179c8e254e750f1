package ctrip.android.httpv2.params;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Supplies the common HTTP headers and SOA "head" block of each request.
 */
public interface ICTHTTPParamsPolicy {

    Map<String, String> getHTTPHeaders();

    JSONObject getSOAHead();

    void updateSAuth(String sauth);

    List<Map<String, String>> getCustomerSOAHeadExtension(String serviceCode);
}
