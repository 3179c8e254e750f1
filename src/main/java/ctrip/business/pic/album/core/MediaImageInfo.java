/*
 * Serializable record of one media image's metadata, with every value kept as a string.
 */
package ctrip.business.pic.album.core;

import java.io.Serializable;

public class MediaImageInfo implements Serializable {
    /**
     * Every field starts as an empty string, so an unset field reads as empty rather than null.
     */
    public String id = "";
    public String latitude = "";
    public String longitude = "";
    public String datetaken = "";
    public String date_add = "";
    public String date_modify = "";
    public String display_name = "";
    public String description = "";
}
