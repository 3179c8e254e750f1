// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.map;

/** A change of map status, applied to the status the map holds. */
public final class MapStatusUpdate {
    interface Op {
        MapStatus apply(MapStatus current, int width, int height);
    }

    final Op op;

    MapStatusUpdate(Op op) {
        this.op = op;
    }

    MapStatus applyTo(MapStatus current, int width, int height) {
        return op.apply(current, width, height);
    }
}
