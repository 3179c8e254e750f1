package com.lantalio.upgrader;

/**
 * The upgrader's MD5 of files (hex, lower case): the same helper as qunar.lego.utils.diffpatch.MD5,
 * whose getMD5(String path) and getMD5(File) it shares.
 */
public class MD5 extends qunar.lego.utils.diffpatch.MD5 {
}
