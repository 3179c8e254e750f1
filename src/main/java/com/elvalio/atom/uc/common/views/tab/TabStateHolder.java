package com.elvalio.atom.uc.common.views.tab;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers, for the app's lifetime, which home tabs (by fragment tag) have loaded their content,
 * so a tab shown again does not reload.
 */
public class TabStateHolder {
    private static final Set<String> LOADED = new HashSet<String>();

    public static synchronized boolean isLoaded(String tag) {
        return tag != null && LOADED.contains(tag);
    }

    public static synchronized void markLoaded(String tag) {
        if (tag != null) {
            LOADED.add(tag);
        }
    }
}
