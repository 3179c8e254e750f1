package ctrip.business.map;

/** A navigation app offered in the map chooser: its display name and tag ("baidu", "google"...). */
public class MapModel {
    private String name;
    private String tag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
