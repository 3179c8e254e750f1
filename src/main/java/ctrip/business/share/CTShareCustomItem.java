package ctrip.business.share;

import java.io.Serializable;

import ctrip.business.share.channelmarker.CTShareChannelMarkerModel;

/**
 * A caller-defined extra entry of the share panel (icon, title, type and the link it opens).
 * Parsed from JSON, so the field names are the JSON keys.
 */
public class CTShareCustomItem implements Serializable {
    public String customType;
    public String customTitle;
    public String customIcon;
    public String customLink;
    /** Optional badge shown on the entry. */
    public CTShareChannelMarkerModel channelMarker;
}
