/*
 * Holds one HTTP request's parameters, result type, callback, extra payload, start time and tag.
 * Only resultClass is final and fixed at construction. The other fields are public or protected
 * and are set directly.
 */
package net.rentarex;

import com.elvalio.atom.pagetracev2.net.http.HttpCallback;
import com.elvalio.atom.pagetracev2.net.http.base.BaseResult;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

import org.json.JSONObject;

public class ApiRequest {
    public static ChangeQuickRedirect changeQuickRedirect;
    /***参数值***/
    public JSONObject params;
    /***请求结果处理接口***/
    public HttpCallback callback;
    public Serializable extraData;
    /***请求开始时间***/
    protected long requestTime = 0;
    /***请求结果类型***/
    private final Class<? extends BaseResult> resultClass;
    /***标签***/
    public String tag = "";

    public ApiRequest(JSONObject params, Class<? extends BaseResult> resultClass) {
        this.params = params;
        this.resultClass = resultClass;
    }

    public Class<? extends BaseResult> getResultClass() {
        return resultClass;
    }

    public String getTag() {
        return this.tag;
    }
}
