// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.map;

/** Which custom style (by id or local file) a map loads. */
public final class MapCustomStyleOptions {
    String customStyleId;
    String localCustomStylePath;

    public MapCustomStyleOptions customStyleId(String customStyleId) {
        this.customStyleId = customStyleId;
        return this;
    }

    public MapCustomStyleOptions localCustomStylePath(String path) {
        this.localCustomStylePath = path;
        return this;
    }

    public String getCustomMapStyleId() {
        return customStyleId;
    }

    public String getLocalCustomStyleFilePath() {
        return localCustomStylePath;
    }
}
