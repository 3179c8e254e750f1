package ctrip.base.ui.imageeditor.multipleedit.config;

import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditMode;

/**
 * Location-tag settings: the event the tag picker page answers on, the key of the tag in its message, where the picker opens and how many tags an image may hold.
 */
public class CTImageEditTagConfig extends CTMulImageEditBaseConfig {
    private String tagEventName;
    private String tagKey;
    private String tagSelectUrl;
    private int maxCount;

    public String getTagEventName() {
        return tagEventName;
    }

    public void setTagEventName(String tagEventName) {
        this.tagEventName = tagEventName;
    }

    public String getTagKey() {
        return tagKey;
    }

    public void setTagKey(String tagKey) {
        this.tagKey = tagKey;
    }

    public String getTagSelectUrl() {
        return tagSelectUrl;
    }

    public void setTagSelectUrl(String tagSelectUrl) {
        this.tagSelectUrl = tagSelectUrl;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public CTMulImageEditMode getMode() {
        return CTMulImageEditMode.TAG;
    }
}
