package com.lantalio.router.bean;

/**
 * What a route leads to: an activity to start, an action to run, or the manager of a route group.
 */
public enum RouterType {
    ACTIVITY,
    ACTION,
    GROUP_MANAGER
}
