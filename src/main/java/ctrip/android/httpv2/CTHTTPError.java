/*
 * Error handed to callbacks: statusCode defaults to 0, exception carries code and cause, and
 * toString prints all three fields.
 */
package ctrip.android.httpv2;

public class CTHTTPError<T> {
    public int statusCode = 0;
    public CTHTTPException exception;
    public boolean fromOnRoad;

    @Override
    public String toString() {
        return "CTHTTPError{" +
                "statusCode=" + statusCode +
                ", exception=" + exception +
                ", fromOnRoad=" + fromOnRoad +
                '}';
    }
}
