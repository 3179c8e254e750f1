package com.lantalio.atom.push.param;

import java.io.Serializable;

/**
 * Parameter naming one push message by id (PushServiceMap.PUSH_MSG_READ).
 */
public class PushMsgByIdParam implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
}
