package ctrip.business.share.promo;

import java.io.Serializable;

/**
 * A caller-defined activity banner for the share panel (CTShareMeta.customActivity): the banner
 * image and the link it opens. Parsed by fastjson, so the field names are the JSON keys.
 */
public class CTShareCustomPromoActivityModel implements Serializable {
    public String imageUrl;
    public String jumpUrl;
}
