package ctrip.android.http;

/**
 * Base of typed SOA responses sent through SOAHTTPHelperV2; holds the ResponseStatus block.
 */
public class BaseHTTPResponse {
    public ResponseStatus ResponseStatus;
}
