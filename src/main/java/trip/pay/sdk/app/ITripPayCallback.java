package trip.pay.sdk.app;

/**
 * Receives the result of a Trip pay SDK transaction (pay, 3DS verification) as a JSON string.
 */
public interface ITripPayCallback {

    void onResult(String result);
}
