/*
 * Plain data holder with one private field and a getter and setter per property. No method checks,
 * parses or converts a value, so the access, locale, time-window and new-flag rules are applied by
 * whatever reads the object. The start and end times stay raw strings. A field missing from the
 * JSON keeps its Java default: null for the objects, false for the red-dot flag.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.model;

import java.util.List;

/**
 * A tab of the sticker menu (parsed with fastjson from the "media_sticker" config): its stickers and the rules for showing it (access list, locales, time window, new-flag version).
 */
public class StickerGroupModel {
    private String type;
    private String title;
    private String access;
    private String locale;
    private String startTime;
    private String endTime;
    private String newFlag;
    /**
     * The tab's stickers in the order the JSON lists them; null when the config has no content
     * array, so check before iterating.
     */
    private List<StickerItemModel> content;
    /**
     * Defaults to false and changes only through its setter.
     */
    private boolean innerShowNewRedDot;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getNewFlag() {
        return newFlag;
    }

    public void setNewFlag(String newFlag) {
        this.newFlag = newFlag;
    }

    public List<StickerItemModel> getContent() {
        return content;
    }

    public void setContent(List<StickerItemModel> content) {
        this.content = content;
    }

    public boolean isInnerShowNewRedDot() {
        return innerShowNewRedDot;
    }

    public void setInnerShowNewRedDot(boolean innerShowNewRedDot) {
        this.innerShowNewRedDot = innerShowNewRedDot;
    }
}
