/*
 * Three display states of a panel: normal, half expanded and fully expanded.
 */
package com.melsalio.core;

public enum PanelState {
    Normal,
    HALF_EXPAND,
    FULL_EXPAND;

    PanelState() {
    }


}
