/*
 * Plain mutable holder with getters and setters and no checks; every field is null until set.
 * setHandlerNames keeps the list it is passed, not a copy, so later changes to that list show
 * through getHandlerNames.
 */
package com.lantalio.hy.plugin;

import java.util.List;

/**
 * The plugin class and method that serve a handler name, with all names that method serves.
 */
public class HandlerNameInfo {
    private String className;
    /**
     * The method is kept by name as text, not as a reflective Method object.
     */
    private String function;
    private PluginAuthorityEnum authority;
    private List<String> handlerNames;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public PluginAuthorityEnum getAuthority() {
        return authority;
    }

    public void setAuthority(PluginAuthorityEnum authority) {
        this.authority = authority;
    }

    public List<String> getHandlerNames() {
        return handlerNames;
    }

    public void setHandlerNames(List<String> handlerNames) {
        this.handlerNames = handlerNames;
    }
}
