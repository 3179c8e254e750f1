/*
 * Network error for a failed connection, passing the causing throwable to NetworkError.
 */
package ctrip.android.adlib.http.base;

public class NoConnectionError extends NetworkError {
    public NoConnectionError(Throwable throwable) {
        super(throwable);
    }

}
