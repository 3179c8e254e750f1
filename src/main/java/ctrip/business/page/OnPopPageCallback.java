/*
 * Callback that receives a JSON object of parameters when a page is popped.
 */
package ctrip.business.page;

import org.json.JSONObject;

public interface OnPopPageCallback {
    void popPageWithParamters(JSONObject paramters);
}
