package ctrip.business.share.wbsina;

import java.io.Serializable;

/**
 * Weibo "super topic" target of a share: group name, section and extra parameter.
 */
public class WeiboSuperGroupParams implements Serializable {
    public String superGroup;
    public String section;
    public String extData;
}
