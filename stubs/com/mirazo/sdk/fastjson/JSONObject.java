/* Stand-in for the fastjson copy the QAuth (mirazo) SDK bundles under com.mirazo.sdk.fastjson: called members only, delegating to com.alibaba.fastjson. */
package com.mirazo.sdk.fastjson;

import java.util.Map;

/**
 * A parsed JSON object of the SDK's bundled fastjson.
 */
public class JSONObject extends com.alibaba.fastjson.JSONObject {
    private static final long serialVersionUID = 1L;

    public JSONObject(Map<String, Object> map) {
        super(map);
    }
}
