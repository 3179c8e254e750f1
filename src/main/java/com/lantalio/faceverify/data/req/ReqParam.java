package com.lantalio.faceverify.data.req;

import java.io.Serializable;

/**
 * Base of the face-verify request parameters; serialised to JSON as the request body.
 */
public class ReqParam implements Serializable {
    private static final long serialVersionUID = 1L;
    // 业务token
    public String token;
}
