package com.lantalio.hy.debug.fragment.bean;

/**
 * A url served from an offline package, with the time (ms) it was served; shown by the debug page.
 */
public class OffLineUrlBean {
    public String url;
    public long time;
}
