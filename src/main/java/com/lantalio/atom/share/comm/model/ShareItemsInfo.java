package com.lantalio.atom.share.comm.model;

/**
 * Which channels a web page allows for its share panel. Parsed from JSON; the field names are
 * the JSON keys.
 */
public class ShareItemsInfo {
    public boolean appMessage;
    public boolean timeline;
    public boolean weiboApp;
    public boolean TencentWeibo;
    public boolean email;
    public boolean SMS;
}
