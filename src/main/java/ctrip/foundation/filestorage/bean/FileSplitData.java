package ctrip.foundation.filestorage.bean;

import ctrip.foundation.ProguardKeep;

/**
 * One segment of a split file: which file and segment, with the bytes as Base64.
 */
@ProguardKeep
public class FileSplitData {
    public String seqId;
    public String name;
    public String parent;
    public String type;
    public String zipName;
    public int segmentIndex;
    /** The segment's bytes, Base64. */
    public String fileData;
}
