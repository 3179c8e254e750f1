package ctrip.business.cityselector.data;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The "delete history" row of a city section: its title, and whether its show trace was already
 * written. Sent as JSON to the caller when the row is tapped.
 */
public class CTCitySelectorDeleteModel {
    private String mTitle;
    private boolean mInnerHasLogShow = false;

    @JSONField(name = "title")
    public String getTitle() {
        return mTitle;
    }

    @JSONField(name = "title")
    public void setTitle(String title) {
        mTitle = title;
    }

    /** Whether the show trace of this row was written already; not serialized. */
    public boolean innerHasLogShow() {
        return mInnerHasLogShow;
    }

    public void putInnerHasLogShow(boolean hasLogShow) {
        mInnerHasLogShow = hasLogShow;
    }
}
