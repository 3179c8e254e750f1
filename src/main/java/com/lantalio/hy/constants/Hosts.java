/*
 * Decides whether a host is in a fixed default list. Entries in HOSTS match any host ending with
 * them, and entries in COMPLETE_HOSTS match only the exact host.
 */
package com.lantalio.hy.constants;

import java.util.HashSet;
import java.util.Set;

/**
 * 默认的拦截host
 *
 */
public class Hosts {

    /**
     * 常用拦截的hosts
     */
    private static final Set<String> HOSTS = new HashSet<>();

    /**
     * 完整匹配的hosts
     */
    private static final Set<String> COMPLETE_HOSTS = new HashSet<>();


    static {
        HOSTS.add(".qunar.com");
        HOSTS.add(".qunarzz.com");
        HOSTS.add(".qua.com");
        HOSTS.add(".ctrip.com");
        HOSTS.add(".ctripcorp.com");
        HOSTS.add(".tujia.com");
        COMPLETE_HOSTS.add("qnr.io");
        COMPLETE_HOSTS.add("opsai.cn");
    }

    public static boolean hasHost(String host){
        // A null host is rejected here, before endsWith is called on it.
        if(host == null) return false;
        for(String hostScope : HOSTS){
            // Suffix entries begin with a dot: for ".example.com", "m.example.com" matches but
            // "example.com" itself does not.
            if(host.endsWith(hostScope)) return true;
        }
        return COMPLETE_HOSTS.contains(host);
    }
}
