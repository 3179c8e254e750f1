package ctrip.android.httpv2.triptools;

import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPRequest;

/**
 * A request held by {@link NetworkProxyManager} until the trip tools desktop sends its proxied
 * result: its id, channel type ("HTTP"/"SOTP"), url, the request, its callback and detail.
 */
public class NetworkRequestBaseInfo {
    public final String requestId;
    public final String type;
    public final String url;
    public final CTHTTPRequest request;
    public final CTHTTPCallback callback;
    public final CTHTTPClient.RequestDetail requestDetail;

    public NetworkRequestBaseInfo(String requestId, String type, String url, CTHTTPRequest request,
                                  CTHTTPCallback callback, CTHTTPClient.RequestDetail requestDetail) {
        this.requestId = requestId;
        this.type = type;
        this.url = url;
        this.request = request;
        this.callback = callback;
        this.requestDetail = requestDetail;
    }
}
