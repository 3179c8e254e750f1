package com.lantalio.atom.share.comm.model;

import java.io.Serializable;

/**
 * Answer of the long-to-short URL service: status and the short URL.
 */
public class ConvertUrlResult implements Serializable {
    public BStatus bstatus;
    public Data data;

    public static class BStatus implements Serializable {
        /** 0 means success. */
        public int code;
        public String des;
    }

    public static class Data implements Serializable {
        public String shortUrl;
    }
}
