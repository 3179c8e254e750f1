package com.lantalio.libtask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * android.os.AsyncTask for the atom modules; the static execute(Runnable) runs the runnable on a
 * pool of its own instead of the serial executor.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
