/*
 * Serializable carrier for a session's request id, token and two extra strings.
 */
package com.melsalio.core;

import java.io.Serializable;

public class SessionInfo implements Serializable {

    public String requestId;
    public String extraKey;
    public String token;
    public String extra;


}
