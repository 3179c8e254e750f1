package com.lantalio.react.modules.cameraroll.entity;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.lantalio.react.modules.cameraroll.enums.AssetTypeOptions;
import com.lantalio.react.modules.cameraroll.enums.GroupTypeOptions;

import java.util.ArrayList;
import java.util.List;

/**
 " first - Specifies the first N assets of those matching the fetch criteria.
 " after - Specifies the assets matching the fetch criteria after (not including) the specified cursor (endCursor).
 " groupTypes - Specifies which group types to filter the results to. Valid values are: 'Album', 'All', 'Event', 'Faces', 'Library', 'PhotoStream', 'SavedPhotos'.
 " groupName - Specifies filter on group names, like 'Recent Photos' or custom album titles.
 " assetType - Specifies filter on asset type.
 " mimetypes - Filter by mimetype (e.g. image/jpeg).
 */
public class Options {

    private Integer first;
    private String after;
    private GroupTypeOptions groupTypes;
    private String groupName;
    private AssetTypeOptions assetType;
    private List<String> mimeTypes;

    public Options() {
    }

    public Options(ReadableMap options) {
        if (options == null) {
            return;
        }

        // Absent keys stay null rather than taking a default, so callers can tell "not given" from
        // an explicit value.
        this.first = options.hasKey("first") ? options.getInt("first") : null;
        this.after = options.hasKey("after") ? options.getString("after") : null;
        // An unrecognised group or asset type string parses to null, the same as leaving the key
        // out.
        this.groupTypes = options.hasKey("groupTypes") ? GroupTypeOptions.parse(options.getString("groupTypes")) : null;
        this.groupName = options.hasKey("groupName") ? options.getString("groupName") : null;
        this.assetType = options.hasKey("assetType") ? AssetTypeOptions.parse(options.getString("assetType")) : null;

        // Once the map itself is non-null, mimeTypes is never null, even when the key is absent;
        // only a null map or the no-arg constructor leaves it null.
        this.mimeTypes = new ArrayList<String>();
        ReadableArray readableArray = options.hasKey("mimeTypes") ? options.getArray("mimeTypes") : null;
        if (readableArray == null) {
            return;
        }
        // Each element is read as a string; a non-string entry in the array makes getString fail
        // instead of being skipped.
        for (Integer i = 0, length = readableArray.size(); i < length; i ++) {
            mimeTypes.add(readableArray.getString(i));
        }
    }

    /**
     * Takes the list as given, so the caller may pass null for mimeTypes, unlike the map
     * constructor.
     */
    public Options(Integer first,
                   String after,
                   GroupTypeOptions groupTypes,
                   String groupName,
                   AssetTypeOptions assetType,
                   List<String> mimeTypes) {
        this.first = first;
        this.after = after;
        this.groupTypes = groupTypes;
        this.groupName = groupName;
        this.assetType = assetType;
        this.mimeTypes = mimeTypes;
    }

    public Integer getFirst() {
        return first;
    }

    public void setFirst(Integer first) {
        this.first = first;
    }

    public String getAfter() {
        return after;
    }

    public void setAfter(String after) {
        this.after = after;
    }

    public GroupTypeOptions getGroupTypes() {
        return groupTypes;
    }

    public void setGroupTypes(GroupTypeOptions groupTypes) {
        this.groupTypes = groupTypes;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public AssetTypeOptions getAssetType() {
        return assetType;
    }

    public void setAssetType(AssetTypeOptions assetType) {
        this.assetType = assetType;
    }

    public List<String> getMimeTypes() {
        return mimeTypes;
    }

    public void setMimeTypes(List<String> mimeTypes) {
        this.mimeTypes = mimeTypes;
    }
}
