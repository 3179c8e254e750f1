package com.lantalio.tools.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Each implementation sets the badge count for the launchers named in getSupportLaunchers.
 */
interface Badger {

    /**
     * Executes the badge.
     *
     * @param context       the current running context
     * @param componentName the component name of the main activity
     * @param badgeCount    the number shown on the badge
     */
    void executeBadge(Context context, ComponentName componentName, int badgeCount);

    /**
     * Returns the list of supported launchers.
     *
     * @return the list of supported launchers
     */
    List<String> getSupportLaunchers();
}
