package com.lantalio.upgrader.model;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the module check (parsed with fastjson): status 0 is success, message the reason
 * otherwise; data.mlist the modules that have a newer version.
 */
public class UpdateAtomResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public int status;
    public String message;
    public Data data;

    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;

        public List<MInfo> mlist;
    }
}
