/*
 * Static factories that build, but never start, Thread objects, routing every name through
 * makeThreadName. The one-argument makeThreadName returns the name unchanged. The two-argument
 * form falls back to def when the name is null or empty. The overloads mirror the Thread
 * constructors, optionally taking a ThreadGroup, a Runnable and a stack size.
 */
package com.lantalio.tools.thread;

import android.text.TextUtils;

public class QThread {
    static final String TAG = QThread.class.getSimpleName();

    /** 创建一个指定名字的Thread
     */
    public static Thread newThread(String name) {
        return new Thread(makeThreadName(name));
    }

    /** 创建一个指定名字的Thread
     *
     * @param runnable 给runnable起个好名字吧，在监控中会有帮助
     */
    public static Thread newThread(Runnable runnable, String name) {
        return new Thread(runnable, makeThreadName(name));
    }

    /** 创建一个指定名字的Thread
     *
     * @param runnable 给runnable起个好名字吧，在监控中会有帮助
     */
    public static Thread newThread(ThreadGroup group, Runnable runnable, String name) {
        return new Thread(group, runnable, makeThreadName(name));
    }

    /** 创建一个指定名字的Thread，name为空时使用def
     */
    public static Thread newThread(String name, String def) {
        return new Thread(makeThreadName(name, def));
    }

    /** 创建一个指定名字的Thread，name为空时使用def
     */
    public static Thread newThread(ThreadGroup group, String name, String def) {
        return new Thread(group, makeThreadName(name, def));
    }

    /** 创建一个指定名字的Thread，name为空时使用def
     *
     * @param runnable 给runnable起个好名字吧，在监控中会有帮助
     */
    public static Thread newThread(Runnable runnable, String name, String def) {
        return new Thread(runnable, makeThreadName(name, def));
    }

    /** 创建一个指定名字的Thread，name为空时使用def
     *
     * @param runnable 给runnable起个好名字吧，在监控中会有帮助
     */
    public static Thread newThread(ThreadGroup group, Runnable runnable, String name, String def) {
        return new Thread(group, runnable, makeThreadName(name, def));
    }

    /** 创建一个指定名字和栈大小的Thread，name为空时使用def
     *
     * @param runnable 给runnable起个好名字吧，在监控中会有帮助
     */
    public static Thread newThread(ThreadGroup group, Runnable runnable, String name, long stack, String def) {
        // stack is passed to the Thread constructor as the requested stack size, which the
        // platform may treat only as a hint.
        return new Thread(group, runnable, makeThreadName(name, def), stack);
    }

    public static Thread setThreadName(Thread thread, String name) {
        // The thread's current name wins and the given name is only a fallback, so a thread
        // already named "worker" keeps that name; the same thread is returned for chaining.
        thread.setName(makeThreadName(thread.getName(), name));
        return thread;
    }

    public static String makeThreadName(String name, String def) {
        // Example: makeThreadName("", "io") gives "io", and makeThreadName("net", "io") gives
        // "net".
        return TextUtils.isEmpty(name) ? def : name;
    }

    public static String makeThreadName(String name) {
        return name;
    }
}
