// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.map;

/** Options that make an overlay. */
public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
