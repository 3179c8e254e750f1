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

    /**
     * From a parsed result entry: a numeric action type is kept (anything else gives 0) and the
     * screen-record flag becomes 1 or 0.
     */
    public OutputFile(String filePath, String fileType, String actionType, boolean flag) {
        this(filePath, fileType, parseActionType(actionType), flag ? 1 : 0);
    }

    private static int parseActionType(String actionType) {
        try {
            return actionType == null ? 0 : Integer.parseInt(actionType.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
