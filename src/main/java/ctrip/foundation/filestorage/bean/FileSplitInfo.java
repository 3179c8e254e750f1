package ctrip.foundation.filestorage.bean;

import ctrip.foundation.ProguardKeep;

/**
 * How a file (or a zipped folder) is cut into segments for upload: total size, segment size and
 * count, and which file it is.
 */
@ProguardKeep
public class FileSplitInfo {
    public String seqId;
    public String name;
    public String parent;
    public String type;
    /** Name of the temporary zip when the target is a folder, else null. */
    public String zipName;
    public long totalSize;
    public long segmentSize;
    public int segmentCount;
}
