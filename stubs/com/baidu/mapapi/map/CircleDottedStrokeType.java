// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.map;

/** Dash style of a circle outline. */
public enum CircleDottedStrokeType {
    DOTTED_LINE_SQUARE, DOTTED_LINE_CIRCLE
}
