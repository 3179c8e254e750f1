package com.melsalio.core;

/**
 * One output file of a detection: its path, file type, the action it belongs to and a flag.
 */
public class OutputFile {
    public String filePath;
    public String fileType;
    public int actionType;
    public int flag;

    public OutputFile(String filePath, String fileType, int actionType, int flag) {
        this.filePath = filePath;
        this.fileType = fileType;
        this.actionType = actionType;
        this.flag = flag;
    }
}
