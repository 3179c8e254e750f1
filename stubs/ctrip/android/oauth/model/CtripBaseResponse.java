package ctrip.android.oauth.model;

/**
 * Stand-in for the Ctrip OAuth SDK (ctrip.android.oauth), which is not available: base of the
 * responses the Ctrip app hands back; errCode uses the ErrCode values.
 */
public abstract class CtripBaseResponse {
    public int errCode = ErrCode.ERR_COMM;
}
