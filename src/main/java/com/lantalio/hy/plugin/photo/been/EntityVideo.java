package com.lantalio.hy.plugin.photo.been;

import java.io.Serializable;
import java.util.List;

/**
 * What a page asks of picked videos: the ones already selected (localIds) and the allowed length
 * in seconds (minTime..maxTime, -1 = no limit on that side).
 */
public class EntityVideo implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> localIds;
    private long minTime = -1;
    private long maxTime = -1;

    public List<String> getLocalIds() {
        return localIds;
    }

    public void setLocalIds(List<String> localIds) {
        this.localIds = localIds;
    }

    public long getMinTime() {
        return minTime;
    }

    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }

    public long getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }
}
