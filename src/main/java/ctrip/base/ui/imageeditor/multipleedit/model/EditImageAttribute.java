package ctrip.base.ui.imageeditor.multipleedit.model;

/**
 * Editor-only state of one image of the multi-image editor (never serialized): whether it is the blank "add" slot, whether its bitmap failed to load, and whether its edit data is complete.
 */
public class EditImageAttribute {
    private boolean blank;
    private boolean errorLoad;
    private boolean dataComplete;

    public boolean isBlank() {
        return blank;
    }

    public void setBlank(boolean blank) {
        this.blank = blank;
    }

    public boolean isErrorLoad() {
        return errorLoad;
    }

    public void setErrorLoad(boolean errorLoad) {
        this.errorLoad = errorLoad;
    }

    public boolean isDataComplete() {
        return dataComplete;
    }

    public void setDataComplete(boolean dataComplete) {
        this.dataComplete = dataComplete;
    }
}
