package ctrip.business.share.content.bean;

import java.io.Serializable;

/**
 * One share template offered in the share panel (cover image, title and the link it opens).
 * Filled from the template JSON by fastjson, so the field names are the JSON keys.
 */
public class CTShareTemplateItem implements Serializable {
    /** Template kind; "more" marks the entry that opens the full template list. */
    public String templateType;
    public String templateTitle;
    public String templateCoverUrl;
    public String templateLinkUrl;
}
