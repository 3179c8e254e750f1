package com.lantalio.hy.debug;

/**
 * One debug host mapping: requests to host go to ip (an IP address or another host).
 */
public class HostBean {
    public String host;
    public String ip;
}
