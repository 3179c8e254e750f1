/*
 * Wraps a download request so that the raw NetworkResponse reaches the caller without parsing.
 * parseNetworkResponse passes the response through unchanged, together with cache metadata read
 * from its headers. deliverResponse logs the status and hands the response to the listener. The
 * headers and method given to the constructor replace the base request's. Several methods first
 * ask PatchProxy whether a patch handles the call, and return its result instead if so.
 */
package ctrip.android.adlib.http.toolbox;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.http.base.AuthFailureError;
import ctrip.android.adlib.http.base.NetworkResponse;
import ctrip.android.adlib.http.base.Request;
import ctrip.android.adlib.http.base.Response;
import ctrip.android.adlib.util.AdLogUtil;

import java.util.Map;

public class AdDownRequest extends Request {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Returned by getHeaders exactly as passed, so a null map stays null.
     */
    private Map<String, String> mHeaders;

    private int mMethod;
    private Response.Listener<NetworkResponse> mListener;

    public void deliverResponse(NetworkResponse response) {
        // When a patch handles this call, the listener is not called.
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 5091, new Class[]{NetworkResponse.class}).isSupported) {
            return;
        }
        if (response == null) {
            AdLogUtil.d("NormalRequest", "null");
        } else {
            AdLogUtil.d("NormalRequest", "statusCode" + response.statusCode + "data" + response.data);
        }
        // The listener is called even when the response is null, after the null case is logged.
        mListener.onResponse(response);
    }

    @Override
    public void deliverResponse(Object response) {
        if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 5093, new Class[]{Object.class}).isSupported) {
            return;
        }
        // The base class dispatches through Object, so this cast routes to the typed overload.
        deliverResponse((NetworkResponse) response);
    }

    public AdDownRequest(int method, String url, Response.Listener<NetworkResponse> listener, @Nullable Response.ErrorListener errorListener, Map<String, String> headers) {
        super(method, url, errorListener);

        mListener = listener;
        mHeaders = headers;
        mMethod = method;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders;
    }

    @Override
    public int getMethod() {
        return mMethod;
    }

    @Override
    public Response parseNetworkResponse(NetworkResponse response) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 5092, new Class[]{NetworkResponse.class});
        if (result.isSupported) {
            return (Response) result.result;
        }
        // The body is not decoded; only the cache entry is derived from the response headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }
}
