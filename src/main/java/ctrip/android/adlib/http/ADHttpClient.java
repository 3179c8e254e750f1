/*
 * Entry point that turns ad network calls into requests on the shared ADVolley.requestQueue. Each
 * request method first calls check(), so the queue exists before use. It then wraps the caller's
 * ADHttpListener in a Response.Listener and ErrorListener pair, sets per-request flags, and
 * enqueues the request. Results arrive later through the listener rather than as return values,
 * and a null listener is allowed and simply receives nothing.
 */
package ctrip.android.adlib.http;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.http.base.NetworkResponse;
import ctrip.android.adlib.http.base.Request;
import ctrip.android.adlib.http.base.Response;
import ctrip.android.adlib.http.base.VolleyError;
import ctrip.android.adlib.http.toolbox.ADVolley;
import ctrip.android.adlib.http.toolbox.AdDownRequest;
import ctrip.android.adlib.http.toolbox.JsonObjectRequest;
import ctrip.android.adlib.http.toolbox.NormalRequest;

import java.util.Map;

import org.json.JSONObject;

public class ADHttpClient {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static ADHttpClient instance;

    public static ADHttpClient getInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 5022, new Class[0]);
        if (proxyResult.isSupported) {
            return (ADHttpClient) proxyResult.result;
        }
        // The unsynchronized null test skips locking once the instance exists. The second test
        // inside the class lock stops two racing threads from each creating an instance.
        if (instance == null) {
            synchronized (ADHttpClient.class) {
                if (instance == null) {
                    instance = new ADHttpClient();
                }
            }
        }
        return instance;
    }

    public void jsonObjectRequest(boolean isNeedMove, int method, String url, JSONObject jsonRequest, final ADHttpListener<JSONObject> listener) {
        if (PatchProxy.proxy(new Object[]{new Byte(isNeedMove ? (byte) 1 : (byte) 0), new Integer(method), url, jsonRequest, listener}, this, changeQuickRedirect, false, 5024, new Class[]{Boolean.TYPE, Integer.TYPE, String.class, JSONObject.class, ADHttpListener.class}).isSupported) {
            return;
        }
        // Delegates with isNotResponseData set to false, so this overload expects response data.
        jsonObjectRequest(false, isNeedMove, method, url, jsonRequest, listener);
    }

    public void jsonObjectRequest(boolean isNotResponseData, boolean isNeedMove, int method, String url, JSONObject jsonRequest, final ADHttpListener<JSONObject> listener) {
        if (PatchProxy.proxy(new Object[]{new Byte(isNotResponseData ? (byte) 1 : (byte) 0), new Byte(isNeedMove ? (byte) 1 : (byte) 0), new Integer(method), url, jsonRequest, listener}, this, changeQuickRedirect, false, 5025, new Class[]{Boolean.TYPE, Boolean.TYPE, Integer.TYPE, String.class, JSONObject.class, ADHttpListener.class}).isSupported) {
            return;
        }
        // check() must run before the add below, because ADVolley.requestQueue may still be null
        // at this point.
        check();
        Request request = new JsonObjectRequest(method, url, jsonRequest, new Response.Listener<JSONObject>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onResponse(JSONObject response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 5032, new Class[]{JSONObject.class}).isSupported) {
                    return;
                }
                ADHttpListener callback = listener;
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // ctrip.android.adlib.http.base.Response.ErrorListener
            public void onErrorResponse(VolleyError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 5034, new Class[]{VolleyError.class}).isSupported) {
                    return;
                }
                // Exceptions thrown by the caller's onFailed are swallowed here. onSuccess has no
                // such guard, so an exception from it propagates to whatever delivers the
                // response.
                try {
                    ADHttpListener callback = listener;
                    if (callback != null) {
                        callback.onFailed(error);
                    }
                } catch (Exception e) {
                }
            }
        });
        // Both flags are set before the request is added, so they are already in place when the
        // queue takes it up.
        request.isNeedMove = isNeedMove;
        request.isNotResponseData = isNotResponseData;
        ADVolley.requestQueue.add(request);
    }

    public void jsonObjectRequest(String url, JSONObject jsonRequest, final ADHttpListener<JSONObject> listener) {
        if (PatchProxy.proxy(new Object[]{url, jsonRequest, listener}, this, changeQuickRedirect, false, 5023, new Class[]{String.class, JSONObject.class, ADHttpListener.class}).isSupported) {
            return;
        }
        check();
        // This shorter form leaves the method choice to JsonObjectRequest's own two-argument
        // constructor and sets neither the isNeedMove nor the isNotResponseData flag.
        JsonObjectRequest request = new JsonObjectRequest(url, jsonRequest, new Response.Listener<JSONObject>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onResponse(JSONObject response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 5029, new Class[]{JSONObject.class}).isSupported) {
                    return;
                }
                ADHttpListener callback = listener;
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // ctrip.android.adlib.http.base.Response.ErrorListener
            public void onErrorResponse(VolleyError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 5031, new Class[]{VolleyError.class}).isSupported) {
                    return;
                }
                try {
                    ADHttpListener callback = listener;
                    if (callback != null) {
                        callback.onFailed(error);
                    }
                } catch (Exception e) {
                }
            }
        });
        ADVolley.requestQueue.add(request);
    }

    /**
     * customHeaders are passed straight to AdDownRequest, which decides how a null map is handled.
     */
    public void adDownRequest(int method, String url, final ADHttpListener<NetworkResponse> listener, Map<String, String> customHeaders) {
        if (PatchProxy.proxy(new Object[]{new Integer(method), url, listener, customHeaders}, this, changeQuickRedirect, false, 5027, new Class[]{Integer.TYPE, String.class, ADHttpListener.class, Map.class}).isSupported) {
            return;
        }
        check();
        Request request = new AdDownRequest(method, url, new Response.Listener<NetworkResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onResponse(NetworkResponse response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 5038, new Class[]{NetworkResponse.class}).isSupported) {
                    return;
                }
                ADHttpListener callback = listener;
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // ctrip.android.adlib.http.base.Response.ErrorListener
            public void onErrorResponse(VolleyError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 5040, new Class[]{VolleyError.class}).isSupported) {
                    return;
                }
                ADHttpListener callback = listener;
                if (callback != null) {
                    callback.onFailed(error);
                }
            }
        }, customHeaders);
        // The request is marked as a download and caching is turned off, so the downloaded bytes
        // are not stored in the queue's response cache.
        request.isDownload = true;
        request.setShouldCache(false);
        ADVolley.requestQueue.add(request);
    }

    public void adMonitorRequest(String url, final ADHttpListener<Integer> listener, Map<String, String> customHeaders) {
        if (PatchProxy.proxy(new Object[]{url, listener, customHeaders}, this, changeQuickRedirect, false, 5026, new Class[]{String.class, ADHttpListener.class, Map.class}).isSupported) {
            return;
        }
        check();
        // Monitoring requests report only the HTTP status code to the caller, never the response
        // body.
        NormalRequest request = new NormalRequest(url, new Response.Listener<NetworkResponse>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onResponse(NetworkResponse response) {
                if (PatchProxy.proxy(new Object[]{response}, this, changeQuickRedirect, false, 5035, new Class[]{NetworkResponse.class}).isSupported) {
                    return;
                }
                ADHttpListener callback = listener;
                if (callback != null) {
                    // The response is reduced to its status code: a 204 response calls
                    // onSuccess(204), and a null response calls onSuccess(-1).
                    callback.onSuccess(Integer.valueOf(response == null ? -1 : response.statusCode));
                }
            }
        }, new Response.ErrorListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // ctrip.android.adlib.http.base.Response.ErrorListener
            public void onErrorResponse(VolleyError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 5037, new Class[]{VolleyError.class}).isSupported) {
                    return;
                }
                ADHttpListener callback = listener;
                if (callback != null) {
                    callback.onFailed(error);
                }
            }
        });
        // Custom headers are applied only when a map is given; a null map leaves the request's
        // default headers.
        if (customHeaders != null) {
            request.setHeader(customHeaders);
        }
        // Set because the caller receives only the status code, so the request is marked as not
        // needing response data.
        request.isNotResponseData = true;
        ADVolley.requestQueue.add(request);
    }

    private void check() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5028, new Class[0]).isSupported) {
            return;
        }
        // The queue is created on first use, so callers do not have to set up ADVolley before
        // their first request.
        if (ADVolley.requestQueue == null) {
            ADVolley.newRequestQueue();
        }
    }
}
