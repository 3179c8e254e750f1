package com.lantalio.atom.attemper.mupgrade.model;

import java.io.Serializable;

/**
 * One module (atom) in the module-upgrade exchange with the server: which package and version it
 * is, where its full file or patch can be downloaded, its checksum, whether applying it needs a
 * restart, and the user-group flag of the module.
 */
public class MInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String packageName;
    public int version;
    public String fileName;
    public String url;
    public String patchUrl;
    public String md5;
    /** 1 when the module takes effect only after the app restarts. */
    public int restart;
    /** User-group flag of the module (2 when the server sends none for the order module). */
    public byte typeSec;
}
