/*
 * Runs a request through the HttpStack and returns either a NetworkResponse or a typed
 * VolleyError. I/O exceptions are mapped by their cause. Status codes are checked only after the
 * exchange succeeds.
 */
package ctrip.android.adlib.http.toolbox;

import ctrip.android.adlib.http.base.AuthFailureError;
import ctrip.android.adlib.http.base.Network;
import ctrip.android.adlib.http.base.NetworkError;
import ctrip.android.adlib.http.base.NetworkResponse;
import ctrip.android.adlib.http.base.NoConnectionError;
import ctrip.android.adlib.http.base.Request;
import ctrip.android.adlib.http.base.TimeoutError;
import ctrip.android.adlib.http.base.VolleyError;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

/**
 * Network on an HttpStack: maps I/O failures and error statuses to the VolleyError types.
 */
public class BasicNetwork implements Network {
    private final HttpStack mHttpStack;

    public BasicNetwork(HttpStack httpStack) {
        mHttpStack = httpStack;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        NetworkResponse response;
        try {
            response = mHttpStack.performRequest(request, new HashMap<String, String>());
        } catch (SocketTimeoutException e) {
            throw new TimeoutError();
        } catch (MalformedURLException e) {
            throw new VolleyError("Bad URL " + request.getUrl(), e);
        } catch (UnknownHostException e) {
            throw new NoConnectionError(e);
        } catch (ConnectException e) {
            throw new NoConnectionError(e);
        } catch (IOException e) {
            throw new NetworkError(e);
        }
        int statusCode = response.statusCode;
        if (statusCode == 401 || statusCode == 403) {
            throw new AuthFailureError(response);
        }
        boolean redirect = statusCode >= 300 && statusCode < 400;
        // Any status outside 200–299 fails, except a 3xx when the request set isNeedMove. For
        // example, a 302 with isNeedMove returns normally, a 302 without it throws, and a 404
        // always throws.
        if ((statusCode < 200 || statusCode > 299) && !(redirect && request.isNeedMove)) {
            throw new VolleyError(response);
        }
        return response;
    }
}
