package com.lantalio.atomenv.jni;

import java.io.Serializable;

/**
 * The channel id of this install and where it came from: "file" when read from the packaged
 * Cinfo.conf, "config" when taken from the platform config.
 */
public class CidInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String cid;
    public String source;
}
