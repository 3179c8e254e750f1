package ctrip.android.oauth.model;

/**
 * Stand-in for the Ctrip OAuth SDK (ctrip.android.oauth), which is not available: base of the
 * requests an app sends to the Ctrip app.
 */
public abstract class CtripBaseRequest {
}
