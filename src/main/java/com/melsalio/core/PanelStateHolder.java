/*
 * Lazily created single holder for the current PanelState, which stays null until something
 * assigns it.
 */
package com.melsalio.core;

public class PanelStateHolder {

    public PanelState state;

    public static PanelStateHolder instance;

    public static PanelStateHolder getInstance() {
        if (instance == null) {
            instance = new PanelStateHolder();
        }
        return instance;
    }
}
