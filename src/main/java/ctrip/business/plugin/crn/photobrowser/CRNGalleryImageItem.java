package ctrip.business.plugin.crn.photobrowser;

import ctrip.foundation.ProguardKeep;

/**
 * ProguardKeep keeps field names intact so mapping from CRN data still matches after shrinking.
 */
@ProguardKeep
public class CRNGalleryImageItem {

    public String url;
    public String name;
    public String imageDescription;
    public String thumbnailURL;
    public String classA;
    public String classB;
    public String imageType;
    public String copyright;
    public String titleJumpUrl;
    /**
     * Grouping fields locate an item: its group, the group's size and its position within it.
     */
    public int groupId;
    public int groupCount;
    public int itemIdInGroup;
    /** Special-category name of the image (shown under its own tab). */
    public String classS;
    /** The image belongs to the special category. */
    public Boolean isSpecial;

}
