package com.elvalio.atom.uc.base;

import java.io.Serializable;

/**
 * Common body of every user-center HTTP response: the server's result code (200 = success) and
 * its message. Concrete responses extend it and add their own {@code data}.
 */
public class UCBaseHttpResponse implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int CODE_SUCCESS = 200;

    public int errorCode;
    public String errorMsg;

    public boolean isSuccess() {
        return errorCode == CODE_SUCCESS;
    }
}
