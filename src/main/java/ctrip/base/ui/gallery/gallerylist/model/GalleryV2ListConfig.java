package ctrip.base.ui.gallery.gallerylist.model;

/**
 * How the gallery list pages show: tabs and counts, how many images a group shows before "more",
 * the image aspect ratio, the page selected first, the tips line at the bottom and its action,
 * and the options the image viewer opens with.
 */
public class GalleryV2ListConfig {
    private boolean showTabs = true;
    private boolean showCount;
    private int defaultDisplayCount = 6;
    private float imageRatio = 1.0f;
    private String selectedKey;
    private String tipsText;
    private String tipsAction;
    private GalleryV2Option galleryOption;

    public boolean isShowTabs() {
        return showTabs;
    }

    public void setShowTabs(boolean showTabs) {
        this.showTabs = showTabs;
    }

    public boolean isShowCount() {
        return showCount;
    }

    public void setShowCount(boolean showCount) {
        this.showCount = showCount;
    }

    /** Images a group shows before its "more" cell. */
    public int getDefaultDisplayCount() {
        return defaultDisplayCount;
    }

    public void setDefaultDisplayCount(int defaultDisplayCount) {
        this.defaultDisplayCount = defaultDisplayCount;
    }

    /** Height / width of an image cell. */
    public float getImageRatio() {
        return imageRatio;
    }

    public void setImageRatio(float imageRatio) {
        this.imageRatio = imageRatio;
    }

    /** Key of the page selected first. */
    public String getSelectedKey() {
        return selectedKey;
    }

    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
    }

    public String getTipsText() {
        return tipsText;
    }

    public void setTipsText(String tipsText) {
        this.tipsText = tipsText;
    }

    /** What a tap on the tips line opens (a URL or scheme). */
    public String getTipsAction() {
        return tipsAction;
    }

    public void setTipsAction(String tipsAction) {
        this.tipsAction = tipsAction;
    }

    public GalleryV2Option getGalleryOption() {
        return galleryOption;
    }

    public void setGalleryOption(GalleryV2Option galleryOption) {
        this.galleryOption = galleryOption;
    }
}
