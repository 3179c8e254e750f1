package com.lantalio.atom.push.net;

/**
 * Server service names of the push requests.
 */
public class PushServiceMap {
    /** Registers the push client id (PushRTokenParam). */
    public static final String PUSH_RTOKEN = "p_pushRToken";
    /** Marks a push message read (PushMsgByIdParam). */
    public static final String PUSH_MSG_READ = "p_pushMsgRead";
}
