package com.lantalio.router.bean;

/**
 * Router constants.
 */
public class Const {
    /** Package of the generated RouterMetaData classes, which hold the route tables. */
    public static final String FILE_PACKAGE = "com.lantalio.router.bean.generate";
}
