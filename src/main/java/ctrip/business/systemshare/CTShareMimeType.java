package ctrip.business.systemshare;

/**
 * File types the system share supports: the file suffix it is recognised by and the MIME type
 * handed to the share intent.
 */
public enum CTShareMimeType {
    PDF("pdf", "application/pdf"),
    DOC("doc", "application/msword"),
    DOCX("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
    XLS("xls", "application/vnd.ms-excel"),
    XLSX("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
    PPT("ppt", "application/vnd.ms-powerpoint"),
    PPTX("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");

    private final String suffix;
    private final String dataType;

    CTShareMimeType(String suffix, String dataType) {
        this.suffix = suffix;
        this.dataType = dataType;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getDataType() {
        return dataType;
    }

    /** Every supported type, in the order the suffix match tries them. */
    public static CTShareMimeType[] getAllFileType() {
        return values();
    }
}
