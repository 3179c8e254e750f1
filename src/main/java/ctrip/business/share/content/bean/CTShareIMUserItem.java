package ctrip.business.share.content.bean;

import java.io.Serializable;

/**
 * A recent IM contact shown in the share panel's contact row.
 */
public class CTShareIMUserItem implements Serializable {
    public String imID;
    public String title;
    public String iconUrl;
}
