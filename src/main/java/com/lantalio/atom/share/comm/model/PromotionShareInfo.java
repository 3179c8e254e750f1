package com.lantalio.atom.share.comm.model;

import java.io.Serializable;
import java.util.List;

/**
 * A promotion share panel: header, content and tail texts, the share image, the card sent to
 * chat apps and the channel ids offered (key). Parsed from the page's JSON params.
 */
public class PromotionShareInfo implements Serializable {
    public String shareHead;
    public String shareContent;
    public String shareTail;
    public String shareImgUrl;
    public String shareCardTitle;
    public String shareCardMsg;
    public String shareCardUrl;
    public String shareCardimgUrl;
    public String shareMiniProgramUserName;
    public String shareMiniProgramPath;
    /** "release", "test" or "preview". */
    public String miniProgramType;
    /** Channel ids to offer, as decimal strings or numbers. */
    public List<Object> key;
}
