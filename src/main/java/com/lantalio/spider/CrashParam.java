package com.lantalio.spider;

import java.io.Serializable;

/**
 * Body of the "p_logger" report of a failed start (InitExceptionHelper): the build line and the
 * stack trace as text, sent as JSON.
 */
public class CrashParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public String data;
}
