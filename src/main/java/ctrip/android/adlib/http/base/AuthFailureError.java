package ctrip.android.adlib.http.base;

/**
 * The server refused the request (401/403), or the request's headers or body could not be built.
 */
public class AuthFailureError extends VolleyError {

    public AuthFailureError() {
    }

    public AuthFailureError(String message) {
        super(message);
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
