/*
 * Holds the route entries of one group keyed by path, plus at most one group-level entry and one
 * manager entry. Each path can be registered only once. Setting either special entry a second time
 * throws IllegalArgumentException, so later registrations never silently overwrite earlier ones.
 */
package com.lantalio.router.data;

import com.lantalio.router.bean.RouterMeta;

import java.util.HashMap;
import java.util.Map;

public class RouterGroup {


    private Map<String, RouterMeta> routerMap;

    private RouterMeta groupRouterMeta;

    private RouterMeta managerRouterMeta;

    public RouterGroup() {
        routerMap = new HashMap<>();
    }

    /**
     * The check runs before the put, so the first meta registered for a path is kept and a
     * duplicate leaves the map unchanged.
     */
    public void addRouteMetaData(RouterMeta meta) {
        if (routerMap.containsKey(meta.getPath())) {
            throw new IllegalArgumentException("path " + meta.getPath() + " matching multiple target pages is not supported");
        }
        routerMap.put(meta.getPath(), meta);
    }

    public RouterMeta getRouteMetaData(String path) {
        return routerMap.get(path);
    }

    /**
     * Returns the internal map itself, so entries written through it do not pass the duplicate
     * check in addRouteMetaData.
     */
    public Map<String, RouterMeta> getRouterMap() {
        return routerMap;
    }

    public RouterMeta getManagerRouterMeta() {
        return managerRouterMeta;
    }

    /**
     * Set-once: any call after a non-null value is stored throws, while storing null first leaves
     * the slot open for a later set.
     */
    public void setManagerRouterMeta(RouterMeta managerRouterMeta) {
        if (this.managerRouterMeta != null) {
            throw new IllegalArgumentException(managerRouterMeta.getGroup() + ", managerRouterMeta is already set!");
        }
        this.managerRouterMeta = managerRouterMeta;
    }

    public RouterMeta getGroupRouterMeta() {
        return groupRouterMeta;
    }

    public void setGroupRouterMeta(RouterMeta groupRouterMeta) {
        if (this.groupRouterMeta != null) {
            throw new IllegalArgumentException(groupRouterMeta.getGroup() + ", groupRouterMeta is already set!");
        }
        this.groupRouterMeta = groupRouterMeta;
    }
}
