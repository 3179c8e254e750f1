package com.lantalio.hy.debug;

import android.content.Context;
import android.os.Environment;

import com.lantalio.hy.ProjectManager;

import java.io.File;

/**
 * The storage root the hy tools write to: the app's own external files folder (needs no storage
 * permission), else shared external storage, else the internal files folder.
 */
public class PermissionStorageTool {

    public static File getExternalStorageDirectory() {
        Context context = ProjectManager.getInstance().getContext();
        if (context != null) {
            File dir = context.getExternalFilesDir(null);
            if (dir != null) {
                return dir;
            }
            return context.getFilesDir();
        }
        return Environment.getExternalStorageDirectory();
    }
}
