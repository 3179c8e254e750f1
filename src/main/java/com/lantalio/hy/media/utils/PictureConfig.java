package com.lantalio.hy.media.utils;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * MediaStore query of the hy album picker: the external files table and the columns read from
 * it (id, path, display name, size in bytes).
 */
public final class PictureConfig {

    public static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    public static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.SIZE,
    };

    private PictureConfig() {
    }
}
