/*
 * Fans log calls out to a set of planted trees. The static methods all forward to one dispatching
 * tree, which passes each call to every tree in a snapshot array. plant and uprootAll change the
 * list under a lock and replace that array, so logging never takes the lock. Each tree formats the
 * message, appends a stack trace where a throwable is given, and hands the line to its own log
 * method.
 */
package com.cyvabex.core.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * A small logger in the manner of Timber: log calls go to every planted {@link Tree}; a one-off tag
 * is set with {@link #tag(String)}. With no tree planted nothing is logged.
 */
public final class Timber {

    /**
     * FOREST is the list changed under its own lock; forestAsArray is a copy read without locking,
     * replaced whole on each change and volatile so other threads see the new array.
     */
    private static final List<Tree> FOREST = new ArrayList<>();
    private static volatile Tree[] forestAsArray = new Tree[0];

    /** Logs to all planted trees. */
    private static final Tree TREE_OF_SOULS = new Tree() {
        // Each overload loops over the snapshot taken when the loop starts, so a tree planted
        // during the loop is not called until the next log call.
        @Override
        public void d(String message, Object... args) {
            for (Tree tree : forestAsArray) {
                tree.d(message, args);
            }
        }

        @Override
        public void d(Throwable t, String message, Object... args) {
            for (Tree tree : forestAsArray) {
                tree.d(t, message, args);
            }
        }

        @Override
        public void d(Throwable t) {
            for (Tree tree : forestAsArray) {
                tree.d(t);
            }
        }

        @Override
        public void i(String message, Object... args) {
            for (Tree tree : forestAsArray) {
                tree.i(message, args);
            }
        }

        @Override
        public void w(String message, Object... args) {
            for (Tree tree : forestAsArray) {
                tree.w(message, args);
            }
        }

        @Override
        public void w(Throwable t, String message, Object... args) {
            for (Tree tree : forestAsArray) {
                tree.w(t, message, args);
            }
        }

        @Override
        public void w(Throwable t) {
            for (Tree tree : forestAsArray) {
                tree.w(t);
            }
        }

        @Override
        public void e(String message, Object... args) {
            for (Tree tree : forestAsArray) {
                tree.e(message, args);
            }
        }

        @Override
        public void e(Throwable t, String message, Object... args) {
            for (Tree tree : forestAsArray) {
                tree.e(t, message, args);
            }
        }

        @Override
        public void e(Throwable t) {
            for (Tree tree : forestAsArray) {
                tree.e(t);
            }
        }

        // Not reached through the overloads above: each one forwards to the planted trees, so the
        // dispatching tree never runs its own prepareLog.
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            throw new AssertionError("Missing override for log method.");
        }
    };

    private Timber() {
    }

    public static void d(String message, Object... args) {
        TREE_OF_SOULS.d(message, args);
    }

    public static void d(Throwable t, String message, Object... args) {
        TREE_OF_SOULS.d(t, message, args);
    }

    public static void d(Throwable t) {
        TREE_OF_SOULS.d(t);
    }

    public static void i(String message, Object... args) {
        TREE_OF_SOULS.i(message, args);
    }

    public static void w(String message, Object... args) {
        TREE_OF_SOULS.w(message, args);
    }

    public static void w(Throwable t, String message, Object... args) {
        TREE_OF_SOULS.w(t, message, args);
    }

    public static void w(Throwable t) {
        TREE_OF_SOULS.w(t);
    }

    public static void e(String message, Object... args) {
        TREE_OF_SOULS.e(message, args);
    }

    public static void e(Throwable t, String message, Object... args) {
        TREE_OF_SOULS.e(t, message, args);
    }

    public static void e(Throwable t) {
        TREE_OF_SOULS.e(t);
    }

    /** Sets a one-time tag for the next log call on every planted tree. */
    public static Tree tag(String tag) {
        // The tag goes into each tree's thread-local slot for the calling thread only, so it
        // applies to that thread's next log call on each tree.
        for (Tree tree : forestAsArray) {
            tree.explicitTag.set(tag);
        }
        return TREE_OF_SOULS;
    }

    public static void plant(Tree tree) {
        if (tree == null) {
            throw new NullPointerException("tree == null");
        }
        // Planting the dispatcher in itself would make every log call loop back into itself
        // without end.
        if (tree == TREE_OF_SOULS) {
            throw new IllegalArgumentException("Cannot plant Timber into itself.");
        }
        synchronized (FOREST) {
            FOREST.add(tree);
            // A fresh array is made on every change so that a loop already iterating the old array
            // is not disturbed.
            forestAsArray = FOREST.toArray(new Tree[0]);
        }
    }

    public static void uprootAll() {
        synchronized (FOREST) {
            FOREST.clear();
            forestAsArray = new Tree[0];
        }
    }

    /** Where log calls go; subclasses write the lines out in {@link #log}. */
    public abstract static class Tree {

        /**
         * Per-thread tag for this tree, set by Timber.tag; getTag removes it when read, so it
         * lasts for a single log call.
         */
        final ThreadLocal<String> explicitTag = new ThreadLocal<>();

        protected String getTag() {
            String tag = explicitTag.get();
            if (tag != null) {
                explicitTag.remove();
            }
            return tag;
        }

        public void d(String message, Object... args) {
            prepareLog(Log.DEBUG, null, message, args);
        }

        public void d(Throwable t, String message, Object... args) {
            prepareLog(Log.DEBUG, t, message, args);
        }

        public void d(Throwable t) {
            prepareLog(Log.DEBUG, t, null);
        }

        public void i(String message, Object... args) {
            prepareLog(Log.INFO, null, message, args);
        }

        public void w(String message, Object... args) {
            prepareLog(Log.WARN, null, message, args);
        }

        public void w(Throwable t, String message, Object... args) {
            prepareLog(Log.WARN, t, message, args);
        }

        public void w(Throwable t) {
            prepareLog(Log.WARN, t, null);
        }

        public void e(String message, Object... args) {
            prepareLog(Log.ERROR, null, message, args);
        }

        public void e(Throwable t, String message, Object... args) {
            prepareLog(Log.ERROR, t, message, args);
        }

        public void e(Throwable t) {
            prepareLog(Log.ERROR, t, null);
        }

        /**
         * Works out the final text: an empty message counts as null, and with neither a message
         * nor a throwable nothing is logged. Otherwise the message is formatted when args are
         * given, and the stack trace is appended. For example, e(ex) logs just the stack trace,
         * while e(ex, "id %d", 7) logs "id 7", a newline and the trace.
         */
        private void prepareLog(int priority, Throwable t, String message, Object... args) {
            // The tag is fetched first, so even a call that ends up logging nothing uses up the
            // one-off tag.
            String tag = getTag();
            if (message != null && message.length() == 0) {
                message = null;
            }
            if (message == null) {
                if (t == null) {
                    return;
                }
                message = getStackTraceString(t);
            } else {
                if (args != null && args.length > 0) {
                    // Without args the message passes through as is, so a lone % in it is not read
                    // as a format code.
                    message = String.format(message, args);
                }
                if (t != null) {
                    message += "\n" + getStackTraceString(t);
                }
            }
            log(priority, tag, message, t);
        }

        private static String getStackTraceString(Throwable t) {
            StringWriter sw = new StringWriter(256);
            PrintWriter pw = new PrintWriter(sw, false);
            t.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        }

        /** Writes one log line; the tag is null when none was set. */
        protected abstract void log(int priority, String tag, String message, Throwable t);
    }
}
