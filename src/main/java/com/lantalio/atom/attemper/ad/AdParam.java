package com.lantalio.atom.attemper.ad;

import java.io.Serializable;

/**
 * Body of the splash ad request: b carries the device/extension JSON, c the user/location JSON.
 */
public class AdParam implements Serializable {
    private static final long serialVersionUID = 1L;

    public String b;
    public String c;
}
