package ctrip.base.ui.imageeditor.multipleedit.stickerv2.model;

import java.util.List;

/**
 * The sticker config ("media_sticker", parsed with fastjson): the tabs of the sticker menu.
 */
public class StickerModel {
    private List<StickerGroupModel> tabs;
    private boolean innerShowNewRedDot;

    public List<StickerGroupModel> getTabs() {
        return tabs;
    }

    public void setTabs(List<StickerGroupModel> tabs) {
        this.tabs = tabs;
    }

    public boolean isInnerShowNewRedDot() {
        return innerShowNewRedDot;
    }

    public void setInnerShowNewRedDot(boolean innerShowNewRedDot) {
        this.innerShowNewRedDot = innerShowNewRedDot;
    }
}
