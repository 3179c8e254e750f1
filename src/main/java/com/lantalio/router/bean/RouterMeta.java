package com.lantalio.router.bean;

import android.text.TextUtils;

/**
 * One route: scheme://host/path leads to a target class (an activity, a RouterAction or a
 * RouterGroupManager). An empty scheme means the router's default scheme; an empty path makes it
 * the fallback of its group (scheme://host).
 */
public class RouterMeta implements Cloneable {
    private final RouterType type;
    private final String targetClsName;
    private String scheme;
    private final String host;
    private final String path;
    private String group;

    /** @param type the name of a {@link RouterType} */
    public RouterMeta(String type, String targetClsName, String scheme, String host, String path) {
        this.type = RouterType.valueOf(type);
        this.targetClsName = targetClsName;
        this.scheme = scheme;
        this.host = host;
        this.path = path;
    }

    /** Throws IllegalArgumentException if the route has no target or no host. */
    public void checkSelf() {
        if (TextUtils.isEmpty(targetClsName)) {
            throw new IllegalArgumentException("RouterMeta targetClsName must not be empty");
        }
        if (TextUtils.isEmpty(host)) {
            throw new IllegalArgumentException(targetClsName + ": RouterMeta host must not be empty");
        }
    }

    public RouterType getType() {
        return type;
    }

    public String getTargetClsName() {
        return targetClsName;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    /** "scheme://host", set when the route is registered. */
    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return type + " " + scheme + "://" + host + path + " -> " + targetClsName;
    }
}
