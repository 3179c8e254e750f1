package ctrip.android.oauth.model;

/**
 * error code
 *
 */
public interface ErrCode {

    /**
     * successful
     */
    int ERR_OK = 0;

    /**
     * System common error{@value}
     */
    int ERR_COMM = -1;

    /**
     * user pressed cancel button{@value}
     */
    int ERR_USER_CANCEL = -2;

    /**
     * User denied authorization
     */
    int ERR_AUTH_DENIED = -4;
}
