package com.lantalio.atom.share.weixin;

import java.io.Serializable;

/**
 * What a page asks to send to WeChat (text, image, music, video, web page or mini program),
 * parsed from the page's JSON params.
 */
public class WXShareInfo implements Serializable {
    public String title;
    public String content;
    public String imageURL;
    public String musicDataUrl;
    public String musicLowBandUrl;
    public String videoUrl;
    public String videoLowBandUrl;
    public String webpageUrl;
    public String miniProgramUserName;
    public String miniProgramPath;
    /** "release", "test" or "preview". */
    public String miniProgramType;
}
