/*
 * Serializable list of panorama entries, each with a URL, thumbnail URL and title; the items
 * implement Serializable too, as serializing the list's elements requires.
 */
package ctrip.base.ui.gallery;

import java.io.Serializable;
import java.util.List;

public class PanoramaConfig implements Serializable{

    public List<PanoramaItem> list;

    public static class PanoramaItem implements Serializable{
        public String url;
        public String thumbnailURL;
        public String title;
    }
}
