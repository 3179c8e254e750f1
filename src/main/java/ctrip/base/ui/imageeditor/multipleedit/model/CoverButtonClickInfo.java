package ctrip.base.ui.imageeditor.multipleedit.model;

/**
 * Told to the caller when the user taps the cover button of the multi-image editor: which editor page it was.
 */
public class CoverButtonClickInfo {
    private String pageIdentity;

    public String getPageIdentity() {
        return pageIdentity;
    }

    public CoverButtonClickInfo(String pageIdentity) {
        this.pageIdentity = pageIdentity;
    }
}
