package ctrip.android.map;

import ctrip.android.map.model.PathInfo;

/** Base of the Baidu and Google routers, which search and draw one route on a map. */
public abstract class BaseRouter {
    /** Length, duration and points of the route found, or null before a route is found. */
    public abstract PathInfo getPathInfo();
}
