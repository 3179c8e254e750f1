package com.lantalio.react.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the React modules keep their files.
 */
public final class Storage {

    private Storage() {
    }

    /** The app's private files directory. */
    public static File getFileDir(Context context) {
        return context.getFilesDir();
    }
}
