package com.lantalio.hy.util;

import android.content.Context;

import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.debug.PermissionStorageTool;

import java.io.File;

/**
 * Folders the hy plugins keep their files in: getHyPath() inside the app's private storage,
 * getExternalPath() on the external storage root (camera output other apps must reach). Both are
 * created on demand.
 */
public class PathUtil {
    private static final String HY_DIR = "hy";
    private static final PathUtil INSTANCE = new PathUtil();

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    public String getHyPath() {
        Context context = ProjectManager.getInstance().getContext();
        File dir = context == null ? new File(PermissionStorageTool.getExternalStorageDirectory(), HY_DIR)
                : new File(context.getFilesDir(), HY_DIR);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public String getExternalPath() {
        File dir = new File(PermissionStorageTool.getExternalStorageDirectory(), HY_DIR);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
