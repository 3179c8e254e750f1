/*
 * Defines the file-name prefix and the folders used for recorded, compressed and cut videos and
 * cover images. Every folder path ends with a separator, so a file name can be appended directly.
 */
package ctrip.base.ui.videoeditor.utils;

import android.os.Environment;

import java.io.File;

import app.bridge.StoragePaths;

public class VideoEditConst {

    public final static String VIDEO_RECORD_PREFIX = "ctrip_";
    public final static String VIDEO_COMP_PREFIX = "ctrip_";
    public final static String VIDEO_COVER_IMAGE_PREFIX = "ctrip_";

    public final static String VIDEO_RECORD_FOLDER_PUBLIC;
    public final static String VIDEO_RECORD_FOLDER_PRIVATE;
    public final static String VIDEO_COMP_FOLDER;
    public final static String VIDEO_CUT_FOLDER;

    public final static String VIDEO_COVER_IMAGE_FOLDER;

    /**
     * Declared above the static block because static initializers run in text order, so
     * VIDEO_FOLDER is already set when the private folders are built from it.
     */
    private final static String VIDEO_FOLDER = StoragePaths
            .getComponentPath() + "videos" + File.separator;


    static {
        // Recordings can go to a "Ctrip" folder under the shared DCIM directory, while every other
        // folder sits under the app's component path.
        VIDEO_RECORD_FOLDER_PUBLIC = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .getAbsolutePath() + File.separator + "Ctrip" + File.separator;

        VIDEO_RECORD_FOLDER_PRIVATE = VIDEO_FOLDER + "record" + File.separator;
        VIDEO_COMP_FOLDER = VIDEO_FOLDER + "comp" + File.separator;
        VIDEO_CUT_FOLDER = VIDEO_FOLDER + "cut" + File.separator;

        VIDEO_COVER_IMAGE_FOLDER = VIDEO_FOLDER + "cover_image" + File.separator;

    }
}
