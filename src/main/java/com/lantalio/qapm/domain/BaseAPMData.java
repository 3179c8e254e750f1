package com.lantalio.qapm.domain;

import java.io.Serializable;

/**
 * One sample of a trace collector (CPU, memory, battery): the page it was taken on and when.
 */
public abstract class BaseAPMData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String page;
    public String time;
}
