/*
 * Builds ApiRequest objects and sends them through CTHTTPClient as JSON. A reply is parsed into
 * the request's result class with JsonConverter, stamped with its HTTP status code and handed to
 * request.callback. A transport error gives the callback a null result instead. Every static
 * method first gives PatchProxy a chance to handle the call.
 */
package request;

import com.elvalio.atom.pagetracev2.net.http.base.BaseResult;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;

import app.torremex.JsonConverter;

import net.rentarex.ApiRequest;

import org.json.JSONObject;

public class HttpTaskSender
{
	public static ChangeQuickRedirect changeQuickRedirect;

	public static ApiRequest newTask(JSONObject params, Class<? extends BaseResult> clazz)
	{
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{params, clazz}, null, changeQuickRedirect, true, 1211,
				new Class[]{JSONObject.class, Class.class});
		// When a replacement is registered, its returned object is used as the request and no new
		// ApiRequest is built.
		if (proxy.isSupported) {
			return (ApiRequest) proxy.result;
		}
		return new ApiRequest(params, clazz);
	}

	public static void send(final ApiRequest request)
	{
		if (PatchProxy.proxy(new Object[]{request}, null, changeQuickRedirect, true, 1212, new Class[]{ApiRequest.class}).isSupported) {
			return;
		}
		JSONObject params = request.params;
		// The request is sent at once, without the common header, and with the SOTP proxy
		// disabled.
		CTHTTPRequest<JSONObject> ctHttpRequest = CTHTTPRequest
				.buildHTTPRequest(request.getTag(), params, JSONObject.class)
				.setSendImmediately(true)
				.setUseCommonHead(false)
				.disableSOTPProxy(true);

		CTHTTPClient.getInstance().sendRequest(ctHttpRequest, new CTHTTPCallback<JSONObject>() {
			public static ChangeQuickRedirect changeQuickRedirect;

			@Override
			public void onError(CTHTTPError ctHttpError) {
				if (PatchProxy.proxy(new Object[]{ctHttpError}, this, changeQuickRedirect, false, 1214, new Class[]{CTHTTPError.class}).isSupported) {
					return;
				}
				// Errors reach the caller as a null result, so callbacks must handle null.
				request.callback.onResponse(request, null);
			}

			@Override
			public void onResponse(CTHTTPResponse<JSONObject> ctHttpResponse) {
				if (PatchProxy.proxy(new Object[]{ctHttpResponse}, this, changeQuickRedirect, false, 1213, new Class[]{CTHTTPResponse.class}).isSupported) {
					return;
				}
				// The response body is turned back into a string and parsed into the class the
				// request names; the HTTP status is copied onto the result before delivery.
				BaseResult result = JsonConverter.getInstance().fromJson(ctHttpResponse.responseBean.toString(), request.getResultClass());
				result.responseCode = ctHttpResponse.statusCode;
				request.callback.onResponse(request, result);
			}
		});
	}
}
