package ctrip.base.ui.imageeditor.multipleedit.resources;

/**
 * Kinds of downloaded editor resources (sticker pictures, text fonts), each kept in its own
 * folder under the editor's download directory.
 */
public enum ResourceFileType {
    PIC("pic"),
    TTF("ttf");

    private final String dirName;

    ResourceFileType(String dirName) {
        this.dirName = dirName;
    }

    /** The folder name, relative to the download directory, e.g. "/pic". */
    public String getDirName() {
        return "/" + dirName;
    }
}
