package com.megvii.lv5.sdk.result;

/**
 * One file of a liveness result as handed to the app: path, file type, action type and flag.
 */
public class LivenessFile {
    public String filePath;
    public String fileType;
    public int actionType;
    public int flag;

    public LivenessFile(String filePath, String fileType, int actionType, int flag) {
        this.filePath = filePath;
        this.fileType = fileType;
        this.actionType = actionType;
        this.flag = flag;
    }
}
