/*
 * Serializable tracking entry pairing one event name with a list of URL strings.
 */
package ctrip.android.adlib.nativead.model;

import java.io.Serializable;
import java.util.List;

public class TrackModel implements  Serializable, Cloneable  {
    /* 事件名 */
    public String event;
    /* 跟踪url */
    public List<String> url;
}
