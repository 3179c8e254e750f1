package com.lantalio.react.modules.cameraroll.enums;

/**
 * The assetType values JavaScript sends to the camera roll: 'All', 'Videos' or 'Photos'; parse looks
 * them up by exact, case-sensitive match.
 */
public enum AssetTypeOptions {

    ALL("All"),
    VIDEOS("Videos"),
    PHOTOS("Photos");

    private final String name;

    AssetTypeOptions(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Returns null when no constant matches, including for a null input. */
    public static AssetTypeOptions parse(String name) {
        for (AssetTypeOptions type : values()) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
