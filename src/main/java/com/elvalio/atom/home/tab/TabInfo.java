package com.elvalio.atom.home.tab;

import java.io.Serializable;

/**
 * One tab of the home tab bar, known by its id (e.g. "home", "my").
 */
public class TabInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String tabId;

    public String getTabId() {
        return tabId;
    }
}
