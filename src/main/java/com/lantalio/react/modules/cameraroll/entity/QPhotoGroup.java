package com.lantalio.react.modules.cameraroll.entity;

/**
 * One album (media bucket) of the camera roll: its id, name, number of photos and the uri of its
 * cover photo.
 */
public class QPhotoGroup {

    private String groupId;
    private String groupName;
    private int count;
    private String coverUri;

    public QPhotoGroup(String groupId, String groupName, int count, String coverUri) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.count = count;
        this.coverUri = coverUri;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getCount() {
        return count;
    }

    public String getCoverUri() {
        return coverUri;
    }

    @Override
    public String toString() {
        return "{groupId=" + groupId + ", groupName=" + groupName + ", count=" + count + ", coverUri=" + coverUri + "}";
    }
}
