/*
 * Slide tab entry holding a first-level tab name, a count and an index.
 */
package ctrip.base.ui.gallery.gallerylist.view.slidetab;

public class SlideTabItemModel {

    public String firstTabName;
    public int count;
    public int index;
}
