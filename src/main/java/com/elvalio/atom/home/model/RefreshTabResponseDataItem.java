package com.elvalio.atom.home.model;

import java.io.Serializable;

/**
 * One tab's red-point tip in the tab refresh reply: which tab, whether to show the tip, its text,
 * and the scene that is cleared once the tab is opened.
 */
public class RefreshTabResponseDataItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String tabId;
    public boolean isShowTips;
    public String text;
    public String scene;
}
