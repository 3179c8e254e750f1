package com.lantalio.hy.res.model;

/**
 * Common client parameters sent with every offline-package (QP) update request as "cparam".
 */
public class CommonParam {
    public String pid;
    public String vid;
    public String cid;
    public String uid;
    public String gid;
    public String model;
    public String osVersion;
    public String nt;
    public String lat;
    public String lgt;
}
