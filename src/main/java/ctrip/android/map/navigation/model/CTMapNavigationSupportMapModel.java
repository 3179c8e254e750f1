package ctrip.android.map.navigation.model;

/** An installed map app that navigation can open: its key and display name. */
public class CTMapNavigationSupportMapModel {
    private final String key;
    private final String displayName;

    public CTMapNavigationSupportMapModel(String key, String displayName) {
        this.key = key;
        this.displayName = displayName;
    }

    public String getKey() {
        return key;
    }

    public String getDisplayName() {
        return displayName;
    }
}
