package ctrip.android.map;

import com.baidu.mapapi.model.LatLng;

import ctrip.android.map.model.PathInfo;

import java.util.List;

/** What a router that has searched a route can do with it. */
public interface ICtripRouter {
    /** Draws the route on the map it belongs to. */
    void draw();

    /** Draws the route and fits the map to it, keeping the given paddings (dp). */
    void drawWithPadding(boolean setCenter, int padding1, int padding2, int padding3, int padding4);

    List<LatLng> getLinePoints();

    PathInfo getPathInfo();
}
