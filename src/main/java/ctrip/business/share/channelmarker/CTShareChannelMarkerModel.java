package ctrip.business.share.channelmarker;

import java.io.Serializable;

/**
 * A badge text shown on one share channel (keyed by channel name in CTShareMeta.channelMarkers).
 */
public class CTShareChannelMarkerModel implements Serializable {
    public String marker;
}
