package com.melsalio.core;

import java.util.ArrayList;
import java.util.List;

/** Hands out the hosts of a grant_access attempt in order: the primary host, then the backups. */
public class HostPicker {
    public final List<String> hosts;
    public int index;

    public HostPicker(List<String> hosts) {
        this.hosts = hosts == null ? new ArrayList<String>() : new ArrayList<>(hosts);
    }

    public synchronized boolean hasNext() {
        return index < hosts.size();
    }

    public synchronized String next() {
        return hosts.get(index++);
    }
}
