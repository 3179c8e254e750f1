package com.lantalio.dispatcher;

/**
 * Marks an activity that may be opened before the app has finished initialising (splash, entry
 * web pages, the dispatcher); ActivityLaunchProcess lets these through.
 */
public interface QunarEntrance {
}
