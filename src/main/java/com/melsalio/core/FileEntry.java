package com.melsalio.core;

/**
 * One file of a liveness result: its path, file type ("image"/"video"), action type and whether
 * it is the screen recording. Packed by LivenessUtils.packRecordFiles, unpacked by
 * LivenessSdkBase.parseResultFile.
 */
public class FileEntry {
    public String path;
    public String filePath;
    public String fileType;
    public String actionType;
    public boolean isScreenRecord;
    /** Same as isScreenRecord. */
    public boolean flag;

    public FileEntry(String path, String fileType, String actionType, boolean isScreenRecord) {
        this.path = path;
        this.filePath = path;
        this.fileType = fileType;
        this.actionType = actionType;
        this.isScreenRecord = isScreenRecord;
        this.flag = isScreenRecord;
    }
}
