package com.lantalio.atom.share.comm.model;

import java.io.Serializable;

/**
 * A share that opens the channel list page: title, text, link and image. Parsed from JSON.
 */
public class ShareListInfo implements Serializable {
    public String title;
    public String content;
    public String shareUrl;
    public String imageUrl;
}
