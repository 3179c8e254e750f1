/*
 * Immutable record of a picked file that crosses Android component boundaries as a Parcelable. The
 * Parcel constructor must read the three strings in the order writeToParcel writes them. Equality
 * and hash rest only on filePath, so two entries with the same path but a different type or play
 * time count as one in a set or list lookup.
 */
package com.lantalio.hy.plugin.photo.been;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked media file: its path, its type ("image" or "video") and, for a video, its play time
 * as shown in the chooser ("mm:ss"). Parcelable so the chooser can return a list of them.
 */
public class MediaInfo implements Parcelable {
    private final String filePath;
    private final String type;
    private final String playTime;

    public MediaInfo(String filePath, String type) {
        // Leaves playTime null, as for a picture.
        this(filePath, type, null);
    }

    public MediaInfo(String filePath, String type, String playTime) {
        this.filePath = filePath;
        this.type = type;
        this.playTime = playTime;
    }

    /**
     * Reads filePath, type, playTime in writeToParcel's order; reordering either side would put
     * each value into the wrong field.
     */
    protected MediaInfo(Parcel in) {
        filePath = in.readString();
        type = in.readString();
        playTime = in.readString();
    }

    public String getFilePath() {
        return filePath;
    }

    public String getType() {
        return type;
    }

    public String getPlayTime() {
        return playTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeString(type);
        dest.writeString(playTime);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are reported.
        return 0;
    }

    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Only filePath is compared; type and playTime are ignored, and a null filePath makes the
        // result false.
        return o instanceof MediaInfo && filePath != null && filePath.equals(((MediaInfo) o).filePath);
    }

    @Override
    public int hashCode() {
        // Matches equals: the same path gives the same hash, and a null path hashes to 0.
        return filePath == null ? 0 : filePath.hashCode();
    }
}
