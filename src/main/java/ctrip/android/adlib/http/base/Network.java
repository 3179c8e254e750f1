package ctrip.android.adlib.http.base;

/**
 * Runs one request against the server.
 */
public interface Network {

    NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
