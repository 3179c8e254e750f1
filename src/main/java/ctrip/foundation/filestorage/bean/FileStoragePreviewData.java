package ctrip.foundation.filestorage.bean;

import ctrip.foundation.ProguardKeep;

import java.util.List;

/**
 * One node of the app's file storage tree as shown by the debug file browser: a file or folder,
 * its size, type, parent path, child count and, for folders, its children.
 */
@ProguardKeep
public class FileStoragePreviewData {
    public String name;
    public String parent;
    /** "dir" for folders, else the file's type. */
    public String type;
    public long size;
    public int cnt;
    public long lastModifiedTime;
    public List<FileStoragePreviewData> child;
}
