package com.lantalio.upgrader.model;

import java.io.Serializable;

/**
 * One module (atom) in the upgrader's module check: its package and version, the installed file
 * (fileName, base of a patch), where the full file or a patch is downloaded, the MD5 of the result
 * and whether it needs a restart (restart == 1).
 */
public class MInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String packageName;
    public String version;
    public String fileName;
    public String url;
    public String patchUrl;
    public String md5;
    public int restart;
}
