package com.lantalio.react.devsupport.log;

import android.util.Log;

import com.cyvabex.core.log.Timber;

/**
 * Makes the Timber trees of the React container: kind 1 prints to logcat (for Android Studio),
 * kind 2 posts the lines to the ReactLogManager, which sends them to the log server.
 */
public final class QTimberTreeFactory {

    public static final int TREE_LOGCAT = 1;
    public static final int TREE_SERVER = 2;

    private static final String DEFAULT_TAG = "YRN";

    private QTimberTreeFactory() {
    }

    public static Timber.Tree buyTree(int kind) {
        if (kind == TREE_SERVER) {
            return new Timber.Tree() {
                @Override
                protected void log(int priority, String tag, String message, Throwable t) {
                    String msg = t == null ? message : message + "\n" + Log.getStackTraceString(t);
                    ReactLogManager.getInstance().postLog(priority, tag == null ? DEFAULT_TAG : tag, msg);
                }
            };
        }
        return new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                String msg = t == null ? message : message + "\n" + Log.getStackTraceString(t);
                Log.println(priority, tag == null ? DEFAULT_TAG : tag, msg);
            }
        };
    }
}
